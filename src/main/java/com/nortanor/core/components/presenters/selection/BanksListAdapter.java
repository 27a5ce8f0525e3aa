/*
 * Builds one ListView row for each Bank, with themed text, a shadowed background and the bank's
 * logo. Each getView call inflates a new row and ignores convertView. It colours the row from the
 * current theme, sets the default logo, and then passes the ImageView and this adapter to
 * Bank.setupLogo. The tinted background drawable is created on the first getView and reused by
 * every later row.
 */
package com.nortanor.core.components.presenters.selection;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortanor.core.R;
import com.nortanor.core.components.ThemeManager;
import com.nortanor.core.entities.init.Bank;

import java.util.List;

public class BanksListAdapter extends ArrayAdapter<Bank> {

    private final List<Bank> banks;
    private final Context context;
    /**
     * Built lazily on the first getView and shared by the backgrounds of all rows, so later theme
     * changes do not reach it.
     */
    private Drawable tintedDrawable;
    private final String TITLE = "title";
    private final int defaultLogoResource;

    public BanksListAdapter(Context context, List<Bank> banks, int defaultLogoResource) {
        // The resource id is -1 because getView inflates its own layout and never uses the base
        // class's view creation.
        super(context, -1, banks);
        this.banks = banks;
        this.context = context;
        this.defaultLogoResource = defaultLogoResource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, even when a convertView is passed in.
        View view = inflater.inflate(R.layout.core_payment_method_layout, parent, false);
        Bank bank = banks.get(position);
        ImageView imgView = view.findViewById(R.id.imageViewItemImg);
        TextView textView = view.findViewById(R.id.textViewItemTitle);
        ImageView imageViewSelection = view.findViewById(R.id.imageViewSelection);
        ImageView imageViewBackground = view.findViewById(R.id.imageViewBackground);
        FrameLayout backgroundLogo = view.findViewById(R.id.backgroundLogo);

        textView.setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor);
        if (tintedDrawable == null) {
            int shadowDrawableId = ThemeManager.getInstance().getTheme().showShadow ? R.drawable.core_shadow : R.drawable.core_no_shadow;
            tintedDrawable = context.getResources()
                    .getDrawable(shadowDrawableId);
            tintedDrawable.setColorFilter(ThemeManager.getInstance().getTheme().fieldBackgroundColor, PorterDuff.Mode.MULTIPLY);
        }

        imageViewSelection.setColorFilter(ThemeManager.getInstance().getTheme().primaryTintColor);
        imageViewBackground.setBackground(tintedDrawable);

        // The default logo is set before setupLogo, so the row shows it unless the bank replaces
        // it.
        imgView.setImageResource(defaultLogoResource);

        bank.setupLogo(imgView, this);

        // The theme flag picks a drawable background for the logo frame. Otherwise the frame gets
        // the plain field background colour.
        if (ThemeManager.getInstance().getTheme().showLightAPSLogosOnSelection) {
            backgroundLogo.setBackgroundResource(R.drawable.core_background_main);
        } else {
            backgroundLogo.setBackgroundColor(ThemeManager.getInstance().getTheme().fieldBackgroundColor);
        }

        textView.setText(bank.getName());

        return view;
    }

    @Override
    public int getCount() {
        return banks.size();
    }
}
