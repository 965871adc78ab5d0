/*
 * Runs the nuclear drop weapon's detonation as a timed screen sequence. explode kills around the
 * weapon, tints matching fish and every bird, and fades in a white layer. When that fade ends,
 * startWorldScene turns the layer black and shows an earth sprite with an atomic cloud that waits,
 * fades in, animates and calls vibrate. fadeOut then fades the layer away and removeColor detaches
 * it. The sprites and animation are built once in init and reused, and the chain calls back into
 * this object by method name after the weapon itself is removed.
 */
package com.hg.dynamitefishing.weapons;

import com.hg.dynamitefishing.AnimationFrameLoader;

import com.hg.android.cocos2d.CCActionEase;
import com.hg.android.cocos2d.CCActionEase.CCEaseSineInOut;
import com.hg.android.cocos2d.CCActionInstant.CCCallFunc;
import com.hg.android.cocos2d.CCActionInterval;
import com.hg.android.cocos2d.CCActionInterval.CCAnimate;
import com.hg.android.cocos2d.CCActionInterval.CCDelayTime;
import com.hg.android.cocos2d.CCActionInterval.CCFadeIn;
import com.hg.android.cocos2d.CCActionInterval.CCFadeOut;
import com.hg.android.cocos2d.CCActionInterval.CCSequence;
import com.hg.android.cocos2d.CCActionInterval.CCSpawn;
import com.hg.android.cocos2d.CCActionInterval.CCTintBy;
import com.hg.android.cocos2d.CCActionInterval.CCTintTo;
import com.hg.android.cocos2d.CCAnimation;
import com.hg.android.cocos2d.CCLayer.CCLayerColor;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.CCTypes.ccColor3B;
import com.hg.android.cocos2d.CCTypes.ccColor4B;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.actors.Bird;
import com.hg.dynamitefishing.actors.Fish;
import com.hg.dynamitefishing.hapticlayer.HapticLayerPlayer;

import java.util.ArrayList;

public class Nuclear  extends DropWeapon {
	
	
	//Layer to fade
	CCLayerColor flashLayer;
	
	CCSprite earthSprite;
	CCSprite cloudSprite;
	
	CCAnimation explosionAnimation;
	CCActionInterval.CCAnimate explosionAction;
	
	
	@Override
	public void init() {
		
		super.init();
		
		earthSprite = CCSprite.spriteWithSpriteFrameName(("earth.png"));
		cloudSprite = CCSprite.spriteWithSpriteFrameName(("atomic_cloud_00.png"));
		
		// Each frame of the cloud animation shows for 0.1 seconds.
		explosionAnimation = CCAnimation.animationWithName(CCAnimation.class, "explosionAtom", 0.1f);

		// loads the atomic cloud frames into the animation
		for( int i=0; i<5; i = AnimationFrameLoader.addFrame("atomic_cloud_0", i, ".png", CCSpriteFrameCache.sharedSpriteFrameCache(), explosionAnimation, i, 1) ) {
		}
		
		// The animate action is stored in a field, so every detonation replays this one action
		// object.
		explosionAction = CCActionInterval.CCAnimate.actionWithAnimation(CCActionInterval.CCAnimate.class, explosionAnimation);

	}
	
	public Nuclear(int weaponType) {
		super(weaponType);
	}
	
