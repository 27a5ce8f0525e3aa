/*
 * Binds a list of ResultObject rows into a RecyclerView, where each row has a left label, a right
 * value and an optional second line under the value. onBindViewHolder fills the left and right
 * texts and hides any that are null or empty, then shows the bottom line when the row supplies
 * one. After the right text has been laid out, a one-shot layout listener checks whether it
 * wrapped. If it did, lineBreakHandle keeps the first space-separated word on top and moves the
 * rest into the bottom line. Showing the bottom line waits for its text to be measured, and
 * addMargin then pulls its container up and pads the space below it.
 */
package com.nortanor.core.components.presenters.result;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortanor.core.R;
import com.nortanor.core.components.ThemeManager;

import java.util.List;

public class ResultScreenRvAdapter extends RecyclerView.Adapter<ResultScreenRvAdapter.ViewHolder> {

    /**
     * Used only by addMargin, to read the display density.
     */
    private final Context context;
    /**
     * The adapter reads this list by position and by size, so it must not change without the
     * adapter being notified.
     */
    private final List<ResultObject> values;

    public ResultScreenRvAdapter(Context context, List<ResultObject> values) {

        this.context = context;
        this.values = values;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.core_result_items_layout, viewGroup, false);
            return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        ResultObject resultObject = values.get(position);
        // A null or empty left text is hidden with GONE, so it takes no space in the row.
        if(resultObject.getLeft() != null && !resultObject.getLeft().isEmpty()){
            viewHolder.textViewLeft.setVisibility(View.VISIBLE);
            viewHolder.textViewLeft.setText(resultObject.getLeft());
        }else {
            viewHolder.textViewLeft.setVisibility(View.GONE);
        }

        if(resultObject.getRight() != null && !resultObject.getRight().isEmpty()){
            viewHolder.textViewRight.setVisibility(View.VISIBLE);
            viewHolder.textViewRight.setText(resultObject.getRight());
        }else {
            viewHolder.textViewRight.setVisibility(View.GONE);
        }

        // A recycled holder may still show the bottom line of the row it held before.
        viewHolder.viewRightBottom.setVisibility(View.GONE);
        // When rightBottom is null or empty, the container stays GONE from the line above.
        setupRightBottomLine(viewHolder.viewRightBottom, resultObject.getRightBottom(), viewHolder.textViewRightBottom);

        viewHolder.textViewLeft.setTextColor(ThemeManager.getInstance().getTheme().supportiveTextColor);
        viewHolder.textViewRight.setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor);
        // Multi-line must be allowed, or getLineCount never exceeds 1 and the wrap check in the
        // listener below would never split the text.
        viewHolder.textViewRight.setSingleLine(false);
        // getLineCount is only valid after layout, so the check runs in a listener that removes
        // itself after its first call. One listener is added on each bind.
        viewHolder.textViewRight.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // If the right text wrapped, this replaces any bottom line set from the
                        // row's own rightBottom with the words that were split off.
                        lineBreakHandle(viewHolder.textViewRight, viewHolder.viewRightBottom, viewHolder.textViewRightBottom);
                        viewHolder.textViewRight.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewLeft, textViewRight, textViewRightBottom;
        LinearLayout viewRightBottom;

        ViewHolder(@NonNull View view) {
            super(view);
            textViewLeft = view.findViewById(R.id.textViewLeft);
            textViewRight = view.findViewById(R.id.textViewRight);
            viewRightBottom = view.findViewById(R.id.rightBottomContainer);
            textViewRightBottom = view.findViewById(R.id.textViewRightBottom);
        }
    }

    /**
     * Acts only on a wrapped text. For example, "1234 5678 9012" becomes "1234" on top and
     * "56789012" below, because the remaining words are joined without spaces.
     */
    private void lineBreakHandle(TextView cardNumberValue, LinearLayout viewRightBottom, TextView textViewRightBottom){
        if (cardNumberValue.getLineCount() > 1) {
            String cardNumber = cardNumberValue.getText().toString();
            String[] words = cardNumber.split(" ");

            // A text made only of spaces splits into zero words, so the fallback of a single space
            // is shown.
            String formattedCardNumberValue = words.length > 0 ? words[0] : " ";
            cardNumberValue.setText(formattedCardNumberValue);

            StringBuilder value = new StringBuilder();
            for (int i = 1; i < words.length;i++) {
                value.append(words[i]);
            }

            // With a single word the joined value is empty, so setupRightBottomLine does nothing
            // and the top text keeps that word.
            setupRightBottomLine(viewRightBottom,  value.toString(), textViewRightBottom);
        }
    }

    /**
     * Shows the container and text only for a non-null, non-empty value. Otherwise it leaves the
     * visibility unchanged, which is why onBindViewHolder hides the container first.
     */
    private void setupRightBottomLine(LinearLayout viewRightBottom, String value, TextView textViewRightBottom){
        if(viewRightBottom != null && value != null && !value.equals("")){
            viewRightBottom.setVisibility(View.VISIBLE);
            textViewRightBottom.setVisibility(View.VISIBLE);
            textViewRightBottom.setText(value);
            textViewRightBottom.setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor);
            // The height is read only after layout. The listener removes itself first, so the
            // margin is applied once for each call.
            textViewRightBottom.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            textViewRightBottom.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            int height = textViewRightBottom.getMeasuredHeight();
                            addMargin(height, viewRightBottom);
                        }
                    });

        }
    }

    /**
     * Replaces the container's layout params with new match-parent/wrap-content params, so any
     * margins from the XML are lost. With density 2 and a height of 40px, the top margin is -20px
     * and the bottom margin is 40 + (-20) = 20px.
     */
    private void addMargin(Integer height, LinearLayout linearLayout) {
        final float scale = context.getResources().getDisplayMetrics().density;
        final int SHIFT_TEXT_VIEW = -10;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int topMargin = (int) (SHIFT_TEXT_VIEW * scale);
        int bottomMargin = height + topMargin;
        layoutParams.setMargins(0, topMargin, 0, bottomMargin);
        linearLayout.setLayoutParams(layoutParams);
    }
}
