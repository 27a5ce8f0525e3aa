/*
 * Builds the payment result screen for the method passed in: it inflates a fixed layout, fills it
 * with themed colours, translated labels, a list of result rows, a logo and optional QR and
 * barcode images. present stores every argument in fields and then runs the setup steps in order;
 * the later steps read the view fields that setupOutlets fills and skip any that are null. The
 * close button reports through PaymentResultCallbacks. The share button captures the printable
 * area as a bitmap and sends it to a share chooser, asking for storage permission first when
 * needed. onConfigurationChange calls present again with the stored fields, so a rotation rebuilds
 * the whole screen from the same data.
 */
package com.nortanor.core.components.presenters.result;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortanor.core.CorePaymentInfo;
import com.nortanor.core.R;
import com.nortanor.core.api.DownloadImageListener;
import com.nortanor.core.api.DownloadImageStrategy;
import com.nortanor.core.components.CoreUtils;
import com.nortanor.core.components.ThemeManager;
import com.nortanor.core.components.interfaces.PaymentResultCallbacks;
import com.nortanor.core.components.presenters.CoreBasePresenter;
import com.nortanor.core.components.presenters.PaymentMethodHelper;
import com.nortanor.core.components.tranlsation.TranslationsManager;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.nortanor.core.entities.status.PaymentEntity;

import java.util.ArrayList;
import java.util.List;

public class ResultAPSPresenter extends CoreBasePresenter implements ResultScreenPresenter{

    /**
     * Set true by present and flipped by changeStatePresenting; isPresenting() returns it.
     */
    public boolean isPresenting;
    private CorePaymentInfo.ActionType action;
    private boolean isTryAgainAvailable;
    private PaymentEntity paymentEntity;
    private TextView textViewDescription;
    private RecyclerView listViewResult;
    private TextView titleScreen;
    private TextView textBottomDataContainer;
    private ImageView buttonClose;
    private ImageView buttonShare;
    private ImageView buttonInformation;
    private ImageView logoAps;
    private ImageView topDataContainer;
    private ImageView bottomDataContainer;
    private LinearLayout header;
    private PaymentResultCallbacks callback;
    private ResultInfo resultInfo;
    private SDKSupportedPaymentMethod paymentMethod;
    /**
     * Request code passed to requestPermissions and matched in onPermissionResult; the two must
     * stay equal for sharing to resume after a grant.
     */
    private static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;

    /**
     * Each argument is kept in a field so that onConfigurationChange can replay this call and
     * click handlers can read it later.
     */
    @Override
    public void present(Activity activity, ResultInfo resultInfo, boolean isTryAgainAvailable, CorePaymentInfo.ActionType action, SDKSupportedPaymentMethod paymentMethod, PaymentEntity paymentEntity, PaymentResultCallbacks callback) {
        this.isPresenting = true;
        this.paymentEntity = paymentEntity;
        this.paymentMethod = paymentMethod;

        this.resultInfo = resultInfo;
        this.callback = callback;
        this.isTryAgainAvailable = isTryAgainAvailable;
        this.activity = activity;
        this.action = action;

        // setContentView replaces the whole view hierarchy, so the view fields from an earlier
        // call point at detached views until setupOutlets runs again.
        activity.setContentView(R.layout.core_result_layout_bigc);
        LinearLayout backgroundLayout = activity.findViewById(R.id.layoutBackground);
        if (backgroundLayout != null) {
            setupMaximumWidth(activity);
        }

        // Order matters: setupOutlets must come first because theme, translations, actions, list
        // and data section all read the fields it fills.
        setupOutlets(activity);
        setupTheme(activity);
        setupTranslations(activity);
        setupAction();
        setupListViewWithData(activity, listViewResult);
        setupDataSection();
    }

    private void setupAction(){
        if(buttonClose != null){
            buttonClose.setOnClickListener(view -> {
                // A non-empty error is passed to onResultDone as is; a null or empty one, such as
                // the empty default of ResultInfo, is reported as "Cancelled".
                String error = this.resultInfo.getError();
                if(error != null && !error.isEmpty()){
                    this.callback.onResultDone(error);
                }else{
                    this.callback.onResultDone("Cancelled");
                }
            });
        }

        if(buttonInformation != null){
            buttonInformation.setOnClickListener(view -> showInfoDialog());
        }
        if(buttonShare != null){
            buttonShare.setOnClickListener(view -> sharePaymentData());
        }
    }

