// Stand-in for the PIN-lock screen library (this file, PFResult, PFFLockScreenConfiguration,
// PFLockScreenFragment and LockStateSource), which the registry does not serve. Only the members
// the app calls. The library keeps its key in the device's keystore; this stand-in keeps it for the
// life of the process, so a new process asks for a new code. It has no fingerprint sensor and
// never calls the fingerprint callbacks.
package lib.pinlock.core

import java.security.MessageDigest
import java.util.Base64
import javax.crypto.KeyGenerator
import javax.crypto.Mac
import javax.crypto.SecretKey

class PinLock {
    interface UnlockListener {
        fun onPinSuccess()
        fun onPinFailed()
        fun onFingerprintSuccess()
        fun onFingerprintFailed()
    }

    interface CodeListener {
        fun onCodeGenerated(encodedCode: String)
        fun onCodeValidationError()
    }

    companion object {
        /**
         * The key that encodes codes: a code exists once it does. Tests clear it to start as a new
         * process would.
         */
        internal var key: SecretKey? = null

        internal fun encode(code: String): String {
            val codeKey = key ?: KeyGenerator.getInstance("HmacSHA256").generateKey().also { key = it }
            return Base64.getEncoder().encodeToString(mac(codeKey, code))
        }

        internal fun check(code: String, encodedCode: String?): Boolean {
            val codeKey = key ?: return false
            return try {
                MessageDigest.isEqual(mac(codeKey, code), Base64.getDecoder().decode(encodedCode ?: ""))
            } catch (e: IllegalArgumentException) {
                false
            }
        }

        private fun mac(codeKey: SecretKey, code: String): ByteArray =
            Mac.getInstance("HmacSHA256").run {
                init(codeKey)
                doFinal(code.toByteArray())
            }
    }
}
