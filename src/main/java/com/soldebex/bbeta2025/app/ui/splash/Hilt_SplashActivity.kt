package com.soldebex.bbeta2025.app.ui.splash

import app.di.InjectingActivity

/** Stands where Hilt would generate SplashActivity's base class: view models come from the app's component. */
abstract class Hilt_SplashActivity : InjectingActivity()
