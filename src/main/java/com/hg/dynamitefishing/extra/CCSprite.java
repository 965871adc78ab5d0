/*
 * Draws sprites that sit on a PanningLayer only when they overlap the screen, and draws a second
 * copy shifted left by Globals.segmentHalfWidth so content repeats across the wrap-around.
 * setPosition sets visibility from the new position, and visit decides per frame which of the two
 * copies to draw.
 */
package com.hg.dynamitefishing.extra;

import android.opengl.GLES10;

import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.scenes.PanningLayer;

public class CCSprite extends com.hg.android.cocos2d.CCSprite {
	
	public static CCSprite spriteWithSpriteFrameName(String spriteFrameName) {		
		CCSprite sprite = new CCSprite ();
		sprite.initWithSpriteFrameName(spriteFrameName);
		return sprite;
	}
	
	@Override
	public void setPosition(float x, float y) {
		// Visibility is judged from the new x before super.setPosition stores it, so it reflects
		// where the sprite will be.
		boolean show = true;
		if(parent() instanceof PanningLayer) {
			// The layer's pan offset is added so the test runs in screen space, and the absolute
			// scale keeps mirrored sprites from getting a negative width.
			float relativeX = x+Globals.gameScene.panningLayer.position.x;
			float scale = Math.abs(scaleX());
			boolean showMain = ((relativeX+contentSize().width*scale) >= 0) && ((relativeX-contentSize().width*scale/2) <= Globals.getScreenW());
			boolean showAlt = ((relativeX+contentSize().width*scale)-Globals.segmentHalfWidth >= 0) && ((relativeX-contentSize().width*scale/2)-Globals.segmentHalfWidth <= Globals.getScreenW());
			if(showAlt) {
				GLES10.glPushMatrix();
				GLES10.glTranslatef(-Globals.segmentHalfWidth, 0, 0);
				GLES10.glPopMatrix();
			}
			show = showMain || showAlt;
		}
		setVisible(show);
		
		super.setPosition(x, y);
	}
	
	@Override
	public void visit() {
		if(parent() instanceof PanningLayer) {
			float relativeX = position.x+Globals.gameScene.panningLayer.position.x;
			float scale = Math.abs(scaleX());
			// A sprite 100 wide at scale 1 with relativeX -90 passes, since -90+100 = 10 >= 0; at
			// relativeX -110 its right edge is -10 and it is skipped.
			boolean showMain = ((relativeX+contentSize().width*scale) >= 0) && ((relativeX-contentSize().width*scale/2) <= Globals.getScreenW());
			if(showMain) {
				super.visit();
			}			
			// also draw the copy shifted by the wrap-around width
			boolean showAlt = ((relativeX+contentSize().width*scale)-Globals.segmentHalfWidth >= 0) && ((relativeX-contentSize().width*scale/2)-Globals.segmentHalfWidth <= Globals.getScreenW());
			if(showAlt) {
				// The push and pop bracket the translate, so the shift applies only to this copy
				// and not to the siblings drawn after it.
				GLES10.glPushMatrix();
				GLES10.glTranslatef(-Globals.segmentHalfWidth, 0, 0);
				super.visit();
				GLES10.glPopMatrix();
			}
		} else {
			super.visit();
		}
	}

}
