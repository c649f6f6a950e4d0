package com.soldebex.bbeta2025.app.ui.smartsplash

import app.di.InjectingActivity

/** Stands where Hilt would generate SecondSplashActivity's base class: view models come from the app's component. */
abstract class Hilt_SecondSplashActivity : InjectingActivity()
