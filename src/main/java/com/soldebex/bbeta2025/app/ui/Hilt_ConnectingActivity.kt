package com.soldebex.bbeta2025.app.ui

import app.di.InjectingActivity

/** Stands where Hilt would generate ConnectingActivity's base class: view models come from the app's component. */
abstract class Hilt_ConnectingActivity : InjectingActivity()
