/*
 * Builds and shows the payment result screen: present inflates the result layout, keeps its
 * arguments in fields, and then runs fixed setup steps that look up views, style and translate
 * them, mark an error, wire the done and retry buttons, fill the details list, and adapt the
 * headline to the action type. The order matters: views are looked up before anything styles or
 * fills them, and the error step runs after the translation step so that it can overwrite the
 * description. onConfigurationChange replays present with the stored fields, and the public
 * isPresenting flag is set by present and flipped by changeStatePresenting.
 */
package com.nortanor.core.components.presenters.result;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortanor.core.CoreActivity;
import com.nortanor.core.CorePaymentInfo;
import com.nortanor.core.R;
import com.nortanor.core.components.CoreUtils;
import com.nortanor.core.components.ThemeManager;
import com.nortanor.core.components.customelements.CoreResultButtons;
import com.nortanor.core.components.interfaces.PaymentResultCallbacks;
import com.nortanor.core.components.interfaces.PaymentResultListener;
import com.nortanor.core.components.presenters.CoreBasePresenter;
import com.nortanor.core.components.presenters.paymenttype.card.CardFieldParams;
import com.nortanor.core.components.tranlsation.TranslationBank;
import com.nortanor.core.components.tranlsation.TranslationsManager;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethodHelper;
import com.nortanor.core.entities.status.PaymentEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Result screen presenter that stores every present argument so that the whole screen can be
 * rebuilt later from the same data.
 */
public class DefaultResultPresenter extends CoreBasePresenter implements ResultScreenPresenter {

    /**
     * View references are refilled by setupOutlets on each present, because setContentView
     * replaces the whole view hierarchy.
     */
    private TextView textViewSum;
    private RecyclerView listViewResult;
    private TextView textViewDescription;
    private CoreResultButtons resultButtons;
    private TextView textViewCurrency;
    private ImageView imageViewResult;
    private TextView textViewError;
    private NestedScrollView nestedScroll;
    /**
     * The fields below hold the last present arguments, which onConfigurationChange passes back
     * into present.
     */
    private CorePaymentInfo.ActionType action;
    private SDKSupportedPaymentMethod paymentMethod;
    private PaymentEntity paymentEntity;
    private ResultInfo resultInfo;
    private PaymentResultCallbacks callback;
    private boolean isTryAgainAvailable;

    /**
     * This is set to true by present and toggled by changeStatePresenting. The early exit for a
     * missing payment method leaves it unchanged.
     */
    public boolean isPresenting;

    @Override
    public void present(Activity activity, ResultInfo resultInfo, boolean isTryAgainAvailable, CorePaymentInfo.ActionType action, SDKSupportedPaymentMethod paymentMethod, PaymentEntity paymentEntity, PaymentResultCallbacks callback) {
        // Without a payment method no result can be shown, so the screen is closed instead. A
        // CoreActivity closes through its own handler, and any other activity makes the cast fail,
        // so it is finished with RESULT_FAILED.
        if (paymentMethod == null) {
            try {
                ((CoreActivity) activity).onClosePressed();
                return;
            } catch (ClassCastException ex) {
                activity.setResult(CoreActivity.RESULT_FAILED);
                activity.finish();
                return;
            }
        }
        isPresenting = true;
        // The fields must be assigned before the setup calls, because setupTranslations and
        // setupListViewWithData read paymentEntity and paymentMethod from them.
        this.paymentEntity = paymentEntity;
        this.paymentMethod = paymentMethod;
        this.resultInfo = resultInfo;
        this.callback = callback;
        this.action = action;
        this.isTryAgainAvailable = isTryAgainAvailable;
        // This assigns the activity field inherited from the base presenter, which
        // onConfigurationChange later reuses.
        this.activity = activity;
        activity.setContentView(R.layout.core_result_layout);

        setupMaximumWidth(activity);
        // Outlets must be looked up first, because the theme, error, button, list and action steps
        // use the view fields directly.
        setupOutlets(activity);
        setupTheme(activity);
        setupTranslations(activity);
        setupErrorIfNeeded(resultInfo.getError(),activity);
        setupResultButton(callback, resultInfo.getError(), isTryAgainAvailable);
        setupListViewWithData(activity,  resultInfo.getCardNumber(), resultInfo.getPaymentId(), resultInfo.getNamePaymentMethod());
        setupForAction(action, resultInfo.getError(), resultInfo.getAmount(), resultInfo.getCurrency(),activity);
    }

    @Override
    public boolean isPresenting() {
        return isPresenting;
    }

    @Override
    public void changeStatePresenting() {
        // This toggles the flag rather than setting it, so two calls restore the previous value.
        isPresenting = !isPresenting;
    }

    @Override
    protected void setupTheme(Activity activity) {
        super.setupTheme(activity);

        // A view field stays null if the layout has no view with that id, so that view is left
        // unstyled.
        if (textViewSum != null) {
            textViewSum.setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor);
        }

