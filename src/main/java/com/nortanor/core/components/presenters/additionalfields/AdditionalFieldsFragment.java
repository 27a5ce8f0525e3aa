/*
 * Shows a screen of extra input fields for a payment method, with a header holding a bank logo or
 * title, optional back and close buttons, and a proceed button. The fragment is the view half of a
 * pair: setAdditionalFieldsPresenter must run before onCreate, which links the presenter back to
 * the fragment. onCreateView then builds the layout, theme, actions and pay button, and through
 * the presenter creates one field element per field. Field edits flow back to the presenter, which
 * revalidates every field to enable or disable the proceed button and tracks the last edited
 * element so the scroll view can lift it above the bottom edge. Pressing proceed stores the fields
 * on the payment method, starts the sale and pops this fragment off the back stack.
 */
package com.nortanor.core.components.presenters.additionalfields;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.nortanor.core.CoreActivity;
import com.nortanor.core.CoreAdditionalField;
import com.nortanor.core.R;
import com.nortanor.core.components.ThemeManager;
import com.nortanor.core.components.customelements.CoreAdditionalFieldElement;
import com.nortanor.core.components.customelements.CorePayButton;
import com.nortanor.core.components.customelements.CorePayButtonListener;
import com.nortanor.core.components.customelements.CustomOnLayoutChangeListener;
import com.nortanor.core.components.interfaces.SaleInitCallback;
import com.nortanor.core.components.presenters.CoreBaseFragment;
import com.nortanor.core.components.tranlsation.TranslationBank;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod;

import java.util.Arrays;
import java.util.List;

public class AdditionalFieldsFragment extends CoreBaseFragment implements AdditionalFieldsView{
    /**
     * Argument keys under which newInstance stores its values and onCreate reads them back.
     */
    private static String SHOW_BACK_BUTTON = "show_back";
    private static String BANK_LOGO = "bank_logo";

    private ScrollView scrollView;

