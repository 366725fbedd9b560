/*
 * Keeps the preferences screen's presenter and its live state in one ViewModel, so both outlive an
 * activity recreation.
 */
package com.banking.settings.accountpreferences.controllers

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import model.PreferenceErrorModel
import model.PreferenceHeaderModel
import model.PreferencesState
import presentation.AccountPreferencesPresenter

/** The account preferences screen's state; savingState 1 saving, 2 saved, 3 failed. */
class AccountPreferencesStateManager : ViewModel() {
    var presenter: AccountPreferencesPresenter? = null
    val loading = MutableLiveData<Boolean>()
    val savingState = MutableLiveData<Int>()
    /**
     * Starts at false, while every other LiveData here holds no value until first set, so
     * observers get nothing from those before that.
     */
    val editing = MutableLiveData(false)
    val preferencesState = MutableLiveData<PreferencesState>()
    val errorState = MutableLiveData<PreferenceErrorModel>()
    val messageResource = MutableLiveData<Int>()
    val header = MutableLiveData<PreferenceHeaderModel>()
    val banner = MutableLiveData<String>()
}
