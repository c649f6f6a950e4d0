/*
 * Provides text and button views that set their font weight once, at construction, through a
 * shared helper. The helper uses an exact weight where the platform allows it and falls back to
 * bold or normal elsewhere. Each class keeps the three-argument AppCompat constructor, so XML
 * inflation and theme styles work as they do for the base view.
 */
package com.soldebex.bbeta2025.app.ui.cv

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView

/** Text and button views in the font weight their names give. */
private fun TextView.weight(weight: Int) {
    // From API 28 the weight is exact; earlier, 600 and up become bold, so 700 and 800 show as
    // bold and 400 and 500 show as normal.
    typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Typeface.create(typeface, weight, false)
    else Typeface.create(typeface, if (weight >= 600) Typeface.BOLD else Typeface.NORMAL)
}

class ButtonRegular @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = androidx.appcompat.R.attr.buttonStyle) :
    AppCompatButton(context, attrs, defStyleAttr) {
    /**
     * Runs after the base constructor has read the XML attributes, so this weight replaces any
     * textStyle set there.
     */
    init { weight(400) }
}

class TextViewRegular @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle) :
    AppCompatTextView(context, attrs, defStyleAttr) {
    init { weight(400) }
}

class TextViewMedium @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle) :
    AppCompatTextView(context, attrs, defStyleAttr) {
    init { weight(500) }
}

class TextViewBold @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle) :
    AppCompatTextView(context, attrs, defStyleAttr) {
    init { weight(700) }
}

class TextViewExtraBold @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle) :
    AppCompatTextView(context, attrs, defStyleAttr) {
    init { weight(800) }
}
