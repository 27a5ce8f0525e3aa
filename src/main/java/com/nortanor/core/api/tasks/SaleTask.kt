/*
 * Runs a sale request on a background thread and hands the outcome to a PaymentCallback on the
 * main thread. Before calling execute, the caller sets the payment object with setupPaymentObject
 * and assigns callbacks. doInBackground wraps either the server reply or any exception in a
 * TaskResponse. onPostExecute then routes that response by whether its exception is null.
 */
package com.nortanor.core.api.tasks

import android.os.AsyncTask

import com.nortanor.core.api.ApiModule
import com.nortanor.core.api.ApiRunner
import com.nortanor.core.api.resolverkt.CoreNetworkException
import com.nortanor.core.components.CoreUtils
import com.nortanor.core.components.presenters.paymenttype.TaskResponse
import com.nortanor.core.entities.aps.APSBase

class SaleTask<T>(private val apiModule: ApiModule) :
    AsyncTask<Void, Void, TaskResponse<T>>() {

  private var apsBase: APSBase? = null

  var callbacks: PaymentCallback<T>? = null

  fun setupPaymentObject(apsBase: APSBase) {
    this.apsBase = apsBase
  }

  override fun doInBackground(vararg params: Void?): TaskResponse<T>? {
    try {
      CoreUtils.log("SaleTask start")
      if (apsBase == null) {
        return TaskResponse.error(NullPointerException("Payment object is null. Pls setup payment object before execute task"))
      }

      // Network failures are retried every 3 seconds until a response arrives
      var isResumeRequest = true
      while (isResumeRequest) {
        try {
          val gson = apiModule.gson
          val serverApi = apiModule.serverApi
          // A null call throws a plain NullPointerException, which is not a CoreNetworkException,
          // so it is not retried; the outer catch returns it as an error.
          val saleCall = serverApi.saleGooglePay(apsBase?.url, apsBase)
              ?: throw NullPointerException("Unknown payment method redirect")


          val response = ApiRunner(saleCall, gson).execute()

          isResumeRequest = false
          return if (response != null) {
            TaskResponse.success(response as T)
          } else {
            TaskResponse.error(NullPointerException("Undefined error"))
          }

        } catch (t: CoreNetworkException) {
          // Thread.sleep can throw InterruptedException, which the outer catch turns into an error
          // result, ending the retries.
          Thread.sleep(3000)
          continue
        }
      }

    } catch (t: Exception) {
      return TaskResponse.error(t)
    }

    return TaskResponse.error(NullPointerException("Undefined error"))
  }

  override fun onPostExecute(taskResponse: TaskResponse<T>) {
    CoreUtils.log("SaleTask finish")
    if (taskResponse.exception == null) {
      // If callbacks is left null, the result is dropped without notice.
      callbacks?.onSuccess(taskResponse.response)
    } else {
      callbacks?.onPaymentError(taskResponse.exception)
    }
  }
}
