// Stand-in for the analytics library's event names (see README).
package com.banking.bankinglibrary.analytics

/** Stand-in for the analytics library's event names (outside code that can't be had here). */
enum class IfsAppEvent {
    TRACK_ACCOUNT_PREFERENCES_TAP_EDIT
}
