package com.star.pink;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
