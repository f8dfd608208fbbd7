/*
 * Text view that always renders in a bundled bold font: any typeface passed to setTypeface is
 * discarded and replaced by one loaded from the app's assets.
 */
package com.renvitec.sync.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class AlimamaTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {

    override fun setTypeface(tf: Typeface?) {
        // The font file is read from assets again on every call.
        super.setTypeface(Typeface.createFromAsset(context.assets, "fonts/AlimamaShuHeiTi-Bold.otf"))
    }

}
