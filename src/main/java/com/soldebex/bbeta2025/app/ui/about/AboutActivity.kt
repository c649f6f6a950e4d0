/*
 * Shows application information in the language held by App.language. attachBaseContext applies
 * that locale before the activity's resources are used. onCreate then binds the layout by hand,
 * requiring only the header view, hides the header logo and shows its back button wired to
 * BackClickListener.
 */
package com.soldebex.bbeta2025.app.ui.about

import util.ViewFinder

import header.DisLoadingDialogBinding

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.LinearLayoutCompat

import com.soldebex.bbeta2025.R
import com.soldebex.bbeta2025.app.App

import holders.ActivityAboutBinding

import listeners.BackClickListener

import java.util.Locale

/**
 * Activity which show application information.
 */
class AboutActivity : Hilt_AboutActivity() {

    var binding: ActivityAboutBinding? = null
    /**
     * Sets the process-wide default locale and wraps the base context in a configuration using
     * App.language; for example, "de" gives Locale("de"). If newBase is null, null is passed on
     * unchanged.
     */
    override fun attachBaseContext(newBase: Context?) {
        val lang = App.language
        val locale = Locale(lang)
        Locale.setDefault(locale)

        var context = newBase

        context?.resources?.configuration?.let { config ->
            config.setLocale(locale)
            context = newBase?.createConfigurationContext(config) ?: newBase
        }

        super.attachBaseContext(context)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        /* bind the layout, the header view is required */
        val view = layoutInflater.inflate(R.layout.activity_about, null, false)
        // Only the header is required; no other child of the layout is checked here.
        val headerView = ViewFinder.findChildViewById(view, R.id.header)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.header))
        val headerBinding = DisLoadingDialogBinding.bind(headerView)
        val root = view as LinearLayoutCompat
        binding = ActivityAboutBinding(root, headerBinding, 13)
        setContentView(root)

        binding!!.content.logoImage.visibility = View.GONE
        binding!!.content.backButton.visibility = View.VISIBLE

        // The same listener class can serve other screens, told apart by the second argument, here
        // 3.
        binding!!.content.backButton.setOnClickListener(BackClickListener(this, 3))

    }

    override fun onDestroy() {
        super.onDestroy()
        // Binding is cleared only after super.onDestroy, so it is still readable during the
        // superclass teardown.
        binding = null
    }

    companion object {
        private const val DEFAULT_VALUE = 0
    }
}
