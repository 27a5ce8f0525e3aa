/*
 * Fills TextViews with translated text and turns named phrases in it into tappable links. Each
 * link opens CoreActivityWEB with the link's URL in a "url" extra. A translation is shown as it
 * is, unless LinksMessageHelper reports it as a JSON override. In that case the override's message
 * becomes the text, and each link entry with both a message and a url becomes a phrase/listener
 * pair. Both setup methods pass those pairs to makeLinks, which reads the view's current text, so
 * the text has to be set before makeLinks runs.
 */
package com.nortanor.core.components.presenters.paymenttype.aps

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.nortanor.core.R
import com.nortanor.core.components.custombrowser.CoreActivityWEB
import com.nortanor.core.components.tranlsation.LinksMessageHelper
import com.nortanor.core.components.tranlsation.TranslationsManager

internal object AlipayPaymentFlowViewUtils {

    const val MESSAGE_PRIVACY_POLICY = "privacy_policy"

    const val VAT_INCLUDED = "vat_included"
    const val LINK_FOOTER_EULA = "footer_eula"
    const val LINK_FOOTER_PRIVACY_POLICY = "footer_privacy_policy"
    const val LINK_FOOTER_COOKIE_POLICY = "footer_cookie_policy"
    const val FOOTER = "footer_additional_info"


    /**
     * A null textView does nothing. A blank translation, or one equal to the key itself, is
     * treated as untranslated and hides the view. For example, key "vat_included" coming back as
     * "vat_included" is hidden. With a null activity the lookup gets a null context, and tapping a
     * link starts nothing.
     */
    fun setupTextWithLink(activity: Activity?, textView: TextView?, key: String) {
        if (textView == null) return
        val context = activity?.applicationContext
        val message = TranslationsManager.getText(key, context)
        if (message.isBlank() || message == key) {
            textView.visibility = View.GONE
            return
        }
        if (LinksMessageHelper.isJSONOverride(message)) {
            val messageObject = LinksMessageHelper.getOverrideFromJson(message)
            if (messageObject?.message != null) {
                textView.text = messageObject.message
                // Link entries that lack either a message or a url are skipped, so their phrase
                // stays plain text.
                val pairsLink = ArrayList<Pair<String, View.OnClickListener>>()
                messageObject.links.forEach {
                    val linkUrl = it.url
                    it.message?.let { linkMessage ->
                        linkUrl?.let { url ->
                            pairsLink.add(Pair(linkMessage, View.OnClickListener {
                                // The Intent is built on each tap, using the url captured when the
                                // pair was made.
                                val i = Intent(activity, CoreActivityWEB::class.java)
                                val b = Bundle()
                                b.putString("url", url)
                                activity?.let {
                                    i.putExtras(b)
                                    activity.startActivity(i)
                                }
                            }
                            )
                            )
                        }
                    }
                }
                // This runs after the message was set above, because makeLinks searches the view's
                // current text for each phrase.
                makeLinks(textView, pairsLink)
            } else {
                // An override whose message is null hides the view.
                textView.visibility = View.GONE

            }
        } else {
            // Plain translations get no spans, and the view's movement method is left as it is.
            textView.text = message
        }
    }

    /**
     * Each key adds one display string to links, and every key's link pairs go into one shared
     * list. The first three strings are then joined with R.string.separated_text_with_dots. A
     * missing key or a message-less override hides the view, but the loop goes on. For example,
     * with three keys and one missing, links holds two strings, so the text is left unchanged and
     * the view stays hidden. This method only ever sets visibility to GONE.
     */
    fun setupTextWithLinkForFooter(activity: Activity?, textView: TextView?, keys: List<String>) {
        if (textView == null) return
        val links = ArrayList<String>()
        val context = activity?.applicationContext
        val pairsLink = ArrayList<Pair<String, View.OnClickListener>>()

        for (key in keys) {
            val message = TranslationsManager.getText(key, context)
            if (message.isBlank() || message == key) {
                textView.visibility = View.GONE
            } else {
                if (LinksMessageHelper.isJSONOverride(message)) {
                    val messageObject = LinksMessageHelper.getOverrideFromJson(message)
                    if (messageObject?.message != null) {
                        links.add(messageObject.message)
                        messageObject.links.forEach {
                            val linkUrl = it.url
                            it.message?.let { linkMessage ->
                                linkUrl?.let { url ->
                                    pairsLink.add(
                                        Pair(linkMessage, View.OnClickListener {
                                            val i = Intent(activity, CoreActivityWEB::class.java)
                                            val b = Bundle()
                                            b.putString("url", url)
                                            activity?.let {
                                                i.putExtras(b)
                                                activity.startActivity(i)
                                            }
                                        }
                                        )
                                    )
                                }
                            }
                        }

                    } else {
                        textView.visibility = View.GONE
                    }
                } else {
                    links.add(message)
                }
            }
        }

        // The format string takes exactly the first three entries of links; any later entries are
        // not shown, and with fewer than three the view keeps its text.
        if (links.size >= 3) {
            // With a null activity, the safe call yields null text.
            textView.text = activity?.getString(
                R.string.separated_text_with_dots,
                links[0],
                links[1],
                links[2]
            )
            // Pairs from all keys are applied to the joined string. A phrase is linked at its
            // first occurrence, which can fall inside another key's part.
            makeLinks(textView, pairsLink)
        }
    }

    /**
     * Wraps a copy of the current text in a SpannableString and adds one ClickableLinkSpan per
     * phrase.
     */
    private fun makeLinks(textView: TextView, links: List<Pair<String, View.OnClickListener>>) {
        val spannableString = SpannableString(textView.text)
        for (link in links) {
            val clickableSpan: ClickableSpan = ClickableLinkSpan(link)
            // With ignoreCase false the search is case-sensitive and finds only the first
            // occurrence. For example, "Terms" in "Terms of use · Privacy" starts at 0, so the
            // span covers [0, 5).
            val startIndexOfLink = textView.text.toString().indexOf(link.first, 0, false)
            // A phrase that the text does not hold gets no span.
            if (startIndexOfLink < 0) continue
            spannableString.setSpan(
                clickableSpan, startIndexOfLink, startIndexOfLink + link.first.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // LinkMovementMethod is what sends taps on the text to a ClickableSpan's onClick.
        textView.movementMethod = LinkMovementMethod.getInstance()
        // BufferType.SPANNABLE keeps the spans attached to the text the view holds.
        textView.setText(spannableString, TextView.BufferType.SPANNABLE)
    }

}
