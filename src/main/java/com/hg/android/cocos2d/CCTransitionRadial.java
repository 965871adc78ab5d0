/*
 * Radial scene transition. onEnter draws the outgoing scene into an offscreen render texture,
 * calls hideOutShowIn, then shows that captured image through a progress timer whose visible sweep
 * shrinks from 100 to 0 percent over duration_ and then calls finish. The incoming scene is drawn
 * beneath the timer because sceneOrder clears inSceneOnTop_, and onExit removes the timer by its
 * tag. The clockwise class inherits all of this and changes only the sweep direction that
 * radialType returns.
 */
package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry.CGSize;

public class CCTransitionRadial {
    /** tag of the progress timer that makes the transition */
    public static final int kSceneRadial = 49153;

	public static class CCTransitionRadialCW extends CCTransitionRadial.CCTransitionRadialCCW
	{
	    public CCTransitionRadialCW() {
	        super();
	    }
    
	    /** orientation: CW */
	    @Override
	    public CCProgressTimer.CCProgressTimerType radialType() {
	        return CCProgressTimer.CCProgressTimerType.kCCProgressTimerTypeRadialCW;
	    }
	}

	public static class CCTransitionRadialCCW extends CCTransition.CCTransitionScene
	{
	    public CCTransitionRadialCCW() {
	        super();
	    }
    
	    /** orientation: CCW */
	    public CCProgressTimer.CCProgressTimerType radialType() {
	        return CCProgressTimer.CCProgressTimerType.kCCProgressTimerTypeRadialCCW;
	    }
    
	    @Override
	    public void onEnter() {
	        super.onEnter();
        
	        CGSize size = CCDirector.sharedDirector().winSize();
        
	        CCRenderTexture texture = CCRenderTexture.renderTextureWithWidth(
	                CCRenderTexture.class,
	                (int) size.width,
	                (int) size.height);
	        texture.sprite().setAnchorPoint(0.5f, 0.5f);
	        texture.setPosition(size.width / 2, size.height / 2);
	        texture.setAnchorPoint(0.5f, 0.5f);
        
	        // Clearing to opaque black means any area the outgoing scene leaves undrawn shows as
	        // black, not transparent, in the capture.
	        texture.clear(0.0f, 0.0f, 0.0f, 1.0f);
	        // The capture has to happen before hideOutShowIn so the texture holds the outgoing
	        // scene.
	        texture.begin();
	        outScene_.visit();
	        texture.end();
        
	        hideOutShowIn();
     
	        CCProgressTimer pt = CCProgressTimer.progressWithTexture(CCProgressTimer.class, texture.sprite().texture());
	        pt.sprite().setFlipY(true);
	        pt.setType(radialType());
	        pt.setPercentage(100);
	        pt.setPosition(size.width / 2, size.height / 2);
	        pt.setAnchorPoint(0.5f, 0.5f);
        
	        // After the sweep the sequence calls the method named finish on this transition; the
	        // trailing null ends the action list.
	        pt.runAction(CCActionInterval.CCSequence.actions(
	                CCActionProgressTimer.CCProgressFromTo.actionWithDuration(
	                        CCActionProgressTimer.CCProgressFromTo.class,
	                        duration_,
	                        100f, 0f),
	                CCActionInstant.CCCallFunc.actionWithTarget(CCActionInstant.CCCallFunc.class, this, "finish"),
	                null));
        
	        // The tag is what lets onExit find and remove the timer.
	        addChild(pt, 2, CCTransitionRadial.kSceneRadial);
	    }
    
	    @Override
	    public void onExit() {
	        // clean up
	        removeChildByTag(CCTransitionRadial.kSceneRadial, false);
	        super.onExit();
	    }
    
	    @Override
	    public void sceneOrder() {
	        inSceneOnTop_ = false;
	    }
	}
}
