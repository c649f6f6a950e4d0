package com.soldebex.bbeta2025.app.ui.servers

import app.di.InjectingActivity

/** Stands where Hilt would generate ServerActivity's base class: view models come from the app's component. */
abstract class Hilt_ServerActivity : InjectingActivity()
