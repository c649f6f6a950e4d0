package com.soldebex.bbeta2025.app.ui.about

import app.di.InjectingActivity

/** Stands where Hilt would generate AboutActivity's base class: view models come from the app's component. */
abstract class Hilt_AboutActivity : InjectingActivity()
