package com.elsabex.ppclgame;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
