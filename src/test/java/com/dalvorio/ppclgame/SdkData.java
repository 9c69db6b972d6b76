/*
 * Builds the test fixture. start() launches a StandInServer and registers JSON answers for the SDK
 * endpoints, plus PNG and APK bytes under /files/, so the URLs inside AD and GAME lead back to the
 * same server. texts() flattens a view tree into one string for assertions. settle() pumps the
 * Robolectric main looper so that results posted from background threads reach the views before a
 * test checks them.
 */
package com.dalvorio.ppclgame;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;

import standin.StandInServer;

/** The data the stand-in server is given: an ad, a game list, one game's detail, images and APKs. */
public class SdkData {
	/**
	 * The host is never resolved: the server constructor points the http proxy settings at the
	 * loopback server, and its handler matches only the path and query.
	 */
	public static final String FILES = "http://api.sdkvendor.example/files/";
	public static final String AD = "{productId:7,productName:'Ad Game',packageName:'com.example.adgame',versionName:'" + FILES
			+ "ad.apk',iconUrl:'" + FILES + "banner.png',signature:'" + FILES + "icon7.png',rating:7,size:'12M'}";
	/**
	 * iconUrl here is the plain text 'RPG', not a URL, so this game's only image URLs are in
	 * signature and images.
	 */
	public static final String GAME = "{productId:8,productName:'Star Game',packageName:'com.example.stargame',versionName:'"
			+ FILES + "game.apk',iconUrl:'RPG',signature:'" + FILES + "icon8.png',rating:9,size:'20M'}";

	public static StandInServer start() throws Exception {
		StandInServer server = new StandInServer();
		server.serve("/sdk/online", "{resultCode:0,config:{mobileDownloadMode:1},apps:[" + AD + "]}");
		server.serve("/sdk/games", "{resultCode:0,apps:[" + GAME + "]}");
		// The key includes the query, and the handler tries the full path with the query first, so
		// a request for any other id falls back to "/sdk/game" and gets 404.
		server.serve("/sdk/game?id=8", "{id:8,appInfo:" + GAME + ",images:['" + FILES + "shot1.png','" + FILES + "shot2.png']}");
		server.serve("/sdk/recharge", "{resultCode:0}");
		server.serve("/sdk/report", "{resultCode:0}");
		// This path is relative to the working directory, so the test must run from the project
		// root. All five image paths serve this same PNG.
		byte[] png = Files.readAllBytes(Paths.get("src/main/assets/cooguo_res/default_item_icon.png"));
		for (String image : new String[] { "banner", "icon7", "icon8", "shot1", "shot2" }) {
			server.serve("/files/" + image + ".png", png);
		}
		server.serve("/files/ad.apk", new byte[50000]);
		server.serve("/files/game.apk", new byte[50000]);
		return server;
	}

	/** The texts a view shows, in layout order. */
	public static String texts(View view) {
		// Each TextView (Button included) adds its text plus "|", so TextViews "A" and "B" give
		// "A|B|" and an empty one gives "|"; other leaf views add nothing.
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "|";
		}
		String texts = "";
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts += texts(((ViewGroup) view).getChildAt(i));
			}
		}
		return texts;
	}

	/** Runs the main looper for rounds of 20 ms, so background results reach the views. */
	public static void settle(int rounds) throws InterruptedException {
		for (int i = 0; i < rounds; i++) {
			// idle runs only the tasks already queued; the sleep gives HTTP threads time to post
			// more, so settle(50) waits at least one second.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
