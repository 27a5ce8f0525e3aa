/*
 * Puts translated text into a TextView and makes labelled parts of it clickable, with each click
 * opening CoreActivityWEB for a url. Text comes from TranslationsManager. When LinksMessageHelper
 * recognises it as a JSON override, the override's message is displayed and its link entries
 * become label and listener pairs. setupTextWithLink handles a single key, and
 * setupTextWithLinkForFooter merges three keys into one dotted line through a string resource.
 * Both end in makeLinks, which reads the text already set on the view, so the text must be
 * assigned first.
 */
package com.nortanor.core.components.presenters.consent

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
import com.nortanor.core.BuildConfig
import com.nortanor.core.R
import com.nortanor.core.components.ThemeManager
import com.nortanor.core.components.custombrowser.CoreActivityWEB
import com.nortanor.core.components.tranlsation.LinksMessageHelper
import com.nortanor.core.components.tranlsation.TranslationsManager

object ConsentFragmentUtils {
    const val LINK_FOOTER_PRIVACY_POLICY = "footer_privacy_policy"
    const val LINK_FOOTER_COOKIE_POLICY = "footer_cookie_policy"
    const val LINK_FOOTER_EULA = "footer_eula"
    const val FOOTER = "footer_additional_info"

    /*
    * The function sets a text with a link to a text view.
    * textView - link container
    * key - link key
    *
    * */
    fun setupTextWithLink(activity: Activity, textView: TextView?, key: String) {
        // A null view ends the call before any translation lookup.
        if (textView == null) return

        val context = activity.applicationContext
        val text = TranslationsManager.getText(key, context)

        // A blank result, or one identical to the requested key, counts as no text, so the view is
        // hidden.
        if (text.isBlank() || text == key) {
            textView.visibility = View.GONE
        } else {
            // translation with support for links via json
            if (LinksMessageHelper.isJSONOverride(text)) {
                // A failed parse or a message-less override hides the view and leaves earlier
                // spans untouched.
                val overrideMessage = LinksMessageHelper.getOverrideFromJson(text)

                val message = overrideMessage?.message

                if (overrideMessage == null || overrideMessage.message == null || message == null) {
                    textView.visibility = View.GONE
                    return
                }

                // Set first, because makeLinks searches this text for each label.
                textView.text = message
                val pairsLink = mutableListOf<Pair<String, View.OnClickListener>>()
                // Destructuring yields url and then label, and the label shadows the outer
                // message. Entries lacking either part are dropped without a span.
                overrideMessage.links.forEach { (url, message) ->
                    if (message == null) return@forEach
                    if (url == null) return@forEach

                    // On tap, the captured activity starts CoreActivityWEB, passing url in a
                    // Bundle under the key "url".
                    pairsLink += Pair(message, View.OnClickListener {
                        val extras = Bundle()
                        extras.putString("url", url)
                        val intent =
                            Intent(activity, CoreActivityWEB::class.java)
                        intent.putExtras(extras)
                        activity.startActivity(intent)
                    })
                }

                makeLinks(textView, pairsLink)
                // simple translation
            } else {
                // Non-JSON text is displayed verbatim, and no spans or movement method are
                // applied.
                textView.text = text
            }
        }
    }

    /**
     * Link pairs from every key go into one list, so a label can match anywhere in the combined
     * footer text.
     */
    fun setupTextWithLinkForFooter(activity: Activity, textView: TextView?, keys: List<String>) {
        if (textView == null) return

        val linkDescriptions = mutableListOf<String?>()

        val context = activity.applicationContext
        val pairsLink = mutableListOf<Pair<String, View.OnClickListener>>()

        keys.forEach { key ->
            val text = TranslationsManager.getText(key, context)

            // Hiding here does not stop the loop, and the view is never made visible again in this
            // method.
            if (text.isBlank() || text == key) {
                textView.visibility = View.GONE
            } else {
                // translation with support for links via json
                if (LinksMessageHelper.isJSONOverride(text)) {
                    val overrideMessage = LinksMessageHelper.getOverrideFromJson(text)

                    val message = overrideMessage?.message

                    if (overrideMessage == null || overrideMessage.message == null || message == null) {
                        textView.visibility = View.GONE
                        // Only this key is skipped, so linkDescriptions ends up shorter than keys.
                        return@forEach
                    }

                    linkDescriptions += message

                    // making a list of links for custom link handler
                    overrideMessage.links.forEach { (url, message) ->
                        if (message == null) return@forEach
                        if (url == null) return@forEach

                        pairsLink += Pair(message, View.OnClickListener {
                            val extras = Bundle()
                            extras.putString("url", url)
                            val intent =
                                Intent(activity, CoreActivityWEB::class.java)
                            intent.putExtras(extras)
                            activity.startActivity(intent)
                        })
                    }
                } else {
                    linkDescriptions += text
                }
            }
        }

        // Unless every key yields text, the view keeps its previous text and gets no spans.
        if (linkDescriptions.size < 3) return

        // Just the first three entries fill the format. A fourth resolved key is dropped from the
        // text, yet its pairs still go to makeLinks.
        textView.text = activity.getString(
            R.string.separated_text_with_dots,
            linkDescriptions[0], linkDescriptions[1], linkDescriptions[2]
        )

        makeLinks(textView, pairsLink)
    }

    /**
     * Wraps the current text in a SpannableString and attaches a ClickableSpan for each pair whose
     * label occurs in it.
     */
    private fun makeLinks(textView: TextView, links: MutableList<Pair<String, View.OnClickListener>>) {
        val spannableString = SpannableString(textView.text)
        for (link in links) {
            val clickableSpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(view: View) {
                    val widget = view as TextView
                    val selection = widget.text as Spannable

                    // Resetting the selection to 0 removes the highlight LinkMovementMethod puts
                    // on a pressed span before the listener fires.
                    Selection.setSelection(selection, 0)

                    view.invalidate()
                    link.second.onClick(view)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)

                    // Flavors not listed keep the default from super: link color and underline.
                    when (BuildConfig.FLAVOR) {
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

            // indexOf finds only the first match. For example, with "Read the Terms" and label
            // "Terms", the span is 9 to 14. A label not found gets no span.
            val clickableStartIndex: Int = textView.text.toString().indexOf(link.first)
            if (clickableStartIndex == -1) continue
            // The end index is exclusive, and SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at
            // either edge outside the span.
            val clickableEndIndex: Int = clickableStartIndex + link.first.length
            spannableString.setSpan(
                clickableSpan,
                clickableStartIndex,
                clickableEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // Without LinkMovementMethod, taps on the spans would not reach onClick.
        textView.movementMethod = LinkMovementMethod.getInstance()
        // SPANNABLE keeps the text a Spannable, which the cast in onClick depends on.
        textView.setText(spannableString, TextView.BufferType.SPANNABLE)
    }
}