	@Override
	public void explode() {
		
		if (exploded)
			return;
		
		exploded = true;
		Globals.gameScene.elapsedTime = 0;
		
		// total is the count kill returns for the blast at the current position; any count of one
		// or more increments accelCounter.
		int total = kill(position);
		
		
		if (total >= 1) {	
			Globals.accelCounter ++;			
		}
		
		
		
		flashLayer = new CCLayerColor();
		// The layer starts as transparent white, one segment half width wide and the screen height
		// tall, and sits at z 99 in the game scene.
		flashLayer.initWithColor(new ccColor4B(255,255,255,0),Globals.segmentHalfWidth, Globals.getScreenH());
		flashLayer.setOpacity(255);
		flashLayer.setAnchorPoint(0,0);
		flashLayer.setPosition(0,0);
		Globals.gameScene.addChild(flashLayer,99);

		// CCFadeIn brings the layer to full opacity over 2.5 seconds, then startWorldScene is
		// called by name on this weapon.
		flashLayer.runAction(CCActionInterval.CCSequence.actions(CCActionInterval.actionWithDuration(CCActionInterval.CCFadeIn.class, 2.5f), 
				CCCallFunc.actionWithTarget(CCCallFunc.class,this, "startWorldScene")));
		
		
		
		for (CCNode node : (ArrayList<CCNode>)Globals.gameScene.panningLayer.children()) {
			
		//NOTE -> BIRDS ARE COLORED AS WELL
			
			if ((node instanceof Fish && ((Fish)node).type == 6 &&  !((Fish)node).isImmunity(type)) || node instanceof Bird) {
				node.runAction
				(CCActionInterval.CCSequence.actions(CCActionEase.actionWithAction(CCActionEase.CCEaseSineInOut.class, CCActionInterval.CCTintTo.actionWithDuration(CCActionInterval.CCTintTo.class,0,255,255,255)), 
						CCActionEase.actionWithAction(CCActionEase.CCEaseSineInOut.class, CCActionInterval.CCTintBy.actionWithDuration(CCActionInterval.CCTintBy.class,2,10,255,255)),
						null));
			}
			
		}
		
		showKillingSpree(total);
		
		// The weapon is removed at once; the flash chain keeps running on the layer and the cloud
		// and calls back into this object.
		remove();
		
	}
	

	
	public void fadeOut()
	{

		// Detaches the earth and cloud sprites without cleanup, since startWorldScene adds the
		// same sprites again on the next detonation. The black layer then fades out over 1 second
		// before removeColor runs.
		flashLayer.removeAllChildrenWithCleanup(false);
		flashLayer.setOpacity(255);
		flashLayer.setColor(new ccColor3B(0,0,0));
		flashLayer.runAction(CCActionInterval.CCSequence.actions(CCActionInterval.actionWithDuration(CCActionInterval.CCFadeOut.class, 1.0f),
				CCCallFunc.actionWithTarget(CCCallFunc.class,this, "removeColor"),
				null));		
	}
	
	public void removeColor()
	{
		// Removes the layer from the game scene with cleanup, which ends the sequence.
		flashLayer.removeFromParentAndCleanup(true);
	}
	
	public void startWorldScene()
	{
		
		// Full opacity and black are set directly, so the white flash turns black at once when the
		// fade-in ends.
		flashLayer.setOpacity(255);
		flashLayer.setColor(new ccColor3B(0,0,0));
		
		earthSprite.setPosition(Globals.getScreenW2(),Globals.getScreenH2());
		flashLayer.addChild(earthSprite,1);
		
		
		cloudSprite.setPosition(Globals.getScreenW2(),Globals.getScreenH2());
		flashLayer.addChild(cloudSprite,20);
		// The cloud starts invisible. Its sequence waits 2 seconds, fades in over 0.1 seconds,
		// plays the cloud animation while vibrate runs alongside, and then calls fadeOut.
		cloudSprite.setOpacity(0);
		
		cloudSprite.runAction(CCActionInterval.CCSequence.actions(CCActionInterval.actionWithDuration(CCActionInterval.CCDelayTime.class,2.0f),
				CCActionInterval.actionWithDuration(CCActionInterval.CCFadeIn.class,0.1f),
				CCActionInterval.CCSpawn.actions(explosionAction,
						CCCallFunc.actionWithTarget(CCCallFunc.class,this, "vibrate")
						),
				CCCallFunc.actionWithTarget(CCCallFunc.class,this, "fadeOut"),
				null));	
		
		
		
		
	}
	
	public void vibrate()
	{

		  // Plays the blast sound, plus a haptic effect when vibrateEnabled is set.
		  Globals.audioBundle.playSound(2131689515);
          if (Globals.vibrateEnabled) {
              HapticLayerPlayer.createWithEffectId(27, 10, 0.0f).play();
          }
		
	}
	
}
