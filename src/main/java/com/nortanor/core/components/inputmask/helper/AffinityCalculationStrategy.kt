package com.nortanor.core.components.inputmask.helper

/**
 * How well a mask fits the typed text, to choose among several masks.
 */
enum class AffinityCalculationStrategy {
    /**
     * The number of leading characters the text and its masked form share.
     */
    PREFIX
}
