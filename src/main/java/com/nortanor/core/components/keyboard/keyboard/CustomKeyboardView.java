package com.nortanor.core.components.keyboard.keyboard;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.nortanor.core.components.keyboard.keyboard.controllers.KeyboardController;
import com.nortanor.core.components.keyboard.keyboard.layouts.KeyboardLayout;
import com.nortanor.core.components.keyboard.keyboard.layouts.NumberKeyboardLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Secure keyboard docked in the screen's layout. It replaces the system keyboard for the
 * registered fields: focus on one of them slides the keyboard open with the layout of its type,
 * and the keys are typed into that field. It starts closed.
 */
public class CustomKeyboardView extends LinearLayout implements KeyboardController {

    public enum KeyboardType {
        QWERTY,
        NUMBER
    }

    /**
     * In registration order, which is also the order the NEXT key follows.
     */
    private final List<EditText> fields = new ArrayList<>();
    private EditText currentField;
    private boolean expanded = false;
    private boolean active = true;
    private boolean showDoneButton = true;
    private boolean canBeHidden = true;
    private boolean alwaysShow = false;
    private Integer keyColor = null;

    private final ViewTreeObserver.OnGlobalFocusChangeListener focusListener = (oldFocus, newFocus) -> onFocusChanged(newFocus);

    public CustomKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setVisibility(GONE);
    }

    /**
     * Only the number layout exists, so a field of another type keeps the system keyboard.
     * Registering a field again changes nothing.
     */
    public void registerEditText(KeyboardType type, EditText editText) {
        if (type != KeyboardType.NUMBER) {
            return;
        }
        if (!fields.contains(editText)) {
            fields.add(editText);
        }
        editText.setShowSoftInputOnFocus(false);
        // A tap on the field that already has focus opens the keyboard again after it was closed
        editText.setOnClickListener(v -> open(editText));
    }

    /**
     * While inactive the keys do nothing.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Slides the keyboard open when it is closed and closed when it is open.
     */
    public void translateLayout() {
        expanded = !expanded;
        animate().cancel();
        if (expanded) {
            setVisibility(VISIBLE);
            setTranslationY(getHeight());
            animate().translationY(0);
        } else {
            animate().translationY(getHeight()).withEndAction(() -> {
                if (!expanded) {
                    setVisibility(GONE);
                }
            });
        }
    }

    public void setShowDoneButton(boolean showDoneButton) {
        this.showDoneButton = showDoneButton;
    }

    /**
     * Whether the DONE key closes the keyboard.
     */
    public void setCanBeHidden(boolean canBeHidden) {
        this.canBeHidden = canBeHidden;
    }

    /**
     * Whether the keyboard stays open when the focus leaves the registered fields.
     */
    public void setAlwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
    }

    public void setColor(int backgroundColor) {
        setBackgroundColor(backgroundColor);
    }

    public void setColor(int backgroundColor, int keyColor) {
        setBackgroundColor(backgroundColor);
        this.keyColor = keyColor;
    }

    /**
     * Opens the keyboard for the registered field that has the focus.
     */
    public void triggerKeyboard() {
        View focused = getRootView().findFocus();
        if (focused instanceof EditText && fields.contains(focused)) {
            open((EditText) focused);
        }
    }

    @Override
    public void onKeyPressed(char key) {
        if (!active || currentField == null) {
            return;
        }
        int start = Math.min(currentField.getSelectionStart(), currentField.getSelectionEnd());
        int end = Math.max(currentField.getSelectionStart(), currentField.getSelectionEnd());
        currentField.getText().replace(Math.max(start, 0), Math.max(end, 0), String.valueOf(key));
    }

    @Override
    public void onKeyPressed(SpecialKey key) {
        if (!active || currentField == null) {
            return;
        }
        switch (key) {
            case BACKSPACE:
                Editable text = currentField.getText();
                int start = Math.min(currentField.getSelectionStart(), currentField.getSelectionEnd());
                int end = Math.max(currentField.getSelectionStart(), currentField.getSelectionEnd());
                if (start != end) {
                    text.delete(start, end);
                } else if (start > 0) {
                    text.delete(start - 1, start);
                }
                break;
            case NEXT:
                EditText next = getNextField(currentField);
                if (next != null) {
                    next.requestFocus();
                }
                break;
            case DONE:
                if (canBeHidden && expanded) {
                    translateLayout();
                }
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalFocusChangeListener(focusListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(focusListener);
        super.onDetachedFromWindow();
    }

    private void onFocusChanged(View newFocus) {
        if (newFocus instanceof EditText && fields.contains(newFocus)) {
            open((EditText) newFocus);
        } else if (expanded && !alwaysShow) {
            translateLayout();
        }
    }

    /**
     * Shows the layout of the field's type, with NEXT when another registered field follows it.
     */
    private void open(EditText field) {
        currentField = field;
        KeyboardLayout layout = new NumberKeyboardLayout(getContext(), this);
        layout.setShowDoneButton(showDoneButton);
        layout.setHasNextFocus(getNextField(field) != null);
        layout.setKeyBackgroundColor(keyColor);
        layout.createKeyboard();
        removeAllViews();
        addView(layout);
        if (!expanded) {
            translateLayout();
        }
    }

    private EditText getNextField(EditText field) {
        int index = fields.indexOf(field);
        return index >= 0 && index + 1 < fields.size() ? fields.get(index + 1) : null;
    }
}
