package com.android.vending.billing;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Google Play billing (a billing service is not rebuilt): every purchase answers
 * unpaid, unless a test's own call to setPaidForTest has marked that product paid.
 */
public class GooglePlayBilling {
	private static final Set<String> paidForTest = new HashSet<String>();

	public static void setPaidForTest(String productId, boolean paid) {
		if (paid) {
			paidForTest.add(productId);
		} else {
			paidForTest.remove(productId);
		}
	}

	public static boolean purchase(Activity activity, String productId) {
		return paidForTest.contains(productId);
	}
}
