/*
 * Fills a TextView with translated text and turns parts of it into tappable links that open
 * CoreActivityWEB with a url. Both public methods get text from TranslationsManager. When
 * LinksMessageHelper reports a JSON override, they take its message and collect a label and
 * listener pair for each link that has both a url and a label. The single-key method shows one
 * message, while the footer method joins three resolved texts through a string resource. Each then
 * passes the pairs to makeLinks, which must run after the text is set because it searches the
 * view's current text for each label.
 */
package com.nortanor.core.components.presenters.banksview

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

internal object BankSelectionFragmentUtils {
    const val LINK_FOOTER_PRIVACY_POLICY = "footer_privacy_policy"
    const val LINK_FOOTER_COOKIE_POLICY = "footer_cookie_policy"
    const val LINK_FOOTER_EULA = "footer_eula"
    const val FOOTER = "footer_additional_info"

    /**
     * Shows the translation for key in textView. A null textView makes the call do nothing, and a
     * result that is blank or equal to the key itself hides the view.
     */
    fun setupTextWithLink(activity: Activity, textView: TextView?, key: String) {
        if (textView == null) return

        val mContext = activity.applicationContext
        val text = TranslationsManager.getText(key, mContext)

        if (text.isBlank() || text == key) {
            textView.visibility = View.GONE
        } else {
            // translation with support for links via json
            if (LinksMessageHelper.isJSONOverride(text)) {
                // If parsing gives no override or the override has no message, the view is hidden
                // and no links are built.
                val overrideMessage = LinksMessageHelper.getOverrideFromJson(text)

                val message = overrideMessage?.message

                if (overrideMessage == null || overrideMessage.message == null || message == null) {
                    textView.visibility = View.GONE
                    return
                }

                // The text must be set before makeLinks, because makeLinks copies textView.text
                // and searches it for every label.
                textView.text = message

                val pairsLink = mutableListOf<Pair<String, View.OnClickListener>>()

                // Each link entry is destructured as url and then label, and the label shadows the
                // outer message. An entry missing either part is skipped, so its label gets no
                // span.
                overrideMessage.links.forEach { (url, message) ->
                    if (message == null) return@forEach
                    if (url == null) return@forEach

                    // The listener captures activity and url, and a tap starts CoreActivityWEB
                    // with the url in the extras under "url".
                    pairsLink += Pair(message, View.OnClickListener {
                        val urlIntent = Bundle()
                        urlIntent.putString("url", url)
                        val activityView =
                            Intent(activity, CoreActivityWEB::class.java)
                        activityView.putExtras(urlIntent)
                        activity.startActivity(activityView)
                    })
                }

                makeLinks(textView, pairsLink)
                // simple translation
            } else {
                // Plain text is shown as it is, with no spans and the movement method left
                // unchanged.
                textView.text = text
            }
        }
    }

    /**
     * Resolves the keys in order into descriptions and gathers the link pairs of every JSON
     * override into one shared list, so a label from one key can match text from another key's
     * description.
     */
    fun setupTextWithLinkForFooter(activity: Activity, textView: TextView?, keys: List<String>) {
        if (textView == null) return

        val linkDescriptions = mutableListOf<String?>()

        val mContext = activity.applicationContext
        val pairsLink = mutableListOf<Pair<String, View.OnClickListener>>()

        keys.forEach { key ->
            val text = TranslationsManager.getText(key, mContext)

            // A missing key hides the view, but the loop goes on with the remaining keys. Nothing
            // here makes the view visible again.
            if (text.isBlank() || text == key) {
                textView.visibility = View.GONE
            } else {
                // translation with support for links via json
                if (LinksMessageHelper.isJSONOverride(text)) {
                    val overrideMessage = LinksMessageHelper.getOverrideFromJson(text)

                    val message = overrideMessage?.message

                    if (overrideMessage == null || overrideMessage.message == null || message == null) {
                        textView.visibility = View.GONE
                        // This skips only the current key, which leaves linkDescriptions one entry
                        // shorter.
                        return@forEach
                    }

                    linkDescriptions += message

                    // making a list of links for custom link handler
                    overrideMessage.links.forEach { (url, message) ->
                        if (message == null) return@forEach
                        if (url == null) return@forEach

                        pairsLink += Pair(message, View.OnClickListener {
                            val urlIntent = Bundle()
                            urlIntent.putString("url", url)
                            val activityView =
                                Intent(activity, CoreActivityWEB::class.java)
                            activityView.putExtras(urlIntent)
                            activity.startActivity(activityView)
                        })
                    }
                } else {
                    linkDescriptions += text
                }
            }
        }

        // Unless every key produced text, the view keeps whatever text it had and no spans are
        // added.
        if (linkDescriptions.size < 3) return

        // Only the first three descriptions fill the format. With four resolved keys, the fourth
        // is left out of the text, but its pairs still reach makeLinks and get spans only if their
        // labels occur in the shown text.
        textView.text = activity.getString(
            R.string.separated_text_with_dots,
            linkDescriptions[0], linkDescriptions[1], linkDescriptions[2]
        )

        makeLinks(textView, pairsLink)
    }

    /**
     * Copies the current text into a SpannableString and adds one ClickableSpan per pair. The
     * spans react to taps only because LinkMovementMethod is installed at the end.
     */
    private fun makeLinks(textView: TextView, links: MutableList<Pair<String, View.OnClickListener>>) {
        val spannableString = SpannableString(textView.text)
        for (link in links) {
            val clickableSpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(view: View) {
                    val widget = view as TextView
                    val selection = widget.text as Spannable

                    // Collapsing the selection to index 0 clears the highlight that
                    // LinkMovementMethod leaves on the tapped span, before the pair's listener
                    // runs.
                    Selection.setSelection(selection, 0)

                    view.invalidate()
                    link.second.onClick(view)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)

                    // Any other flavor keeps the look set by super, which is the paint's link
                    // color with an underline.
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

            // Only the first match is used. For example, in "Accept Terms and Terms" the label
            // "Terms" spans 7 to 12, and the later occurrence stays plain.
            val clickableStartIndex: Int = textView.text.toString().indexOf(link.first)
            // A label that the text does not hold gets no span.
            if (clickableStartIndex < 0) continue
            val clickableEndIndex: Int = clickableStartIndex + link.first.length
            spannableString.setSpan(
                clickableSpan,
                clickableStartIndex,
                clickableEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        textView.movementMethod = LinkMovementMethod.getInstance()
        // BufferType.SPANNABLE keeps the text as a Spannable, which the cast in onClick relies on.
        textView.setText(spannableString, TextView.BufferType.SPANNABLE)
    }
}
