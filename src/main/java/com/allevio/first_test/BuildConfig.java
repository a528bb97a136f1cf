package com.allevio.first_test;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
