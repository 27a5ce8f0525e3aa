/*
 * Runs the payment selection screen. present loads the layout, applies theme colors and
 * translations, fills a horizontal list of saved cards and a vertical list of payment methods, and
 * sets up Google Pay either as a separate pay button or as the first list row, depending on its
 * additional fields. Most methods read the activity, callback, lists and view references that only
 * present stores, so present must run first. Taps on a row go to the bank, Alipay, external page
 * or plain selection callbacks. Deleting a saved card goes through a confirmation dialog, a
 * background removal task and dimmed controls, and onStartLoading and onStopLoading show and hide
 * a full-screen overlay while a payment is prepared.
 */
package com.nortanor.core.components.presenters.selection;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortanor.core.CoreAdditionalField;
import com.nortanor.core.CorePaymentInfo;
import com.nortanor.core.CoreViewModel;
import com.nortanor.core.R;
import com.nortanor.core.api.ApiModule;
import com.nortanor.core.components.ThemeManager;
import com.nortanor.core.components.interfaces.PaymentTypeSelectorCallbacks;
import com.nortanor.core.components.presenters.CoreBasePresenter;
import com.nortanor.core.components.presenters.paymenttype.card.interfaces.AccountRemoveTaskCallbacks;
import com.nortanor.core.components.tasks.AccountRemoveTask;
import com.nortanor.core.components.tranlsation.TranslationsManager;
import com.nortanor.core.entities.init.SavedAccountEntity;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.nortanor.core.entities.status.StatusResponse;
import com.nortanor.core.googlepay.GooglePayUtils;
import com.nortanor.core.service.GPPaymentService;
import com.nortanor.core.service.PaymentView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.Nullable;

public class SelectionTypePresenter extends CoreBasePresenter  implements SelectionTypePresenterCallback, PaymentView {

  /**
   * Upper bound on the saved-card count for which shiftView takes the card pager's height off the
   * usable area. It is static and not final, so every instance reads the same value.
   */
  private static int THRESHOLD_SHOW_MORE_CARDS = 5;

  private RecyclerView rvSavedAccounts;
  private ListView listViewPaymentMethods;
  private ProgressBar progressBarLoading;
  private static final int DEFAULT_HEIGHT_PAYMENT_METHOD_BUTTON_DP = 70;
  /**
   * Height in dp that shiftView subtracts from the scroll area when 1 to THRESHOLD_SHOW_MORE_CARDS
   * saved cards are shown.
   */
  private static final float SIZE_PAGER_CONTAINER = 100f;
  private ImageView buttonEditCards;
  private View savedAccountsContainer;

  /**
   * Keys looked up through TranslationsManager.getText rather than shown text.
   */
  private final String TITLE_PAYMENT_METHODS = "title_payment_methods";
  private final String MESSAGE_DELETE_CARD_SINGLE = "message_delete_card_single";
  private static final String TITLE_TEXT_PAYMENT_IS_PREPARING = "title_text_payment_is_preparing";

  private List<SDKSupportedPaymentMethod> paymentMethods;
  private List<SavedAccountEntity> savedAccounts;


  /**
   * Index of the saved card last scrolled to for deletion, or NONE_SELECTED. onConfigurationChange
   * scrolls back to it, and both dialog buttons reset it to NONE_SELECTED.
   */
  private int currentPositionSelectedCard = -1;
  private static final int NONE_SELECTED = -1;

  private String sid;
  private GPPaymentService gpPaymentService;
  /**
   * Set in present to the first Google Pay entry. If onlyCurrentMethod clears it, neither the pay
   * button nor the Google Pay list row is set up, since both checks require it to be non-null.
   */
  private SDKSupportedPaymentMethod googlePayMethod = null;
  private CorePaymentInfo paymentData = null;

  private SavedCardsAdapter mAdapter;
  private PaymentTypeSelectorCallbacks callback;

  /**
   * Becomes true in present and false only when a bank list is opened from a row tap.
   */
  private boolean isPresenting = false;
  public boolean isPresenting() {
    return isPresenting;
  }

