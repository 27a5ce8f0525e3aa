/*
 * Sends an SDK callback as a broadcast with a fixed action and data as an extra under key;
 * setPackage limits delivery to the calling app's own package.
 */
package com.nortanor.core.components

import android.content.Context
import android.content.Intent
import android.os.Parcelable

object FlavourCoreUtils {

    @JvmStatic
    fun sendCallback(
        context: Context,
        key: String,
        data: Parcelable
    ) {
        context.sendBroadcast(
            Intent("com.weldaza.sdk.callback")
                .setPackage(context.packageName)
                .putExtra(key, data)
        )
    }

}
