/*
 * Shows one input row per clarification entity, wrapping each in a ClarificationEntityHelper that
 * holds the typed text and its validity. Every edit stores the text, runs the helper's validator,
 * and re-checks all rows to enable or disable the confirm payment button in the host view. Error
 * text under a field is shown or hidden on focus changes and edits. Row views are recycled, and
 * each field keeps its current text watcher in its tag so that rebinding can detach it first.
 */
package com.nortanor.core.components.presenters.consent;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortanor.core.ClarificationEntityHelper;
import com.nortanor.core.R;
import com.nortanor.core.components.ThemeManager;
import com.nortanor.core.components.tranlsation.TranslationsManager;
import com.nortanor.core.entities.clarification.ClarificationEntity;

import java.util.ArrayList;
import java.util.List;

public class ClarificationListAdapter extends ArrayAdapter<ClarificationEntity> {

    /**
     * Translation key for the text shown under a field when its input is missing or invalid.
     */
    private final String MESSAGE_REQUIRED_FIELD = "message_required_field";
    private final View mView;

    /**
     * Filled in the constructor in the same order as data, so a row position indexes both.
     */
    private List<ClarificationEntityHelper> mClarificationEntityHelpers = new ArrayList<>();

    public ClarificationListAdapter(@NonNull Context context, View view, ClarificationEntity[] data) {
        super(context, -1, data);
        this.mView = view;
        for(ClarificationEntity e : data) {
            this.mClarificationEntityHelpers.add(new ClarificationEntityHelper(e));
        }
    }

    /**
     * True only if every helper is marked valid and holds non-empty text; stops at the first
     * failure. An empty list yields true.
     */
    public boolean isAllValid() {
        boolean valid = true;

        for (ClarificationEntityHelper e : mClarificationEntityHelpers) {
            if (!e.getValid() || e.getText() == null || e.getText().equals("")) {
                valid = false;
                break;
            }
        }

        return valid;
    }

    public List<ClarificationEntityHelper> getClarificationEntityList () {
        return mClarificationEntityHelpers;
    }

    /**
     * Appends a red asterisk to whatever text the view holds, so it must run after the name is set
     * or the asterisk would repeat on rebinding.
     */
    public void showTextViewAsMandatory(TextView nameField) {
        String text = nameField.getText().toString();
        nameField.setText(Html.fromHtml(text + "<font color=\"#ff0000\">* </font>"));
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Recycled views are reused, so everything below rebinds them: the text watcher of the
        // entity the view showed before is swapped for this entity's.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.core_single_clarificatio_fields, parent, false);
        }

        ClarificationEntityHelper entity = mClarificationEntityHelpers.get(position);

        int shadowDrawableId = ThemeManager.getInstance().getTheme().showShadow ? R.drawable.core_shadow : R.drawable.core_no_shadow;
        // Fetched and tinted on every bind, so each recycled row gets the current theme's field
        // background color.
        Drawable imageViewBackgroundDrawable = getContext().getResources().getDrawable(shadowDrawableId);

        imageViewBackgroundDrawable.setColorFilter(ThemeManager.getInstance().getTheme().fieldBackgroundColor, PorterDuff.Mode.MULTIPLY);

        ImageView imageViewBackground = convertView.findViewById(R.id.imageViewBackground);

        imageViewBackground.setBackground(imageViewBackgroundDrawable);

        final TextView nameField = convertView.findViewById(R.id.clarificationName);

        switch ("weldaza") {
            case "jetpay":
            case "trx":
            case "weldaza":
                nameField.setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor);
                break;

            case "odt":
                nameField.setTextColor(ThemeManager.getInstance().getTheme().fieldUnderlineDefaultColor);
        }

        nameField.setText(entity.getName());

        showTextViewAsMandatory(nameField);

        final TextView errorField = convertView.findViewById(R.id.errorText);

        final EditText clarificationField = convertView.findViewById(R.id.clarificationHint);

        // Fields named customer.phone get a numeric keyboard; all others take multi-line text.
        if (entity.getName().equals("customer.phone")) {
            clarificationField.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            clarificationField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        }

        clarificationField.setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor);

        if ("weldaza".equals("odt")) {
            clarificationField.setHintTextColor(Color.parseColor("#3B3B4A"));
        }

        clarificationField.setHint(entity.getDefaultHint());

        // For an empty field the error is shown when focus leaves and hidden when focus enters.
        // For a non-empty field it follows the stored validity either way.
        clarificationField.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus && !clarificationField.getText().toString().isEmpty()) {
                errorField.setVisibility(entity.getValid() ? View.INVISIBLE : View.VISIBLE);
            } else if (!hasFocus && clarificationField.getText().toString().isEmpty()) {
                    errorField.setVisibility(View.VISIBLE);
            } else if (hasFocus && !clarificationField.getText().toString().isEmpty()) {
                    errorField.setVisibility(entity.getValid() ? View.INVISIBLE : View.VISIBLE);
            } else if (hasFocus && clarificationField.getText().toString().isEmpty() ) {
                errorField.setVisibility(View.INVISIBLE);
            }
        });
        // Detaches the previous entity's watcher before setText. Otherwise filling in this
        // entity's text would fire that watcher and write this text into the other entity.
        if (clarificationField.getTag() != null) {
            clarificationField.removeTextChangedListener((TextWatcher) clarificationField.getTag());
        }
        // The new watcher is added after this line, so filling in stored text does not re-run
        // validation or touch the button.
        clarificationField.setText(entity.getText());
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // Matches removing one character at index 0 with nothing inserted, e.g. clearing a
                // one-character field; the error is hidden then. Otherwise visibility follows
                // getValid, which still holds the previous edit's result because afterTextChanged
                // runs after this method.
                if(before == 1 && count == 0 && start == 0)
                    errorField.setVisibility(View.INVISIBLE);
                else
                    errorField.setVisibility(entity.getValid() ? View.INVISIBLE : View.VISIBLE);


            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text is stored before it is validated, so isAllValid sees this row's new
                // state along with every other row's.
                entity.setText(editable.toString());

                boolean isValid = entity.getValidator().isValid(entity.getText());

                entity.setValid(isValid);

                setActiveButton(isAllValid());
            }
        };
        clarificationField.addTextChangedListener(textWatcher);
        // The tag is how the next bind of this recycled view finds and removes this watcher.
        clarificationField.setTag(textWatcher);

        errorField.setText(TranslationsManager.getText(MESSAGE_REQUIRED_FIELD, mView.getContext()));
        return convertView;
    }

    @Override
    public int getCount() {
        return mClarificationEntityHelpers.size();
    }

    /**
     * Looks the button up in the host view on each call; the enabled and disabled states get
     * different background tints and text colors from the theme.
     */
    private void setActiveButton(boolean isValid) {

        Button button = mView.findViewById(R.id.confirmPayment);
        assert button != null;
        button.setEnabled(isValid);
        Drawable draw = button.getBackground();
        if (isValid) {
            draw.setColorFilter(ThemeManager.getInstance().getTheme().primaryTintColor, PorterDuff.Mode.SRC_IN);
            button.setTextColor(ThemeManager.getInstance().getTheme().actionButtonTextColor);
        } else {
            draw.setColorFilter(ThemeManager.getInstance().getTheme().actionButtonDisableBackgroundColor, PorterDuff.Mode.SRC_IN);
            button.setTextColor(ThemeManager.getInstance().getTheme().actionButtonDisableTextColor);
        }
    }
}
