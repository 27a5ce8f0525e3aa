/*
 * A click span that clears the text selection, redraws the view and passes the tap to the listener
 * from its phrase/listener pair. It also colours the linked phrase from the current theme.
 */
package com.nortanor.core.components.presenters.paymenttype.aps

import android.text.Selection
import android.text.Spannable
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.nortanor.core.components.ThemeManager

internal class ClickableLinkSpan(private val link: Pair<String, View.OnClickListener>) : ClickableSpan() {

    override fun onClick(view: View) {
        // Moving the selection to 0 drops any highlight left on the tapped text. The casts assume
        // a TextView with Spannable text, which makeLinks sets up.
        Selection.setSelection((view as TextView).text as Spannable, 0)
        view.invalidate()
        link.second.onClick(view)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // Link styling depends on the build's brand
        when {
            "weldaza" == "odt" -> {
                ds.color = ThemeManager.getInstance().theme.secondaryTintColor
                ds.isUnderlineText = true
            }

            "weldaza" == "weldaza" || "weldaza" == "jetpay" || "weldaza" == "trx" -> {
                ds.color = ThemeManager.getInstance().theme.primaryTintColor
                ds.isUnderlineText = false
            }
        }
    }
}
