/*
 * One-shot layout listener that, just after a layout change, sizes a container against a dp limit
 * and then makes it visible. In portrait, a container at or under the limit becomes MATCH_PARENT.
 * In landscape, one wider than the limit is pinned to the limit in pixels and centered. It then
 * removes itself.
 */
package com.nortanor.core.components.customelements;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class CustomOnLayoutChangeListener implements  View.OnLayoutChangeListener {

    ViewGroup layoutMaximumWidth;
    float density;
    int maximumWidthInDP;
    private final Context context;
    boolean isChange;

    public CustomOnLayoutChangeListener(ViewGroup layoutMaximumWidth, float density, int maximumWidthInDP, Context context){
        this.layoutMaximumWidth = layoutMaximumWidth;
        this.density = density;
        this.maximumWidthInDP = maximumWidthInDP;
        this.context = context;
        this.isChange = false;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The Handler is bound to the calling thread's looper, the UI thread for layout callbacks,
        // and the 1 ms delay lets the current layout pass finish before the params change.
        Handler handler = new Handler();
        Runnable r = () -> {
                float widthInDP = layoutMaximumWidth.getWidth() / density;

                int orientation = context.getResources().getConfiguration().orientation;

                if (widthInDP <= maximumWidthInDP && orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // The new params replace the old ones entirely, dropping any margins or weight
                    // set in the layout.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.gravity = Gravity.CENTER;
                    layoutMaximumWidth.setLayoutParams(layoutParams);
                }

                if (widthInDP > maximumWidthInDP && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Example: limit 600 dp, density 2.0 and a 1600 px container give 800 dp, so
                    // the width becomes 1200 px.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Math.round(maximumWidthInDP * density), LinearLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.gravity = Gravity.CENTER;
                    layoutMaximumWidth.setLayoutParams(layoutParams);
                }

                layoutMaximumWidth.setVisibility(View.VISIBLE);

                // Removing itself in the same run keeps the layout pass caused by setLayoutParams
                // from posting another run.
                v.removeOnLayoutChangeListener(this);
        };
        handler.postDelayed(r, 1);
    }
}
