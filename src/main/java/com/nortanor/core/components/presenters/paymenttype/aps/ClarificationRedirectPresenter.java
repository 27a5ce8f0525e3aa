/*
 * Runs a redirect payment flow inside a web view that replaces the activity's content.
 * presentPaymentUI copies the setup values into base-class fields, applies theme, translations and
 * actions, and wires outlets, web view and buttons through PaymentTypeRedirectPresenterSetup. It
 * then starts the update check unless one is already in progress. Overridden base hooks handle the
 * rest: showUrl loads a page directly or with a JSON body sent as a form post or query string.
 * showLoadingScreen swaps the web view for progress and text, successTask schedules another check,
 * and errorPayTask finishes the activity with a failed result.
 */
package com.nortanor.core.components.presenters.paymenttype.aps;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.nortanor.core.CoreActivity;
import com.nortanor.core.R;
import com.nortanor.core.components.ThemeManager;
import com.nortanor.core.components.presenters.PaymentTypePresenterBase;
import com.nortanor.core.components.presenters.PaymentTypePresenterSetupObject;
import com.nortanor.core.components.tranlsation.TranslationBank;
import com.nortanor.core.components.tranlsation.TranslationsManager;
import com.nortanor.core.entities.BaseResponse;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.nortanor.core.entities.status.Method;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Set;

public class ClarificationRedirectPresenter extends PaymentTypePresenterBase implements PaymentTypeRedirectPresenterSetup.PaymentTypeRedirectPresenterSetupCallbacks {
    /**
     * These views are set through the setters. showUrl and showLoadingScreen dereference them
     * without null checks, so they must be set before those run.
     */
    private WebView webView;
    private ProgressBar progressBar;
    private TextView textView;
    private SDKSupportedPaymentMethod.TypeMethod typeMethod;
    private SDKSupportedPaymentMethod paymentMethod;

    private String paymentId;

