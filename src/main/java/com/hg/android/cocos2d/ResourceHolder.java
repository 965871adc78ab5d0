/*
 * Holds no members and cannot be instantiated, since its only constructor is private.
 */
package com.hg.android.cocos2d;

public final class ResourceHolder {
	private ResourceHolder() {}	// utility class
}
