/*
 * Checks that LinksMessageHelper takes a JSON string with a message and a list of links as an
 * override, parses it into a TranslationOverride, and does not take plain text as an override.
 */
package com.nortanor.core.components.tranlsation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Collections;

public class LinksMessageHelperTest {

    @Test
    public void translationWithLinksYieldsMessageAndLinks() {
        String text = "{\"message\":\"I accept the terms\",\"links\":[{\"url\":\"http://localhost/terms\",\"message_link\":\"terms\"}]}";

        assertTrue(LinksMessageHelper.INSTANCE.isJSONOverride(text));
        TranslationOverride override = LinksMessageHelper.INSTANCE.getOverrideFromJson(text);
        assertEquals("I accept the terms", override.getMessage());
        // The parsed list must equal a one-element list built from the same url and message_link,
        // so the comparison relies on Link's equals.
        assertEquals(Collections.singletonList(new Link("http://localhost/terms", "terms")), override.getLinks());
        assertFalse(LinksMessageHelper.INSTANCE.isJSONOverride("I accept the terms"));
    }
}
