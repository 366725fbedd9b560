/*
 * Writes debug log lines tagged with the caller's simple class name.
 */
package com.zenrolix

import android.util.Log

internal fun log(tag: String, message: String) {
    Log.d(tag, message)
}

internal fun Any.tagOf(): String = javaClass.simpleName
