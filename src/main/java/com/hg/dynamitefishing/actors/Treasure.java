/*
 * A chest actor whose state is held in type. In state 0 it eases up to y 0 while sinkTimer counts
 * down. In state 2 it eases back below y 0 and then reappears at another x. State 1 is reached
 * when hit points fall to 0: it shows the open frame, records mission and achievement progress,
 * drops a Collectable and eases out before removal. init loads its values from TreasureConfig, and
 * move does nothing, so motion comes from actions and the force set in initShape. spawn adds it to
 * the game layer and Globals.floatingItems, and remove takes it out of both and asks the level for
 * a replacement unless it is a leader.
 */
package com.hg.dynamitefishing.actors;

import static com.hg.android.cocos2d.support.CGPointExtension.ccp;
import static com.hg.android.cocos2d.support.CGPointExtension.ccpFuzzyEqual;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGRect;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.chipmunk.cpBody;
import com.hg.android.chipmunk.cpShape;
import com.hg.android.chipmunk.cpVect;
import com.hg.android.cocos2d.CCAction.CCFiniteTimeAction;
import com.hg.android.cocos2d.CCActionEase;
import com.hg.android.cocos2d.CCActionEase.CCEaseSineInOut;
import com.hg.android.cocos2d.CCActionInstant.CCCallFunc;
import com.hg.android.cocos2d.CCActionInterval.CCMoveTo;
import com.hg.android.cocos2d.CCActionInterval.CCSequence;
import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.CCTexture2D;
import com.hg.android.cocos2d.SpriteFrameSprites;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.MissionConfig;
import com.hg.dynamitefishing.ui.HpBar;
import com.hg.dynamitefishing.weapons.Weapon;

import java.util.ArrayList;

public class Treasure extends Actor
{

    /**
     * Picks a random treasure type from 0 to count-1.
     */
    public Treasure()
    {
        index = Globals.random.nextInt( TreasureConfig.sharedInstance().getTypesCount() );
        // collectableType mirrors index until TreasureConfig overwrites it with the "type" entry.
        collectableType = index;
    }

    public Treasure( int pIndex )
    {
        index = pIndex;
        collectableType = index;
    }

    /**
     * getFirstPosition runs before initAt, so the chest starts at y -100 at a random x; it goes
     * into the game layer at z order 11.
     */
    public static Treasure spawn( int index )
    {
        Treasure treasure = new Treasure( index );
        treasure.initAt( treasure.getFirstPosition() );
        Globals.gameScene.gameLayer.addChild( treasure, 11 );

        Globals.floatingItems.add( treasure );
        return treasure;

    }

    /**
     * Counts how many of this treasure are around. These are the Collectables in Globals.effects
     * whose kind equals collectableType, plus the floating treasures with the same index,
     * including this one if it is listed. One matching collectable and two chests give 3.
     */
    public int currentRarity()
    {
        int count = 0;
        // Every element of Globals.effects must be a Collectable, or this loop throws
        // ClassCastException.
        for ( Collectable c : (ArrayList<Collectable>)Globals.effects )
        {
            if ( c.kind == this.collectableType )
            {
                count++;
            }
        }

        for ( Treasure trea : (ArrayList<Treasure>)Globals.floatingItems )
        {
            if ( trea.index == this.index )
            {
                count++;
            }
        }

        return count;

    }

    public void fadeOutAndRemove()
    {
        // Eases down to y -height over 3 seconds, then calls remove; the method is named as a
        // string, so renaming remove breaks this callback.
        runAction( CCSequence.actions( new CCFiniteTimeAction[] {
                CCActionEase.actionWithAction( CCActionEase.CCEaseSineInOut.class,
                        CCMoveTo.actionWithDuration( CCMoveTo.class, 3,
                                ccp( position.x, -contentSize().height ) ) ),
                CCCallFunc.actionWithTarget( CCCallFunc.class, this, "remove" ),
                null } ) );
    }

