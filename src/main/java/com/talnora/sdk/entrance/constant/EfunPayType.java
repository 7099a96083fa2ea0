/*
 * Lists the payment channels a pay entity can carry; Google Play is the only one defined.
 */
package com.talnora.sdk.entrance.constant;

public enum EfunPayType {
	PAY_GOOGLE
}