  private CoreViewModel viewModel;
  private final boolean isProceedTryAgain;
  private String apiUrl;

  public void setPresenting(boolean presenting) {
    isPresenting = presenting;
  }

  /**
   * When isProceedTryAgain is true, present narrows the screen to the method type held in
   * viewModel.paymentMethodType.
   */
  public SelectionTypePresenter(boolean isProceedTryAgain,CoreViewModel viewModel) {
    this.isProceedTryAgain = isProceedTryAgain;
    this.viewModel = viewModel;
  }

  /**
   * The layout must be set before setupTheme, setupTranslations and the findViewById calls,
   * because all of them look up views inside it. The Google Pay search must also come before
   * onlyCurrentMethod, which may clear its result.
   */
  public void present(Activity activity, CorePaymentInfo paymentInfo, PaymentTypeSelectorCallbacks callback, List<SavedAccountEntity> savedAccounts, String sid, String apiUrl,
    List<SDKSupportedPaymentMethod> supportedPaySystems, GPPaymentService gpPaymentService) {

    this.activity = activity;
    this.callback = callback;
    this.isPresenting = true;
    this.savedAccounts = savedAccounts;
    this.paymentMethods = supportedPaySystems;
    this.apiUrl = apiUrl;
    this.sid = sid;
    this.gpPaymentService = gpPaymentService;
    this.paymentData = paymentInfo;
    activity.setContentView(R.layout.core_payment_selection_layout);

    setupTheme(activity);
    setupTranslations(activity);
    setupAction(activity);

    // The break keeps only the first Google Pay entry when several are present.
    for (SDKSupportedPaymentMethod paymentMethod : supportedPaySystems) {
      if (paymentMethod.getMethod() == SDKSupportedPaymentMethod.TypeMethod.GOOGLE_PAY) {
        this.googlePayMethod = paymentMethod;
        break;
      }
    }
    rvSavedAccounts = activity.findViewById(R.id.listViewSavedAccounts);
    listViewPaymentMethods = activity.findViewById(R.id.listViewPaymentMethods);
    progressBarLoading = activity.findViewById(R.id.progressBarLoading);
    buttonEditCards = activity.findViewById(R.id.changeSavedCardButton);
    savedAccountsContainer = activity.findViewById(R.id.savedAccountsContainer);

    Button buttonCancel = activity.findViewById(R.id.buttonCancel);
    buttonCancel.setOnClickListener(v -> {
      activity.onBackPressed();
    });
    // Retry mode drops Google Pay unless it is the current type and hides saved cards unless the
    // current type is a credit card. It needs savedAccountsContainer, so it runs after the lookups
    // above.
    if (isProceedTryAgain) {this.onlyCurrentMethod();}
      // When there are no saved cards, the whole card area is hidden rather than left empty.
      if (this.savedAccounts.size() > 0) {
          showNormalCardsUI(activity, this.savedAccounts);
      }
      else { savedAccountsContainer.setVisibility(View.GONE); }

      // showPaymentMethods takes the full list but filters Google Pay out of the rows itself.
      showPaymentMethods(supportedPaySystems , true);

    shiftView();

    // This test is the complement of the one in showPaymentMethods. Google Pay gets the separate
    // button when its fields are null, empty, or all hidden or in Verify mode; otherwise it
    // becomes a list row there instead.
    if (this.googlePayMethod != null
        && (this.googlePayMethod.getPaymentMethod().getFields() == null
        || this.googlePayMethod.getPaymentMethod().getFields().isEmpty()
        || !needToShowGooglePayAdditionalFields(this.googlePayMethod.getPaymentMethod().getFields()))) {
      GooglePayUtils.INSTANCE.checkIsReadyGooglePay(
          this.gpPaymentService.createGoogleApiClientForPay(activity),
          isReady -> {
            if (isReady) {
              // The theme flag is passed straight to configurePayButton.
              boolean isDarkMode = ThemeManager.getInstance().getTheme().lightGooglePayMode;
              gpPaymentService.configurePayButton(isDarkMode, () -> {

                // A tap on the pay button reports every Google Pay entry in supportedPaySystems to
                // the callback, not only the stored googlePayMethod.
                for (SDKSupportedPaymentMethod paymentMethod : supportedPaySystems) {
                  if (paymentMethod.getMethod() == SDKSupportedPaymentMethod.TypeMethod.GOOGLE_PAY) {
                    callback.paymentTypeSelected(paymentMethod);
                  }
                }

                // The lambdas implement Kotlin function types that return Unit, so they must
                // return Unit.INSTANCE.
                return Unit.INSTANCE;
              });
            }
            return Unit.INSTANCE;
          });
    }

  }

