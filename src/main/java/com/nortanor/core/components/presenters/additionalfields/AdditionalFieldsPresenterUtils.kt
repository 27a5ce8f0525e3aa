/*
 * Turns translated messages into TextView content with tappable link fragments that open a URL in
 * CoreActivityWEB. Both public methods fetch text through TranslationsManager. A plain string is
 * shown as is, while a JSON override (checked by LinksMessageHelper) supplies the display message
 * and a list of link text and URL pairs. Each usable pair becomes a click listener that starts
 * CoreActivityWEB with the URL under the "url" extra. makeLinks runs last, after the text is set,
 * because it searches the view's current text for each link fragment and wraps it in a
 * ClickableSpan.
 */
package com.nortanor.core.components.presenters.additionalfields

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Selection
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import com.nortanor.core.R
import com.nortanor.core.components.ThemeManager
import com.nortanor.core.components.custombrowser.CoreActivityWEB
import com.nortanor.core.components.tranlsation.Link
import com.nortanor.core.components.tranlsation.LinksMessageHelper
import com.nortanor.core.components.tranlsation.TranslationOverride
import com.nortanor.core.components.tranlsation.TranslationsManager

object AdditionalFieldsPresenterUtils {
    const val MESSAGE_PRIVACY_POLICY = "privacy_policy"

    const val LINK_FOOTER_PRIVACY_POLICY = "footer_privacy_policy"
    const val LINK_FOOTER_EULA = "footer_eula"
    const val LINK_FOOTER_COOKIE_POLICY = "footer_cookie_policy"
    const val FOOTER = "footer_additional_info"
    const val VAT_INCLUDED = "vat_included"


    fun setupTextWithLink(
        activity: Activity,
        textView: TextView?,
        key: String
    ) {
        // A null view makes the whole call a no-op.
        if (textView == null) return

        // The application context is used only for the translation lookup, and the activity itself
        // is still needed to start the web screen.
        val context: Context = activity.applicationContext
        val message: String = TranslationsManager.getText(key, context)

        // A blank result, or one equal to the key itself, counts as having no translation and
        // hides the view instead of showing the raw key.
        if (message.isBlank() || message == key) {
            textView.visibility = View.GONE
            return
        }

        if (LinksMessageHelper.isJSONOverride(message)) {
            val messageObject: TranslationOverride? =
                LinksMessageHelper.getOverrideFromJson(message)
            // An override that fails to parse or has no message hides the view.
            if (messageObject?.message != null) {
                textView.text = messageObject.message

                val pairsLink: MutableList<Pair<String, View.OnClickListener>> =
                    ArrayList()
                for (link: Link in messageObject.links) {
                    val (linkUrl, linkMessage) = link
                    // A link that is missing either its text or its URL is skipped rather than
                    // failing the whole message.
                    val messageLink: String = linkMessage ?: continue
                    val url: String = linkUrl ?: continue

                    pairsLink.add(
                        Pair(
                            messageLink,
                            View.OnClickListener { _ ->
                                val urlIntent = Bundle()
                                urlIntent.putString("url", url)
                                val activityView = Intent(
                                    activity, CoreActivityWEB::class.java
                                )
                                activityView.putExtras(urlIntent)
                                activity.startActivity(activityView)
                            }
                        )
                    )
                }


                // This must follow the assignment to textView.text, since makeLinks locates each
                // link text inside the current text.
                makeLinks(textView, pairsLink)
            } else {
                textView.visibility = View.GONE
            }
        } else {
            // Plain text carries no links, so makeLinks is not called on this path.
            textView.text = message
        }
    }

    /**
     * Collects one display part per key, in key order, and merges all of their link pairs into a
     * single list so that the combined footer text gets every link.
     */
    fun setupTextWithLinkForFooter(activity: Activity, textView: TextView?, keys: List<String>) {
        if (textView == null) return
        val links: MutableList<String> = ArrayList()
        val context: Context = activity.applicationContext

        val pairsLink: MutableList<Pair<String, View.OnClickListener>> = ArrayList()
        for (key in keys) {
            val message: String = TranslationsManager.getText(key, context)

            // A missing translation hides the whole view, yet the loop goes on with the remaining
            // keys.
            if (message.isBlank() || message == key) {
                textView.visibility = View.GONE
                continue
            }

            if (LinksMessageHelper.isJSONOverride(message)) {
                val messageObject: TranslationOverride? =
                    LinksMessageHelper.getOverrideFromJson(message)
                if (messageObject?.message != null) {
                    links.add(messageObject.message)


                    for (link: Link in messageObject.links) {
                        val (linkUrl, linkMessage) = link
                        val messageLink: String = linkMessage ?: continue
                        val url: String = linkUrl ?: continue


                        pairsLink.add(
                            Pair(
                                messageLink,
                                View.OnClickListener { _ ->
                                    val urlIntent = Bundle()
                                    urlIntent.putString("url", url)
                                    val activityView = Intent(
                                        activity, CoreActivityWEB::class.java
                                    )
                                    activityView.putExtras(urlIntent)
                                    activity.startActivity(activityView)
                                }
                            )
                        )
                    }
                } else {
                    textView.visibility = View.GONE
                }
            } else {
                links.add(message)
            }
        }



        // The footer format takes exactly three parts.
        if (links.size >= 3) {
            // Only the first three parts are used, so a fourth part onward is ignored. With fewer
            // than three parts the view keeps its previous text and gets no spans.
            val style = R.string.separated_text_with_dots
            textView.text = activity.getString(style, links[0], links[1], links[2])
            makeLinks(textView, pairsLink)
        }
    }




    /**
     * Wraps only the first occurrence of each link text in a ClickableSpan, so a text that appears
     * twice is linked once.
     */
    private fun makeLinks(
        textView: TextView,
        links: List<Pair<String, View.OnClickListener>>
    ) {
        val spannableString: SpannableString =
            SpannableString(textView.text)
        for (link: Pair<String, View.OnClickListener> in links) {
            val clickableSpan1: ClickableSpan = object : ClickableSpan() {
                override fun onClick(view: View) {
                    // Clears the selection left by the tap before running the listener. The cast
                    // holds because makeLinks sets the text with BufferType.SPANNABLE.
                    Selection.setSelection((view as TextView).text as Spannable, 0)
                    view.invalidate()
                    link.second.onClick(view)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    when {
                        "weldaza" == "odt" -> {
                            ds.color = ThemeManager.getInstance().theme.secondaryTintColor
                            ds.isUnderlineText = true
                        }

                        "weldaza" == "weldaza" || "weldaza" == "jetpay" || "weldaza" == "trx" -> {
                            // With the literals as written, this branch matches, so links take the
                            // theme's primary tint with no underline.
                            ds.color = ThemeManager.getInstance().theme.primaryTintColor
                            ds.isUnderlineText = false
                        }
                    }
                }
            }

            // Searches the view's text rather than spannableString; both hold the same characters,
            // so the indices line up.
            val startIndexOfLink = textView.text.toString()
                .indexOf(link.first)
            // A link text that the message does not hold gets no span.
            if (startIndexOfLink < 0) continue
            spannableString.setSpan(
                clickableSpan1,
                startIndexOfLink,
                startIndexOfLink + link.first.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpans.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.setText(spannableString, TextView.BufferType.SPANNABLE)
    }

}
