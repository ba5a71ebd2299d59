package com.selnolin.tangsongyuanming;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
