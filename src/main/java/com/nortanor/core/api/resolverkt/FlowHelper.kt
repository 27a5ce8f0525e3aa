/*
 * Declares FlowHelper as an empty class with no members or state.
 */
package com.nortanor.core.api.resolverkt

class FlowHelper
