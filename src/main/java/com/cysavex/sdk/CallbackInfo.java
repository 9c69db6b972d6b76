/*
 * Outcome handed to a PayCallback; after a successful charge the message holds the order id.
 */
package com.cysavex.sdk;

/**
 * state 0 is success, any other value a failure.
 */
public class CallbackInfo {
	public int state;
	public String message;

	public String toString() {
		return "CallbackInfo[state=" + state + ", message=" + message + "]";
	}
}
