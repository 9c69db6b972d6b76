/*
 * A Robolectric shadow that replaces Utils.payBackAction and keeps only each code in payBacks,
 * dropping billing, so tests can assert which codes came back.
 */
package com.dalvorio.ppclgame;

import com.dalvorio.Utils.Utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The game's native side: records the codes handed back through Utils.payBackAction. */
@Implements(Utils.class)
public class ShadowUtils {
	/**
	 * Safe to add to from other threads while a test iterates over it.
	 */
	public static final List<String> payBacks = new CopyOnWriteArrayList<String>();

	@Implementation
	protected static void payBackAction(String code, String billing) {
		payBacks.add(code);
	}
}
