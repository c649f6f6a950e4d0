/*
 * Handles two buttons on the disconnecting screen. Mode 0 marks the screen as disconnected and
 * shows whichever preloaded disconnect ad is enabled and ready. It tries the rewarded interstitial
 * first and the interstitial next, and finishes the activity if neither can be shown. Any other
 * mode builds an exit confirmation dialog whose action button is wired to ActionClickListener mode
 * 0.
 */
package app.ads

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import com.soldebex.bbeta2025.R
import com.soldebex.bbeta2025.app.ui.DisConnectingActivity
import com.soldebex.bbeta2025.app.util.ErrorLogger
import com.soldebex.bbeta2025.data.local.sharepref.AppPreferences.Key
import com.soldebex.bbeta2025.app.ui.DialogLayoutBinding

// mode 0: show the disconnect ad (or finish); any other mode: show the exit dialog
class DisconnectClickListener(private val activity: DisConnectingActivity, private val mode: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                // Hides the action button so it cannot be tapped again while an ad shows or the
                // screen closes.
                activity.binding!!.actionButton.visibility = View.INVISIBLE
                activity.binding!!.statusText.text = "Disconnected"
                // The rewarded ad needs its flag on, an ad unit set and a loaded ad. If the flag
                // is on but no ad is loaded, control falls through to the interstitial check
                // instead of finishing.
                if (Key.REW_INT_DIS_ACTIVE.getBoolean() && Key.REWARD_INTERSTITIAL_DIS_CONNECT_AD_UNIT.getString() != null) {
                    val rewardAd = activity.rewardedInterstitialAd
                    if (rewardAd != null) {
                        // The activity is passed again as the reward listener. The return keeps
                        // the interstitial branch from also running.
                        rewardAd.show(activity, activity)
                        return
                    }
                }
                if (Key.INT_DIS_ACTIVE.getBoolean() && Key.INTERSTITIAL_DISCONNECT_AD_UNIT.getString() != null && activity.interstitialAd != null) {
                    val interstitialAd = activity.interstitialAd
                    if (interstitialAd != null) {
                        interstitialAd.show(activity)
                    }
                } else {
                    // Reached when the interstitial is disabled, has no unit or has not loaded.
                    // Without an ad, the screen simply closes.
                    activity.finish()
                }
            }

            else -> {
                try {
                    val dialog = Dialog(activity)
                    dialog.window?.setDimAmount(.4f)
                    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    val binding = DialogLayoutBinding.inflate(dialog.layoutInflater)
                    val view = binding.contentLayout
                    try {
                        binding.messageText.text = activity.getString(R.string.are_you_sure_to_exit)
                        binding.cancelButton.setOnClickListener(DialogDismissListener(dialog, 2))
                        binding.actionButton.setOnClickListener(ActionClickListener(0, dialog, activity))
                        // The dialog content is sized to 90% of the screen width; for example, a
                        // 1080 px wide display gives 972 px.
                        val width = (activity.resources.displayMetrics.widthPixels * 0.90).toInt()
                        dialog.setContentView(binding.rootLayout)
                        val layoutParams = view.layoutParams
                        layoutParams.width = width
                        view.layoutParams = layoutParams
                        dialog.setCancelable(true)
                        dialog.show()
                    } catch (e: Exception) {
                        ErrorLogger.logError(activity.logTag, "showExitDialog", e, "")
                    }
                } catch (e: Exception) {
                    // Both catches log under the same name. The outer one also covers creating the
                    // dialog and inflating its layout.
                    ErrorLogger.logError(activity.logTag, "showExitDialog", e, "")
                    return
                }
            }
        }
    }

}
