/*
 * Counts seconds in the background and broadcasts each new value under TIMER_UPDATED with
 * TIME_EXTRA, also saving it to CONNECTION_TIMER. Each start command cancels the running task and
 * schedules a new TimeTask on the single Timer, which onDestroy cancels.
 */
package com.soldebex.bbeta2025.app.services

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log
import com.soldebex.bbeta2025.data.local.sharepref.AppPreferences.Key.CONNECTION_TIMER
import java.util.Timer
import java.util.TimerTask

class ConnectionTimerService : Service() {
    private val timer = Timer()
    private var task: TimerTask? = null

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        // A cancelled Timer accepts no further tasks, and this service instance ends here.
        timer.cancel()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        val time = intent.getIntExtra(TIME_EXTRA, 0)
        // The first tick runs at once (zero delay), then every 1000 ms. A missing extra starts the
        // count at 0. A new start replaces the running count.
        task?.cancel()
        task = TimeTask(time).also { timer.scheduleAtFixedRate(it, 0, 1000) }

        return START_NOT_STICKY
    }

    /**
     * Increments before publishing, so a start value of 10 sends 11 at once, then 12 one second
     * later.
     */
    inner class TimeTask(private var time: Int) : TimerTask() {
        override fun run() {
            val intent = Intent(TIMER_UPDATED)
            time++
            intent.putExtra(TIME_EXTRA, time)
            CONNECTION_TIMER.setInt(time)
            Log.d("timer", "ConnectionTimerService onStartCommand");

            sendBroadcast(intent)
        }
    }

    companion object {
        const val TIMER_UPDATED = "com.hoop.hoopvpn.timerUpdated"
        const val TIME_EXTRA = "com.hoop.hoopvpn.timeExtra"
    }
}
