package com.hg.android.cocos2d;

/**
 * The former name of CCSpriteBatchNode.
 */
public class CCSpriteSheet extends CCSpriteBatchNode {
}
