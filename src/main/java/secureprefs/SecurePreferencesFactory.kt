/*
 * Creates SecurePreferences whose file name is the app package name plus a suffix.
 */
package secureprefs

import android.content.Context

class SecurePreferencesFactory constructor(private val context: Context) {

  fun create(suffix: String): SecurePreferences = SecurePreferences(context, "${context.packageName}$suffix")
}
