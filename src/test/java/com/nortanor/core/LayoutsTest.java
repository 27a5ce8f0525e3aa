/*
 * Inflates every layout resource whose name starts with core_ under Robolectric. Each one goes
 * through an inflater themed with CoreTheme that lets the activity's AppCompat delegate create the
 * views, and the listed names also go through a plain application-context inflater. Any
 * RuntimeException is rethrown as an AssertionError that names the layout, and the final count
 * check pins how many core_ layouts exist.
 */
package com.nortanor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * Every core_ layout inflates with the app theme through AppCompat's view inflation, as in the
 * activities; those the code inflates with the application context also inflate there.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /**
     * Names that must also inflate with neither theme nor AppCompat factory. A name that is absent
     * from R.layout is simply never matched.
     */
    private static final List<String> APPLICATION_CONTEXT_LAYOUTS = Arrays.asList(
            "core_pay_button_layout", "core_googlepay_button_layout",
            "core_webmoney_classic_payment_data", "core_additional_field_layout",
            "core_payment_method_layout");

    @Test
    public void everyLayoutInflates() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Context application = activity.getApplicationContext();
        // The delegate comes from a set-up activity, so its view creation matches what AppCompat
        // does in the real activities.
        LayoutInflater themed = inflater(new ContextThemeWrapper(application, R.style.CoreTheme), activity.getDelegate());
        LayoutInflater plain = inflater(application, null);
        int count = 0;
        // R.layout's public static int fields are the layout ids, so reflection picks up layouts
        // added later without editing the test; getInt(null) reads the static value.
        for (Field field : R.layout.class.getFields()) {
            String name = field.getName();
            if (!name.startsWith("core_")) continue;
            count++;
            FrameLayout parent = new FrameLayout(activity);
            try {
                // attachToRoot is false, so the fresh parent only supplies layout params and each
                // layout inflates into a clean container.
                assertNotNull(name, themed.inflate(field.getInt(null), parent, false));
                if (APPLICATION_CONTEXT_LAYOUTS.contains(name)) {
                    assertNotNull(name, plain.inflate(field.getInt(null), parent, false));
                }
            } catch (RuntimeException e) {
                throw new AssertionError(name, e);
            }
        }
        // Adding or removing a core_ layout changes this count and fails the test until the number
        // is updated.
        assertEquals(35, count);
    }

    private static LayoutInflater inflater(Context context, AppCompatDelegate delegate) {
        // Cloning gives an inflater of its own, so setFactory2 does not touch the inflater that
        // LayoutInflater.from shares for that context.
        LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
        if (delegate != null) {
            inflater.setFactory2(new LayoutInflater.Factory2() {
                @Override
                public View onCreateView(View parent, String name, Context c, AttributeSet attrs) {
                    // When the delegate returns null, the inflater creates the view itself.
                    return delegate.createView(parent, name, c, attrs);
                }

                @Override
                public View onCreateView(String name, Context c, AttributeSet attrs) {
                    return onCreateView(null, name, c, attrs);
                }
            });
        }
        return inflater;
    }
}
