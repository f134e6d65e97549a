// Stand-in for the PIN-lock screen library, which the registry does not serve (see PinLock.kt).
package com.beautycoder.pflockscreen

import android.content.Context

/**
 * What the lock screen shows and does; mode 1 logs in with the stored code, 0 creates one.
 */
class PFFLockScreenConfiguration {
    var title = ""
    var leftButton = ""
    var codeLength = 4
    var newCodeValidation = false
    var newCodeValidationTitle = ""
    var mode = 0

    class Builder(context: Context) {
        private val configuration = PFFLockScreenConfiguration()

        fun setTitle(title: String) = apply { configuration.title = title }

        fun setCodeLength(codeLength: Int) = apply { configuration.codeLength = codeLength }

        fun setLeftButton(text: String) = apply { configuration.leftButton = text }

        fun setNewCodeValidation(validation: Boolean) = apply { configuration.newCodeValidation = validation }

        fun setNewCodeValidationTitle(title: String) = apply { configuration.newCodeValidationTitle = title }

        // The stand-in has no fingerprint sensor, so this changes nothing.
        fun setUseFingerprint(useFingerprint: Boolean) = this

        fun setMode(mode: Int) = apply { configuration.mode = mode }

        fun build() = configuration
    }
}
