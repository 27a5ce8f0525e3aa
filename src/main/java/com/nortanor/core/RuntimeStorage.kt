/*
 * Process-wide mutable holder for an init flag and one shared APSResultInfo instance.
 */
package com.nortanor.core

import com.nortanor.core.components.presenters.result.APSResultInfo

object RuntimeStorage {
    @JvmField
    var isInit = false
    var apsResultInfo = APSResultInfo()
}
