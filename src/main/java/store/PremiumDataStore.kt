/*
 * Keeps the premium and ban flags in the private "premium" shared preferences file.
 */
package store

import android.content.Context

class PremiumDataStore(context: Context) {
    private val preferences = context.getSharedPreferences("premium", Context.MODE_PRIVATE)

    /**
     * Each setter applies its own edit asynchronously and touches a single key.
     */
    fun setPremium(isPremium: Boolean) = preferences.edit().putBoolean("isPremium", isPremium).apply()

    fun setBanned(isBanned: Boolean) = preferences.edit().putBoolean("isBanned", isBanned).apply()
}
