/*
 * Stand-in for Google Pay (play-services-wallet), which no registry here serves: hands the
 * outcome of a payment sheet task to the activity's onActivityResult, as the sheet would.
 */
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

import java.lang.reflect.Method;

public final class AutoResolveHelper {
    public static final int RESULT_ERROR = 1;

    private AutoResolveHelper() {
    }

    public static void resolveTask(Task<PaymentData> task, Activity activity, int requestCode) {
        task.addOnCompleteListener(activity, done -> {
            // the stand-in's sheet either pays or is closed (PaymentsClient.loadPaymentData)
            Intent data = new Intent();
            int resultCode = Activity.RESULT_CANCELED;
            if (done.isSuccessful()) {
                resultCode = Activity.RESULT_OK;
                data.putExtra(PaymentData.EXTRA, done.getResult().toJson());
            }
            // straight to the activity's onActivityResult: a pending result (createPendingResult)
            // needs the system's activity manager, which a JVM host such as Robolectric lacks
            try {
                Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                onActivityResult.setAccessible(true);
                onActivityResult.invoke(activity, requestCode, resultCode, data);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The stand-in's sheet never fails (RESULT_ERROR), so no result carries a status. */
    public static Status getStatusFromIntent(Intent data) {
        return null;
    }
}
