package com.nortanor.core.components.tranlsation

import com.google.gson.Gson
import com.google.gson.JsonParseException

/**
 * A translation may be a JSON object instead of plain text:
 * {"message": "...", "links": [{"url": "...", "message_link": "..."}]}.
 */
object LinksMessageHelper {

    fun isJSONOverride(text: String): Boolean {
        val trimmed = text.trim()
        return trimmed.startsWith("{") && trimmed.endsWith("}")
    }

    /**
     * Null when the text is not such an object.
     */
    fun getOverrideFromJson(text: String): TranslationOverride? {
        return try {
            Gson().fromJson(text, TranslationOverride::class.java)
        } catch (e: JsonParseException) {
            null
        }
    }
}
