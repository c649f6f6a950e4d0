/*
 * Checks that ConnectionTimerService counts up once a second from TIME_EXTRA and broadcasts each
 * count as TIMER_UPDATED. A second start command must replace the running count, and the last
 * broadcast count must be left in CONNECTION_TIMER.
 */
package com.soldebex.bbeta2025.app.services

import android.content.Intent
import com.soldebex.bbeta2025.app.App
import com.soldebex.bbeta2025.data.local.sharepref.AppPreferences.Key
import com.soldebex.bbeta2025.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConnectionTimerServiceTest {

    @Test
    fun countsOnFromTheGivenTimeEverySecondAndBroadcastsIt() {
        val intent = Intent(App.get(), ConnectionTimerService::class.java).putExtra(ConnectionTimerService.TIME_EXTRA, 42)
        val controller = Robolectric.buildService(ConnectionTimerService::class.java, intent).create().startCommand(0, 1)
        fun ticks() = shadowOf(App.get()).broadcastIntents.filter { it.action == ConnectionTimerService.TIMER_UPDATED }
        waitUntil { ticks().size >= 2 }
        // Started again (a reconnect): the new count takes the running one's place.
        controller.withIntent(Intent(intent).putExtra(ConnectionTimerService.TIME_EXTRA, 0)).startCommand(0, 2)
        // Restarted from 0, the new count's first tick is 1, so every tick before it belongs to
        // the old count.
        fun restarted() = ticks().map { it.getIntExtra(ConnectionTimerService.TIME_EXTRA, 0) }.dropWhile { it != 1 }
        waitUntil { restarted().size >= 3 }
        controller.destroy()
        val ticks = ticks()
        // Started from 42, the first two ticks are 43 and 44.
        assertEquals(listOf(43, 44), ticks.take(2).map { it.getIntExtra(ConnectionTimerService.TIME_EXTRA, 0) })
        val counts = restarted()
        // The restarted counts must run 1, 2, 3 with no tick of the old count mixed in.
        assertEquals((1..counts.size).toList(), counts)
        assertEquals(ticks.last().getIntExtra(ConnectionTimerService.TIME_EXTRA, 0), Key.CONNECTION_TIMER.getInt())
    }
}
