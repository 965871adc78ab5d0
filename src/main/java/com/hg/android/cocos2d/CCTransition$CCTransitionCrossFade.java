package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry$CGSize;

/**
 * Renders each scene once into a window-sized texture, then fades the outgoing texture away to
 * reveal the incoming one.
 */
public class CCTransition$CCTransitionCrossFade extends CCTransition$CCTransitionScene {
	public void draw() {
		// Both scenes are drawn through the render textures of the layer
	}

	public void onEnter() {
		super.onEnter();
		CCTypes$ccColor4B l_c = new CCTypes$ccColor4B(0, 0, 0, 0);
		CGGeometry$CGSize cGSize = CCDirector.sharedDirector().winSize();
		CCNode layer = CCLayer$CCLayerColor
				.layerWithColor(CCLayer$CCLayerColor.class, l_c);
		CCRenderTexture inTexture = (CCRenderTexture) CCRenderTexture
				.renderTextureWithWidth(CCRenderTexture.class,
						(int) cGSize.width, (int) cGSize.height);
		inTexture.sprite().setAnchorPoint(0.5F, 0.5F);
		inTexture.setPosition(cGSize.width / 2.0f, cGSize.height / 2.0f);
		inTexture.setAnchorPoint(0.5F, 0.5F);
		// Each scene is rendered only here, so the fade shows still images of both scenes.
		inTexture.begin();
		inScene_.visit();
		inTexture.end();
		CCRenderTexture out = (CCRenderTexture) CCRenderTexture
				.renderTextureWithWidth(CCRenderTexture.class,
						(int) cGSize.width, (int) cGSize.height);
		out.sprite().setAnchorPoint(0.5F, 0.5F);
		out.setPosition(cGSize.width / 2.0f, cGSize.height / 2.0f);
		out.setAnchorPoint(0.5F, 0.5F);
		out.begin();
		outScene_.visit();
		out.end();
		// The outgoing texture blends by its own alpha (GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA), so
		// lowering its opacity to 0 uncovers the incoming texture.
		inTexture.sprite().setBlendFunc(new int[] { 1, 1 });
		out.sprite().setBlendFunc(new int[] { 770, 771 });
		// Added in this order so the outgoing texture draws above the incoming one.
		layer.addChild(inTexture);
		layer.addChild(out);
		inTexture.sprite().setOpacity(255);
		out.sprite().setOpacity(255);
		CCActionInterval fadeout = (CCActionInterval) CCActionInterval$CCFadeTo
				.actionWithDuration(CCActionInterval$CCFadeTo.class, duration_, 0);
		CCActionInterval$CCSequence sequence = CCActionInterval$CCSequence.actions(fadeout,
				CCActionInstant$CCCallFunc.actionWithTarget(CCActionInstant$CCCallFunc.class,
						this, "hideOutShowIn"), CCActionInstant$CCCallFunc.actionWithTarget(
						CCActionInstant$CCCallFunc.class, this, "finish"), null);
		out.sprite().runAction(sequence);
		// The kSceneFade tag lets onExit find and remove this layer.
		addChild(layer, 2, kSceneFade);
	}

	public void onExit() {
		removeChildByTag(kSceneFade, false);
		super.onExit();
	}
}