    private CorePayButton mDoneButton;
    //logo/title/back button/close button
    private ImageView mTitleImageView;
    private ImageView mBackButtonImageView;
    private ImageView mCloseButtonImageView;
    private TextView mTitleTextView;
    private LinearLayout mLayout;
    /**
     * Passed with the display density to the layout-change listener that limits the width of the
     * content layout.
     */
    protected static int MAXIMUM_SCREEN_WIDTH = 400;
    /**
     * Scroll Y recorded after the last scroll made by the old scrolling path, used to skip a new
     * target within 10 pixels of it.
     */
    private int mLastScrollPosition = 0;
    private boolean mShowBackButton;
    private Bitmap mBankLogo;
    /**
     * Reference to this fragment for use inside anonymous listeners, where this would mean the
     * listener.
     */
    private AdditionalFieldsFragment mFragment;
    /**
     * Created by setAdditionalFieldsPresenter; onCreate and onCreateView use it without a null
     * check, so it must be set before the fragment is created.
     */
    private AdditionalFieldsPresenterFragment mAdditionalFieldsPresenter;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the width limit after rotation or another configuration change.
        setupMaximumWidth();
    }
    protected void setupMaximumWidth(){
        setMaximumScreenWidthForLayout(mLayout);
    }
    private void setMaximumScreenWidthForLayout(LinearLayout layout){
        DisplayMetrics displayMetrics = mView.getResources().getDisplayMetrics();
        // The layout is hidden before the layout-change listener is attached, and each call adds
        // one more listener to the same layout.
        layout.setVisibility(View.INVISIBLE);
        //listener for, when a screen is updated(like transition of screen/opening a keyboard/horizontal orientation/pop-ups)
        layout.addOnLayoutChangeListener(new CustomOnLayoutChangeListener(layout, displayMetrics.density,
                MAXIMUM_SCREEN_WIDTH, mLayout.getContext().getApplicationContext()));
    }

    /**
     * showBackButton is unboxed when passed to putBoolean, so a null value throws; the logo
     * travels as a Parcelable in the argument bundle.
     */
    public static AdditionalFieldsFragment newInstance(Boolean showBackButton, Bitmap bankLogo){
        Bundle args = new Bundle();

        args.putBoolean(SHOW_BACK_BUTTON, showBackButton);
        args.putParcelable(BANK_LOGO, bankLogo);
        AdditionalFieldsFragment fragment = new AdditionalFieldsFragment();
        fragment.setArguments(args);

        return fragment;
    }
    /**
     * Builds a new presenter on each call, replacing any earlier one; call it after newInstance
     * and before the fragment reaches onCreate.
     */
    public void setAdditionalFieldsPresenter(SDKSupportedPaymentMethod paymentMethod, List<CoreAdditionalField> mFields, SaleInitCallback callback){
        this.mAdditionalFieldsPresenter = new AdditionalFieldsPresenterFragment(paymentMethod, mFields, callback);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Without arguments the back button stays hidden and no logo is shown.
        if (arguments != null) {
            mShowBackButton = arguments.getBoolean(SHOW_BACK_BUTTON);
            mBankLogo = arguments.getParcelable(BANK_LOGO);
        }
        // Links the presenter back to this fragment; every later presenter call that reaches the
        // view depends on this link.
        mAdditionalFieldsPresenter.setView(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.core_additional_fields_presenter, container, false);
        setHidingKeyboardListener(view);
        // mView and mActivity are set before the setup calls below, which read them.
        mView = view;
        mActivity = (CoreActivity)getActivity();
        mFragment = this;

        mBackButtonImageView = view.findViewById(R.id.imgViewBack);
        mCloseButtonImageView = view.findViewById(R.id.buttonCloseNavigation);
        mLayout = view.findViewById(R.id.linearLayoutMaximumWidth);
        RelativeLayout layoutAdditionalButton = view.findViewById(R.id.additionalButtonContainer);
        scrollView = view.findViewById(R.id.scrollViewMain);

        // setupTheme and setupAction use the views looked up above, so they must run after those
        // lookups.
        setupMaximumWidth();
        setupTheme();
        setupTranslations();
        setupAction();
        mAdditionalFieldsPresenter.onSetupFocusHandler();

        // The back button's visibility must be settled before setupLogoTitle, which checks it to
        // decide whether to centre the logo.
        int visibility = mShowBackButton ? View.VISIBLE : View.GONE;
        mBackButtonImageView.setVisibility(visibility);

        // setupPayButton creates mDoneButton before it checks validity, because that check ends in
        // setDisableButton, which uses the button.
        setupPayButton(layoutAdditionalButton, mActivity.getApplicationContext());
        setupLogoTitle();
        // Creates one element per field and adds each one both to the layout and to the
        // presenter's element list.
        mAdditionalFieldsPresenter.setupScrollElement();
        return view;
    }
    private void setupPayButton(RelativeLayout layout, Context context){
        mDoneButton = new CorePayButton(context, null);
        mDoneButton.setTitleLoading(TranslationBank.BUTTON_PAYMENT_IN_PROGRESS.getString());
        mDoneButton.setTitle(TranslationBank.BUTTON_PROCEED_TEXT.getString());
        mDoneButton.setPayButtonListener(new CorePayButtonListener() {
            @Override
            public void onPayPress() {
                // Nothing happens while the button is disabled. Order of steps: the focused field
                // loses focus and is forgotten, and the field values are written to the payment
                // method before startSale so the sale sees them. Only then is this fragment popped
                // from the back stack.
                if (!mDoneButton.isDisabled()) {
                    mAdditionalFieldsPresenter.nullifyLastEditedElement();
                    mView.findViewById(R.id.linearLayoutMaximumWidth).clearFocus();
                    mAdditionalFieldsPresenter.setAdditionalFields();
                    mAdditionalFieldsPresenter.startSale();
                    FragmentManager fm = mFragment.getFragmentManager();
                    assert fm != null;
                    fm.popBackStack();
                }
            }
        });
        // The initial enabled state comes from checking all fields at once; with an empty field
        // list the button starts enabled.
        mDoneButton.setupForAdditionalFields();
        mAdditionalFieldsPresenter.checkFieldsForValidity();
        layout.addView(mDoneButton);
    }
    // if bank doesn't have a logo, show title
    private void setupLogoTitle(){
        mTitleTextView = mView.findViewById(R.id.textViewTitle);
        mTitleImageView = mView.findViewById(R.id.imageViewTitle);
        // With a logo and a visible back button, the logo drops its START_OF rule and start margin
        // and is centred in the header instead.
        if (mBankLogo != null) {
            mTitleImageView.setVisibility(View.VISIBLE);
            mTitleTextView.setVisibility(View.GONE);
            mTitleImageView.setImageBitmap(mBankLogo);
            if (mBackButtonImageView.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) mTitleImageView.getLayoutParams());
                layoutParams.removeRule(RelativeLayout.START_OF);
                layoutParams.setMarginStart(0);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mTitleImageView.setLayoutParams(layoutParams);
            }
        } else {
            mTitleImageView.setVisibility(View.GONE);
            mTitleTextView.setVisibility(View.VISIBLE);
        }
    }
    //old version for scrolling
    @Override
    public void moveScrollViewToEditFieldForOldVersion(CoreAdditionalFieldElement lastEditedElement){
        // Example at density 2: offset (int)(80*2+0.5) = 160. With a 1000 px scroll view, a 100 px
        // field at Y 1200 gives shift 740 and target 460. If the last recorded position lies
        // strictly between 450 and 470, nothing happens. A negative target, for a field near the
        // top, is never scrolled to.
        if (lastEditedElement != null) {
            //how many invisible pixels on bottom for field to move a scroll top
            float scale = mActivity.getResources().getDisplayMetrics().density;
            int visibleOffsetAtTheBottom = (int) (80 * scale + 0.5f);

            int shift = scrollView.getHeight() - visibleOffsetAtTheBottom;
            shift -= lastEditedElement.getHeight();
            float newPosition = lastEditedElement.getY() - shift;

            //skip when already close to the target position
            if (mLastScrollPosition < (Math.abs(newPosition) + 10) &&
                    (mLastScrollPosition > (Math.abs(newPosition) - 10))) {
                return;
            }
            if (newPosition >= 0) {
                scrollView.smoothScrollTo(0, (int) newPosition);
                mLastScrollPosition = scrollView.getScrollY();
            }
        }
    }
    @Override
    public void setupScrollToElement(List<CoreAdditionalField> mFields, SDKSupportedPaymentMethod.TypeMethod mTypeMethod){
        // The global-layout listener runs on every layout pass of the scroll view's tree, such as
        // when the keyboard opens. Each time it re-aims the scroll at the last edited element
        // through the presenter's old scrolling path.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mAdditionalFieldsPresenter.moveScrollViewOldToEditField();
            }
        });
        int position = 0;
        // Each element reports value changes, which rerun validation over all fields and, while an
        // element is being edited, schedule one scroll for the next scroll event. beingEditing
        // makes that element the presenter's last edited one.
        for (CoreAdditionalField field : mFields) {
            CoreAdditionalFieldElement fieldElement = new CoreAdditionalFieldElement(mFragment.getContext(), field, mTypeMethod, new CoreAdditionalFieldElement.CoreAdditionalFieldCallback() {
                @Override
                public void valueDidChange() {
                    mAdditionalFieldsPresenter.checkFieldsForValidity();
                    if (mAdditionalFieldsPresenter.getLastEditedElement() != null) {
                        moveScrollViewToEditFieldFocusableField();
                    }
                }
                @Override
                public void beingEditing(CoreAdditionalFieldElement element) {
                    mAdditionalFieldsPresenter.setLastEditedElement(element);
                }
            });
            mAdditionalFieldsPresenter.addFieldElements(fieldElement);
            // Inserted after the fields before it, above the rest of the layout, so the fields
            // appear in their list order.
            mLayout.addView(fieldElement, position++);
        }
    }
    @Override
    public void setDisableButton(boolean isDisabled){
        mDoneButton.setDisable(isDisabled);
    }
    @Override
    public void setupFocus(List<CoreAdditionalFieldElement> mFieldElements){
        // A null or empty list does nothing. A first field that is not a drop-down takes focus and
        // is marked selected. If the first field is a drop-down, every field loses focus and the
        // scroll container takes focus instead.
        if (mFieldElements != null) {
            if (mFieldElements.size() > 0) {
                if (!mFieldElements.get(0).getField().isDropDown()) {
                    mFieldElements.get(0).requestFocusField();
                    mFieldElements.get(0).setSelected(true);
                } else {
                    for (CoreAdditionalFieldElement field : mFieldElements) {
                        field.clearFocusField();
                    }
                    mLayout.clearFocus();
                    final LinearLayout scrollContainer = findViewById(R.id.scrollViewContainer);
                    // Posted so the container becomes focusable and takes focus only after the
                    // focus clears above have been handled on the UI thread.
                    scrollContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollContainer.setFocusable(true);
                            scrollContainer.setFocusableInTouchMode(true);
                            scrollContainer.requestFocus();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void setupAction() {
        super.setupAction();
        if ("samplepartner".equals("odt")) {
            AdditionalFieldsPresenterUtils.INSTANCE.setupTextWithLink(
                    mActivity,
                    mView.findViewById(R.id.textViewFooter),
                    "footer_additional_info");
            AdditionalFieldsPresenterUtils.INSTANCE.setupTextWithLinkForFooter(
                    mActivity,
                    mView.findViewById(R.id.textViewFooterLinks),
                    Arrays.asList("footer_privacy_policy", "footer_eula", "footer_cookie_policy")
            );
        }
        // Close and back are both handed to the hosting activity; this fragment does not pop
        // itself here.
        mCloseButtonImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onClosePressed();
            }
        });
        mBackButtonImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               mActivity.onBackPressed();
            }
        });
    }
    @Override
    public void setupTheme(){
        super.setupTheme();
        // Icon tints and backgrounds come from the theme ThemeManager holds at the time of the
        // call, so a later theme change needs another call.
        mCloseButtonImageView.setColorFilter(ThemeManager.getInstance().getTheme().navigationBarItemsColor);
        if (mBackButtonImageView != null) {
            mBackButtonImageView.setColorFilter(ThemeManager.getInstance().getTheme().navigationBarItemsColor);
        }

        View header = mView.findViewById(R.id.header);
        header.setBackgroundColor(ThemeManager.getInstance().getTheme().navigationBarColor);
        TextView textViewTitle = mView.findViewById(R.id.textViewTitle);
        textViewTitle.setTextColor(ThemeManager.getInstance().getTheme().navigationBarItemsColor);
        View layoutBackground = mView.findViewById(R.id.layoutBackground);
        layoutBackground.setBackgroundColor(ThemeManager.getInstance().getTheme().fullScreenBackgroundColor);

        View layoutBackgroundBottomPlace = mView.findViewById(R.id.bottomPlace);
        layoutBackgroundBottomPlace.setBackgroundColor(ThemeManager.getInstance().getTheme().fullScreenBackgroundColor);

        ImageView buttonPaymentInformation = mView.findViewById(R.id.paymentInformationButton);
        buttonPaymentInformation.setColorFilter(ThemeManager.getInstance().getTheme().navigationBarItemsColor);
    }
    //new version for scrolling
    private void moveScrollViewToEditFieldFocusableField(){
        // The listener fires once: it waits for the next scroll change, scrolls to the edited
        // field, then removes itself so later scrolls do not trigger it again. Each value change
        // made while an element is being edited adds such a listener.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener(){
            public void onScrollChanged() {
                moveScrollViewToEditField();
                scrollView.getViewTreeObserver().removeOnScrollChangedListener(this);
            }
        });
    }
    //new scrolling version
    private void moveScrollViewToEditField(){
        // Uses the same target as the old path, but with no closeness check, no stored position
        // and no check for a negative target. Example at density 1.5: offset (int)(120+0.5) = 120.
        // An 800 px view and a 60 px field at Y 900 give shift 620 and target 280.
        if (mAdditionalFieldsPresenter.getLastEditedElement() != null) {
            CoreAdditionalFieldElement lastEditedElement = mAdditionalFieldsPresenter.getLastEditedElement();
            //how many invisible pixels on bottom for field to move a scroll top
            float scale = mActivity.getResources().getDisplayMetrics().density;
            int visibleOffsetAtTheBottom = (int) (80 * scale + 0.5f);

            int shift = scrollView.getHeight() - lastEditedElement.getHeight() - visibleOffsetAtTheBottom;
            float newPosition = lastEditedElement.getY() - shift;
            scrollView.smoothScrollTo(0, (int) newPosition);
        }
    }
}
