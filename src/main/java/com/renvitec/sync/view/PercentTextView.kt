/*
 * A text view that adds nothing to AppCompatTextView; @JvmOverloads supplies the constructors that
 * XML inflation calls.
 */
package com.renvitec.sync.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class PercentTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr)
