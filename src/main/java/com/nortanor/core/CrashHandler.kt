package com.nortanor.core

import android.app.Activity
import android.os.Build
import com.nortanor.core.api.ApiModule
import com.nortanor.core.api.ApiRunner
import com.nortanor.core.entities.crash.ErrorEventRequest

/**
 * Reports an uncaught exception to analytics/error-event with the payment it happened in, then
 * hands it on to the handler that was installed before. init runs on every CoreActivity.onCreate:
 * the handler is installed once, and each call only refreshes the payment data and the module.
 */
object CrashHandler {
    // How long the crashing thread waits for the report before handing the exception on
    private const val SEND_TIMEOUT_MS = 3000L

    private var isInstalled = false
    private var apiModule: ApiModule? = null
    private var projectId: Int? = null
    private var paymentId: String? = null
    private var customerId: String? = null
    private var signature: String? = null

    @Suppress("UNUSED_PARAMETER")
    @Synchronized
    fun init(activity: Activity, apiModule: ApiModule, projectId: Int, paymentId: String?, customerId: String?, signature: String?) {
        this.apiModule = apiModule
        this.projectId = projectId
        this.paymentId = paymentId
        this.customerId = customerId
        this.signature = signature
        if (isInstalled) return
        isInstalled = true

        val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            send(e)
            previousHandler?.uncaughtException(thread, e)
        }
    }

    /**
     * The request goes from its own thread, because the crash may be on the main thread, where
     * network calls are refused.
     */
    private fun send(e: Throwable) {
        val module = apiModule ?: return
        val request = ErrorEventRequest(
            version = BuildConfig.SDK_VERSION,
            device = Build.DEVICE,
            model = Build.MODEL,
            manufacturer = Build.MANUFACTURER,
            exceptionName = e.javaClass.name,
            exceptionDescription = e.stackTraceToString(),
            projectId = projectId,
            paymentId = paymentId,
            customerId = customerId,
            signature = signature
        )
        val sender = Thread {
            try {
                ApiRunner(module.serverApi.crashSend(request), module.gson).execute()
            } catch (ignored: Exception) {
                // A report that cannot be sent is dropped.
            }
        }
        sender.start()
        sender.join(SEND_TIMEOUT_MS)
    }
}
