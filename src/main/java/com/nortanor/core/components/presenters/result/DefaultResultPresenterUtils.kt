/*
 * Turns translation keys into one footer line whose link phrases open a web screen.
 * setupTextWithLinkForFooter looks up each key. It takes plain text as is, or unpacks a JSON
 * override into its message and url/link-text pairs, and builds a click listener for each pair
 * that starts CoreActivityWEB with the url. Once three texts are collected they are formatted into
 * one string. makeLinks then finds each link text in that string and attaches a clickable span.
 */
package com.nortanor.core.components.presenters.result

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Selection
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.nortanor.core.R
import com.nortanor.core.components.ThemeManager
import com.nortanor.core.components.custombrowser.CoreActivityWEB
import com.nortanor.core.components.tranlsation.LinksMessageHelper
import com.nortanor.core.components.tranlsation.TranslationsManager

object DefaultResultPresenterUtils {
    const val LINK_FOOTER_PRIVACY_POLICY = "footer_privacy_policy"
    const val LINK_FOOTER_COOKIE_POLICY = "footer_cookie_policy"
    const val LINK_FOOTER_EULA = "footer_eula"

    /**
     * A key with blank, untranslated or unparsable text hides the view, but later keys are still
     * processed and the view is not made visible again here.
     */
    fun setupTextWithLinkForFooter(activity: Activity, textView: TextView?, keys: List<String>) {
        if(textView == null) {
            return
        }

        val links = arrayListOf<String?>()
        val context = activity.applicationContext
        val pairsLink = arrayListOf<Pair<String, View.OnClickListener>>()

        keys.forEach {
            val message = TranslationsManager.getText(it, context)
            // A lookup that returns the key itself counts as a missing translation.
            if(message.isNotBlank() && message != it) {
                if(LinksMessageHelper.isJSONOverride(message)) {
                    val messageObject = LinksMessageHelper.getOverrideFromJson(message)
                    if(messageObject?.message != null) {
                        links.add(messageObject.message)
                        // Entries with a null url or null link text are skipped without hiding the
                        // view.
                        messageObject.links.forEach {(url, messageLink) ->
                            if(messageLink != null && url != null) {
                                pairsLink.add(Pair(messageLink, View.OnClickListener {
                                    val extras = Bundle()
                                    extras.putString("url", url)
                                    val intent = Intent(activity, CoreActivityWEB::class.java)
                                    intent.putExtras(extras)
                                    activity.startActivity(intent)
                                }))

                            }
                        }
                    } else {
                        textView.visibility = View.GONE
                    }
                } else {
                    links.add(message)
                }
            } else {
                textView.visibility = View.GONE
            }
        }

        // With fewer than three texts the view's text is left unchanged. Texts past the third are
        // dropped, though their link pairs still reach makeLinks and just find no match. Example:
        // four valid keys give text from keys one to three only.
        if(links.size >= 3) {
            textView.text = activity.getString(R.string.separated_text_with_dots, links[0], links[1], links[2])
            // This must follow the text assignment, since makeLinks spans whatever text the view
            // holds at that moment.
            makeLinks(textView, pairsLink)
        }
    }


    private fun makeLinks(textView: TextView, links: List<Pair<String, View.OnClickListener>>) {
        val spannableString = SpannableString(textView.text)

        for (link in links) {
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(view: View) {
                    // Clears the selection highlight left by the tap. The cast holds because the
                    // text was set with BufferType.SPANNABLE.
                    Selection.setSelection((view as TextView).text as Spannable, 0)
                    view.invalidate()
                    link.second.onClick(view)
                }

                override fun updateDrawState(ds: TextPaint) {
                    // The default call applies the paint's link color and underline before they
                    // are replaced below.
                    super.updateDrawState(ds)
                    // Link style depends on the UI flavour of this build
                    when("weldaza") {
                        "odt" -> {
                            ds.color = ThemeManager.getInstance().theme.secondaryTintColor
                            ds.isUnderlineText = true
                        }
                        "weldaza", "jetpay", "trx" -> {
                            ds.color = ThemeManager.getInstance().theme.primaryTintColor
                            ds.isUnderlineText = false
                        }
                    }
                }
            }
            // Only the first occurrence of the link text is matched, so repeated text shares one
            // range. Link text that is not in the view's text gets no span.
            val startIndexOfLink = textView.text.toString().indexOf(link.first)
            if (startIndexOfLink == -1) continue
            // Example: link text "Privacy" found at index 8 gets the span 8 to 15, with the end
            // excluded.
            spannableString.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + link.first.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Without this movement method, taps on the text never reach the ClickableSpan.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.setText(spannableString, TextView.BufferType.SPANNABLE)
    }

}