    @Override
    protected void setupTheme(Activity activity) {
        // Every view is looked up or checked for null before use, so a layout that lacks one of
        // them just leaves it unstyled.
        View background =  activity.findViewById(R.id.layoutBackground);
        if(background != null) background.setBackgroundColor(ThemeManager.getInstance().getTheme().modalBackgroundColor);
        View scaleContainerBackground =  activity.findViewById(R.id.scaleContainer);
        if(scaleContainerBackground != null) scaleContainerBackground.setBackgroundColor(ThemeManager.getInstance().getTheme().modalBackgroundColor);
        View printBackground = activity.findViewById(R.id.linearLayoutMaximumWidth);
        if(printBackground != null) printBackground.setBackgroundColor(ThemeManager.getInstance().getTheme().modalBackgroundColor);

        if(textViewDescription != null) textViewDescription.setTextColor(ThemeManager.getInstance().getTheme().supportiveTextColor);

        if(titleScreen != null) titleScreen.setTextColor(ThemeManager.getInstance().getTheme().supportiveTextColor);
        if(textBottomDataContainer != null) textBottomDataContainer.setTextColor(ThemeManager.getInstance().getTheme().supportiveTextColor);

        if(buttonInformation != null) buttonInformation.setColorFilter(ThemeManager.getInstance().getTheme().menuTextColor);
        if(buttonClose != null) buttonClose.setColorFilter(ThemeManager.getInstance().getTheme().menuTextColor);
        if(buttonShare != null) buttonShare.setColorFilter(ThemeManager.getInstance().getTheme().menuTextColor);

        FrameLayout topDataContainerBackground = activity.findViewById(R.id.topDataContainerBackground);
        if(topDataContainerBackground != null) {
            setBackgroundForDataContainer(topDataContainerBackground);
        }
        RelativeLayout bottomDataContainerBackground = activity.findViewById(R.id.bottomDataContainerBackground);
        if(bottomDataContainerBackground != null) {
            // Change border color
            Drawable tintedDrawable = activity.getApplicationContext().getResources().
                    getDrawable(ThemeManager.getInstance().getTheme().showShadow == true ? R.drawable.core_shadow : R.drawable.core_no_shadow);
            tintedDrawable.setColorFilter(ThemeManager.getInstance().getTheme().fieldBackgroundColor,
                    PorterDuff.Mode.MULTIPLY);

            bottomDataContainerBackground.setBackgroundColor(ThemeManager.getInstance().getTheme().primaryTintColor);

//             	Apply new bg
            bottomDataContainerBackground.setBackground(tintedDrawable);
        }

        FrameLayout logoContainer = activity.findViewById(R.id.logoContainer);
        if(logoContainer != null) {

            setBackgroundForDataContainer(logoContainer);

        }
    }

    /**
     * Shared by the top data container and the logo container; it reads this.activity, so present
     * must have stored the activity first.
     */
    private void setBackgroundForDataContainer(FrameLayout view){
        Drawable tintedDrawable = activity.getApplicationContext().getResources().
                getDrawable(ThemeManager.getInstance().getTheme().showShadow == true ? R.drawable.core_shadow : R.drawable.core_no_shadow);
        tintedDrawable.setColorFilter(ThemeManager.getInstance().getTheme().fieldBackgroundColor,
                PorterDuff.Mode.MULTIPLY);

        view.setBackgroundColor(ThemeManager.getInstance().getTheme().primaryTintColor);

//             	Apply new bg
        view.setBackground(tintedDrawable);
    }

    @Override
    protected void setupTranslations(Activity activity) {
        Context context = activity.getApplicationContext();
        if(textViewDescription != null){
            // paymentMethod is dereferenced here without a check, so present must receive a
            // non-null method.
            textViewDescription.setText(TranslationsManager.getTextAPS(this.paymentMethod.getMethod(), "title_result_success_information", context));
        }

        if(titleScreen != null){
            // The title comes from the method's own name lookup with the "title" key rather than
            // from a fixed translation key.
            titleScreen.setText(PaymentMethodHelper.getPaymentMethodName(this.paymentMethod,context,"title"));
        }

    }

