/*
 * Base payment-type presenter that keeps presentation state plus two flags for the 3ds and
 * cascading flow, and hands them to the inherited socket check. presentPaymentUI must run first:
 * it stores the activity and sets FLAG_SECURE on its window, which blocks screenshots of it.
 * Several interface methods are empty and do nothing unless overridden.
 */
package com.nortanor.core.components.presenters;

import android.view.WindowManager;

import com.nortanor.core.CoreAdditionalField;
import com.nortanor.core.components.CoreUtils;
import com.nortanor.core.components.interfaces.PaymentTypePresenterInterface;

public class PaymentTypePresenterBase extends PresenterWithPaymentProcessing implements PaymentTypePresenterInterface {


    private boolean isPresenting = false;
    private boolean is3dsShow = false;
    private boolean isWasCascading = false;


    public PaymentTypePresenterBase(){
        CoreUtils.logOut("");
    }


    @Override
    public void presentPaymentUI(PaymentTypePresenterSetupObject setupObject){

        this.activity = setupObject.getActivity();
        // If the setup object carries no activity, disableScreenShots returns without touching any
        // window.
        setIsPresenting(true);
        disableScreenShots(true);

    }

    @Override
    public void setupRecognizedFields(String pan, int month, int year) {

    }

    @Override
    public void proceedWithPayment() {

    }

    @Override
    public boolean canProceedBackPress() {
        // Back navigation is allowed only while the inherited inProgress flag is false;
        // submitClarification sets it to true.
        return !inProgress;
    }

    @Override
    public boolean isPresenting() {
        return isPresenting;
    }

    @Override
    public void setIsPresenting(boolean isPresenting) {
        this.isPresenting = isPresenting;
    }


    @Override
    public void cancel(){
        cancelStatus();
    }

    @Override
    public boolean is3dsShow() {
        return is3dsShow;
    }

    @Override
    public boolean isWasCascading() {
        return isWasCascading;
    }

    @Override
    public void setIs3dsShow(boolean is3dsShow) {
        this.is3dsShow = is3dsShow;
    }

    @Override
    public void setIsWasCascading(boolean isWasCascading){
        this.isWasCascading = isWasCascading;
    }

    @Override
    public void startCheckingResult(){
        // The check receives the flag values as they stand at call time, plus the inherited
        // isBigcFlow.
        startCheckSocket(is3dsShow,isBigcFlow,isWasCascading);
    }

    @Override
    public void submitClarification(CoreAdditionalField[] values) {
        inProgress = true;
    }


    @Override
    public void onCascadeProceed() {
        // Proceeding after a cascade clears the 3ds flag, so a later startCheckingResult passes
        // false for it.
        is3dsShow = false;
    }



    /**
     * true sets FLAG_SECURE on the activity window and false clears it; with a null activity
     * nothing happens.
     */
    private void disableScreenShots(boolean disableScreenShots){
        if(activity == null){
            return;
        }
        if(disableScreenShots){
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }else{
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

}
