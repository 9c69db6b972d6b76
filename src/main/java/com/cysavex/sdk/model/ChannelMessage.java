/*
 * A record with a single string field, filled like the other models.
 */
package com.cysavex.sdk.model;

/**
 * 通道消息; attach1 holds the comma separated ids.
 */
public class ChannelMessage {
	public String attach1;
}
