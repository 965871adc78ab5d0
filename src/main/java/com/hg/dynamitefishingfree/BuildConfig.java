package com.hg.dynamitefishingfree;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
