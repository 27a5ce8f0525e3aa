/*
 * Builds the card payment screen with PaymentTypeCardPresenter for a card method whose server
 * types are visa and amex. It fills in the holder and CVV fields and feeds scanned numbers and
 * expiry dates through setupRecognizedFields. The pay button's disabled state is read after each
 * change, so the test follows how the button tracks the typed and scanned data.
 */
package com.nortanor.core.components.presenters.paymenttype.card;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.Gson;
import com.nortanor.core.R;
import com.nortanor.core.components.customelements.CorePayButton;
import com.nortanor.core.components.presenters.PaymentTypePresenterSetupObject;
import com.nortanor.core.entities.init.LogoCardType;
import com.nortanor.core.entities.init.ServerCardType;
import com.nortanor.core.entities.paymentmethod.PaymentMethod;
import com.nortanor.core.entities.paymentmethod.SDKSupportedPaymentMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;

/**
 * The card form's pay button follows CardHelper's verdict on what is typed and scanned.
 */
@RunWith(RobolectricTestRunner.class)
public class CardHelperTest {

    @Test
    public void payButtonIsOnOnlyForAGoodCardOfAnAcceptedType() {
        // The server knows visa and amex, but only visa has a logo, so only visa is accepted.
        ServerCardType[] serverTypes = new Gson().fromJson("[{\"code\":\"visa\",\"regExp\":\"^4\\\\d{12}(\\\\d{3}){0,2}$\",\"minLength\":13,\"maxLength\":19},"
                + "{\"code\":\"amex\",\"regExp\":\"^3[47]\\\\d{13}$\",\"minLength\":15,\"maxLength\":15}]", ServerCardType[].class);
        PaymentMethod card = new PaymentMethod("card", "Card", null, null, false, null, "card", null, false, Arrays.asList(serverTypes));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PaymentTypePresenterSetupObject setup = new PaymentTypePresenterSetupObject();
        setup.setActivity(activity);
        setup.setPaymentMethod(new SDKSupportedPaymentMethod(SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD, card, null));
        // Only visa gets a logo entry; amex is known to the server but has none.
        setup.setLogoCardTypes(new LogoCardType[]{new LogoCardType("visa", null)});
        PaymentTypeCardPresenter presenter = new PaymentTypeCardPresenter(false);
        // Inflates the card form into the activity, so the findViewById calls below resolve.
        presenter.presentPaymentUI(setup);

        CorePayButton payButton = activity.findViewById(R.id.core_buttonPay);
        EditText cvv = activity.findViewById(R.id.cardCvv);
        // The empty form starts with the button disabled.
        assertTrue(payButton.isDisabled());
        ((EditText) activity.findViewById(R.id.cardHolder)).setText("JOHN SMITH");
        cvv.setText("123");
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        // A 16-digit number starting with 4 matches the visa pattern, and December of next year is
        // in the future; with holder and CVV filled, the button turns on.
        presenter.setupRecognizedFields("4111111111111111", 12, nextYear);
        assertFalse(payButton.isDisabled());

        // A two-digit CVV disables the button again, and three digits re-enable it, so the button
        // follows each text change.
        cvv.setText("12");
        assertTrue(payButton.isDisabled());
        cvv.setText("123");
        assertFalse(payButton.isDisabled());

        // nextYear - 2 is last year, so the expiry is past and the button turns off.
        presenter.setupRecognizedFields("4111111111111111", 12, nextYear - 2);
        assertTrue(payButton.isDisabled());

        // This 15-digit number starting with 37 matches the amex pattern, but amex has no logo, so
        // the button stays disabled.
        presenter.setupRecognizedFields("378282246310005", 12, nextYear);
        assertTrue(payButton.isDisabled());
    }
}
