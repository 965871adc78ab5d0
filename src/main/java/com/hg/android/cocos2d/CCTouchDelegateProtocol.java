package com.hg.android.cocos2d;

/**
 * Holds no members; it only groups the touch delegate interfaces under one name.
 */
public class CCTouchDelegateProtocol {}
