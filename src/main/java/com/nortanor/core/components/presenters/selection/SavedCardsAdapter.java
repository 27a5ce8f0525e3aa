/*
 * Shows the saved accounts as list rows in one of two modes, switched by changeState. In selection
 * mode, tapping a row's background passes the account to the listener. In delete mode, each row
 * shows a delete button, and tapping it gives the row a red border and reports the account and its
 * row position through the presenter callback. Every bind reads colours, logo style and shadow
 * choice from the ThemeManager singleton, so a theme change shows up on the next rebind.
 */
package com.nortanor.core.components.presenters.selection;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortanor.core.R;
import com.nortanor.core.components.ThemeManager;
import com.nortanor.core.entities.init.SavedAccountEntity;

import java.util.List;

public class SavedCardsAdapter extends RecyclerView.Adapter<SavedAccountViewHolder> {

    private final List<SavedAccountEntity> savedAccounts;
    public SavedCardListener listener;
    private final Context context;
    private final SelectionTypePresenterCallback callback;
    /**
     * Starts in selection mode; only changeState flips it.
     */
    private boolean isDeleteState = false;
    private Drawable tintedDrawable;

    public SavedCardsAdapter(Context context,
                             List<SavedAccountEntity> savedAccounts,
                             SavedCardListener listener,
                             SelectionTypePresenterCallback callback) {
        this.savedAccounts = savedAccounts;
        this.context = context;
        this.listener = listener;
        this.callback = callback;
    }

    @NonNull
    @Override
    public SavedAccountViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.core_saved_card_layout, viewGroup, false);
        return new SavedAccountViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SavedAccountViewHolder holder, int position) {
        SavedAccountEntity savedAccount = savedAccounts.get(position);
        // Decides which of two logo variants the account entity returns for the card image.
        boolean isShowLightLogo = ThemeManager.getInstance().getTheme().showLightAPSLogosOnSelection;
        holder.getCardImage().setImageResource(savedAccount.getCardImgID(isShowLightLogo));
        String cardNumber;
        // If formatting the number throws, the row shows the fixed text below and binding goes on
        // instead of failing.
        try {
            cardNumber = savedAccount.getNumberFormatted();
        } catch (Exception ex) {
            cardNumber = "0000 0000";
        }
        holder.getTitle().setText(cardNumber);
        // The background view is the row's tap target; onClickCard ignores taps while delete mode
        // is on.
        holder.getImageViewBackground().setOnClickListener(v -> onClickCard(savedAccount));
        if (isDeleteState) {
            holder.getDeleteButton().setVisibility(View.VISIBLE);
            holder.getDeleteButton().setOnClickListener(
                    v -> deletedAccount(savedAccount, holder, position)
            );
        } else {
            holder.getDeleteButton().setVisibility(View.GONE);
            // Clears the handler as well as hiding the button, so a recycled row from delete mode
            // cannot still trigger a delete.
            holder.getDeleteButton().setOnClickListener(null);
        }

        holder.getTitle().setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor);
        // Removes any red border that deletedAccount left on a recycled row before the row is
        // drawn again.
        holder.getLayoutWithoutShadow().setBackgroundResource(0);

        // Picks the shadow or flat drawable, tints it with the field background colour by
        // multiplying, and uses it as the row background.
        tintedDrawable = context.getResources().getDrawable(ThemeManager.getInstance().getTheme().showShadow ? R.drawable.core_shadow : R.drawable.core_no_shadow);
        tintedDrawable.setColorFilter(ThemeManager.getInstance().getTheme().fieldBackgroundColor, PorterDuff.Mode.MULTIPLY);
        holder.getImageViewBackground().setBackground(tintedDrawable);
    }

    /**
     * Marks the row for deletion, hides its delete button so it cannot be tapped again before the
     * next rebind, and then passes the decision to the presenter.
     */
    private void deletedAccount(SavedAccountEntity savedAccount, SavedAccountViewHolder holder, int position) {
        holder.getLayoutWithoutShadow().setBackgroundResource(R.drawable.core_layout_corner_radius_blue);
        // Assumes core_layout_corner_radius_blue inflates to a GradientDrawable; any other
        // drawable type makes this cast throw.
        GradientDrawable shapeDrawable = (GradientDrawable) holder.getLayoutWithoutShadow().getBackground();
        // Converts a 2 dp stroke to pixels; at density 3.0 this gives a 6 px red border.
        shapeDrawable.setStroke(Math.round(2 * context.getResources().getDisplayMetrics().density), Color.RED);
        shapeDrawable.setColor(ThemeManager.getInstance().getTheme().fieldBackgroundColor);

        // At density 2.0 the 5.5 dp padding is 11 px; at 3.0 it is 16.5, which Math.round makes 17
        // px.
        final int padding = Math.round(5.5f * context.getResources().getDisplayMetrics().density);
        holder.getLayoutWithoutShadow().setPadding(
                padding,
                0,
                padding,
                0
        );

        holder.getDeleteButton().setVisibility(View.GONE);
        callback.onDeleteAccount(savedAccount, position);
    }

    private void onClickCard(SavedAccountEntity savedAccount) {
        if (!isDeleteState) {
            listener.onAccountSelection(savedAccount);
        }
    }

    public boolean isDeleteState() {
        return isDeleteState;
    }

    /**
     * Rebinds every row so each delete button's visibility and click handler match the new mode.
     */
    public void changeState() {
        isDeleteState = !isDeleteState;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return savedAccounts.size();
    }

    public interface SavedCardListener {
        void onAccountSelection(SavedAccountEntity account);
    }
}
