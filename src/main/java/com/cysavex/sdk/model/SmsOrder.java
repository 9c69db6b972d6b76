/*
 * Mirrors the JSON object that charge saves, with the amount kept as text.
 */
package com.cysavex.sdk.model;

/**
 * 短信订单
 */
public class SmsOrder {
	public String orderId;
	public String createTime;
	public String amount;
	public String payTime;
	public int resent;
}
