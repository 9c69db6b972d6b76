package com.dalvorio.ppclgame;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
