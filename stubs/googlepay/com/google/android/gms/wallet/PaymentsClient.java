/*
 * Stand-in for Google Pay (play-services-wallet), which no registry here serves: only the members
 * that the SDK calls. It shows no payment sheet: the payer it plays never pays, so
 * loadPaymentData ends as cancelled unless code among the tests has set sheetAnswer.
 */
package com.google.android.gms.wallet;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PaymentsClient {

    /** What the payment sheet hands back; null means the payer closes it. Set by tests only. */
    static PaymentData sheetAnswer;

    PaymentsClient() {
    }

    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        return Tasks.forResult(!request.allowedPaymentMethods.isEmpty());
    }

    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        PaymentData answer = sheetAnswer;
        return answer == null ? Tasks.<PaymentData>forCanceled() : Tasks.forResult(answer);
    }
}
