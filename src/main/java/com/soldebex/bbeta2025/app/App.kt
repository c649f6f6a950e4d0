/*
 * Starts the app's shared services and coordinates the ads SDK with the splash screen. onCreate
 * publishes the instance, prepares preferences, builds the object graph and AppOpenManager, then
 * tracks which SplashActivity is started while MobileAds initializes. Whichever of the two
 * finishes second sends the admob-init action: the SDK callback if a splash is already started, or
 * the splash's start if the SDK is already done. Either order therefore reaches the splash. The
 * companion holds the process-wide instance and the chosen UI language.
 */
package com.soldebex.bbeta2025.app

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.di.AppComponent
import app.di.AppModule
import com.google.android.gms.ads.MobileAds
import com.soldebex.bbeta2025.app.ui.splash.SplashActivity
import com.soldebex.bbeta2025.data.local.sharepref.AppPreferences
import java.util.Locale

/**
 * The application: preferences first, then the ads SDK. Once the SDK is ready, the started splash is
 * told so with the local broadcast "perform_action" / "admob-init" (it waits for it); it is posted, so
 * it arrives after the splash's onStart has registered its receiver.
 */
class App : Application() {

    val tag = "AppOpenManager"
    /**
     * Created in onCreate, so it is null only before that runs.
     */
    var appOpenManager: AppOpenManager? = null

    /** The object graph: repositories, data sources and view models (app.di). */
    lateinit var component: AppComponent

    /**
     * Written by the SDK callback and read by onActivityStarted; once true it stays true for the
     * life of the process.
     */
    private var adsInitialized = false
    /**
     * Holds only a SplashActivity, and only between its start and its stop, so the SDK callback
     * sends the action only while a splash is started.
     */
    private var startedActivity: Activity? = null

    override fun onCreate() {
        super.onCreate()
        // Set first so that get() works for everything created below; calling get() before this
        // throws UninitializedPropertyAccessException.
        instance = this
        AppPreferences.init(this)
        component = AppComponent(AppModule(this))
        appOpenManager = AppOpenManager(this)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                if (activity !is SplashActivity) return
                startedActivity = activity
                if (adsInitialized) Handler(Looper.getMainLooper()).post { sendAction(ACTION_ADMOB_INIT) }
            }

            override fun onActivityStopped(activity: Activity) {
                // Compared by identity, so the stop of some other splash instance does not clear
                // the one currently held.
                if (startedActivity === activity) startedActivity = null
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        MobileAds.initialize(this) {
            adsInitialized = true
            if (startedActivity != null) sendAction(ACTION_ADMOB_INIT)
        }
    }

    /** Sends the local broadcast "perform_action" with the given "action" extra. */
    fun sendAction(action: String) {
        // LocalBroadcastManager delivers only inside this process, and only to receivers
        // registered with it, not with registerReceiver.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("perform_action").putExtra("action", action))
    }

    companion object {
        const val ACTION_ADMOB_INIT = "admob-init"
        const val ACTION_OPEN_APP_LOADED = "open-app-loaded"

        private lateinit var instance: App

        /** The UI language, applied by the screens in attachBaseContext. */
        @JvmStatic
        var languageCode: String = Locale.getDefault().language

        @JvmStatic
        val language: String get() = languageCode

        @JvmStatic
        fun get(): App = instance
    }
}
