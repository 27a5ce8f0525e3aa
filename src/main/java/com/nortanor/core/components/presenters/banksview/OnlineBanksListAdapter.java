/*
 * Lists banks as single-choice rows with a radio button, logo and name, backed by a full list and
 * a shown list that a text search narrows. Tapping a row marks that bank selected across the full
 * list and clears every other bank's flag. It then enables the continue button found in the host
 * view and redraws all rows from the selected flags. The search filter builds a name-matching
 * subset off the UI thread, publishes it as the shown list and shows a not-found message when
 * nothing matches. getBank reads the selection back from the shown list.
 */
package com.nortanor.core.components.presenters.banksview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nortanor.core.R;
import com.nortanor.core.components.ThemeManager;
import com.nortanor.core.components.tranlsation.TranslationBank;
import com.nortanor.core.entities.init.Bank;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This is class is a custom adapter
 * Adapted for Banks
 */
public class OnlineBanksListAdapter extends ArrayAdapter<Bank> {

    /**
     * mBanks is the list currently shown (possibly filtered); mAllBanks keeps the full list that
     * filtering and selection work on.
     */
    private final Context mContext;
    private List<Bank> mBanks;
    private List<Bank> mAllBanks;
    private final int mDefaultLogoResource;
    /**
     * Found by id in the host view passed to the constructor; it shows the query when a search
     * finds nothing.
     */
    private final TextView mSearchResult;
    private SearchFilter mFilter;
    private Drawable mTintedDrawable;
    private final Button mContinueButton;

    /**
     * Entries are matched in order: the first covers radio buttons that are not checked (the minus
     * sign negates the state), the second checked ones. Theme colors are read once, when the
     * adapter is built.
     */
    private final ColorStateList mColorStateList = new ColorStateList(
            new int[][]{
                    new int[]{-android.R.attr.state_checked}, // unchecked
                    new int[]{android.R.attr.state_checked},  // checked
            },

            new int[]{
                    ThemeManager.getInstance().getTheme().actionButtonDisableTextColor,
                    ThemeManager.getInstance().getTheme().menuTextColor,
            }
    );

    /**
     * Same state layout as mColorStateList, but the checked color is the theme's primary tint.
     */
    private final ColorStateList mColorStateListForODT = new ColorStateList(
            new int[][]{
                    new int[]{-android.R.attr.state_checked}, // unchecked
                    new int[]{android.R.attr.state_checked},  // checked
            },

            new int[]{
                    ThemeManager.getInstance().getTheme().actionButtonDisableTextColor,
                    ThemeManager.getInstance().getTheme().primaryTintColor,
            }
    );

    public OnlineBanksListAdapter(Context context, View view, List<Bank> data, int defaultLogoResource) {
        super(context, -1, data);

        // Both fields start as the same list. The empty-query filter result publishes mAllBanks
        // back into mBanks through an ArrayList cast, so data must be an ArrayList.
        this.mBanks = data;
        this.mAllBanks = data;
        this.mContext = context;
        this.mDefaultLogoResource = defaultLogoResource;
        this.mContinueButton = view.findViewById(R.id.continueButton);
        this.mSearchResult = view.findViewById(R.id.noSearchResult);
        this.mFilter = new SearchFilter();

    }

