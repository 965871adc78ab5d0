/*
 * Holds three preset quad particle systems whose init() sizes the particle pool first and then
 * sets emitter, motion, size and colour parameters. Each preset places its emitter from the window
 * size read at init time. Smoke and explosion derive their emission rate from the pool size, while
 * rain uses a fixed rate.
 */
package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGSize;

/**
 * Ready-made particle systems. Each sets its emitter up in init(); the texture is left to the
 * caller.
 */
public class CCParticleExamples {

	/** slow grey puffs rising from the bottom centre */
	public static class CCParticleSmoke extends CCParticleSystemQuad {
		@Override
		public void init() {
			initWithTotalParticles(200);
			CGSize s = CCDirector.sharedDirector().winSize();
			// An infinite duration keeps emitting until the system is stopped.
			setDuration(kCCParticleDurationInfinity);
			setGravity(CGGeometry.CGPointMake(0, 0));
			// 90 degrees points up, spread by 5 degrees either way.
			setAngle(90);
			setAngleVar(5);
			setSpeed(25);
			setSpeedVar(10);
			setPosition(s.width / 2, 0);
			setPosVar(CGGeometry.CGPointMake(20, 0));
			setLife(4);
			setLifeVar(1);
			setStartSize(60);
			setStartSizeVar(10);
			// The end size equals the start size, so particles neither grow nor shrink.
			setEndSize(kCCParticleStartSizeEqualToEndSize);
			// 200 particles over a life of 4 s gives 50 per second, so about one pool's worth is
			// spawned per average life.
			setEmissionRate(totalParticles() / life());
			setStartColor(new CCTypes.ccColor4F(0.8f, 0.8f, 0.8f, 1));
			setStartColorVar(new CCTypes.ccColor4F(0.02f, 0.02f, 0.02f, 0));
			setEndColor(new CCTypes.ccColor4F(0, 0, 0, 1));
			setEndColorVar(new CCTypes.ccColor4F(0, 0, 0, 0));
			setBlendAdditive(false);
		}
	}

	/** one burst in all directions from the centre */
	public static class CCParticleExplosion extends CCParticleSystemQuad {
		@Override
		public void init() {
			initWithTotalParticles(700);
			CGSize s = CCDirector.sharedDirector().winSize();
			setDuration(0.1f);
			setGravity(CGGeometry.CGPointMake(0, 0));
			setSpeed(70);
			setSpeedVar(40);
			setAngle(90);
			// A spread of 360 degrees around 90 covers every direction.
			setAngleVar(360);
			setPosition(s.width / 2, s.height / 2);
			setPosVar(CGGeometry.CGPointMake(0, 0));
			setLife(5);
			setLifeVar(2);
			setStartSize(15);
			setStartSizeVar(10);
			setEndSize(kCCParticleStartSizeEqualToEndSize);
			// 700 particles over a duration of 0.1 s gives 7000 per second, so the whole pool
			// comes out in the single burst.
			setEmissionRate(totalParticles() / duration());
			setStartColor(new CCTypes.ccColor4F(0.7f, 0.1f, 0.2f, 1));
			setStartColorVar(new CCTypes.ccColor4F(0.5f, 0.5f, 0.5f, 0));
			// End alpha 0 fades each particle out.
			setEndColor(new CCTypes.ccColor4F(0.5f, 0.5f, 0.5f, 0));
			setEndColorVar(new CCTypes.ccColor4F(0.5f, 0.5f, 0.5f, 0));
			setBlendAdditive(false);
		}
	}

	/** drops falling over the whole width from the top */
	public static class CCParticleRain extends CCParticleSystemQuad {
		@Override
		public void init() {
			initWithTotalParticles(1000);
			CGSize s = CCDirector.sharedDirector().winSize();
			setDuration(kCCParticleDurationInfinity);
			// Gravity (10, -10) pulls the drops right and down.
			setGravity(CGGeometry.CGPointMake(10, -10));
			setRadialAccel(0);
			setRadialAccelVar(1);
			setTangentialAccel(0);
			setTangentialAccelVar(1);
			setSpeed(130);
			setSpeedVar(30);
			setAngle(-90);
			setAngleVar(5);
			setPosition(s.width / 2, s.height);
			// Spreads the emitter by half the width around the centre, so drops start anywhere
			// along the top edge.
			setPosVar(CGGeometry.CGPointMake(s.width / 2, 0));
			setLife(4.5f);
			setLifeVar(0);
			setStartSize(4);
			setStartSizeVar(2);
			setEndSize(kCCParticleStartSizeEqualToEndSize);
			// A fixed rate of 20 per second with a life of 4.5 s keeps only about 90 drops alive,
			// far below the pool of 1000.
			setEmissionRate(20);
			setStartColor(new CCTypes.ccColor4F(0.7f, 0.8f, 1, 1));
			setStartColorVar(new CCTypes.ccColor4F(0, 0, 0, 0));
			setEndColor(new CCTypes.ccColor4F(0.7f, 0.8f, 1, 0.5f));
			setEndColorVar(new CCTypes.ccColor4F(0, 0, 0, 0));
			setBlendAdditive(false);
		}
	}
}
