/*
 * Posted whole as payResult by ApiClient.queryRecharge.
 */
package com.cysavex.sdk.model;

/**
 * 充值结果, reported to the server after a paid charge.
 */
public class PayResult {
	public String orderId;
	public int amount;
	public String payTime;
}
