/*
 * Receives the outcome of online or charge, on whichever thread ran them.
 */
package com.cysavex.sdk;

public interface PayCallback {
	void invoking(CallbackInfo info);
}
