/*
 * onStartCommand dispatches on "key". Key 7 starts a job that tests the given servers one after
 * another, each through a core point of its own, and answers with the best guid. Key 72 cancels
 * that job. Starts are not sticky, so a killed service is not recreated.
 */
package com.soldebex.bbeta2025.app.v2ray.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.util.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import libv2ray.V2RayPoint

/**
 * The service server tests run in, off the screens. Extras "key" (Int) and "content" (Serializable):
 * key 7 measures the delay of each stored server in "content" (a list of guids) through the core and answers
 * with activity action 71, "content" the fastest reachable one's guid ("" when none is); key 72 (sent when
 * the user stops the auto connect) ends a test under way and stops the service.
 */
class V2RayTestService : Service() {

    /**
     * The last started test, which key 72 cancels.
     */
    private var test: Job? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.getIntExtra("key", 0)) {
            7 -> {
                // A missing list counts as empty, and the answer is then "".
                val guids = intent.getStringArrayListExtra("content").orEmpty()
                test = CoroutineScope(Dispatchers.IO).launch {
                    // Tested in order, checking for cancel before each; failures (-1) are dropped,
                    // e.g. {a=120, b=-1, c=80} picks c.
                    val delays = guids.associateWith { ensureActive(); measureDelay(it) }.filterValues { it >= 0 }
                    // A cancelled test sends no answer.
                    ensureActive()
                    AppUtils.sendActivityAction(this@V2RayTestService, 71, delays.minByOrNull { it.value }?.key ?: "")
                    // Stops only if no newer start has arrived since this one.
                    stopSelf(startId)
                }
            }
            72 -> {
                test?.cancel()
                stopSelf()
            }
        }
        return START_NOT_STICKY
    }

    /** Milliseconds a connection through the core to the stored server [guid] takes; -1 when it fails. */
    private fun measureDelay(guid: String): Long {
        // A fresh core point per server; its sockets are protected through the running VPN
        // service, if any.
        val point = V2RayPoint { V2RayServiceManager.service?.protect(it) ?: false }
        return try {
            // A server that cannot be built gives -1 without running the core.
            point.runLoop(V2RayServiceManager.buildConfig(guid) ?: return -1)
            point.measureDelay()
        } catch (e: Exception) {
            -1
        } finally {
            // Runs on every path, so no core loop outlives its measurement.
            point.stopLoop()
        }
    }
}