  /**
   * Returns true only when at least one field is not hidden and the action is not Verify. For
   * example, fields [hidden, visible] give true for a non-Verify action and false for Verify, and
   * an empty list gives false because isAllFieldsHidden stays true.
   */
  private boolean needToShowGooglePayAdditionalFields(List<CoreAdditionalField> additionalFieldList) {
    boolean isAllFieldsHidden = true;
    boolean isVerifyMode = this.paymentData.getActionType() == CorePaymentInfo.ActionType.Verify;

    for (CoreAdditionalField field : additionalFieldList) {
      if (!field.isHidden()) {isAllFieldsHidden = false; break;}
    }


    return !isAllFieldsHidden && !isVerifyMode;
  }

  @Override protected void setupAction(Activity activity) {
    super.setupAction(activity);
    switch ("weldaza") {
      case "odt": {
        SelectionTypePresenterUtils.INSTANCE.setupTextWithLink(
                activity,
                activity.findViewById(R.id.textViewFooter),
                "footer_additional_info"
        );

        SelectionTypePresenterUtils.INSTANCE.setupTextWithLinkForFooter(
                activity,
                activity.findViewById(R.id.textViewFooterLinks),
                Arrays.asList("footer_privacy_policy", "footer_eula", "footer_cookie_policy")
        );
        break;
      }
    }
  }

  /**
   * Clearing googlePayMethod here stops both Google Pay paths later in present. Hiding the
   * container here is not undone by the saved-card check that follows, which only ever hides it.
   */
  private void onlyCurrentMethod() {
      if (!this.viewModel.paymentMethodType.equals(SDKSupportedPaymentMethod.TypeMethod.GOOGLE_PAY)){
          if (this.googlePayMethod != null) {this.googlePayMethod = null;}
      }
      if (!this.viewModel.paymentMethodType.equals(SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD)){
          this.savedAccountsContainer.setVisibility(View.GONE);
      }
  };

