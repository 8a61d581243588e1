/*
 * Moves playback data kept in encrypted preferences into LocalDataStore. syncAll starts two
 * independent passes, local mix then stream history. Each pass reads a JSON value, writes it
 * through an asynchronous Rx chain, and deletes its preference keys only after that chain succeeds
 * on the main thread. An absent key makes a pass do nothing, and a failed write leaves the keys
 * for a later call.
 */
package com.galraro.application.startup

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galraro.common.util.subscribeSuccess
import com.galraro.data.realm.model.ProductType
import com.galraro.data.track.model.Track
import app.data.repository.LocalDataStore
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import secureprefs.SecurePreferencesFactory
import java.util.LinkedList

class PlaybackPreferenceSync(
    private val context: Context,
    val realmRepository: LocalDataStore
) {

    fun syncAll() {
        syncLocalMix()
        syncStreamHistory()
    }

    private fun syncLocalMix() {
        val securePreferences = SecurePreferencesFactory(context).create(NAME_STATION_PREFERENCES)
        val jsonTracks = securePreferences.getString(KEY_LOCAL_MIX_TRACKS)
        if (jsonTracks != null) {
            // Falls back to -1 when the last-synced key is missing.
            val localMixUpdated = securePreferences.getString(KEY_LOCAL_MIX_SYNCED)?.toLong() ?: -1L
            val tracks = Gson().fromJson(jsonTracks, LocalMixTrackListType().type) as List<Track>
            // Writes the mix under product id -1 with the current time, then stores the Track
            // rows, then looks up the product by the old sync timestamp; any failure stops the
            // chain before the keys are removed.
            realmRepository.saveProductTracks(
                productId = -1,
                productType = ProductType.LOCAL_MIX.value,
                trackIds = tracks.map { it.id },
                timestamp = System.currentTimeMillis()
            )
                .flatMap { realmRepository.saveTracks(tracks) }
                .flatMap { realmRepository.getProductByTimestamp(localMixUpdated) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeSuccess {
                    securePreferences.remove(KEY_LOCAL_MIX_SYNCED)
                    securePreferences.remove(KEY_LOCAL_MIX_TRACKS)
                }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun syncStreamHistory() {
        val securePreferences = SecurePreferencesFactory(context).create(NAME_STREAM_PREFERENCES)
        val jsonHistory = securePreferences.getString(KEY_STREAM_HISTORY)
        val trackHistory = jsonHistory?.let {
            securePreferences.gson.fromJson(it, LinkedList::class.java)
        } as LinkedList<String>?
        if (trackHistory != null) {
            // Stored ids are strings, so a history of ["12", "7"] is saved as [12, 7] with the
            // current time.
            realmRepository.createTrackHistory(trackHistory.map { it.toInt() }, System.currentTimeMillis())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeSuccess { securePreferences.remove(KEY_STREAM_HISTORY) }
        }
    }

    /**
     * Subclassing TypeToken keeps the List<Track> element type at runtime, so Gson builds Track
     * objects instead of generic maps.
     */
    class LocalMixTrackListType : TypeToken<List<Track>>()

    private companion object {
        const val NAME_STATION_PREFERENCES = "_station_preferences"
        const val NAME_STREAM_PREFERENCES = "_stream_preferences"
        const val KEY_LOCAL_MIX_TRACKS = "local_mix_tracks"
        const val KEY_LOCAL_MIX_SYNCED = "local_mix_last_synced"
        const val KEY_STREAM_HISTORY = "stream_history"
    }
}
