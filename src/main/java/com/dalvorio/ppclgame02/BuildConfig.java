package com.dalvorio.ppclgame02;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
