/*
 * Applies the server's reply to the advertise-info request on the splash screen. On status 200 or
 * 201 it stores the server's Iranian-user flag and recomputes the local IS_IRANIAN_USER flag from
 * the device timezone and the saved timezones. It then either shows a blocking dialog or records
 * the smart-active flag and moves on through SplashActivity.navigateNext. Any other status only
 * shows a failure toast and leaves the splash screen in place.
 */
package app.splash

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import java.util.TimeZone
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.LinearLayoutCompat
import com.soldebex.bbeta2025.R
import app.model.ResponseEntity
import com.soldebex.bbeta2025.app.ui.cv.ButtonRegular
import com.soldebex.bbeta2025.app.ui.splash.SplashActivity
import com.soldebex.bbeta2025.data.local.sharepref.AppPreferences
import databinding.DialogBinding
import app.prefs.AppContainer

class AdvertiseInfoHandler(private val activity: SplashActivity) {

    fun handle(response: ResponseEntity) {
        Log.e("sendAdvertiseInfo", "Response : $response")
        if (response.status == 200 || response.status == 201) {
            // A null isIranianUser skips all three preference writes, so values from an earlier
            // launch stay as they were.
            response.isIranianUser?.let { ir ->
                val userByServer = AppPreferences.Key.IS_IRANIAN_USER_BY_SERVER
                userByServer.setBoolean(ir)

                val timezoneKey = AppPreferences.Key.SELECTED_TIMEZONES

                Log.d("TIMEZONE", timezoneKey.getStringList().toString())

                // This needs both "Asia/Tehran" from f_2.q() and the server's answer; a matching
                // timezone in the loop below sets it too.
                val isIranianByDevice = TimeZone.getDefault().id == "Asia/Tehran" && userByServer.getBoolean()

                // This is written before the loop, so the loop can only raise the flag to true and
                // never lower it.
                AppPreferences.Key.IS_IRANIAN_USER.setBoolean(isIranianByDevice)

                val timezones = timezoneKey.getStringList() ?: listOf()

                // Any selected timezone that matches sets the flag; one that does not leaves it
                timezones.forEach { tz ->
                    Log.d("TIMEZONE", tz)
                    // For example, a device zone of Asia/Tehran with any one saved zone gives true
                    // here even when the server said false, since the second test ignores tz.
                    val isIranianNew = (TimeZone.getDefault().id == tz) || (TimeZone.getDefault().id == "Asia/Tehran")

                    if (isIranianNew) AppPreferences.Key.IS_IRANIAN_USER.setBoolean(true)
                }
            }

            // A null isBlocked counts as not blocked.
            if (response.isBlocked == true) {
                // Blocked users get a dialog that cannot be cancelled
                val dialog = Dialog(activity)
                dialog.window?.setDimAmount(0.4f)
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val binding = DialogBinding.inflate(dialog.layoutInflater)

                dialog.setCancelable(false)
                dialog.setCanceledOnTouchOutside(false)

                (binding.buttonPositive as ButtonRegular).visibility = View.GONE
                (binding.buttonNegative as ButtonRegular).visibility = View.GONE

                (binding.closeDialog as ButtonRegular).setOnClickListener(
                    DialogDismissListener(
                        reference = dialog,
                        activity = activity,
                        listener = 1
                    )
                )

                // This is 90% of the screen width, so 1080 px gives 972.
                val width = (activity.resources.displayMetrics.widthPixels * 0.90).toInt()

                // The width is set after setContentView, once the view sits in the dialog and has
                // layout params to change.
                dialog.setContentView(binding.root as LinearLayoutCompat)
                val dialogRoot = binding.dialogRoot as LinearLayoutCompat
                val layoutParams = dialogRoot.layoutParams
                layoutParams.width = width
                dialogRoot.layoutParams = layoutParams

                dialog.setCancelable(false)
                // Blocked users never reach navigateNext, and the splash stays behind the dialog.
                dialog.show()

                (activity.binding!!.progressBar as ProgressBar).visibility = View.GONE

            } else {
                // Both branches navigate and only the stored flag differs, so a null smartActive
                // is stored as false.
                if (response.smartActive == true) {
                    AppContainer.setSmartActive(true)
                    SplashActivity.navigateNext(activity = activity)
                } else {
                    AppContainer.setSmartActive(false)
                    SplashActivity.navigateNext(activity = activity)
                }
            }
        } else {
            Toast.makeText(activity, activity.getString(R.string.operation_failed), Toast.LENGTH_LONG).show()
        }
    }
}
