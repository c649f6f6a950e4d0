package com.soldebex.bbeta2025.app.ui.home

import app.di.InjectingActivity

/** Stands where Hilt would generate MainActivity's base class: view models come from the app's component. */
abstract class Hilt_MainActivity : InjectingActivity()
