/*
 * Shows the activity_faq layout and nothing else; the screen holds no state and reads no extras.
 */
package com.soldebex.bbeta2025.app.ui.faq

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.soldebex.bbeta2025.R

/** Frequently asked questions. */
class FAQActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faq)
    }
}
