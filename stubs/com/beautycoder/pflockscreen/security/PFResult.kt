// Stand-in for the PIN-lock screen library, which the registry does not serve (see PinLock.kt).
package com.beautycoder.pflockscreen.security

/**
 * A result, or the error that kept it from being had.
 */
class PFResult<T>(val result: T?, val error: Exception? = null)
