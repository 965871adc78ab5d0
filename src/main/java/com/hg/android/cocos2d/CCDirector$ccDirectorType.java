package com.hg.android.cocos2d;

/**
 * setDirectorType accepts only CCDirectorTypeNSTimer. The others return false.
 */
public enum CCDirector$ccDirectorType {
	CCDirectorTypeNSTimer,
	CCDirectorTypeMainLoop,
	CCDirectorTypeThreadMainLoop,
	CCDirectorTypeDisplayLink
}
