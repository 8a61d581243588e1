/*
 * Gson type token carrying List<Track>, so deserialization keeps the element type.
 */
package app.feed.inject

import com.google.gson.reflect.TypeToken
import com.galraro.data.track.model.Track

internal class TrackListToken : TypeToken<List<Track>>()