    public WebView getWebView() {
        return webView;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    public void presentPaymentUI(PaymentTypePresenterSetupObject setupObject) {
        super.presentPaymentUI(setupObject);
        apiURL = setupObject.getApiURL();
        socketURL = setupObject.getSocketURL();
        sid = setupObject.getSid();
        paymentInfo = setupObject.getPaymentData();
        callback = setupObject.getCallbacks();
        typeMethod = setupObject.getTypeMethod();
        activity = setupObject.getActivity();
        paymentMethod = setupObject.getPaymentMethod();

        paymentId = setupObject.getPaymentData().getPaymentId();

        // Must come before the setup calls, which look up their views in this layout.
        getActivity().setContentView(R.layout.core_payment_method_web);

        setupTheme(activity);
        setupTranslations(activity);
        setupAction(activity);
        PaymentTypeRedirectPresenterSetup.INSTANCE.setupOutlets(this);
        PaymentTypeRedirectPresenterSetup.INSTANCE.setupWebView(this, this);
        PaymentTypeRedirectPresenterSetup.INSTANCE.setupButtons(this, callback);

        // This preparing text only stays visible when inProgress was already true; otherwise a
        // block below replaces it at once.
        setAwaitingText(TranslationBank.TITLE_TEXT_PAYMENT_IS_PREPARING.getString());

        // Taken together with the next block, the check task starts whenever inProgress is false,
        // recovery or not. Setting inProgress first keeps the second block from starting a second
        // task in the same call.
        if (!inProgress && !setupObject.isRecovery()) {
            inProgress = true;
            setAwaitingText(TranslationBank.TITLE_TEXT_PAYMENT_IN_PROGRESS.getString());
            startCheckUpdateTask();
        }

        if (setupObject.isRecovery() && !inProgress) {
            inProgress = true;
            setAwaitingText(TranslationBank.TITLE_TEXT_PAYMENT_IN_PROGRESS.getString());
            startCheckUpdateTask();
        }

        // Closing clears inProgress before cancelling, so a later presentPaymentUI call would
        // start checking again.
        activity.findViewById(R.id.buttonCloseNavigation).setOnClickListener(v -> {
            inProgress = false;
            cancel();
            callback.onClosePressed();
        });
    }

    @Override
    public void onWebViewFinishDownloadingPage() {
    }

    /**
     * Guarded because the text view may not be set when this is called.
     */
    private void setAwaitingText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    @Override
    protected void setupTranslations(Activity activity) {
        super.setupTranslations(activity);
    }

    @Override
    protected void setupTheme(Activity activity) {
        super.setupTheme(activity);
        ImageView buttonCloseNavigation = activity.findViewById(R.id.buttonCloseNavigation);
        buttonCloseNavigation.setColorFilter(ThemeManager.getInstance().getTheme().navigationBarItemsColor);

        // Looked up through the presenter's own findViewById rather than the activity, unlike the
        // views around it.
        View header = findViewById(R.id.header);
        header.setBackgroundColor(ThemeManager.getInstance().getTheme().navigationBarColor);

        ProgressBar progressBar = activity.findViewById(R.id.progressBar);
        if (progressBar != null) {
            int color = ThemeManager.getInstance().getTheme().primaryTintColor;
            progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

        ImageView imageView = activity.findViewById(R.id.imageViewTitle);
        imageView.setVisibility(View.GONE);
    }

    @Override
    protected void successTask(@Nullable BaseResponse response) {
        super.successTask(response);
        // Each successful task response schedules the next status check.
        startCheckUpdateTask();
    }

    @Override
    protected void errorPayTask(@Nullable String errorMessage) {
        super.errorPayTask(errorMessage);
        Intent dataIntent = new Intent();
        dataIntent.putExtra(CoreActivity.DATA_INTENT_EXTRA_ERROR, errorMessage);
        // The result must be set before finish() so the caller receives RESULT_FAILED with the
        // error message extra.
        activity.setResult(CoreActivity.RESULT_FAILED, dataIntent);
        activity.finish();
    }


    @Override
    protected void showUrl(@Nullable String url, @Nullable JsonObject body, @Nullable Method method) {
        super.showUrl(url, body, method);
        // A null body loads the URL with a plain GET; otherwise loadPage chooses between posting
        // the body and appending it as a query string.
        if (body != null) {
            if (!body.isJsonNull()) {
                loadPage(url, body, method);
            } else {
                webView.loadUrl(url);
            }
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void showLoadingScreen(@Nullable String text) {
        super.showLoadingScreen(text);

        progressBar.setVisibility(View.VISIBLE);

        // The text argument is a translation key, resolved here before it is displayed.
        setAwaitingText(TranslationsManager.getText(text, getActivity().getApplicationContext()));
        textView.setVisibility(View.VISIBLE);

        webView.setVisibility(View.GONE);
    }

    /**
     * Builds a string that starts with a fixed Content-Type pair, then adds key=value pairs with
     * double quotes stripped and the values URL-encoded. For example, {"a":"x y","b":1} gives
     * "?Content-Type=application/x-www-form-urlencoded&a=x+y&b=1". The trailing '&' is removed, so
     * an empty object ends right after "urlencoded".
     */
    private String getDataFormFromJson(JsonObject json) {
        Set<String> jsonSet = json.keySet();
        StringBuilder bodyStr = new StringBuilder("?Content-Type=application/x-www-form-urlencoded&");
        for (String key : jsonSet) {
            String bodyEncode = null;
            try {
                bodyEncode = URLEncoder.encode(json.get(key).toString().replace("\"", ""), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            bodyStr.append(key).append("=").append(bodyEncode).append("&");
        }
        if (bodyStr.lastIndexOf("&") == bodyStr.length() - 1) {
            bodyStr.deleteCharAt(bodyStr.lastIndexOf("&"));
        }
        return bodyStr.toString();
    }

    /**
     * Strips only single quotes, so JSON string values keep their double quotes, which are encoded
     * as %22. For example, {"a":"x"} gives "?a=%22x%22". An empty object gives "?", since there is
     * no '&' to remove.
     */
    private String getDataForURLFromJson(JsonObject json) {
        Set<String> jsonSet = json.keySet();
        StringBuilder bodyStr = new StringBuilder("?");
        for (String key : jsonSet) {
            String bodyEncode = null;
            try {
                bodyEncode = URLEncoder.encode(json.get(key).toString().replace("'", ""), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            bodyStr.append(key).append("=").append(bodyEncode).append("&");
        }
        if (bodyStr.lastIndexOf("&") == bodyStr.length() - 1) {
            bodyStr.deleteCharAt(bodyStr.lastIndexOf("&"));
        }
        return bodyStr.toString();
    }


    /**
     * UNKNOWN and POST both post the form-encoded body (as bytes in the platform default charset).
     * Any other method, including null, appends the query string to the URL and loads it with GET.
     */
    private void loadPage(String url, JsonObject bodyFormData, Method method) {
        if (Method.UNKNOWN == method) {
            webView.postUrl(url, getDataFormFromJson(bodyFormData).getBytes());
        } else if (Method.POST == method) {
            webView.postUrl(url, getDataFormFromJson(bodyFormData).getBytes());
        } else {
            String urlData = url + getDataForURLFromJson(bodyFormData);
            webView.loadUrl(urlData);
        }
    }
}
