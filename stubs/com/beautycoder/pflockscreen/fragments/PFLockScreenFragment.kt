// Stand-in for the PIN-lock screen library, which the registry does not serve (see PinLock.kt).
package com.beautycoder.pflockscreen.fragments

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.beautycoder.pflockscreen.PFFLockScreenConfiguration
import lib.pinlock.core.PinLock

/**
 * The lock screen: the title, a field for the digits and the left button. It acts once
 * codeLength digits are typed.
 */
class PFLockScreenFragment : Fragment() {
    private var configuration = PFFLockScreenConfiguration()
    private var encodedPinCode: String? = null
    private var loginListener: PinLock.UnlockListener? = null
    private var codeCreateListener: PinLock.CodeListener? = null
    private var leftButtonListener: View.OnClickListener? = null
    private var firstCode: String? = null

    fun setConfiguration(configuration: PFFLockScreenConfiguration) {
        this.configuration = configuration
    }

    fun setEncodedPinCode(encodedPinCode: String?) {
        this.encodedPinCode = encodedPinCode
    }

    fun setLoginListener(listener: PinLock.UnlockListener) {
        loginListener = listener
    }

    fun setCodeCreateListener(listener: PinLock.CodeListener) {
        codeCreateListener = listener
    }

    fun setOnLeftButtonClickListener(listener: View.OnClickListener) {
        leftButtonListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val title = TextView(context).apply { text = configuration.title }
        // This stub takes the digits in a plain number field, which tests fill with setText, while
        // the PFLockScreen library draws its own keypad of digit buttons.
        val field = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        }
        field.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.length == configuration.codeLength) onCodeTyped(s.toString(), title, field)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        val leftButton = Button(context).apply {
            text = configuration.leftButton
            setOnClickListener(leftButtonListener)
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 48, 48, 48)
            addView(title)
            addView(field)
            addView(leftButton)
        }
    }

    private fun onCodeTyped(code: String, title: TextView, field: EditText) {
        field.text.clear()
        val first = firstCode
        when {
            configuration.mode == 1 ->
                if (PinLock.check(code, encodedPinCode)) loginListener?.onPinSuccess() else loginListener?.onPinFailed()
            configuration.newCodeValidation && first == null -> {
                firstCode = code
                title.text = configuration.newCodeValidationTitle
            }
            first == null || first == code -> codeCreateListener?.onCodeGenerated(PinLock.encode(code))
            else -> {
                firstCode = null
                title.text = configuration.title
                codeCreateListener?.onCodeValidationError()
            }
        }
    }
}