        if (textViewCurrency != null) {
            textViewCurrency.setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor);
        }

        if (textViewDescription != null) {
            textViewDescription.setTextColor(ThemeManager.getInstance().getTheme().supportiveTextColor);
        }
    }

    @Override
    protected void setupTranslations(Activity activity) {
        Context context = activity.getApplicationContext();
        // For a payment awaiting confirmation, the text is used only if it is non-empty; otherwise
        // the layout's own text stays. Every other status gets the success title. An error can
        // replace this text later in setupErrorIfNeeded.
        TextView textViewDescription = activity.findViewById(R.id.textViewDescription);
        if (textViewDescription != null) {
            if (paymentEntity != null && paymentEntity.getStatus() == PaymentEntity.Status.AWAITING_CONFIRMATION) {
                String description = TranslationBank.DESCRIPTION_AWAITING_CONFIRMATION.getString();
                if (description != null && !description.isEmpty()) {
                    textViewDescription.setText(description);
                }
            } else {
                textViewDescription.setText(TranslationsManager.getText("title_result_succes_payment", context));
            }
        }
    }

    private void setupOutlets(Activity activity) {
        textViewDescription = activity.findViewById(R.id.textViewDescription);
        textViewSum = activity.findViewById(R.id.textViewSum);
        listViewResult = activity.findViewById(R.id.listViewResult);
        resultButtons = activity.findViewById(R.id.core_resultButtons);
        textViewCurrency = activity.findViewById(R.id.textViewCurrency);
        imageViewResult = activity.findViewById(R.id.imageViewResult);
        textViewError = activity.findViewById(R.id.textViewError);
    }

    private void setupResultButton(final PaymentResultCallbacks callback, final String error, boolean isTryAgainAvailable) {
        if (resultButtons != null) {
            resultButtons.setShowTryAgain(isTryAgainAvailable);
            resultButtons.setListener(new CoreResultButtons.CoreResultButtonsListener() {
                @Override
                public void onDonePress() {
                    // The error passed in is null on success, so the callback can tell a finished
                    // payment from a failed one.
                    callback.onResultDone(error);
                }

                @Override
                public void onRetryPress() {
                    // The retry button stays in its loading state until the callback reports back
                    // through one of the two listener methods. Both of them clear the loading
                    // state, and they differ only in whether the retry button stays visible.
                    resultButtons.setLoadingTryAgain(true);
                    callback.onRetry(new PaymentResultListener() {
                        @Override
                        public void hideTryAgain() {
                            resultButtons.setLoadingTryAgain(false);
                            resultButtons.setShowTryAgain(false);
                        }

                        @Override
                        public void showTryAgain() {
                            resultButtons.setLoadingTryAgain(false);
                            resultButtons.setShowTryAgain(true);
                        }
                    }
                    );

                }
            });

        }
    }

    private void setupForAction(CorePaymentInfo.ActionType action, String error, long amount, String currency, Activity activity) {

        Context context = activity.getApplicationContext();

        // Switching on the enum throws a NullPointerException if action is null, so a non-null
        // action is required.
        switch (action) {
            case Verify:
                textViewCurrency.setText("");
                textViewSum.setText(error != null ? TranslationsManager.getText("title_result_error_verification", context) : TranslationsManager.getText("title_result_succes_verification", context));
                // The headline size is derived from the description size. For example, a 42px
                // description at density 3 gives 14 from getSizeText, which setupFontMessage
                // doubles to 28sp.
                setupFontMessage(textViewSum, getSizeText( activity,textViewDescription.getTextSize()));
                // For verification only the headline is shown: there is no currency and the
                // description is hidden, while the details list stays visible.
                textViewDescription.setVisibility(View.GONE);
                DefaultResultPresenterUtils.INSTANCE.setupTextWithLinkForFooter(activity, activity.findViewById(R.id.textViewFooterLinks), Arrays.asList("footer_privacy_policy", "footer_eula", "footer_cookie_policy"));
                break;
            case Tokenize:
                textViewCurrency.setText("");

                // Vendor check fixed at build time
                if ("examplepay".equals("examplevendor")) {
                    textViewSum.setText(error != null ? TranslationsManager.getText("title_result_error_tokenize", context) : TranslationsManager.getText("operation_is_success", context));

                } else {
                    textViewSum.setText(error != null ? TranslationsManager.getText("title_result_error_tokenize", context) : TranslationsManager.getText("title_result_succes_tokenize", context));

                }
                setupFontMessage(textViewSum, getSizeText( activity,textViewDescription.getTextSize()));
                textViewDescription.setVisibility(View.GONE);
                // Unlike verification, tokenizing also hides the details list.
                listViewResult.setVisibility(View.GONE);
                DefaultResultPresenterUtils.INSTANCE.setupTextWithLinkForFooter(activity, activity.findViewById(R.id.textViewFooterLinks), Arrays.asList("footer_privacy_policy", "footer_eula", "footer_cookie_policy"));
                break;
            // Payments and any other action show the formatted amount with its currency, and the
            // description and list stay visible.
            default:
                textViewSum.setText(CoreUtils.getFormattedAmount(amount));
                textViewCurrency.setText(currency);
                DefaultResultPresenterUtils.INSTANCE.setupTextWithLinkForFooter(activity, activity.findViewById(R.id.textViewFooterLinks), Arrays.asList("footer_privacy_policy", "footer_eula", "footer_cookie_policy"));
                break;
        }
    }

    private float getSizeText(Activity activity,float size) {
        DisplayMetrics metrics = activity.getApplicationContext().getResources().getDisplayMetrics();
        // Dividing pixels by density gives dp, which equals sp only when the font scale is 1.
        return size / metrics.density;
    }

    private void setupFontMessage(TextView textView, float size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size * 2);
    }

    private void setupErrorIfNeeded(String error, Activity activity) {
        // A non-null error swaps the success description for the payment error title and the
        // result image for the decline drawable.
        if (error != null) {
            textViewError.setVisibility(View.GONE);
            textViewError.setText(error);
            textViewDescription.setText(TranslationsManager.getText("title_result_error_payment",activity.getApplicationContext()));
            imageViewResult.setImageResource(R.drawable.core_result_decline);
        }
    }

    private void setupListViewWithData(Activity activity, String cardNumber, String paymentId, String namePaymentMethod) {
        Date c = Calendar.getInstance().getTime();
        // The date is the device's current date when the screen is built, in day.month.year form.
        // Locale.US keeps the digits ASCII.
        SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
        String formattedDate = df.format(c);
        ResultObject card;

        Context context = activity.getApplicationContext();

        // For APS methods, the row shows the method name, and the account number is added at the
        // bottom right when the entity has a non-empty one.
        if (SDKSupportedPaymentMethodHelper.isAPS(paymentMethod.getMethod())){
            String rightBottom = "";
            if (paymentEntity != null && paymentEntity.getAccount() != null  && !paymentEntity.getAccount().getNumber().isEmpty()) rightBottom = paymentEntity.getAccount().getNumber();
             card = new ResultObject(TranslationsManager.getText("title_card_wallet",context),   namePaymentMethod);
            card.setRightBottom(rightBottom);
        } else {
            String number = "";
            // A bank method, or a card number equal to BANK, shows the entity's method text.
            // Otherwise the row shows the card brand message from CardFieldParams followed by the
            // formatted number.
            if (paymentMethod.getMethod()  == SDKSupportedPaymentMethod.TypeMethod.BANK || cardNumber.equals("BANK")) {
                number = paymentEntity.getMethod();
            }  else {
                number = CardFieldParams.getByNumber(cardNumber, false).message + " " + CoreUtils.getNumberFormatted(cardNumber);
            }
             card = new ResultObject(TranslationsManager.getText("title_card_wallet",context),  number);
        }

        ResultObject paymentIdObject = new ResultObject(TranslationsManager.getText("title_payment_id",context),   paymentId);

        ResultObject paymentDate = new ResultObject(TranslationsManager.getText("title_payment_date",context), formattedDate);

        // Rows appear in this order: card or wallet, payment id, date, and then one row per
        // completed field of the entity, in array order.
        List<ResultObject> values = new ArrayList<>();
        values.add(card);
        values.add(paymentIdObject);
        values.add(paymentDate);
        if (paymentEntity != null ) {
            // Use the translated field name when one exists, otherwise the field's default label
            for (int i = 0; i < paymentEntity.getCompleteFieldEntities().length; i++) {
                String value = TranslationsManager.getText(paymentEntity.getCompleteFieldEntities()[i].getName(), context);
                // When getText returns the field name unchanged, the name is treated as
                // untranslated and the default label key is translated instead.
                if (!value.equals(paymentEntity.getCompleteFieldEntities()[i].getName())) {
                    ResultObject object = new ResultObject(TranslationsManager.getText(paymentEntity.getCompleteFieldEntities()[i].getName(), context),  paymentEntity.getCompleteFieldEntities()[i].getValue());
                    values.add(object);
                } else {
                    ResultObject object = new ResultObject(TranslationsManager.getText(paymentEntity.getCompleteFieldEntities()[i].getDefaultLabel(), context),  paymentEntity.getCompleteFieldEntities()[i].getValue());
                    values.add(object);
                }
            }
        }
        // A new adapter and layout manager are attached on every present, so a replay after a
        // configuration change rebuilds the list from scratch.
        ResultScreenRvAdapter adapter = new ResultScreenRvAdapter(activity, values);
        listViewResult.setLayoutManager(new LinearLayoutManager(activity));
        listViewResult.setAdapter(adapter);
    }

    @Override
    public void onConfigurationChange(Configuration newConfig){
        // Rebuilding re-inflates the layout for the new configuration and rewires the buttons,
        // which resets any retry loading state. It relies on an earlier present having stored the
        // fields.
        present(activity,resultInfo,isTryAgainAvailable,action,paymentMethod,paymentEntity,callback);
    }

    @Override
    public void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }
}
