/*
 * createChannel uses the name saved by the last prepareChannel call, so prepareChannel must run
 * first, and again after a language change. createChannel only builds the channel; registering it
 * with NotificationManager is up to the caller.
 */
package notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import com.soldebex.bbeta2025.R
import com.soldebex.bbeta2025.app.App

/** The channel push notifications are posted on. */
object NotificationChannels {
    const val PUSH = "push_notification_channel"

    private var name = ""

    /** Reads the channel's name in the current language. */
    fun prepareChannel() {
        name = App.get().getString(R.string.push_channel)
    }

    fun createChannel() = NotificationChannel(PUSH, name, NotificationManager.IMPORTANCE_DEFAULT)
}