    public CGGeometry.CGPoint getFirstPosition()
    {
        // With screenW2 240, screenW 480 and segmentHalfWidth 2000, x falls between 240 and 1760.
        float x = Globals.getScreenW2() + Globals.random.nextFloat()
                * ( Globals.segmentHalfWidth - Globals.getScreenW() );

        this.setPosition( x, -100 );

        // Remembered so newPosition can pick a spot away from it.
        spawnPoint = ccp( this.position.x, this.position.y );
        return ccp( this.position.x, this.position.y );
    }

    @Override
    public boolean hit( float damage, Weapon weapon )
    {
        hitpoints -= damage;

        // The bar appears after the first damage. For example, 30 damage against 100 max hit
        // points shows 70.
        if ( this.maxHitpoints != hitpoints )
        {
            hpBar.setVisible( true );
            hpBar.updateBar( ( hitpoints / this.maxHitpoints ) * 100 );
        }

        if ( hitpoints <= 0 )
        {
            // Stops any rise or sink still running, so the fade started by killed is the only
            // action left.
            stopAllActions();
            killed();
            return true;
        }

        return false;
    }

    @Override
    public void init()
    {
        thrust          = 0;
        mass = 100;
        super.init();

        TreasureConfig.sharedInstance().setPropertiesFor( this );
        // Full health and a full countdown, both taken from the config loaded just above.
        hitpoints = maxHitpoints;
        sinkTimer = sinkingTime;
    }

    public void initAt( CGGeometry.CGPoint pos )
    {

        initWithSpriteFrame( CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName( "chest_00.png" ) );
        setAnchorPoint( 0.5f, 0 );
        setPosition( pos );
        target = pos;

        // The bar sits at the top middle of the chest and stays hidden until the first hit.
        hpBar = HpBar.spawnAt( ccp( contentSize().width / 2, contentSize().height ) );
        hpBar.setVisible( false );
        this.addChild( hpBar, 1 );
        // Must come after the hpBar is created, because state 0 updates the bar before starting
        // the rise to y 0.
        setState( 0 );

    }

    @Override
    public void initShape()
    {
        thrust = 0;
        // An infinite moment of inertia keeps the body from rotating.
        body = cpBody.cpBodyNew( mass, Float.POSITIVE_INFINITY );
        shape = cpShape.cpCircleShapeNew( body, contentSize().width / 2, CGGeometry.CGPointZero );
        // In Chipmunk, shapes that share a group do not collide with each other.
        shape.setGroup( Actor.eColissionGroup.groupFish );
        shape.setCollision_type( Actor.eColissionType.typeTreasure );
        shape.setE( 0.5f );
        shape.setU( 0.5f );

        // Lets collision handlers get back to this Treasure from the shape.
        shape.setData( this );

        addShape( Globals.physicsSpace, shape, body );

        // Applied once: Chipmunk keeps a body's force until it is reset. The force is -gravityX
        // times mass on x and 500 times mass on y.
        cpBody.cpBodyApplyForce( body, cpVect.cpv( -1 * ( 0 + Globals.gravityX ) * mass, 500
                * mass ), cpVect.cpv( 0, 0 ) );
    }

    public boolean isLeader()
    {
        // A leader has a quest value other than -1 and rarity 1. Leaders get the star sprite and
        // are not replaced when removed.
        return quest != -1 && rarity == 1;
    }

    public void killed()
    {

        setState( 1 );
        MissionConfig.sharedInstance().updateMissionProgress( this, null );
        if ( Globals.achievements.update( 2, 1 ) )
        {
            Globals.gameScene.showAchievement( 2 );
        }
        // The drop appears above the chest, raised by its height times aspectScaleY, and carries
        // collectableType and index.
        Collectable.spawnAt( ccp( position.x, position.y + contentSize().height * ResHandler.aspectScaleY ), collectableType, index );
    }

    @Override
    public void move()
    {

        return;

    }

    public void newPosition()
    {
        // Rerolls x until the new point is more than screenW2 from spawnPoint, so the chest comes
        // back somewhere else. The y values stay close to each other, so in practice only x
        // decides.
        while ( ccpFuzzyEqual( position, spawnPoint, Globals.getScreenW2() ) )
        {
            this.setPosition( Globals.getScreenW2() + Globals.random.nextFloat()
                    * ( Globals.segmentHalfWidth - Globals.getScreenW() ), -contentSize().height );
        }
        spawnPoint = ccp( this.position.x, this.position.y );

        // Restores full health. The bar is refilled, but its visibility is left as it was.
        hitpoints = maxHitpoints;
        hpBar.updateBar( 100 );
        setState( 0 );
    }

