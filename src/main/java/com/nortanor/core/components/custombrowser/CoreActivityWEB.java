/*
 * Shows a web address in a WebView with JavaScript enabled, with a close button that finishes the
 * activity. The address comes from the "url" intent extra or, when the intent has no extras, from
 * the translated text under the privacy-policy key. The header, status bar, close icon and title
 * take their colours from the ThemeManager theme after loading has started.
 */
package com.nortanor.core.components.custombrowser;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nortanor.core.R;
import com.nortanor.core.RuntimeStorage;
import com.nortanor.core.components.ThemeManager;
import com.nortanor.core.components.tranlsation.TranslationsManager;

/**
 * <p>
 * This class implements Web view activity for open web url from Payment Page
 * </p>
 */
public class CoreActivityWEB extends AppCompatActivity {

    private final String PRIVACY_POLICY_URL = "privacy_policy_url";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.core_activity_web);
        // Portrait is locked on every release except API level 26 (O).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Finishes before any view or theme is touched when RuntimeStorage is not initialised, so
        // ThemeManager is not read in that case.
        if (!RuntimeStorage.isInit) {
            finish();
            return;
        }

        findViewById(R.id.buttonClose).setOnClickListener(v -> finish());

        @SuppressLint("CutPasteId") WebView webView = findViewById(R.id.webView);

        webView.getSettings().setJavaScriptEnabled(true);

        // Any extras bundle selects this branch, so extras without a "url" key pass a null address
        // to loadUrl instead of falling back to the privacy-policy text.
        if (getIntent().getExtras() != null) {
            String url = getIntent().getExtras().getString("url");
            webView.loadUrl(url);
        } else
            webView.loadUrl(TranslationsManager.getText(PRIVACY_POLICY_URL, this.getApplicationContext()));

        View header = findViewById(R.id.header);

        // The header and title are null-checked, so layouts without them still get colours on the
        // remaining views.
        if (header != null) {
            header.setBackgroundColor(ThemeManager.getInstance().getTheme().navigationBarColor);
        }
        // The status bar colour is applied only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ThemeManager.getInstance().getTheme().statusBarColor);
        }
        ImageView buttonClose = findViewById(R.id.buttonClose);
        if (buttonClose != null) {
            buttonClose.setColorFilter(ThemeManager.getInstance().getTheme().navigationBarItemsColor);
        }
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        if (textViewTitle != null) {
            textViewTitle.setTextColor(ThemeManager.getInstance().getTheme().navigationBarItemsColor);
        }
    }
}
