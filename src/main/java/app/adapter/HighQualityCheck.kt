/*
 * Maps a user to true only when its audio quality is exactly the string high.
 */
package app.adapter

import com.galraro.data.user.model.User
import io.reactivex.rxjava3.functions.Function

object HighQualityCheck : Function<User, Boolean> {
    override fun apply(user: User): Boolean = user.audioQuality == "high"
}