    /**
     * Get current selected bank
     * @return Selected Bank
     */
    public Bank getBank() {
        // Scans only the shown list, so a selected bank hidden by the current search is not found
        // and null is returned. If several flags are set, the first in list order wins.
        for(Bank b : mBanks) {
            if (b.isSelected()) {
                return b;
            }
        }
        return null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call and convertView is ignored, so no state from an
        // earlier row carries over.
        View view = inflater.inflate(R.layout.core_bank_layout, parent, false);

        final Bank bank = mBanks.get(position);

        ImageView imgView = view.findViewById(R.id.imageViewItemImg);

        TextView textView = view.findViewById(R.id.textViewItemTitle);

        RadioButton radioButton = view.findViewById(R.id.selectedRadioButton);

        ImageView imageViewBackground = view.findViewById(R.id.imageViewBackground);

        FrameLayout backgroundLogo = view.findViewById(R.id.backgroundLogo);

        // Only for API >= 21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The switch is on the literal "weldaza", so the default tint list is the one
            // applied.
            switch ("weldaza") {
                case "odt":
                    radioButton.setButtonTintList(mColorStateListForODT);
                    break;

                case "trx":
                case "weldaza":
                case "jetpay":
                default:
                    radioButton.setButtonTintList(mColorStateList);
                    break;
            }
        }
        textView.setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor);

        // The radio button is only checked here, never unchecked; each row is freshly inflated and
        // so starts unchecked.
        if (mBanks.get(position).isSelected()) {
            radioButton.setChecked(true);
        }

        // Built once and then reused as the background of every row, so all rows share this one
        // tinted drawable; MULTIPLY blends the shadow image with the field background color.
        if (mTintedDrawable == null) {
            int shadowLayout = ThemeManager.getInstance().getTheme().showShadow ? R.drawable.core_shadow : R.drawable.core_no_shadow;
            mTintedDrawable = mContext.getResources().getDrawable(shadowLayout);
            mTintedDrawable.setColorFilter(ThemeManager.getInstance().getTheme().fieldBackgroundColor, PorterDuff.Mode.MULTIPLY);
        }

        imageViewBackground.setBackground(mTintedDrawable);

        // The default logo shows until setupLogo, which receives this adapter, replaces it.
        imgView.setImageResource(mDefaultLogoResource);
        bank.setupLogo(imgView, this);

        // The main background is used only when the theme asks for light logos on selection and
        // the default logo is not the light variant; otherwise the row gets the flat field
        // background color.
        if (ThemeManager.getInstance().getTheme().showLightAPSLogosOnSelection &&
                mDefaultLogoResource != R.drawable.core_default_bank_light) {
            backgroundLogo.setBackgroundResource(R.drawable.core_background_main);
        } else {
            backgroundLogo.setBackgroundColor(ThemeManager.getInstance().getTheme().fieldBackgroundColor);
        }
        textView.setText(bank.getName());

        // position is the index in the shown list at bind time and is read again on click.
        // Selection is applied over mAllBanks using equals, so banks hidden by a search lose their
        // flag too. notifyDataSetChanged then rebuilds every row from the flags.
        view.setOnClickListener(v -> {
            Bank clickBank = mBanks.get(position);
            for (Bank b : mAllBanks) {
                if (!b.equals(clickBank)) {
                    b.setSelected(false);
                    radioButton.setChecked(false);
                } else {
                    b.setSelected(true);
                    radioButton.setChecked(true);
                    setContinueButtonActive();

                }

            }
            notifyDataSetChanged();
        });

        return view;
    }

    /**
     * Get count of banks
     * @return Count of banks
     */
    @Override
    public int getCount() {
        return mBanks.size();
    }

    /**
     * Get filter
     * @return Filter to searching bank
     */
    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Tints the button background with the primary color (SRC_IN keeps the shape and replaces its
     * color) and enables it; nothing in this adapter disables it again.
     */
    private void setContinueButtonActive() {
        mContinueButton.getBackground().setColorFilter(ThemeManager.getInstance().getTheme().primaryTintColor, PorterDuff.Mode.SRC_IN);
        mContinueButton.setEnabled(true);
    }

    /**
     * Filter to searching bank
     */
    private class SearchFilter extends Filter {

        /**
         * Runs on a worker thread. Matching is a case-insensitive substring test done by
         * upper-casing both sides with Locale.ROOT. Example: query "nat" becomes "NAT" and matches
         * "First National", whose name becomes "FIRST NATIONAL". A null or empty query returns the
         * full list itself, not a copy.
         */
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();

            if (charSequence != null && charSequence.length()>0) {
                charSequence = charSequence.toString().toUpperCase(Locale.ROOT);

                List<Bank> filterBanks = new ArrayList<>();

                for(Bank b : mAllBanks) {
                    if (b.getName().toUpperCase(Locale.ROOT).contains(charSequence)) {
                        filterBanks.add(b);
                    }
                }

                results.count = filterBanks.size();
                results.values = filterBanks;

            } else {
                results.count = mAllBanks.size();
                results.values = mAllBanks;
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs on the UI thread and replaces the shown list wholesale; getCount and getView
            // read it from here on.
            mBanks = (ArrayList<Bank>) filterResults.values;

            if (mBanks.isEmpty()) {
                mSearchResult.setVisibility(View.VISIBLE);
                String text = TranslationBank.NOT_FOUND_BANKS_MESSAGE_TEXT.getString();
                // The query is appended in bold after the translated message and parsed as HTML so
                // the tags render.
                charSequence = " <b>".concat(charSequence.toString()).concat("</b>");

                mSearchResult.setText(Html
                        .fromHtml(text + charSequence.toString()));
            } else {
                mSearchResult.setVisibility(View.GONE);
            }

            notifyDataSetChanged();
        }
    }


    /**
     * Clears the flag on every bank, including those hidden by a search. It does not call
     * notifyDataSetChanged, so visible rows keep their old look until the next redraw.
     */
    protected void unselectBanks() {
        for (Bank b : mAllBanks) {
            b.setSelected(false);

        }
    }
}
