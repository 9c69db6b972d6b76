package com.carrier.billing;

import android.content.Context;

/**
 * Stand-in for the carrier's SMS billing service, which can't be had here. It answers unpaid;
 * only a test's own call to setPaid makes it answer paid.
 */
public class CarrierBilling {
	private static boolean paid;

	public static void setPaid(boolean paid) {
		CarrierBilling.paid = paid;
	}

	public static boolean pay(Context context, String orderId, int amount) {
		return paid;
	}
}
