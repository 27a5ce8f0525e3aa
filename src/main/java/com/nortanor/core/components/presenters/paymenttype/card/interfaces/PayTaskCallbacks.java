/*
 * Callbacks for a pay task: a start notice, a BaseResponse result, or an exception.
 */
package com.nortanor.core.components.presenters.paymenttype.card.interfaces;

import com.nortanor.core.entities.BaseResponse;

/**
 * Пэй таск
 */
public interface PayTaskCallbacks {
    void onPreExecute();

    void onSuccess(BaseResponse message);

    void onError(Exception e);

}
