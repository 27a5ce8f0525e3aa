/*
 * Shows payment details as name and value rows in a RecyclerView, inflating one row per list item.
 * Rows are styled once, when the view and its holder are created, and binding only writes text.
 * Both styling switches test the same fixed brand string, so every row gets a white background and
 * both labels get the colour #535560. The item count tracks the list that was passed in.
 */
package com.nortanor.core.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortanor.core.R;

import java.util.List;

/**
 * <p>
 * This class implements adapter for payment information list.
 * </p>
 */
class PaymentInformationListAdapter extends RecyclerView.Adapter<PaymentInformationListAdapter.PaymentInformationVH> {

    /**
     * Kept by reference, not copied, so the caller's later edits show only after the adapter is
     * notified of them.
     */
    private List<PaymentInformationItem> items;
    private final Context context;

    PaymentInformationListAdapter(@NonNull Context context, List<PaymentInformationItem> items) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public PaymentInformationListAdapter.PaymentInformationVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.core_payment_information_dialog_item, viewGroup, false);
        // The switch tests a constant, so the "weldaza" case always runs; the "odt" case would
        // read the background colour from ThemeManager instead.
        switch ("weldaza") {
            case "odt":
                v.setBackgroundColor(ThemeManager.getInstance().getTheme().fieldBackgroundColor);
                break;
            case "weldaza":
            case "trx":
            case "jetpay":
                v.setBackgroundColor(Color.parseColor("#FFFFFF"));
                break;
            default:
                break;
        }
        return new PaymentInformationVH(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull PaymentInformationListAdapter.PaymentInformationVH paymentInformationVH, int position) {
        PaymentInformationItem item = items.get(position);
        // A trailing colon is added to the name, so an item named "Amount" shows as "Amount:"
        // beside its unchanged value.
        paymentInformationVH.namePaymentInfo.setText(item.getName() + ":");
        paymentInformationVH.valuePaymentInfo.setText(item.getValue());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Implements ViewHolder for RecyclerView
     */
    class PaymentInformationVH extends RecyclerView.ViewHolder {
        TextView namePaymentInfo;
        TextView valuePaymentInfo;

        PaymentInformationVH(@NonNull View itemView) {
            super(itemView);
            namePaymentInfo = itemView.findViewById(R.id.namePaymentInfo);
            valuePaymentInfo = itemView.findViewById(R.id.valuePaymentInfo);
            // Same constant choice as in onCreateViewHolder, so both labels get the fixed colour
            // #535560 rather than the theme field colour.
            switch ("weldaza") {
                case "odt":
                    namePaymentInfo.setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor);
                    valuePaymentInfo.setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor);
                    break;
                case "weldaza":
                case "trx":
                case "jetpay":
                    namePaymentInfo.setTextColor(Color.parseColor("#535560"));
                    valuePaymentInfo.setTextColor(Color.parseColor("#535560"));
                    break;
                default:
                    break;
            }
        }
    }
}
