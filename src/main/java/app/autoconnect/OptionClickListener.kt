/*
 * Handles clicks on options in two dialogs. In the support dialog, modes 0 to 2 highlight one of
 * three preset options, reset the other option backgrounds, show the send button, hide the message
 * input, clear a shared flag and store that option's text in a shared reference for a later send.
 * Any other mode closes the reward dialog, turns reward mode off and writes the given text into
 * the reward label.
 */
package app.autoconnect

import android.app.Dialog
import android.view.View
import app.bindings.SelectionLayoutBinding
import app.dialogs.DialogLayoutBinding
import com.soldebex.bbeta2025.R
import com.soldebex.bbeta2025.app.ui.home.MainActivity
import kotlin.jvm.internal.Ref

/**
 * Fields are typed Any because their meaning depends on mode. For modes 0 to 2 they hold a
 * BooleanRef, a SelectionLayoutBinding and an ObjectRef<String>; otherwise they hold a Dialog, a
 * DialogLayoutBinding and a String. A mismatch throws ClassCastException on click.
 */
internal class OptionClickListener private constructor(
    private val mode: Int,
    private val flagRef: Any,
    private val views: Any,
    private val resultRef: Any,
    private val activity: MainActivity
) : View.OnClickListener {
    /**
     * Always uses mode 3, which falls to the else branch.
     */
    constructor(dialog: Dialog, binding: DialogLayoutBinding, activity: MainActivity, text: String) :
        this(3, dialog, binding, text, activity)
    /**
     * The caller supplies the mode: 0, 1 and 2 select the network, payment and other options, and
     * any other value takes the else branch.
     */
    constructor(flag: Ref.BooleanRef, views: SelectionLayoutBinding, result: Ref.ObjectRef<String>, activity: MainActivity, mode: Int) :
        this(mode, flag, views, result, activity)
    override fun onClick(view: View?) {
        when (mode) {
            // A false flag makes InputConfirmClickListener, when given the same refs, send the
            // stored preset text without asking for typed input.
            0 -> {
                (flagRef as Ref.BooleanRef).element = false
                val binding = views as SelectionLayoutBinding
                binding.networkOption.setBackgroundResource(R.drawable.shape_stroke_selected)
                binding.paymentOption.setBackgroundResource(R.drawable.shape_strok)
                binding.otherOption.setBackgroundResource(R.drawable.shape_strok)
                // customOption is reset in every preset branch, so at most one of the four shows
                // the selected stroke after a click.
                binding.customOption.setBackgroundResource(R.drawable.shape_strok)
                binding.sendButton.setVisibility(View.VISIBLE)
                // INVISIBLE, unlike GONE, keeps the input's space in the layout, so the dialog
                // does not change size.
                binding.messageInput.setVisibility(View.INVISIBLE)
                (resultRef as Ref.ObjectRef<String>).element = activity.getString(R.string.problemAppNetworkReport)
            }
            1 -> {
                (flagRef as Ref.BooleanRef).element = false
                val binding = views as SelectionLayoutBinding
                binding.paymentOption.setBackgroundResource(R.drawable.shape_stroke_selected)
                binding.networkOption.setBackgroundResource(R.drawable.shape_strok)
                binding.otherOption.setBackgroundResource(R.drawable.shape_strok)
                binding.customOption.setBackgroundResource(R.drawable.shape_strok)
                binding.sendButton.setVisibility(View.VISIBLE)
                binding.messageInput.setVisibility(View.INVISIBLE)
                (resultRef as Ref.ObjectRef<String>).element = activity.getString(R.string.problempaymetReport)
            }
            2 -> {
                (flagRef as Ref.BooleanRef).element = false
                val binding = views as SelectionLayoutBinding
                binding.otherOption.setBackgroundResource(R.drawable.shape_stroke_selected)
                binding.paymentOption.setBackgroundResource(R.drawable.shape_strok)
                binding.networkOption.setBackgroundResource(R.drawable.shape_strok)
                binding.customOption.setBackgroundResource(R.drawable.shape_strok)
                binding.sendButton.setVisibility(View.VISIBLE)
                binding.messageInput.setVisibility(View.INVISIBLE)
                (resultRef as Ref.ObjectRef<String>).element = activity.getString(R.string.other_question)
            }
            else -> {
                val customDialog = flagRef as Dialog
                val binding = views as DialogLayoutBinding
                // The dialog is dismissed first; the binding's views are still updated afterwards.
                customDialog.dismiss()
                binding.rewardButton.clearAnimation()
                activity.isIranianRewardMode = false
                // The String is passed as the format argument of the rewardVpn resource.
                binding.rewardText.text = activity.getString(R.string.rewardVpn, resultRef as String)
            }
        }
    }
}
