/*
 * Hosts a D3SView that runs the authorization page built from four Intent extras and turns its
 * outcome into a result code for the caller. startIntent packs the extras. onCreate registers a
 * network callback, wires the view's listener and keyboard callback, and calls authorize. Losing
 * the network covers the screen with a touch-blocking overlay, and the next available network
 * reloads the page from the same extras. Network events and D3SView callbacks go through one
 * main-thread Handler, and each outcome calls setResult before finish, adding an Error extra on
 * failure.
 */
package com.nortanor.core.components.d3s;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.nortanor.core.R;
import com.nortanor.core.RuntimeStorage;
import com.nortanor.core.components.ThemeManager;
import com.nortanor.core.components.tranlsation.TranslationsManager;

public class Core3dsActivity extends Activity implements D3SSViewAuthorizationListener {

    /**
     * Callers must compare against these constants. SUCCESS_RESULT_CODE is 0, the value of
     * Activity.RESULT_CANCELED, and IGNORE_RESULT_CODE is -1, the value of Activity.RESULT_OK.
     */
    public static final int SUCCESS_RESULT_CODE = 0;
    public static final int ERROR_RESULT_CODE = 1;
    public static final int CANCEL_RESULT_CODE = 2;
    public static final int IGNORE_RESULT_CODE = -1;

    private static final String ACS_URL = "ACS_URL";
    private static final String MD = "MD";
    private static final String PA_REQ = "PA_REQ";
    private static final String POSTBACK_URL = "POSTBACK_URL";

    public static final String ERROR = "ERROR";

    private static final String NETWORK_EXCEPTION_MESSAGE = "message_internet_connection_error";

    private Handler handler;
    private ProgressBar progressBar;

    private FrameLayout d3sUntouchableBackground;
    private TextView d3sNoInternetConnectionTitle;

    /**
     * Set when D3SView reports the soft keyboard; focusedView and imm are captured at the same
     * time so onLost can hide it.
     */
    private boolean isShowedSystemKeyboard = false;
    View focusedView;
    InputMethodManager imm;

    /**
     * Becomes true the first time page progress is reported outside 1 to 99; after that the
     * spinner is no longer shown for started or progressing pages.
     */
    private boolean isShowedProgressBar = false;

    private D3SView authenticator;

    public static Intent startIntent(Context c, String acsUrl, String md, String paReq, String postbackUrl) {
        Intent intent = new Intent(c, Core3dsActivity.class);
        intent.putExtra(ACS_URL, acsUrl);
        intent.putExtra(MD, md);
        intent.putExtra(PA_REQ, paReq);
        intent.putExtra(POSTBACK_URL, postbackUrl);
        return intent;
    }

    /**
     * Returns the Error stored under ERROR, or null when the result carries no such extra, as for
     * success and cancel.
     */
    public static Core3dsActivity.Error getError(Intent intent) {
        return intent.getParcelableExtra(ERROR);
    }

    private static Intent errorIntent(Core3dsActivity.Error error) {
        return new Intent()
                .putExtra(ERROR, error);
    }

    /**
     * Written on the network callback thread in onLost and read in the posted onAvailable work. It
     * is never cleared, so once any loss has been seen each onAvailable restarts authorize.
     */
    private boolean isConnectionLost = false;

