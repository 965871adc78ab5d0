package com.hg.android.cocos2d;

/**
 * Empty holder; the protocols are separate interfaces carrying its name as prefix.
 */
public class CCProtocols {}