    @Override
    public void remove()
    {
        super.remove();
        Globals.gameScene.gameLayer.removeChild( this, true );

        Globals.floatingItems.remove( this );

        // Non-leader chests are replaced through the current level right away.
        if ( !isLeader() )
        {
            Globals.currentLevel.spawnNewTreasure();
        }
    }

    @Override
    public void setPosition( float x, float y )
    {
        super.setPosition( x, y );
    }

    public void setState( int st )
    {

        // type holds the current state, which updateState checks.
        type = st;
        CCSequence action = null;
        switch ( st )
        {
            case 0:
            {
                hpBar.updateBar( ( hitpoints / this.maxHitpoints ) * 100 );
                action = CCSequence.actions( new CCFiniteTimeAction[] {
                        CCActionEase.actionWithAction( CCActionEase.CCEaseSineInOut.class,
                                CCMoveTo.actionWithDuration( CCMoveTo.class, 3,
                                        ccp( position.x, 0 ) ) ),
                        null } );
            }
            break;
            case 1:
            {
                setDisplayFrame( CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName( "chest_01.png" ) );
                // The broken collision type lets collision handlers tell an opened chest apart
                // from a closed one.
                shape.setCollision_type( Actor.eColissionType.typeTreasureBroken );
                fadeOutAndRemove();
            }
            break;
            case 2:
                // Sinks below y 0, then newPosition moves the chest and restarts state 0, so it
                // keeps cycling until it breaks.
                action = CCSequence.actions( new CCFiniteTimeAction[] {
                        CCActionEase.actionWithAction( CCActionEase.CCEaseSineInOut.class,
                                CCMoveTo.actionWithDuration( CCMoveTo.class, 3,
                                        ccp( position.x, -contentSize().height ) ) ),
                        CCCallFunc.actionWithTarget( CCCallFunc.class, this,
                                "newPosition" ),
                        null } );
                break;
        }

        if ( action != null )
        {
            runAction( action );
        }
    }

    @Override
    public void updateState( float deltaTme )
    {
        if ( type == 0 )
        {
            // Counts down only in state 0, and the rise time counts too. With sinkingTime 5 and
            // steps of 1/60, state 2 begins after about 300 calls.
            sinkTimer -= deltaTme;

            if ( sinkTimer < 0 )
            {
                setState( 2 );
                // Reset here so the next state 0 starts with a full countdown.
                sinkTimer = sinkingTime;
            }
        }
    }

    // @formatter:off
    public int index;
    /**
     * The Collectable kind handed out on break.
     */
    public int collectableType;
    public int locked;
    public int rarity;

    public float spawnChance;
    /**
     * Read as a float; -1 means no quest, as isLeader checks.
     */
    public float quest;
    public ArrayList  locations;

    /**
     * Current health. hit lowers it, and init and newPosition restore maxHitpoints.
     */
    float hitpoints;
    float maxHitpoints;
    float sinkingTime;
    /**
     * Remaining time in state 0, in the same units as updateState's delta.
     */
    float sinkTimer;

    HpBar                hpBar;
    CGGeometry.CGPoint   spawnPoint;
    /**
     * Star shown only on leaders.
     */
    CCSprite             leaderSprite;

    @Override
    public void initWithTexture(CCTexture2D texture, CGGeometry.CGRect rect)
    {
        super.initWithTexture(texture, rect);
        // quest and rarity stay at their default 0 until TreasureConfig fills them, so the star is
        // added only if the config was applied before the texture is set.
        if ( isLeader() )
        {
            leaderSprite = SpriteFrameSprites.spriteWithFrameName( "queststar.png" );
            leaderSprite.setAnchorPoint( 0.5f, 0.5f );
            leaderSprite.setPosition( contentSize().width / 2, contentSize().height );
            this.addChild( leaderSprite, 1 );
        }
    }
}
