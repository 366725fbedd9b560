/*
 * Shows one fixed enrollment text as the whole content of an activity; it loads nothing and keeps
 * no state.
 */
package com.banking.nydig.flow.enrollment.controller

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.banking.nydig.R

/** Where a user without a crypto account enrolls. */
class CryptoEnrollmentController : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { setText(R.string.crypto_enrollment) })
    }
}
