/*
 * Builds ListView rows for the supported payment methods. Each row gets themed colours, a built-in
 * logo chosen by method type and language, and a title from PaymentMethodHelper. When
 * isShowNameAPS is set the name is always written. Otherwise centeredView decides whether the name
 * is shown and centres the row content. A method with a payment icon registers a delegate: when
 * the delegate is called with an image or null, it posts to the main thread to set the bitmap and,
 * unless names are always shown, to re-run centeredView based on whether an image came. When the
 * built-in logo is one of the default logos, the icon's setupLogo is called with the ImageView and
 * this adapter.
 */
package com.nortanor.core.components.presenters.selection;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortanor.core.R;
import com.nortanor.core.components.ThemeManager;
import com.nortanor.core.components.presenters.PaymentMethodHelper;
import com.nortanor.core.components.tranlsation.TranslationsManager;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod;

import java.util.List;

public class PaymentMethodsListAdapter extends ArrayAdapter<SDKSupportedPaymentMethod> {

    private final List<SDKSupportedPaymentMethod> paymentMethods;
    private final Context context;
    private final boolean isShowSaveCard;
    private final boolean isShowNameAPS;
    /**
     * Built on the first getView and shared by the backgrounds of all rows.
     */
    private Drawable tintedDrawable;
    private final String BUTTON_ADD_NEW_CARD = "button_add_new_card";
    private final String BUTTON_CARD_SALE = "button_pay_with_card";
    private final String TITLE = "title";

    public PaymentMethodsListAdapter(Context context, List<SDKSupportedPaymentMethod> paymentMethods, boolean isShowSaveCard, boolean isShowNameAPS) {
        // The resource id is -1 because getView inflates its own layout.
        super(context, -1, paymentMethods);
        this.paymentMethods = paymentMethods;
        this.context = context;
        this.isShowSaveCard = isShowSaveCard;
        this.isShowNameAPS = isShowNameAPS;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.core_payment_method_layout, parent, false);
        // With an empty list, the bare inflated row is returned without reading any method.
        if (paymentMethods.size() == 0) {
            return view;
        }

        SDKSupportedPaymentMethod paymentMethod = paymentMethods.get(position);
        ImageView imgView = view.findViewById(R.id.imageViewItemImg);
        TextView textView = view.findViewById(R.id.textViewItemTitle);
        ImageView imageViewSelection = view.findViewById(R.id.imageViewSelection);
        ImageView imageViewBackground = view.findViewById(R.id.imageViewBackground);
        FrameLayout backgroundLogo = view.findViewById(R.id.backgroundLogo);

