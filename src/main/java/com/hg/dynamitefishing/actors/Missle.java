/*
 * A homing projectile actor that steers toward a fixed target point and bursts when it arrives.
 * spawnAt sets up the sprite, adds the missile to the game layer and Globals.particles, then
 * stores the target. On each move the physics body's velocity is damped and an impulse pushes it
 * toward the target. updateState calls explode once the missile is within 5 units of the target.
 * explode damages every on-screen bird inside the blast radius, shows an explosion, and removes
 * the missile from the layer and the particle list.
 */
package com.hg.dynamitefishing.actors;

import static com.hg.android.cocos2d.support.CGPointExtension.ccp;
import static com.hg.android.cocos2d.support.CGPointExtension.ccpDistance;
import static com.hg.android.cocos2d.support.CGPointExtension.ccpFuzzyEqual;
import static com.hg.android.cocos2d.support.CGPointExtension.ccpSub;

import app.game.WeaponUtil;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.chipmunk.cpBody;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.ui.Explosion;
import com.hg.dynamitefishing.weapons.Weapon;

import java.util.ArrayList;

public class Missle extends Actor
{

    public void explode()
    {
        // The blast radius and damage come from the weapon that WeaponUtil returns for id 10, not
        // from the missile itself.
        Weapon dynamite = (Weapon)WeaponUtil.getWeapon( 10 );
        CGPoint usPosition = position;
        for ( Bird bird : (ArrayList<Bird>)Globals.birdsOnScreen )
        {
            float diff = ccpDistance( bird.position, usPosition );
            if ( diff <= dynamite.radius )
            {
                bird.hit( dynamite.damage, dynamite );
            }
        }
        Explosion.spawnAt( ccp( usPosition.x, usPosition.y ) );
        this.remove();
    }

    /**
     * initAt runs before target is assigned, so target is still null during sprite setup.
     */
    public static Missle spawnAt( CGPoint point, CGPoint target )
    {
        Missle missle = new Missle();
        missle.initAt( point );
        missle.target = target;
        return missle;
    }

    @Override
    public void init()
    {
        // Thrust and mass are set before super.init so they are already in place when the base
        // init runs.
        thrust          = 200;
        mass = 10;
        super.init();

    }

    public void initAt( CGPoint pos )
    {
        initWithSpriteFrame( CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName( "missile.png" ) );
        // The anchor is at the bottom centre, so position refers to the missile's base.
        setAnchorPoint( 0.5f, 0 );
        setPosition( pos );
        Globals.gameScene.gameLayer.addChild( this, 20 );

        Globals.particles.add( this );
    }

    @Override
    public void move()
    {
        if ( target == null )
        {
            explode();
        }

        // Without a physics body there is nothing to push.
        if ( body == null )
        {
            return;
        }

        // shift by the world width when the target is closer across the edge
        float s = Globals.segmentHalfWidth;
        float t = target.x;
        float p = position.x;
        // Example: s 1000, target x 900, position x 100 gives 1000-900=100, which is less than
        // 900-100=800, so x becomes 1100.
        if ( ( s - t ) < ( t - p ) )
        {
            position = ccp( p + s, position.y );
        }

        CGPoint dd = ccpSub( target, position );
        // The sprite flips when the target lies to the right.
        boolean flipX = dd.x > 0;
        setFlipX( flipX );
        direction.set( dd );
        direction.normalize();
        CGPoint v = new CGPoint();
        body.v( v );

        // Keeping 95% of the velocity on each call makes older impulses fade, so the path bends
        // toward the current direction.
        body.setV( v.x * 0.95f, v.y * 0.95f );
        // The unit direction is scaled by three times thrust; with thrust 200 the impulse is 600
        // along the direction.
        direction.mult( 0 + thrust * 3 );
        cpBody.cpBodyApplyImpulse( body, direction.x, direction.y, 0, 0 );
    }

    @Override
    public void remove()
    {
        super.remove();
        Globals.gameScene.gameLayer.removeChild( this, true );
        Globals.particles.remove( this );
    }

    @Override
    public void updateState( float delta )
    {
        super.updateState( delta );

        // Arrival means within 5 units of the target on both axes.
        if ( ccpFuzzyEqual( position, target, 5 ) )
        {
            explode();
        }
    }

}
