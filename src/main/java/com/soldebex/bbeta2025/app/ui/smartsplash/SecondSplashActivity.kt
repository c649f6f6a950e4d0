/*
 * Runs a splash screen that types a randomly chosen question, then, depending on stored
 * preferences, either leaves at once or requests interstitial ads and polls their state on a
 * background timer. onCreate builds the view binding by hand, starts the typing animation and
 * picks the path. startAdTimer may preload a disconnect ad, asks for a connect ad and schedules
 * AdCheckTask every 3 seconds, sharing flags with the load callback. goToNextScreen, onPause and
 * onDestroy each stop that timer in their own way. isLeaveSplash and isWaitingForAds decide
 * whether leaving the screen finishes just this activity or the whole task.
 */
package com.soldebex.bbeta2025.app.ui.smartsplash

import app.ads.DisconnectInterstitialLoadCallback
import anim.AnimationEndListener
import bindings.SplashBinding
import app.prefs.AppContainer
import runnables.ActivityRunnable
import app.smartsplash.ads.AdCheckTask
import smartads.DialogDismissListener
import app.smartsplash.ads.QAModel
import app.smartsplash.ads.SmartInterstitialLoadCallback
import typing.TypingUpdateListener
import app.util.AppUtils
import util.ViewFinder
import android.animation.ValueAnimator
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.soldebex.bbeta2025.R
import com.soldebex.bbeta2025.app.ui.splash.SplashViewModel
import com.soldebex.bbeta2025.data.local.sharepref.AppPreferences.Key
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import dagger.hilt.android.AndroidEntryPoint
import kotlin.jvm.internal.Ref
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

@AndroidEntryPoint
class SecondSplashActivity : Hilt_SecondSplashActivity() {

    companion object {
        const val DEFAULT_CODE = 0
    }

    private lateinit var binding: SplashBinding
    /**
     * Handle of the repeating AdCheckTask. goToNextScreen and onPause cancel it, while onDestroy
     * shuts down adExecutor instead.
     */
    private var adTimer: ScheduledFuture<*>? = null
    private var adExecutor: ScheduledExecutorService? = null
    /**
     * If this is still false in onDestroy, the service is sent action 4 and the whole task is
     * finished with finishAffinity.
     */
    var isLeaveSplash = false
    var isAdDisplayed = false
    /**
     * Starts true, so a pause before startAdTimer runs does nothing. startAdTimer sets it false,
     * and the first onPause after that finishes the activity and sets it back to true.
     */
    var isWaitingForAds = true
    /**
     * When this is already set, startAdTimer skips a new load and lets the screen go on.
     * goToNextScreen clears it.
     */
    var connectAdObject: InterstitialAd? = null
    /**
     * loadDisconnectAd only starts a load while this is null.
     */
    var disconnectAd: InterstitialAd? = null

    private val tag = "SecondSplashActivity"

    private val viewModel: SplashViewModel by viewModels()

    fun getBinding(): SplashBinding {
        return binding
    }

