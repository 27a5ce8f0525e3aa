/*
 * Holds the views of one saved-card row so the adapter can fill and restyle them on each bind
 * without searching the layout again. The constructor looks up every view once, and the getters
 * hand those same instances back.
 */
package com.nortanor.core.components.presenters.selection;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortanor.core.R;

class SavedAccountViewHolder extends RecyclerView.ViewHolder {

    private TextView title;
    private ImageView cardImage;
    private View imageViewBackground;
    private ImageView deleteButton;
    private View layoutWithoutShadow;

    /**
     * Some fields hold views whose layout ids differ from the field names: the clickable
     * background is layoutPaymentMethods and the delete button is imageViewSelection. Any layout
     * used with this holder must contain all five ids.
     */
    public SavedAccountViewHolder(@NonNull View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.textViewItemTitle);
        cardImage = itemView.findViewById(R.id.imageViewItemImg);
        imageViewBackground = itemView.findViewById(R.id.layoutPaymentMethods);
        deleteButton = itemView.findViewById(R.id.imageViewSelection);
        layoutWithoutShadow = itemView.findViewById(R.id.layoutWithoutShadow);
    }

    public TextView getTitle() {
        return title;
    }

    public ImageView getCardImage() {
        return cardImage;
    }

    public View getImageViewBackground() {
        return imageViewBackground;
    }

    public ImageView getDeleteButton() {
        return deleteButton;
    }

    public View getLayoutWithoutShadow() {
        return layoutWithoutShadow;
    }
}
