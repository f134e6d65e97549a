// Stand-in for the PIN-lock screen library, which the registry does not serve (see PinLock.kt).
package lib.pinlock.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.beautycoder.pflockscreen.security.PFResult
import lib.pinlock.core.PinLock

class LockStateSource {
    /**
     * Whether a code exists, that is, whether the key that encodes codes exists.
     */
    fun getState(): LiveData<PFResult<Boolean>> = MutableLiveData(PFResult(PinLock.key != null))
}