    /**
     * findViewById returns null for any id the layout lacks; listViewResult is the one field later
     * used without a check, so the layout must contain it.
     */
    private void setupOutlets(Activity activity){
        textViewDescription = activity.findViewById(R.id.textViewDescription);
        listViewResult = activity.findViewById(R.id.listViewResult);
        titleScreen = activity.findViewById(R.id.textTitle);
        buttonClose = activity.findViewById(R.id.buttonClose);
        buttonShare = activity.findViewById(R.id.coreSharePaymentDataButton);
        buttonInformation = activity.findViewById(R.id.paymentInformationButton);
        logoAps = activity.findViewById(R.id.logoAps);
        topDataContainer = activity.findViewById(R.id.topDataContainer);
        bottomDataContainer = activity.findViewById(R.id.bottomDataContainer);
        textBottomDataContainer = activity.findViewById(R.id.textBottomDataContainer);

        header = activity.findViewById(R.id.header);
    }

    private void showInfoDialog(){
        CoreUtils.showPaymentInfo(this.activity);
    }

    /**
     * Captures the printable area first, then either shares it or asks for the permission.
     * onPermissionResult calls this method again once the permission is granted.
     */
    private void sharePaymentData(){
        Bitmap bitmap = getBitmapForSavePrint();
        try {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED) {
                // insertImage saves the bitmap to the shared image store under the title "title"
                // and returns its content URI as a string, which becomes the EXTRA_STREAM of the
                // send intent.
                String bitmapPath = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "title", null);
                Uri bitmapUri = Uri.parse(bitmapPath);
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                // The wildcard image type lets any app that accepts images appear in the chooser.
                sharingIntent.setType("image/*");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, bitmapUri);
                activity.startActivity(Intent.createChooser(sharingIntent, "Share using"));
            } else {
                requestPermission();
            }
        }catch (Exception e){
        }
    }
    private void requestPermission() {
        // The answer comes back with PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE, which
        // onPermissionResult checks before sharing again.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Draws linearLayoutMaximumWidth at its current size into a new bitmap, so it must already be
     * laid out: createBitmap rejects a zero width or height. At 1080 by 1920 pixels, ARGB_8888
     * uses 4 bytes a pixel, about 8.3 MB.
     */
    private Bitmap getBitmapForSavePrint(){
        Bitmap bitmap = Bitmap.createBitmap(activity.findViewById(R.id.linearLayoutMaximumWidth).getWidth(), activity.findViewById(R.id.linearLayoutMaximumWidth).getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        activity.findViewById(R.id.linearLayoutMaximumWidth).draw(canvas);

        return bitmap;
    }

    private void setupListViewWithData(Activity activity, RecyclerView listView){
        List<ResultObject> values = new ArrayList<>();

        String accountNumber = "";
        // The payment type row shows the account number when the entity has an account and the
        // method name otherwise; BIGC always shows the method name.
        if (this.paymentEntity.getAccount() != null) {
            accountNumber = this.paymentEntity.getAccount().getNumber();
        } else {
            accountNumber = resultInfo.getNamePaymentMethod();
        }

        if (this.paymentMethod.getMethod() == SDKSupportedPaymentMethod.TypeMethod.BIGC) {
            accountNumber = resultInfo.getNamePaymentMethod();
        }

        ResultObject paymentType = new ResultObject(TranslationsManager.getTextAPS(paymentMethod.getMethod(),
                "title_result_payment_type", activity.getApplicationContext()),
                accountNumber);

        ResultObject amount = new ResultObject(TranslationsManager.getText("title_payment_information_amount", activity.getApplicationContext()),
                CoreUtils.getFormattedAmount(resultInfo.getAmount())+" "+resultInfo.getCurrency());

        ResultObject paymentIdInfo = new ResultObject(TranslationsManager.getText("title_payment_id", activity.getApplicationContext()),
                resultInfo.getPaymentId());
        // Rows appear in this order: payment id, payment type, amount, then customer name and
        // valid date only when present.
        values.add(paymentIdInfo);
        values.add(paymentType);
        values.add(amount);
        if(resultInfo.getCustomerName() != null && !resultInfo.getCustomerName().isEmpty()){
            ResultObject customerName = new ResultObject(TranslationsManager.getTextAPS(paymentMethod.getMethod(),"title_result_customer_name", activity.getApplicationContext()),
                    resultInfo.getCustomerName());
            values.add(customerName);
        }
        if(resultInfo.getValidDate() != null && !resultInfo.getValidDate().isEmpty()){
            // split date and time
            String[] dateStringSplit = resultInfo.getValidDate().split(" ");
            if(dateStringSplit.length > 0) {
                ResultObject validDate = new ResultObject(TranslationsManager.getTextAPS(paymentMethod.getMethod(), "title_result_payment_valid_date", activity.getApplicationContext()),
                        dateStringSplit[0]);
                values.add(validDate);
            }
        }

        ResultScreenRvAdapter adapter = new ResultScreenRvAdapter(activity, values);
        // The list is rebuilt on every present call with a new adapter, so a rotation shows the
        // rows again from ResultInfo.
        listViewResult.setLayoutManager(new LinearLayoutManager(activity));
        listViewResult.setAdapter(adapter);
    }

    private void setupDataSection(){

        // The logo resource depends on both the payment method and the current language.
        int idLogo = PaymentMethodHelper.getPaymentMethodOnSelectionLogo(this.paymentMethod.getMethod(),TranslationsManager.getLanguage(activity));
        if(logoAps != null) logoAps.setImageResource(idLogo);
        // The QR image is fetched only when a non-empty link exists; otherwise the container keeps
        // whatever the layout gives it.
        if(topDataContainer != null && this.resultInfo.getQrCode() != null && !this.resultInfo.getQrCode().isEmpty()){
            DownloadImageStrategy strategy = new DownloadImageStrategy();
            strategy.getDownloadImageService(new DownloadImageListener() {
                @Override
                public void onImageDownloaded(Bitmap b) {
                    // The bitmap is set through runOnUiThread so the view is touched on the main
                    // thread whichever thread calls the listener.
                    activity.runOnUiThread(() -> {
                        topDataContainer.setImageBitmap(b);
                    });
                }
                @Override
                public void onImageDownloadError() {

                }
            }).load(this.resultInfo.getQrCode());
        }

        if(bottomDataContainer != null && this.resultInfo.getBarCodeLink() != null && !this.resultInfo.getBarCodeLink().isEmpty()){
            DownloadImageStrategy strategy = new DownloadImageStrategy();
            strategy.getDownloadImageService(new DownloadImageListener() {
                @Override
                public void onImageDownloaded(Bitmap b) {
                    activity.runOnUiThread(() -> {
                        bottomDataContainer.setImageBitmap(b);
                    });
                }
                @Override
                public void onImageDownloadError() {

                }
            }).load(this.resultInfo.getBarCodeLink());

            // The barcode number text is set only inside the barcode branch, so a number without a
            // barcode link is never shown.
            if(textBottomDataContainer != null && this.resultInfo.getBarCodeNumber() != null && !this.resultInfo.getBarCodeNumber().isEmpty()){
                textBottomDataContainer.setText(this.resultInfo.getBarCodeNumber());
            }
        }
    }

    @Override
    public boolean isPresenting() {
        return this.isPresenting;
    }

    @Override
    public void changeStatePresenting() {
        // A toggle, not a reset: two calls restore the previous value, and a later present sets it
        // true again.
        this.isPresenting = !this.isPresenting;
    }

    @Override
    public void onConfigurationChange(Configuration newConfig) {
        // Landscape and portrait both rebuild the screen from the stored arguments; any other
        // orientation value leaves the current views in place.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            present(this.activity, this.resultInfo,this.isTryAgainAvailable, this.action, this.paymentMethod,this.paymentEntity,this.callback);
        }else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            present(this.activity,this.resultInfo, this.isTryAgainAvailable,this.action, this.paymentMethod,this.paymentEntity,this.callback);
        }
    }

    @Override
    public void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only this presenter's request code is handled, and only a granted permission shares:
        // a denied one would be asked for again at once.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
                // An empty grantResults array counts as not granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sharePaymentData();
                }
                break;
            default:
                break;
        }
    }
}