  /**
   * Heights are read in a global layout listener because views have no measured size before the
   * first layout pass. Registering is skipped if the observer is no longer alive.
   */
  private void shiftView() {

    final NestedScrollView nestedScrollView = activity.findViewById(R.id.scrollPaymentMethods);
    final ViewTreeObserver vto = nestedScrollView.getViewTreeObserver();
    if (vto.isAlive()) {
      vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
          // The listener removes itself on its first call, so the margin is worked out once and
          // not again on later layouts.
          nestedScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

          LinearLayout layoutBackground = activity.findViewById(R.id.layoutBackground);
          float scale = activity.getResources().getDisplayMetrics().density;

          // Both heights are divided by density to convert pixels to dp. For example, 840 px at
          // density 2.0 is 420 dp.
          float contentHeight = nestedScrollView.getChildAt(0).getHeight() / scale;
          float scrollHeight = nestedScrollView.getMeasuredHeight() / scale;

          // With 1 to THRESHOLD_SHOW_MORE_CARDS saved cards, SIZE_PAGER_CONTAINER dp is taken off
          // the usable height. With none, or with more, the full height is used.
          if (savedAccounts.size() > 0 && savedAccounts.size() <= THRESHOLD_SHOW_MORE_CARDS) {
            scrollHeight -= SIZE_PAGER_CONTAINER;
          }

          // Heights here are in dp (pixels divided by density). Only when the content is taller
          // than the visible area is the fractional row count checked. Example: content 420, six
          // methods gives 70 per row; a scroll height of 290 shows 4.14 rows, part 0.14 is under
          // 0.2, so the background gets a top margin of 35 dp. At 300 the part is 0.29 and nothing
          // changes.
          if (scrollHeight < contentHeight) {
            // The per-row height divides by paymentMethods, the full list passed to present.
            int elementSize = paymentMethods.size();

            final float visibleHeightPerElement = contentHeight / elementSize;
            final float elementCount = scrollHeight / visibleHeightPerElement;
            final float part = elementCount - (int) elementCount;

            // A row cut close to either edge, with a fraction under 0.2 or over 0.8, gets the
            // margin. For example, a part of 0.85 also qualifies. The margin is half a row,
            // converted back to pixels by multiplying by scale.
            if (part < 0.2 || part > 0.8) {
              RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                layoutBackground.getLayoutParams();
              layoutParams.setMargins(0, (int) (visibleHeightPerElement / 2 * scale), 0, 0);

              layoutBackground.setLayoutParams(layoutParams);
            }
          }

        }
      });

    }
  }

  /**
   * Each view is looked up and null-checked, so a layout without one of these views is simply left
   * unstyled.
   */
  @Override protected void setupTheme(Activity activity) {
    super.setupTheme(activity);

    ImageView imageViewBackground = activity.findViewById(R.id.imageViewBackground);
    if (imageViewBackground != null) {
      // The theme's showShadow flag picks between the shadow and no-shadow drawables.
      Drawable background = activity.getResources().getDrawable(
        ThemeManager.getInstance().getTheme().showShadow ? R.drawable.core_shadow : R.drawable.core_no_shadow
      );
      // MULTIPLY multiplies the drawable's colors by the field background color, which tints it
      // while keeping its shading.
      background.setColorFilter(ThemeManager.getInstance().getTheme().fieldBackgroundColor, PorterDuff.Mode.MULTIPLY);
      imageViewBackground.setBackground(background);
    }

    ProgressBar progressBar = activity.findViewById(R.id.progressBarLoading);
    if (progressBar != null) {
      int tintColor = ThemeManager.getInstance().getTheme().primaryTintColor;
      progressBar.getIndeterminateDrawable().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
    }

    ImageView buttonInformationNavigation = activity.findViewById(R.id.paymentInformationButton);
    if (buttonInformationNavigation != null) {
      buttonInformationNavigation.setColorFilter(ThemeManager.getInstance().getTheme().menuTextColor);
    }

    Button cancelButton = activity.findViewById(R.id.buttonCancel);
    if (cancelButton != null) {
      cancelButton.getBackground().setColorFilter(
        ThemeManager.getInstance().getTheme().menuTextColor, PorterDuff.Mode.SRC_IN
      );
    }

  }

  @Override protected void setupTranslations(Activity activity) {
    super.setupTranslations(activity);

    // Translations are fetched with the application context rather than the activity.
    Context context = activity.getApplicationContext();
    TextView textViewHeading = activity.findViewById(R.id.textViewHeading);
    if (textViewHeading != null) {
      textViewHeading.setText(
        TranslationsManager.getText(TITLE_PAYMENT_METHODS, context)
      );
    }

  }

    /**
     * Builds a fresh adapter on each call. isShowNameAPS comes from the theme and is handed to the
     * adapter unchanged.
     */
    private ListAdapter getAdapter(List<SDKSupportedPaymentMethod> paySystemList , boolean isShowSaveCard){
        PaymentMethodsListAdapter paymentMethodsListAdapter = new PaymentMethodsListAdapter(
                activity, paySystemList, isShowSaveCard, ThemeManager.getInstance().getTheme().isShowNameAPS
        );
        {
            // Two sort passes run on the adapter's items: this one returns -1 when its first
            // argument is a credit card, and the next one does the same for Google Pay.
            // notifyDataSetChanged then redraws the list.
            paymentMethodsListAdapter.sort((o1, o2) -> {
                if (o1.getMethod().equals(SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD))
                    return -1;
                return 0;
            });
            paymentMethodsListAdapter.sort((o1, o2) -> {
                if (o1.getMethod().equals(SDKSupportedPaymentMethod.TypeMethod.GOOGLE_PAY))
                    return -1;
                return 0;
            });
            paymentMethodsListAdapter.notifyDataSetChanged();
        }
        return paymentMethodsListAdapter;
    }

  private void showPaymentMethods(List<SDKSupportedPaymentMethod> paySystemList, boolean isShowSaveCard) {
    // For a list holding only a Google Pay entry with null fields, the method returns at once. The
    // list then gets no adapter, no click listener and no height, and Google Pay is left to the
    // pay button.
    if (paySystemList.size() == 1 &&
      paySystemList.get(0).getMethod() == SDKSupportedPaymentMethod.TypeMethod.GOOGLE_PAY &&
      paySystemList.get(0).getPaymentMethod().getFields() == null) {
      return;
    }

    // filteredPaymentMethods is the same list the adapter, the tap handler and setListViewHeight
    // all read. It starts with every method except Google Pay.
    List<SDKSupportedPaymentMethod> filteredPaymentMethods = new ArrayList<>();
    for (SDKSupportedPaymentMethod paymentMethod : paySystemList) {
      if (paymentMethod.getMethod() != SDKSupportedPaymentMethod.TypeMethod.GOOGLE_PAY) {
        filteredPaymentMethods.add(paymentMethod);
      }
    }
    ListAdapter paymentMethodsListAdapter = getAdapter(filteredPaymentMethods , isShowSaveCard);
    {
        listViewPaymentMethods.setAdapter(paymentMethodsListAdapter);
    }

     if (this.googlePayMethod != null &&
        this.googlePayMethod.getPaymentMethod().getFields() != null &&
        !this.googlePayMethod.getPaymentMethod().getFields().isEmpty() &&
        needToShowGooglePayAdditionalFields(this.googlePayMethod.getPaymentMethod().getFields())) {
        // The readiness check is asynchronous, so the list first shows without Google Pay. If the
        // client reports ready, the row is inserted at index 0 of filteredPaymentMethods, a new
        // adapter replaces the old one, and the height is recomputed for the extra row. The tap
        // handler reads the same list, so its positions include the added row.
        GooglePayUtils.INSTANCE.checkIsReadyGooglePay(
                gpPaymentService.createGoogleApiClientForPay(this.activity),
                isReady -> {
                    if (isReady) {
                        filteredPaymentMethods.add(0,this.googlePayMethod);
                        ListAdapter paymentMethodsListAdapterGP = getAdapter(filteredPaymentMethods, isShowSaveCard);
                        listViewPaymentMethods.setAdapter(paymentMethodsListAdapterGP);
                        setListViewHeight(paymentMethodsListAdapterGP , filteredPaymentMethods);
                    }
                    return Unit.INSTANCE;
                });
    }

    listViewPaymentMethods.setOnItemClickListener((parent, view, position, id) -> {
        // The clicked position is used as an index into filteredPaymentMethods, the list given to the
        // adapter.
        SDKSupportedPaymentMethod paymentMethod = filteredPaymentMethods.get(position);

        // The checks run in order. Malaysia or Thailand with at least one bank opens the bank
        // list; with no banks they fall through and end in paymentTypeSelected. Only this branch
        // sets isPresenting to false.
        if ((
                paymentMethod.getMethod().equals(SDKSupportedPaymentMethod.TypeMethod.MALAYSIA) ||
                        paymentMethod.getMethod().equals(SDKSupportedPaymentMethod.TypeMethod.THAILAND)
        ) && (paymentMethod.getPaymentMethod().getBanks().size() > 0)) {
            isPresenting = false;
            callback.showBanks(paymentMethod, false);
            return;
        }
        if (paymentMethod.getMethod().equals(SDKSupportedPaymentMethod.TypeMethod.ALIPAY)) {
            callback.showAlipay(paymentMethod, false);
            return;
        }

        // An UNKNOWN method opens the external page only when its payment URL is non-null and
        // non-empty; otherwise it too reaches paymentTypeSelected.
        if (paymentMethod.getMethod().equals(SDKSupportedPaymentMethod.TypeMethod.UNKNOWN) &&
                paymentMethod.getPaymentMethod().getPaymentUrl() != null &&
                !paymentMethod.getPaymentMethod().getPaymentUrl().isEmpty()) {

            callback.showOtherAPS(paymentMethod,false);
            return;
        }

        callback.paymentTypeSelected(paymentMethod);
    });

    setListViewHeight(paymentMethodsListAdapter , filteredPaymentMethods);
  }

    /**
     * Measures row 0 with unconstrained specs and sizes the list to that height times the row
     * count, so the list shows all rows at once inside the scroll view. For example, 4 rows
     * measuring 180 px each give 720 px.
     */
    private void setListViewHeight(ListAdapter paymentMethodsListAdapter , List<SDKSupportedPaymentMethod> filteredPaymentMethods){
        final View view = paymentMethodsListAdapter.getView(0, null, listViewPaymentMethods);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // The existing layout params are replaced by new ones that carry only a match-parent width
        // and this height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, filteredPaymentMethods.size() * view.getMeasuredHeight()
        );

        listViewPaymentMethods.setLayoutParams(layoutParams);

    }

  /**
   * The activity is cast to SavedCardsAdapter.SavedCardListener, so an activity that does not
   * implement it makes this throw a ClassCastException. This presenter is passed as the second
   * listener and receives onDeleteAccount.
   */
  private void showNormalCardsUI(Activity activity, List<SavedAccountEntity> savedAccounts) {
    mAdapter = new SavedCardsAdapter(
      activity, savedAccounts, (SavedCardsAdapter.SavedCardListener) activity, this
    );

    rvSavedAccounts.setLayoutManager(
      new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
    );
    rvSavedAccounts.setAdapter(mAdapter);

    buttonEditCards.setOnClickListener(v -> {
      // The icon and padding are chosen from the state before changeState flips it. Entering
      // delete state shows the apply icon with 6 dp padding, which is 12 px at density 2.0.
      // Leaving it restores the edit icon and zero padding.
      if (mAdapter.isDeleteState()) {
        buttonEditCards.setPadding(0, 0, 0, 0);
        buttonEditCards.setImageResource(R.drawable.core_change_saved_card_button);
      } else {
        buttonEditCards.setImageResource(R.drawable.core_apply_delete_saved_cards);
        int padding = Math.round(6 * (this.activity.getResources().getDisplayMetrics().density));
        buttonEditCards.setPadding(padding, padding, padding, padding);
      }
      mAdapter.changeState();
    });

  }

  /**
   * Opens the confirmation dialog and scrolls to the card. Through shiftCardVisible it also
   * records the position so a configuration change can scroll back to it.
   */
  @Override
  public void onDeleteAccount(SavedAccountEntity savedAccount, int position) {
    showAlertDeleteAccounts(savedAccount);
    shiftCardVisible(position);
  }

    @Override
    public void onConfigurationChange(Configuration newConfiguration) {
        // NONE_SELECTED (-1) and positions past the last card fail the check, so nothing is
        // scrolled after a deletion or a cancel.
        if (isValidPosition(currentPositionSelectedCard)) {
            shiftCardVisible(currentPositionSelectedCard);
        }
    }

    private boolean isValidPosition(int currentPosition) {
        return (currentPosition >= 0) && (currentPosition < countSavedCards());
    }

    /**
     * Returns 0 when the card list never got an adapter, which happens when present found no saved
     * cards.
     */
    private int countSavedCards() {
        return rvSavedAccounts.getAdapter() != null ? rvSavedAccounts.getAdapter().getItemCount() : 0;
    }

    private void shiftCardVisible(int position) {
        this.currentPositionSelectedCard = position;
        rvSavedAccounts.scrollToPosition(position);
    }

    /**
     * While a removal runs, the card list and edit button are disabled and drawn at half opacity,
     * and the spinner shows. Passing false restores them.
     */
    void showProgress(boolean visible) {
        if (visible) {
            rvSavedAccounts.setEnabled(false);
            buttonEditCards.setEnabled(false);
            rvSavedAccounts.setAlpha(0.5f);
            buttonEditCards.setAlpha(0.5f);
            progressBarLoading.setVisibility(View.VISIBLE);
        } else {
            rvSavedAccounts.setEnabled(true);
            buttonEditCards.setEnabled(true);
            rvSavedAccounts.setAlpha(1f);
            buttonEditCards.setAlpha(1f);
            progressBarLoading.setVisibility(View.GONE);
        }
    }

  /**
   * Builds a custom dialog whose title is the translated delete label followed by the card's
   * formatted number. Any exception while building or showing it is caught and only printed, so
   * the caller carries on without a dialog.
   */
  void showAlertDeleteAccounts(SavedAccountEntity account) {
    try {

      AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
      LayoutInflater inflater = activity.getLayoutInflater();
      View dialogView = inflater.inflate(R.layout.core_delete_card_alert_dialog, null);
      RelativeLayout header = dialogView.findViewById(R.id.header);
      TextView textViewTitle = header.findViewById(R.id.textViewTitle);
      textViewTitle.setText(
        TranslationsManager.getText("button_delete", activity) + " "
          + account.getNumberFormatted()
      );

      TextView textViewInformation = dialogView.findViewById(R.id.textViewDeleteCardInformation);
      textViewInformation.setText(TranslationsManager.getText(MESSAGE_DELETE_CARD_SINGLE, activity));

      Button buttonDelete = dialogView.findViewById(R.id.buttonDelete);
      Button buttonCancel = dialogView.findViewById(R.id.buttonCancel);

      buttonDelete.setText(TranslationsManager.getText("button_delete", activity));
      buttonCancel.setText(TranslationsManager.getText("button_cancel", activity));

      // The switch runs the case equal to its literal, which sets the header and button
      // backgrounds from the theme's navigation bar color, fixed hex text colors on both buttons
      // and a white dialog body.
      switch ("weldaza") {
        case "odt": {
          header.setBackgroundColor(ThemeManager.getInstance().getTheme().modalBackgroundColor);
          buttonDelete.setBackgroundColor(ThemeManager.getInstance().getTheme().primaryTintColor);
          buttonDelete.setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor);
          buttonCancel.setBackgroundColor(ThemeManager.getInstance().getTheme().primaryTintColor);
          buttonCancel.setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor);
          textViewInformation.setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor);

          dialogView.setBackgroundColor(
            ThemeManager.getInstance().getTheme().fieldBackgroundColor
          );
          break;
        }
        case "weldaza": {
          header.setBackgroundColor(ThemeManager.getInstance().getTheme().navigationBarItemsColor);
          buttonDelete.setBackgroundColor(ThemeManager.getInstance().getTheme().navigationBarItemsColor);
          buttonDelete.setTextColor(Color.parseColor("#4168cc"));
          buttonCancel.setBackgroundColor(ThemeManager.getInstance().getTheme().navigationBarItemsColor);
          buttonCancel.setTextColor(Color.parseColor("#4168cc"));

          dialogView.setBackgroundColor(Color.parseColor("#FFFFFF"));
          break;
        }
        case "jetpay": {
          header.setBackgroundColor(ThemeManager.getInstance().getTheme().navigationBarItemsColor);
          buttonDelete.setBackgroundColor(ThemeManager.getInstance().getTheme().navigationBarItemsColor);
          buttonDelete.setTextColor(Color.parseColor("#078038"));
          buttonCancel.setBackgroundColor(ThemeManager.getInstance().getTheme().navigationBarItemsColor);
          buttonCancel.setTextColor(Color.parseColor("#078038"));

          dialogView.setBackgroundColor(Color.parseColor("#FFFFFF"));
          break;
        }
        case "trx": {
          header.setBackgroundColor(ThemeManager.getInstance().getTheme().navigationBarItemsColor);
          buttonDelete.setBackgroundColor(ThemeManager.getInstance().getTheme().navigationBarItemsColor);
          buttonDelete.setTextColor(Color.parseColor("#821977"));
          buttonCancel.setBackgroundColor(ThemeManager.getInstance().getTheme().navigationBarItemsColor);
          buttonCancel.setTextColor(Color.parseColor("#821977"));

          dialogView.setBackgroundColor(Color.parseColor("#FFFFFF"));
          break;
        }
      }
      dialog.setView(dialogView);
      final AlertDialog alertDialog = dialog.create();

      // Delete clears the remembered position and dims the controls before the removal task
      // starts. The dialog is dismissed right away, so the result shows only through
      // deleteAccount's callbacks.
      buttonDelete.setOnClickListener(view1 -> {
        currentPositionSelectedCard = NONE_SELECTED;
        showProgress(true);
        deleteAccount(account);
        alertDialog.dismiss();
      });

      // Cancel also clears the position and redraws the card adapter, so cards show their normal
      // state again.
      buttonCancel.setOnClickListener(view1 -> {
        currentPositionSelectedCard = NONE_SELECTED;
        alertDialog.dismiss();
        mAdapter.notifyDataSetChanged();
      });

      alertDialog.show();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Removes the account on the server through AccountRemoveTask, using the session id and an
   * ApiModule built from the stored API URL. The controls are re-enabled in both the success and
   * error callbacks.
   */
  private void deleteAccount(SavedAccountEntity account) {
    AccountRemoveTask accountRemoveTask = new AccountRemoveTask(account.getId(), sid, new ApiModule(this.apiUrl), new AccountRemoveTaskCallbacks() {
      @Override public void onSuccessRemove(Long accountID) {

        // On success, the entity is removed from savedAccounts, the card area is hidden once the
        // last card is gone, and the adapter is told to redraw.
        savedAccounts.remove(account);
        showProgress(false);
        if (savedAccounts.size() == 0) {
          savedAccountsContainer.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();

      }
      // On error, only the progress state is reset, and savedAccounts keeps the card.
      @Override public void onError(Exception e) {
        showProgress(false);
      }
    });

    accountRemoveTask.execute();
  }

  /**
   * Shows the full-screen overlay tinted with the theme's overlay color, with a tinted spinner and
   * the translated preparing message.
   */
  @Override public void onStartLoading() {
    RelativeLayout view = activity.findViewById(R.id.core_loading_screen);
    view.setVisibility(View.VISIBLE);
    view.setBackgroundColor(ThemeManager.getInstance().getTheme().overlayColor);
    // The overlay is disabled but clickable, so it takes touches itself and views underneath get
    // none while loading.
    view.setEnabled(false);
    view.setClickable(true);

    ProgressBar bar = view.findViewById(R.id.progressBar);
    TextView textLoading = view.findViewById(R.id.awaitingMessage);
    bar.setVisibility(View.VISIBLE);
    textLoading.setVisibility(View.VISIBLE);
    int color = ThemeManager.getInstance().getTheme().primaryTintColor;
    bar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    textLoading.setTextColor(ThemeManager.getInstance().getTheme().textPreloaderRedirectViewColor);
    textLoading.setText(
            TranslationsManager.getText(TITLE_TEXT_PAYMENT_IS_PREPARING, activity)
    );

  }

  /**
   * This hides the text and the bar as well as the overlay. onStartLoading shows all three again.
   */
  @Override public void onStopLoading() {
    RelativeLayout view = activity.findViewById(R.id.core_loading_screen);
    ProgressBar bar = view.findViewById(R.id.progressBar);
    TextView textLoading = view.findViewById(R.id.awaitingMessage);
    textLoading.setVisibility(View.GONE);
    bar.setVisibility(View.GONE);
    view.setVisibility(View.GONE);
  }

  @Override public void onSuccess(@Nullable StatusResponse status) {

  }

  @Override public void onError(@Nullable Exception e) {

  }

}
