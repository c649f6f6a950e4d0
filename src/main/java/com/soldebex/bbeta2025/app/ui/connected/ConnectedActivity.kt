/*
 * Shows the connected screen with a location name and a country flag taken from the starting
 * intent. onCreate binds the layout by hand and throws on any missing required view. It then
 * applies window insets to R.id.main through MultiCallback and wires ConnectedClickListener to the
 * share button and the close image. The "name" extra fills the location text and the "flag" extra
 * is loaded into the flag image with Coil; if an extra is missing, that view keeps its layout
 * content.
 */
package com.soldebex.bbeta2025.app.ui.connected

import bindings.DialogLayoutBinding

import app.listeners.ConnectedClickListener
import app.listeners.MultiCallback
import app.listeners.SvgDecoderFactory

import util.ViewFinder

import androidx.core.view.ViewCompat

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout

import com.soldebex.bbeta2025.R

import coil.load

class ConnectedActivity : AppCompatActivity() {

    /**
     * Assigned at the start of onCreate; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: DialogLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        /* bind the layout, every listed view is required */
        val view = layoutInflater.inflate(R.layout.activity_connected, null, false)
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val button = ViewFinder.findChildViewById(view, R.id.btnShare) as AppCompatButton? ?: missingView(R.id.btnShare)
        val actionButton = ViewFinder.findChildViewById(view, R.id.imgCloseConnected) as ImageView? ?: missingView(R.id.imgCloseConnected)
        val extraView = ViewFinder.findChildViewById(view, R.id.ivFlag) as ImageView? ?: missingView(R.id.ivFlag)
        // This view and R.id.tvTitle are checked for presence only and are not kept
        // in the binding.
        ViewFinder.findChildViewById(view, R.id.layoutInfo) as LinearLayout? ?: missingView(R.id.layoutInfo)
        // The cast assumes the layout root is a ConstraintLayout; any other root type throws
        // ClassCastException.
        val root = view as ConstraintLayout
        ViewFinder.findChildViewById(view, R.id.tvTitle) as TextView? ?: missingView(R.id.tvTitle)
        val statusText = ViewFinder.findChildViewById(view, R.id.tvLocation) as TextView? ?: missingView(R.id.tvLocation)
        // Here button is the share button, actionButton the close image, extraView the flag image
        // and statusText the location text.
        binding = DialogLayoutBinding(root, button, actionButton, extraView, statusText, 4)
        setContentView(binding.root)

        /* apply window insets to the main view */
        val main = findViewById<View>(R.id.main)
        // This lookup works only because setContentView ran above; R.id.main is searched for in
        // the window's content.
        ViewCompat.setOnApplyWindowInsetsListener(main, MultiCallback(0))


        /* extract information from the starting intent */
        val args = intent
        val flag = args.getStringExtra("flag")
        val name = args.getStringExtra("name")


        // Both views use the same listener class, told apart by the second argument: 0 for share
        // and 1 for close.
        binding.button.setOnClickListener(ConnectedClickListener(this, 0))
        binding.actionButton.setOnClickListener(ConnectedClickListener(this, 1))

        /* show information on Screen. */
        if (name != null) binding.statusText.text = name

        /* Load flag of country to image view */
        if (flag != null) {
            val imageView = binding.extraView as ImageView
            // The flag string becomes the Coil request data, with SvgDecoderFactory(0) supplied as
            // the decoder factory.
            imageView.load(flag) { decoderFactory(SvgDecoderFactory(0)) }
        }
    }

    companion object {
        private const val DEFAULT_VALUE = 0
    }
}
