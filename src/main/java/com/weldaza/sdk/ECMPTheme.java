/*
 * Builds the two preset themes the UI SDK can use, each a fresh ECMPTheme whose inherited
 * CoreTheme fields are set directly. The light preset only turns lightGooglePayMode off, while the
 * dark preset overrides the colours and switches the logo and Google Pay flags to their light
 * variants.
 */
package com.weldaza.sdk;

import android.graphics.Color;

import com.nortanor.core.CoreTheme;

/**
 * Class that describes colours UI SDK
 */
public class ECMPTheme extends CoreTheme {

	/**
	 * Default light theme for UI SDK
	 */
	public static ECMPTheme getLightTheme() {
		ECMPTheme theme = new ECMPTheme();
		// Every field not set here keeps the value the CoreTheme constructor gives it.
		theme.lightGooglePayMode = false;

		return theme;
	}

	/**
	 * Optional dark theme for UI SDK
	 */
	public static ECMPTheme getDarkTheme() {
		ECMPTheme theme = new ECMPTheme();

		// Color.parseColor throws IllegalArgumentException for an unrecognised string, so one bad
		// literal makes the whole call fail.
		theme.primaryTintColor = Color.parseColor("#0064d1");

		theme.modalBackgroundColor = Color.parseColor("#34353c");

		theme.fullScreenBackgroundColor = Color.parseColor("#34353c");

		theme.headingTextColor = Color.parseColor("#FFFFFF");

		theme.menuTextColor = Color.parseColor("#FFFFFF");

		theme.navigationBarColor = Color.parseColor("#535561");

		theme.fieldBackgroundColor = Color.parseColor("#535560");

		theme.fieldTextColor = Color.parseColor("#FFFFFF");

		theme.fieldTitleColor = Color.parseColor("#FFFFFF");

		theme.supportiveTextColor = Color.parseColor("#b7b7b7");

		theme.selectorColor = Color.parseColor("#FFFFFF");

		theme.secureKeyboardTextColor = Color.parseColor("#FFFFFF");

		theme.actionButtonDisableTextColor = Color.parseColor("#FFFFFF");

		// Eight hex digits are read as #AARRGGBB, so the 0x80 alpha makes this disabled button
		// background about half transparent.
		theme.actionButtonDisableBackgroundColor = Color.parseColor("#80b2bdd2");

		theme.secureKeyboardTextColor = Color.parseColor("#FFFFFF");

		theme.textPreloaderRedirectViewColor = Color.parseColor("#FFFFFF");

		theme.backgroundRedirectViewColor = Color.parseColor("#34353c");

		theme.disableBackgroundColor = Color.parseColor("#666666");

		theme.afterEnteringInformationField = Color.parseColor("#2A2A31");

		theme.lockImageBackground = Color.parseColor("#3f3f45");

		theme.showShadow = false;

		theme.showLightSupportiveLogosOnPayment = true;

		theme.showLightAPSLogosOnSelection = true;

		theme.showLightAPSLogosOnPayment = true;

		theme.lightGooglePayMode = true;

		return theme;
	}

}
