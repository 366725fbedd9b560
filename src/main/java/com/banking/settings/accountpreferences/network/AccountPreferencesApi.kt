/*
 * Declares the preferences screen's two calls: a full load and an update of one preference.
 */
package com.banking.settings.accountpreferences.network

import model.PreferenceModel

/**
 * What load answers: the header text, an optional banner that is null when absent, and the
 * preferences.
 */
class AccountPreferences(val header: String, val banner: String?, val preferences: List<PreferenceModel>)

/** The account-preferences API for the signed-in user. An error answer throws an IOException. */
interface AccountPreferencesApi {
    fun load(): AccountPreferences

    /** Stores the preference and answers it as stored. */
    fun update(preference: PreferenceModel): PreferenceModel
}
