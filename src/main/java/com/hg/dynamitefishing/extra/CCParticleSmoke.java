/*
 * A smoke effect that, under the panning layer, draws itself twice: once in place and once shifted
 * left by the segment half width. Under any other parent it draws once.
 */
package com.hg.dynamitefishing.extra;

import android.opengl.GLES10;

import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.scenes.PanningLayer;

public class CCParticleSmoke extends
		com.hg.android.cocos2d.CCParticleExamples.CCParticleSmoke {

	@Override
	public void visit() {
		if(this.parent() instanceof PanningLayer){
			float x1 = position.x;
			float x2 = Globals.gameScene.panningLayer.position.x;
			
			super.visit();

			// draw a second copy shifted by Globals.segmentHalfWidth
			GLES10.glPushMatrix();
			GLES10.glTranslatef(-Globals.segmentHalfWidth, 0.0f, 0.0f);
			super.visit();
			// Restores the matrix so later nodes are not shifted.
			GLES10.glPopMatrix();
		} else {
			super.visit();				
		}
	}
}
