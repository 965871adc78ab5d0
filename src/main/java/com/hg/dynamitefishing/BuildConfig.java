package com.hg.dynamitefishing;

public final class BuildConfig {
}
