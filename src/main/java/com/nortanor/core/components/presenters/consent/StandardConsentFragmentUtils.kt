/*
 * Fills consent-screen text views from translated messages and turns marked phrases into taps that
 * open a URL in CoreActivityWEB. A message either goes in as plain text or, when
 * LinksMessageHelper flags it as a JSON override, is parsed into display text plus (url, label)
 * pairs. Each pair becomes a click listener that puts the url in a "url" extra and starts
 * CoreActivityWEB. Both entry points set the view's text first and then call makeLinks, which
 * reads that text back to place spans, so the order matters. Blank or unresolved messages hide the
 * view.
 */
package com.nortanor.core.components.presenters.consent

import android.app.Activity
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
import com.nortanor.core.components.tranlsation.LinksMessageHelper
import com.nortanor.core.components.tranlsation.TranslationsManager

object StandardConsentFragmentUtils {

    const val LINK_FOOTER_PRIVACY_POLICY = "footer_privacy_policy"
    const val LINK_FOOTER_COOKIE_POLICY = "footer_cookie_policy"
    const val LINK_FOOTER_EULA = "footer_eula"

    const val FOOTER = "footer_additional_info"

    /**
     * Returns Unit in every branch, and a null view does nothing. The view is hidden when the
     * message is blank, equals its key, or is a JSON override with no message. Plain messages are
     * shown as they are, with no links.
     */
    fun setupTextWithLink(activity: Activity, textView: TextView?, key: String) =
        if (textView != null) {
            val context = activity.applicationContext
            val message = TranslationsManager.getText(key, context)
            if (message.isNotBlank() && message != key) {
                if (LinksMessageHelper.isJSONOverride(message)) {
                    val messageObject = LinksMessageHelper.getOverrideFromJson(message)
                    // Labels are matched against this message text in makeLinks, so a label that
                    // does not occur in it gets no span.
                    if (messageObject?.message != null) {
                        textView.text = messageObject.message

                        val pairsLink = mutableListOf<Pair<String, View.OnClickListener>>()

                        // A pair with a null url or a null label is dropped without notice, and
                        // the remaining pairs still become links.
                        messageObject.links.forEach { (url, messageLink) ->
                            if (messageLink != null && url != null) {
                                pairsLink.add(
                                    Pair(
                                        messageLink, View.OnClickListener {
                                            // Each listener captures its own pair's url, so every
                                            // label opens its own address.
                                            val extras = Bundle()
                                            extras.putString("url", url)
                                            val intent =
                                                Intent(
                                                    activity,
                                                    CoreActivityWEB::class.java
                                                )
                                            intent.putExtras(extras)
                                            activity.startActivity(intent)
                                        }
                                    )
                                )
                            }
                        }
                        makeLinks(textView, pairsLink)
                    } else {
                        textView.visibility = View.GONE
                    }
                } else {
                    textView.text = message
                }
            } else textView.visibility = View.GONE
        } else Unit

    /**
     * Collects one display string per key, in key order, and pools the link pairs from every key.
     * It then joins the first three strings with the separated_text_with_dots format. Any key that
     * resolves to nothing hides the whole view, and nothing here makes it visible again, though
     * later keys are still processed. For example, keys giving "Privacy", "Cookies" and "EULA"
     * fill links[0..2]. If one of them is blank, only two strings are collected and the text is
     * left untouched.
     */
    fun setupTextWithLinkForFooter(activity: Activity, textView: TextView?, keys: List<String>) =
        if (textView != null) {

            val links = mutableListOf<String?>()
            val context = activity.applicationContext

            val pairsLink = mutableListOf<Pair<String, View.OnClickListener>>()

            keys.forEach { key ->
                val message = TranslationsManager.getText(key, context)
                if (message.isNotBlank() && message != key) {
                    if (LinksMessageHelper.isJSONOverride(message)) {
                        val messageObject = LinksMessageHelper.getOverrideFromJson(message)
                        if (messageObject?.message != null) {
                            links.add(messageObject.message)
                            messageObject.links.forEach { (url, messageLink) ->
                                if (messageLink != null && url != null) {
                                    pairsLink.add(
                                        Pair(
                                            messageLink, View.OnClickListener {
                                                val extras = Bundle()
                                                extras.putString("url", url)
                                                val intent =
                                                    Intent(
                                                        activity,
                                                        CoreActivityWEB::class.java
                                                    )
                                                intent.putExtras(extras)
                                                activity.startActivity(intent)
                                            }
                                        )
                                    )
                                }
                            }
                        } else {
                            textView.visibility = View.GONE
                        }
                    } else {
                        // A plain entry adds display text but no link pairs.
                        links.add(message)
                    }
                } else textView.visibility = View.GONE
            }

            // The footer format takes three messages, so keys is expected to yield three; links[0]
            // to links[2] are read only when all three were collected.
            if (links.size >= 3) {
                textView.text =
                    activity.getString(R.string.separated_text_with_dots, links[0], links[1], links[2])
                // Labels from all keys are searched in the joined text. A label therefore lands on
                // its first match anywhere in the footer, which may sit inside another key's
                // entry.
                makeLinks(textView, pairsLink)
            } else Unit

        } else Unit


    /**
     * Wraps the view's current text in a SpannableString, adds one ClickableSpan per label, and
     * sets the result back as spannable text. Example: with the text "Read our Terms" and the
     * label "Terms", indexOf gives 9, so the span runs from 9 to 14 with the end exclusive.
     */
    private fun makeLinks(textView: TextView, links: List<Pair<String, View.OnClickListener>>) {

        val spannableString = SpannableString(textView.text)

        for (link in links) {
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(view: View) {
                    // The cast depends on the text being stored with BufferType.SPANNABLE below.
                    // Setting the selection to 0 collapses the highlight that LinkMovementMethod
                    // leaves on the tapped span, and it does so before the listener runs.
                    Selection.setSelection((view as TextView).text as Spannable, 0)
                    view.invalidate()
                    link.second.onClick(view)
                }

                override fun updateDrawState(ds: TextPaint) {
                    // The super call applies the default link colour and underline, and the branch
                    // below then overrides both.
                    super.updateDrawState(ds)
                    // Link colour and underline depend on the brand this build is made for
                    when ("weldaza") {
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
            // The span covers only the first occurrence of the label in the displayed text, so a
            // label that appears twice is linked once, at its first position, and one that does
            // not appear is not linked.
            val startIndexOfLink = textView.text.toString().indexOf(link.first)
            if (startIndexOfLink == -1) continue
            spannableString.setSpan(
                clickableSpan, startIndexOfLink, startIndexOfLink + link.first.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // Without LinkMovementMethod the spans are drawn but never receive taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.setText(spannableString, TextView.BufferType.SPANNABLE)
    }
}