        textView.setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor);
        if (tintedDrawable == null) {
            tintedDrawable = context.getResources()
                    .getDrawable(ThemeManager.getInstance().getTheme().showShadow ? R.drawable.core_shadow : R.drawable.core_no_shadow);
            tintedDrawable.setColorFilter(ThemeManager.getInstance().getTheme().fieldBackgroundColor, PorterDuff.Mode.MULTIPLY);
        }

        imageViewSelection.setColorFilter(ThemeManager.getInstance().getTheme().primaryTintColor);
        imageViewBackground.setBackground(tintedDrawable);
        int drawableId;
        // BANK methods take the logo for UNKNOWN instead of one for their own type.
        if (paymentMethod.getMethod() == SDKSupportedPaymentMethod.TypeMethod.BANK){
            drawableId = PaymentMethodHelper.getPaymentMethodOnSelectionLogo(SDKSupportedPaymentMethod.TypeMethod.UNKNOWN, TranslationsManager.getLanguage(context));
        } else {
            drawableId = PaymentMethodHelper.getPaymentMethodOnSelectionLogo(paymentMethod.getMethod(), TranslationsManager.getLanguage(context));
        }
        imgView.setImageResource(drawableId);

        // Credit card rows use the add-card key when saving is shown and the pay-with-card key
        // otherwise. Every other method uses its "title" translation.
        String key = isShowSaveCard ? BUTTON_ADD_NEW_CARD : BUTTON_CARD_SALE;
        String translationKey = paymentMethod.getMethod().equals(SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD) ? key : TITLE;

        // A method with no payment icon gets no delegate, and its row keeps the visibility set below.
        if (paymentMethod.getPaymentMethod().getPaymentIcon() != null) paymentMethod.getPaymentMethod().getPaymentIcon().setDelegate(image -> {
            // A null image means the icon delivered no picture. This widens which methods show
            // their name.
            boolean isEmptyLogoImg = image == null;
//            Credit card, or unknown/bank type with no image, shows the method name in the centre
            Boolean isVisibleText = paymentMethod.getMethod().equals(SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD) ||
                    (paymentMethod.getMethod().isUnknown() && isEmptyLogoImg ) ||
                    ((paymentMethod.getMethod() == SDKSupportedPaymentMethod.TypeMethod.BANK) && isEmptyLogoImg);
            // Views are changed only on the main thread, so the update is posted there whatever
            // thread calls the delegate.
            Handler mainHandler = new Handler(Looper.getMainLooper());

            Runnable updateRow = () -> {
                // With a null image this clears the built-in logo set earlier from drawableId.
                imgView.setImageBitmap(image);
                if (!isShowNameAPS) {
                    centeredView(isVisibleText,
                            textView, paymentMethod, translationKey, imgView, backgroundLogo, view);
                }
            };
            mainHandler.post(updateRow);
        });
        // With names always shown, the text is set once here and the delegate only swaps the
        // bitmap.
        if (isShowNameAPS) {
            textView.setText(PaymentMethodHelper.getPaymentMethodName(paymentMethod, context, translationKey));
        } else {
            // Before any image arrives, only credit card and unknown methods show their name. The
            // delegate can later add BANK and unknown methods with no image.
            Boolean isVisibleText = (paymentMethod.getMethod().equals(SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD) || paymentMethod.getMethod().isUnknown());
            centeredView(isVisibleText,
                    textView, paymentMethod, translationKey, imgView, backgroundLogo, view);
        }

        // setupLogo is reached only when the built-in logo is one of the defaults and an icon
        // exists, so methods with their own logo keep it.
        if(isEmptyLogo(drawableId) && paymentMethod.getPaymentMethod().getPaymentIcon() != null){
            paymentMethod.getPaymentMethod().getPaymentIcon().setupLogo(imgView, this);
        }
        return view;
    }

    /**
     * Hides the title unless isVisibleText is true. When it is shown, the logo and its frame get
     * wrap-content widths so the text and image can sit together, and the content container is
     * always centred. The casts rely on the layout nesting: the image inside a FrameLayout, the
     * logo frame inside a LinearLayout, and the container inside a RelativeLayout.
     */
    private void centeredView(Boolean isVisibleText,
                              TextView textView, SDKSupportedPaymentMethod paymentMethod, String translationKey, ImageView imgView, FrameLayout backgroundLogo, View view) {

        // The title is hidden first because the delegate can call this again for the same row with
        // a different decision.
        textView.setVisibility(View.GONE);
//        CC logo got fixed width. Set flexible width for to centre text and image
        if (isVisibleText) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(PaymentMethodHelper.getPaymentMethodName(paymentMethod, context, translationKey));

            FrameLayout.LayoutParams frameLayoutParams  = (FrameLayout.LayoutParams) imgView.getLayoutParams();
            frameLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            imgView.setLayoutParams(frameLayoutParams);
            LinearLayout.LayoutParams backgroundImageParams = (LinearLayout.LayoutParams) backgroundLogo.getLayoutParams();
            backgroundImageParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            backgroundLogo.setLayoutParams(backgroundImageParams);
        }
        LinearLayout container = view.findViewById(R.id.layoutWithoutShadow);
        RelativeLayout.LayoutParams layoutParams  = (RelativeLayout.LayoutParams) container.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        container.setLayoutParams(layoutParams);
    }

    @Override
    public int getCount() {
        return paymentMethods.size();
    }

    /**
     * Returns true for either of the two default logos, whichever one the helper picked.
     */
    private boolean isEmptyLogo(Integer drawableId){
        return drawableId == R.drawable.core_default_aps_logo ||
                drawableId == R.drawable.core_default_aps_logo_light;
    }
}
