/*
 * Reports whether an auth provider is null or, ignoring case, "Firebase" or "None".
 */
package app.analytics

object ProviderFilter {
    fun isIgnoredProvider(authProvider: String?): Boolean {
        return authProvider == null || authProvider.equals("Firebase", ignoreCase = true) || authProvider.equals("None", ignoreCase = true)
    }
}
