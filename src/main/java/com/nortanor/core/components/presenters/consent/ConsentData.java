/*
 * Serializable snapshot of the consent text and payment fields, copied once from a PaymentEntity
 * and exposed through getters.
 */
package com.nortanor.core.components.presenters.consent;

import com.nortanor.core.entities.status.PaymentEntity;

import java.io.Serializable;

public class ConsentData implements Serializable {

		private final String mPsuText;
		private final String mPaymentId;
		private final String mProjectName;
		private final String mCurrency;
		private final String mDate;

		public ConsentData(PaymentEntity payment) {

			this.mPsuText = payment.getConsentDataAsString();
			this.mPaymentId = payment.getId();
			// These asserts run only when assertions are enabled; otherwise a null project name or
			// date is stored as is.
			assert payment.getProjectName() != null;
			this.mProjectName = payment.getProjectName();
			this.mCurrency = payment.getCurrency();
			assert payment.getDate() != null;
			this.mDate = payment.getDate();
		}

		public String getPsuText () {
			return mPsuText;
		}

		public String getPaymentId() {
			return mPaymentId;
		}

		public String getProjectName() {
			return mProjectName;
		}

		public String getCurrency() {
			return mCurrency;
		}

		public String getDate() {
			return mDate;
		}
}
