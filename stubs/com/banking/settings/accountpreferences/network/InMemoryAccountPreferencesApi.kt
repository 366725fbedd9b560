// Stand-in for the account-preferences API, in memory (see README).
package com.banking.settings.accountpreferences.network

import java.io.IOException
import model.PreferenceModel

/**
 * Stand-in for the account-preferences API, which can't be had here: holds the user's accounts
 * and their preferences in memory and answers load and update from them. An unknown account, a
 * flagged one, or a load while loadFails is set, answers with an error.
 */
class InMemoryAccountPreferencesApi : AccountPreferencesApi {
    val preferences = linkedMapOf<String, PreferenceModel>()
    val flaggedAccounts = mutableSetOf<String>()
    var header = ""
    var banner: String? = null
    var loadFails = false

    @Synchronized
    override fun load(): AccountPreferences {
        if (loadFails) throw IOException("Account preferences are unavailable")
        return AccountPreferences(header, banner, preferences.values.toList())
    }

    @Synchronized
    override fun update(preference: PreferenceModel): PreferenceModel {
        if (preference.id !in preferences || preference.id in flaggedAccounts) throw IOException("Account ${preference.id} can't be updated")
        preferences[preference.id] = preference
        return preference
    }
}