    // Animates the text into the view over 333 ms per character
    fun typeText(view: TextView, text: String, onEnd: DialogDismissListener? = null) {
        // Empty text starts no animator, so onEnd is never invoked and nothing follows from the
        // typing. A 12-character question, for example, animates for 3996 ms.
        if (text.length != 0) {
            val animator = ValueAnimator.ofInt(0, text.length)
            animator.duration = 333L * text.length
            animator.repeatCount = 0
            animator.addUpdateListener(TypingUpdateListener(text, view, 1))
            animator.addListener(AnimationEndListener(onEnd, 3))
            animator.start()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflate the layout and bind its views
        val view = layoutInflater.inflate(R.layout.activity_second_splash, null, false)
        // Fails fast with the resource name of any view the layout lacks, instead of failing later
        // on a null view.
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val imageView = ViewFinder.findChildView(view, R.id.image) as ImageView? ?: missingView(R.id.image)
        val layoutView = ViewFinder.findChildView(view, R.id.layout) as ConstraintLayout? ?: missingView(R.id.layout)
        val animationView = ViewFinder.findChildView(view, R.id.animation) as LottieAnimationView?
            ?: missingView(R.id.animation)
        // The root view serves as both root and container in the binding.
        val root = view as ConstraintLayout
        val answerView = ViewFinder.findChildView(view, R.id.tvAnswer) as TextView? ?: missingView(R.id.tvAnswer)
        val questionView = ViewFinder.findChildView(view, R.id.tvQuestion) as TextView? ?: missingView(R.id.tvQuestion)
        val splashBinding = SplashBinding()
        splashBinding.root = root
        splashBinding.image = imageView
        splashBinding.layout = layoutView
        splashBinding.animation = animationView
        splashBinding.container = root
        splashBinding.tvAnswer = answerView
        splashBinding.tvQuestion = questionView
        binding = splashBinding
        setContentView(getBinding().root)
        getBinding().container.background = getDrawable(R.drawable.plus_background)
        getBinding().image.setImageResource(R.drawable.ic_smart_icon)
        getBinding().layout.setBackgroundResource(R.drawable.ic_container_background)
        getBinding().tvQuestion.setTextColor(getColor(R.color.white))
        getBinding().tvAnswer.setTextColor(getColor(R.color.white))
        getBinding().animation.setAnimation("second_splash_anim_gem.json")
        val question1 = getString(R.string.smart_que_1)
        val answer1 = getString(R.string.smart_ans_1)
        val qaModel  = QAModel()
        qaModel.question = question1
        qaModel.answer = answer1
        val question2 = getString(R.string.smart_que_2)
        val answer2 = getString(R.string.smart_ans_2)
        val qaModel2  = QAModel()
        qaModel2.question = question2
        qaModel2.answer = answer2
        val question3 = getString(R.string.smart_que_3)
        val answer3 = getString(R.string.smart_ans_3)
        val qaModel3  = QAModel()
        qaModel3.question = question3
        qaModel3.answer = answer3
        // One of the three question and answer pairs is picked at random on each launch. Only the
        // question is typed here, and the pair goes to the listener that runs when typing ends.
        val randomQa = listOf(qaModel, qaModel2, qaModel3).random()
        val tvQuestion = getBinding().tvQuestion
        typeText(tvQuestion, randomQa.question, DialogDismissListener(this, randomQa))
        // Initialise the shared container before reading preferences
        AppContainer.analytics
        // Either flag leads to the ad path. With both false the screen is left at once and marked
        // so that onDestroy does not finish the task.
        if (Key.IS_IRANIAN_USER.getBoolean()) {
            startAdTimer()
        } else if (Key.FOREIGN_SMART.getBoolean()) {
            startAdTimer()
        } else {
            isLeaveSplash = true
            goToNextScreen()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        getBinding().animation.cancelAnimation()
        // Clears any view animation left on the text views.
        getBinding().tvQuestion.setAnimation(null as android.view.animation.Animation?)
        getBinding().tvAnswer.setAnimation(null as android.view.animation.Animation?)
        // Stops AdCheckTask from running after the activity is gone. shutdownNow also interrupts a
        // run in progress.
        adExecutor?.shutdownNow()
        if (!isLeaveSplash) {
            AppUtils.sendServiceAction(this, 4)
            finishAffinity()
        }
    }

    public override fun onPause() {
        super.onPause()
        // Acts only once startAdTimer has set the flag to false, so leaving the screen while ads
        // are awaited cancels the wait and closes the splash.
        if (!isWaitingForAds) {
            AppContainer.setSmartRunning(false)
            isWaitingForAds = true
            val scheduledFuture = adTimer
            if (scheduledFuture != null) {
                if (!scheduledFuture.isCancelled) {
                    scheduledFuture.cancel(true)
                }
            }
            finish()
        }
    }

    public override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Initialise the shared container before reading preferences
        AppContainer.analytics
        if (Key.IS_IRANIAN_USER.getBoolean() && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(5894)
        }
    }

    fun goToNextScreen() {
        val scheduledFuture = adTimer
        // The poller is cancelled first so AdCheckTask cannot act after navigation has been
        // scheduled.
        if (scheduledFuture != null && !scheduledFuture.isCancelled) {
            adTimer!!.cancel(true)
        }
        connectAdObject = null
        AppContainer.setSmartFinished(true)
        if (Key.SMART_ACTIVE.getBoolean()) {
            AppContainer.setSmartRunning(false)
        }
        // Navigation runs 200 ms later on the main thread, whichever thread called this.
        Handler(Looper.getMainLooper()).postDelayed(ActivityRunnable(this, 4), 200L)
    }

    /** Whether startAdTimer asks for a connect ad; AdCheckTask waits for its answer only then. */
    fun isConnectAdRequested() = Key.INTERSTITIAL_SMART_CONNECT_AD_UNIT.getString() != null &&
            Key.INT_SMART_CON_ACTIVE.getBoolean() &&
            (Key.APP_LAUNCH_COUNT.getInt() >= Key.INT_SMART_CON_INTERVAL.getInt() ||
                    Key.IS_FIRST_TIME_LAUNCH.getBoolean())

    fun startAdTimer() {
        // Initialise the shared container before reading preferences
        AppContainer.analytics
        if (
            Key.LOAD_SMART_TOGETHER.getBoolean() &&
            Key.INTERSTITIAL_SMART_DISCONNECT_AD_UNIT.getString() != null &&
            Key.INT_SMART_DISCONNECT_ACTIVE.getBoolean()
        ) {
            // The disconnect ad is preloaded alongside the connect ad only once the launch count
            // reaches its interval. loadDisconnectAd checks the same three conditions again, so
            // its early return never fires from this call.
            if (Key.APP_LAUNCH_COUNT.getInt() >= Key.INT_SMART_DISCONNECT_INTERVAL.getInt()) {
                loadDisconnectAd()
            }
        }
        // From here on, onPause finishes the activity.
        isWaitingForAds = false
        try {
            // Shared with the load callback and AdCheckTask. True means the screen may go on
            // without waiting for a connect ad.
            val isGoToNextScreen = Ref.BooleanRef()
            if (!Key.INT_SMART_CON_ACTIVE.getBoolean()) {
                isGoToNextScreen.element = true
            }
            // Example: with the connect ad active, interval 5 and launch count 3, the flag becomes
            // true and isConnectAdRequested is false, so no load starts. At count 7 the flag stays
            // false and a load is requested. A first launch forces the flag back to false.
            if (Key.APP_LAUNCH_COUNT.getInt() <= Key.INT_SMART_CON_INTERVAL.getInt()) {
                isGoToNextScreen.element = true
            }
            if (Key.IS_FIRST_TIME_LAUNCH.getBoolean()) {
                isGoToNextScreen.element = false
            }
            if (isConnectAdRequested()) {
                val adRequest = AdManagerAdRequest.Builder().build()

                val connectAdUnitId = Key.INTERSTITIAL_SMART_CONNECT_AD_UNIT.getString()!!
                // A connect ad already held is reused rather than loaded again.
                if (connectAdObject != null) {
                    isGoToNextScreen.element = true
                } else {
                    InterstitialAd.load(this, connectAdUnitId, adRequest, SmartInterstitialLoadCallback(this, isGoToNextScreen))
                }
            }
            val isFirstRun = Ref.BooleanRef()
            isFirstRun.element = true
            // Kept in adExecutor so onDestroy can shut it down.
            val scheduledExecutorService = Executors.newSingleThreadScheduledExecutor().also { adExecutor = it }
            val scheduledFuture = Ref.ObjectRef<ScheduledFuture<*>>()
            // AdCheckTask runs at once and then every 3 seconds until the future is cancelled or
            // the executor is shut down. isFirstRun starts true and is shared with the task.
            adTimer = scheduledExecutorService.scheduleAtFixedRate(
                AdCheckTask(isFirstRun ,this, scheduledFuture, isGoToNextScreen ),
                0L,
                3L,
                TimeUnit.SECONDS
            )
        } catch (e: Exception) {
            // Any failure during setup skips the ads and leaves the splash.
            AppContainer.setSmartRunning(false)
            goToNextScreen()
        }
    }

    fun openExternalLink(url: String) {
        val intent: Intent
        try {
            intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Order matters: an Instagram https link matches here before the generic http branch
            // could send it to Chrome.
            if (url.startsWith("https://instagram.com")) {
                intent.setPackage("com.instagram.android")
            } else if (url.startsWith("http") || url.startsWith("googlechrome")) {
                intent.setPackage("com.android.chrome")
            } else if (url.startsWith("market")) {
                intent.setPackage("com.android.vending")
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
            return
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        try {
            startActivity(intent)
        } catch (notFound: ActivityNotFoundException) {
            try {
                intent.setPackage(null)
                startActivity(intent)
            } catch (e: NullPointerException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            try {
                e.printStackTrace()
            } catch (e1: NullPointerException) {
                e1.printStackTrace()
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        }
    }

    fun loadDisconnectAd() {
        // Initialise the shared container before reading preferences
        AppContainer.analytics
        // Without a unit id, with the ad disabled, or before the launch count reaches its
        // interval, the service gets action 4 and no ad is loaded.
        if (
            Key.INTERSTITIAL_SMART_DISCONNECT_AD_UNIT.getString() == null ||
            !Key.INT_SMART_DISCONNECT_ACTIVE.getBoolean() ||
            Key.APP_LAUNCH_COUNT.getInt() < Key.INT_SMART_DISCONNECT_INTERVAL.getInt()
        ) {
            AppUtils.sendServiceAction(this, 4)
            return
        }
        val adRequest = AdManagerAdRequest.Builder().build()
        val adUnitId = Key.INTERSTITIAL_SMART_DISCONNECT_AD_UNIT.getString()!!
        // A disconnect ad already present is not requested again.
        if (disconnectAd == null) {
            InterstitialAd.load(this, adUnitId, adRequest, DisconnectInterstitialLoadCallback(this, 1))
        }
    }

}