    @SuppressLint("NewApi")
    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);
            // ConnectivityManager callbacks arrive off the UI thread, so view changes go through
            // handler. Work posted while onCreate is still running waits until it returns, so the
            // views looked up after requestNetwork are already set.
            handler.post(()->{
                d3sNoInternetConnectionTitle.setText(TranslationsManager.getText(NETWORK_EXCEPTION_MESSAGE, Core3dsActivity.this));
                d3sUntouchableBackground.setVisibility(View.GONE);
                isShowedSystemKeyboard = false;

                if (isConnectionLost && authenticator != null) {
                    String acsUrl = getIntent().getStringExtra(ACS_URL);
                    String md = getIntent().getStringExtra(MD);
                    String paReq = getIntent().getStringExtra(PA_REQ);
                    String postBackUrl = getIntent().getStringExtra(POSTBACK_URL);

                    progressBar.setVisibility(View.VISIBLE);
                    // Reloads the page with the original extras and shows the spinner directly,
                    // since isShowedProgressBar may already be true.
                    authenticator.authorize(acsUrl, md, paReq, postBackUrl);
                }
            });
        }

        @Override
        public void onLost(@NonNull Network network) {
            super.onLost(network);
            handler.post(()->{
                d3sUntouchableBackground.setVisibility(View.VISIBLE);

                if (isShowedSystemKeyboard && imm != null && focusedView != null) {
                    imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                    focusedView.clearFocus();
                }
            });
            isConnectionLost = true;
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Until an outcome is set, closing reports IGNORE_RESULT_CODE rather than the default 0,
        // which is SUCCESS_RESULT_CODE.
        setResult(IGNORE_RESULT_CODE);

        // The portrait lock is skipped on API 26 only.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Without initialized RuntimeStorage the activity closes before any layout, handler or
        // network callback exists.
        if (!RuntimeStorage.INSTANCE.isInit){
            setResult(IGNORE_RESULT_CODE);
            finish();
            return;
        }

        setContentView(R.layout.core_activity_3ds);

        // Created before requestNetwork because the network callback posts to it.
        handler = new Handler();

        // Asks for a network with internet capability over Wi-Fi or cellular; onAvailable and
        // onLost follow this request.
        final NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build();

        ConnectivityManager connectivityManager = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            connectivityManager = getSystemService(ConnectivityManager.class);
        } else {
            connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        assert connectivityManager != null;
        connectivityManager.requestNetwork(networkRequest, networkCallback);

        String acsUrl = getIntent().getStringExtra(ACS_URL);
        String md = getIntent().getStringExtra(MD);
        String paReq = getIntent().getStringExtra(PA_REQ);
        String postBackUrl = getIntent().getStringExtra(POSTBACK_URL);

        progressBar = findViewById(R.id.progressBar);

        d3sUntouchableBackground = findViewById(R.id.d3sUntouchableBackground);
        // Returning true consumes every touch, so while visible the overlay blocks the page
        // beneath it.
        d3sUntouchableBackground.setOnTouchListener((view, motionEvent) -> true);

        d3sNoInternetConnectionTitle = findViewById(R.id.d3sNoInternetConnectionTitle);

        authenticator = findViewById(R.id.authenticator);
        authenticator.setAuthorizationListener(this);
        // Runs through the main handler. imm is fetched only when a view has focus, and onLost
        // needs both values to hide the keyboard.
        authenticator.setSystemKeyboardCallback(()->{
            handler.post(()->{
                focusedView = getCurrentFocus();
                if (focusedView != null) imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                isShowedSystemKeyboard = true;
            });
        });
        // Starts the page load; progress and outcome arrive through the listener methods below.
        authenticator.authorize(acsUrl, md, paReq, postBackUrl);

        final ImageView buttonCloseNavigation = findViewById(R.id.buttonCloseNavigation);
        if (buttonCloseNavigation != null) {
            buttonCloseNavigation.setOnClickListener(v->{
                setResult(CANCEL_RESULT_CODE);
                finish();
            });
        }

        //setup theme
        if (progressBar != null)
            progressBar.getIndeterminateDrawable().setColorFilter(ThemeManager.getInstance().getTheme().primaryTintColor, PorterDuff.Mode.SRC_IN);

        if (buttonCloseNavigation != null)
            buttonCloseNavigation.setColorFilter(ThemeManager.getInstance().getTheme().navigationBarItemsColor);

        View header = findViewById(R.id.header);
        if (header != null) header.setBackgroundColor(ThemeManager.getInstance().getTheme().navigationBarColor);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The network callback was registered only if onCreate got as far as setting handler.
        if (handler != null) {
            ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
        }

        // Reached when the activity is destroyed without finishing and without a configuration
        // change; it reports IGNORE_RESULT_CODE.
        if (!isChangingConfigurations() && !isFinishing()) {
            setResult(Core3dsActivity.IGNORE_RESULT_CODE);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key-down is reported unhandled and skips the default handling; onBackPressed
        // below sets CANCEL_RESULT_CODE whenever back does reach it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Set before super because super.onBackPressed finishes the activity.
        setResult(Core3dsActivity.CANCEL_RESULT_CODE);
        super.onBackPressed();
    }

    @Override
    public void onAuthorizationCompleted(final String md, final String paRes) {
        // md and paRes are not put in the result; the caller gets SUCCESS_RESULT_CODE with no
        // data.
        handler.post(()->{
            setResult(Core3dsActivity.SUCCESS_RESULT_CODE);
            finish();
        });
    }

    @Override
    public void onAuthorizationStarted(D3SView authenticator) {
        if (!isShowedProgressBar) {
            handler.post(() -> {
                progressBar.setVisibility(View.VISIBLE);
            });
        }
    }

    @Override
    public void onAuthorizationWebPageLoadingProgressChanged(int progress) {
        // Example: 30 shows the spinner; 100 hides it and sets isShowedProgressBar, after which 50
        // keeps it hidden. A report of 0 also hides it and sets the flag.
        handler.post(() -> {
            if (!isShowedProgressBar && progress > 0 && progress < 100) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
                isShowedProgressBar = true;
            }
        });
    }

    @Override
    public void onAuthorizationWebPageLoadingError(int errorCode, String description, String failingUrl) {
        handler.post(() -> {
            // Packs the error code, description and failing URL into an Error under the ERROR
            // extra.
            Core3dsActivity.Error error = new Core3dsActivity.Error(errorCode, description, failingUrl);
            setResult(Core3dsActivity.ERROR_RESULT_CODE, errorIntent(error));
            finish();
        });
    }

    @Override
    public void onAuthorizationCompletedInStackedMode(String finalizationUrl) {
        handler.post(() -> {
            // finalizationUrl is not passed on; the caller sees ERROR_RESULT_CODE with code 0 and
            // empty strings.
            Core3dsActivity.Error error = new Core3dsActivity.Error(0, "", "");
            setResult(Core3dsActivity.ERROR_RESULT_CODE, errorIntent(error));
            finish();
        });
    }

    public static final class Error implements Parcelable {
        private final int code;
        private final String description;
        private final String url;

        private  Error(int code, String description, String url) {
            this.code = code;
            this.description = description;
            this.url = url;
        }

        /**
         * Reads the fields in the order writeToParcel writes them, an int and then two strings;
         * changing one order without the other corrupts the values.
         */
        public Error(Parcel in) {
            code = in.readInt();
            description = in.readString();
            url = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(code);
            dest.writeString(description);
            dest.writeString(url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used by the platform to rebuild an Error from the result Intent's parcel.
         */
        public static final Creator<Error> CREATOR = new Creator<Error>() {
            @Override
            public Error createFromParcel(Parcel in) {
                return new Error(in);
            }

            @Override
            public Error[] newArray(int size) {
                return new Error[size];
            }
        };

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public String getUrl() {
            return url;
        }
    }
}
