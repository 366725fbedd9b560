/*
 * ChatImpl calls exactly one of these per request, on the caller's thread.
 */
package com.zenrolix.androidsdk

/** Answer of an SDK request: the result, or the error that stopped it. */
interface RequestCallback<T> {
    fun onSuccess(result: T)

    fun onError(error: Exception)
}
