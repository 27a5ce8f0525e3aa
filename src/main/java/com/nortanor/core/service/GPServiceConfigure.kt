/*
 * Builds a GPPaymentService for a view and environment, giving it a new GooglePayProvider that
 * shares the caller's Activity and ApiModule.
 */
package com.nortanor.core.service

import android.app.Activity
import com.nortanor.core.api.ApiModule
import kotlin.jvm.JvmName

object GPServiceConfigure {

    @JvmName(name = "configure")
    fun configure(activity: Activity, apiModule: ApiModule, view: PaymentView, env: GPPaymentService.ENVIRONMENT): GPPaymentService {
        val provider = GooglePayProvider(apiModule, activity)
        return GPPaymentService(activity, view, env, 1, provider)
    }
}
