// Stand-in for the MO9 plug-in's MktPluginSetting (com.mokredit.payment): the payment URL handed to MktPayment.
package com.mokredit.payment;

import java.io.Serializable;

public class MktPluginSetting implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String paymentUrl;

	public MktPluginSetting(String paymentUrl) {
		this.paymentUrl = paymentUrl;
	}

	public String getPaymentUrl() {
		return paymentUrl;
	}
}
