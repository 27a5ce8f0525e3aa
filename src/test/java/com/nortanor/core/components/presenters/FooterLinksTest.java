/*
 * Sets a dictionary on the translations singleton and runs each screen's footer setup on a
 * TextView that starts out as "before". If the text is unchanged, the footer was not rebuilt. The
 * dictionary is installed before each footer call and emptied after each test, so the singleton's
 * state does not carry into other tests.
 */
package com.nortanor.core.components.presenters;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.nortanor.core.components.presenters.additionalfields.AdditionalFieldsPresenterUtils;
import com.nortanor.core.components.presenters.banksview.BankSelectionFragmentUtils;
import com.nortanor.core.components.presenters.consent.ConsentFragmentUtils;
import com.nortanor.core.components.presenters.consent.StandardConsentFragmentUtils;
import com.nortanor.core.components.presenters.paymenttype.aps.AlipayPaymentFlowViewUtils;
import com.nortanor.core.components.presenters.selection.SelectionTypePresenterUtils;
import com.nortanor.core.components.tranlsation.TranslationsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The footers of the additional-fields, bank, Alipay, consent and selection screens, from the
 * dictionary's three footer keys (the result page's is seen in CardPaymentTest).
 */
@RunWith(RobolectricTestRunner.class)
public class FooterLinksTest {

    /**
     * The footer is built from these keys in this order, so the expected text reads privacy, EULA,
     * then cookies.
     */
    private static final List<String> KEYS = Arrays.asList("footer_privacy_policy", "footer_eula", "footer_cookie_policy");

    /**
     * Field initializers run for each test instance, so each test gets its own activity and an
     * empty dictionary.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final HashMap<String, String> dictionary = new HashMap<>();

    @After
    public void tearDown() {
        TranslationsManager.getInstance().setLanguageDict(new HashMap<>());
    }

    /**
     * Screen indices map as follows: 0 additional fields, 1 bank, 2 Alipay, 3 consent, 4 standard
     * consent, 5 selection. Any other index leaves the text as "before".
     */
    private TextView footer(int screen) {
        TranslationsManager.getInstance().setLanguageDict(dictionary);
        TextView view = new TextView(activity);
        view.setText("before");
        if (screen == 0) AdditionalFieldsPresenterUtils.INSTANCE.setupTextWithLinkForFooter(activity, view, KEYS);
        if (screen == 1) BankSelectionFragmentUtils.INSTANCE.setupTextWithLinkForFooter(activity, view, KEYS);
        if (screen == 2) AlipayPaymentFlowViewUtils.INSTANCE.setupTextWithLinkForFooter(activity, view, KEYS);
        if (screen == 3) ConsentFragmentUtils.INSTANCE.setupTextWithLinkForFooter(activity, view, KEYS);
        if (screen == 4) StandardConsentFragmentUtils.INSTANCE.setupTextWithLinkForFooter(activity, view, KEYS);
        if (screen == 5) SelectionTypePresenterUtils.INSTANCE.setupTextWithLinkForFooter(activity, view, KEYS);
        return view;
    }

    @Test
    public void footerWithAnUntranslatedKeyKeepsItsText() {
        dictionary.put("footer_privacy_policy", "Privacy");
        // With only one of the three keys translated, screens 1 to 5 leave the text untouched;
        // screen 0 is not checked for this case.
        for (int screen = 1; screen <= 5; screen++) assertEquals("before", footer(screen).getText().toString());
    }

    @Test
    public void linkThatItsMessageLacksGetsNoSpan() {
        // The privacy value is a JSON message with links. Its link text "Terms" does not occur in
        // "Privacy", so no span is made and only the message is shown. The three parts are joined
        // with " · ".
        dictionary.put("footer_privacy_policy", "{\"message\":\"Privacy\",\"links\":[{\"url\":\"http://localhost/terms\",\"message_link\":\"Terms\"}]}");
        dictionary.put("footer_eula", "EULA");
        dictionary.put("footer_cookie_policy", "Cookies");
        // All six screens must give the same joined text.
        for (int screen = 0; screen <= 5; screen++) assertEquals("Privacy · EULA · Cookies", footer(screen).getText().toString());
    }
}
