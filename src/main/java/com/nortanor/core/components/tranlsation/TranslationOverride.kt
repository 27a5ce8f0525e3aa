package com.nortanor.core.components.tranlsation

/**
 * A translation given as JSON: the message to show and the links inside it.
 */
class TranslationOverride(
    val message: String? = null,
    val links: List<Link> = emptyList()
)
