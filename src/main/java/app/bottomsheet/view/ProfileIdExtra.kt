/*
 * Attaches the held profile id to a given Intent under the profile_id key via puts.
 */
package app.bottomsheet.view

import android.content.Intent
import com.galraro.common.util.puts

class ProfileIdExtra(private val profileId: Int) {

    private companion object {
        const val PROFILE_ID = "profile_id"
    }

    fun putProfileId(intent: Intent) {
        intent.puts(PROFILE_ID to profileId)
    }
}
