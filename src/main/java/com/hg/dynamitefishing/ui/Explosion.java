/*
 * Plays a one-shot explosion sprite on the game scene's panning layer. spawnAt builds it at a
 * point, wrapping x across the segment width, and adds it at z 20. init runs an action sequence
 * that spawns surface waves, plays a haptic effect, animates seven frames and finally removes the
 * sprite from the layer. The sprite's scale sets both the wave sizes and the haptic effect chosen.
 */
package com.hg.dynamitefishing.ui;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.cocos2d.CCActionInstant.CCCallFunc;
import com.hg.android.cocos2d.CCActionInterval.CCAnimate;
import com.hg.android.cocos2d.CCActionInterval.CCSequence;
import com.hg.android.cocos2d.CCAnimation;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.extra.CCSprite;
import com.hg.dynamitefishing.hapticlayer.HapticLayerPlayer;

public class Explosion extends CCSprite
{
    CCAnimation animation;
    CCAnimate animateAction;

    @Override
    public void init()
    {
        super.init();
        // Each frame lasts a random 0.05 to just under 0.15 seconds, since nextFloat returns a
        // value in [0, 1) scaled by 0.1 and offset by 0.05.
        this.animation = CCAnimation.animationWithName(CCAnimation.class, "explosion", Globals.random.nextFloat() * 0.1F + 0.05F);
        for (int i = 0; i < 7; i++)
        {
            // Adds frames explosion_00.png through explosion_06.png in order.
            this.animation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("explosion_0" + i + ".png"));
        }
        // The false argument leaves the last frame showing once the animation ends rather than
        // restoring the original frame.
        this.animateAction = CCAnimate.actionWithAnimation(CCAnimate.class, this.animation, false);
        // The wave and vibration calls run at once at the start, then the animation plays, then
        // remove runs.
        runAction(CCSequence.actions(CCCallFunc.actionWithTarget(CCCallFunc.class, this, "showWave"), CCCallFunc.actionWithTarget(CCCallFunc.class, this, "vibrate"), this.animateAction, CCCallFunc.actionWithTarget(CCCallFunc.class, this, "remove")));
    }

    public static Explosion spawnAt(CGPoint position)
    {
        Explosion explosion = new Explosion();
        explosion.initAt(position);
        Globals.gameScene.panningLayer.addChild(explosion, 20);
        return explosion;
    }

    public void initAt(CGPoint position)
    {
        initWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("explosion_00.png"));
        setPosition(position);
    }

    public void remove()
    {
        Globals.gameScene.panningLayer.removeChild(this, true);
        unscheduleAllSelectors();
    }

    @Override
    public void setPosition(float x, float y)
    {
        // Wraps x by one segmentHalfWidth when the left edge falls outside 0 to segmentHalfWidth;
        // with width 100 and segmentHalfWidth 1000, x 30 (left edge -20) becomes 1030 and x 1080
        // (left edge 1030) becomes 80. At most one shift is applied.
        float left = x - contentSize().width / 2.0F;
        if (left < 0.0F)
            x += Globals.segmentHalfWidth;
        else if (x - contentSize().width / 2.0F > Globals.segmentHalfWidth)
            x -= Globals.segmentHalfWidth;
        super.setPosition(x, y);
    }

    public void showWave()
    {
        float scale = scale();
        // Spawns four mirrored pairs of waves, starting at two thirds of scrollSpeed above
        // heightOffset and stepping down to heightOffset itself, each pair scaled by a larger
        // share of the explosion's scale: 0.25 and 0.2, then 0.5, 0.75 and finally 1.
        com.hg.android.cocos2d.CCSprite wave = Wave.spawnAt(CGPointExtension.ccp(position.x, Globals.heightOffset + Globals.scrollSpeed * 2.0F / 3.0F), -100.0F, false, 5);
        wave.setScale(0.25F * scale);
        wave = Wave.spawnAt(CGPointExtension.ccp(position.x, Globals.heightOffset + Globals.scrollSpeed * 2.0F / 3.0F), 100.0F, false, 5);
        wave.setScale(0.2F * scale);
        wave = Wave.spawnAt(CGPointExtension.ccp(position.x, Globals.heightOffset + Globals.scrollSpeed / 2.0F), -100.0F, false, 6);
        wave.setScale(0.5F * scale);
        wave = Wave.spawnAt(CGPointExtension.ccp(position.x, Globals.heightOffset + Globals.scrollSpeed / 2.0F), 100.0F, false, 6);
        wave.setScale(0.5F * scale);
        wave = Wave.spawnAt(CGPointExtension.ccp(position.x, Globals.heightOffset + Globals.scrollSpeed / 3.0F), -50.0F, false, 7);
        wave.setScale(0.75F * scale);
        wave = Wave.spawnAt(CGPointExtension.ccp(position.x, Globals.heightOffset + Globals.scrollSpeed / 3.0F), 50.0F, false, 7);
        wave.setScale(0.75F * scale);
        wave = Wave.spawnAt(CGPointExtension.ccp(position.x, Globals.heightOffset), -100.0F, true, 14);
        wave.setScale(scale);
        wave = Wave.spawnAt(CGPointExtension.ccp(position.x, Globals.heightOffset), 100.0F, true, 14);
        wave.setScale(scale);
    }

    public void vibrate()
    {
        // Does nothing when vibration is off; otherwise a scale of exactly 1 plays effect 80 at
        // intensity 2, larger scales play 81 at 3 and smaller ones 77 at 1.
        if (Globals.vibrateEnabled)
        {
            int effectId = 80;
            int intensity = 2;
            if (scale() > 1.0F)
            {
                effectId = 81;
                intensity = 3;
            }
            else if (scale() < 1.0F)
            {
                effectId = 77;
                intensity = 1;
            }
            HapticLayerPlayer hapticPlayer = HapticLayerPlayer.createWithEffectId(effectId, intensity, 0.0F);
            hapticPlayer.play();
        }
    }
}
