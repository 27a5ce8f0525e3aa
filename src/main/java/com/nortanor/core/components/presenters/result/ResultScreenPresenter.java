/*
 * Contract for a result screen: present draws it for the given activity and data, isPresenting and
 * changeStatePresenting track whether it is shown, and the host activity forwards configuration
 * changes and permission results to it through the last two methods.
 */
package com.nortanor.core.components.presenters.result;

import android.app.Activity;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.nortanor.core.CorePaymentInfo;
import com.nortanor.core.components.interfaces.PaymentResultCallbacks;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.nortanor.core.entities.status.PaymentEntity;

public interface ResultScreenPresenter{

    void present(
            Activity activity,
            ResultInfo resultInfo,
            boolean isTryAgainAvailable,
            CorePaymentInfo.ActionType action,
            SDKSupportedPaymentMethod paymentMethod,
            PaymentEntity paymentEntity,
            PaymentResultCallbacks callback);

    boolean isPresenting();
    void changeStatePresenting();
    void onConfigurationChange(Configuration newConfig);
    /**
     * Receives the host's permission results unchanged, so an implementation must match its own
     * request code and ignore the rest.
     */
    void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
