/*
 * A floating pickup that rises toward the water surface. The constructor turns kind into an icon,
 * plus either a weapon or a coin value. spawnAt builds it, calls initAt to give it its background
 * frame and icon, then adds it to the game layer and to Globals.effects. Once a physics body
 * exists, move damps the body's velocity, pushes it toward target and turns it a little each step.
 * remove and fadeOutAndRemove undo that registration.
 */
package com.hg.dynamitefishing.actors;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.chipmunk.cpBody;
import com.hg.android.chipmunk.cpShape;
import com.hg.android.chipmunk.cpSpace;
import com.hg.android.chipmunk.cpVect;
import com.hg.android.cocos2d.CCActionEase;
import com.hg.android.cocos2d.CCActionEase.CCEaseSineInOut;
import com.hg.android.cocos2d.CCActionInstant.CCCallFunc;
import com.hg.android.cocos2d.CCActionInterval;
import com.hg.android.cocos2d.CCActionInterval.CCFadeOut;
import com.hg.android.cocos2d.CCActionInterval.CCSequence;
import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.dynamitefishing.Config;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.weapons.Weapon;
import com.hg.dynamitefishing.weapons.WeaponConfig;

import java.util.Iterator;

public class Collectable extends Actor
{
    /**
     * Chooses the icon: 0 offers a weapon, 2 to 6 are fixed named treasures, and any other value
     * gives a random coin treasure.
     */
    public int kind;
    
    public int variant;

    public Weapon weapon;
	
	/**
	 * Only coin treasures set this. It stays 0 for weapons and named treasures.
	 */
	public int value;
    
    /**
     * The icon sprite, created in the constructor but attached only in initAt.
     */
    CCSprite sprite;

    public Collectable(int kind, int variant)
    {
        String iconFileName = null;
        this.kind    = kind;
        this.variant = variant;
        this.value   = 0;
        
        switch (this.kind)
        {
            case 0:
            {
                Weapon weaponToOffer = null;
                // With a free weapon slot, a random weapon type is drawn again and again until its
                // locked level is at most Globals.progress.
                if (Globals.currentWeapons.size() < Globals.currentBoat.weaponSlots)
                {
                    do
                    {
                        weaponToOffer = WeaponConfig.sharedInstance().getAllWeapons().get(Globals.random.nextInt(
                            WeaponConfig.sharedInstance().getTypesCount()));
                    }
                    while (weaponToOffer.locked > Globals.progress);
                }
                else
                {
                    // With every slot full, one of the weapons already carried is offered instead.
                    // The iterator is stepped offer+1 times, so with 3 weapons and offer 1 it
                    // returns the second key.
                    Iterator<Weapon> enumerator = Globals.currentWeapons.keySet().iterator();
                    for (int i = 0, offer = Globals.random.nextInt(Globals.currentWeapons.size()); i <= offer; i++)
                    {
                    	weaponToOffer = enumerator.next();
                    }
                }
                this.weapon = weaponToOffer;
                iconFileName = weaponToOffer.iconName+".png";
                break;
            }
            
            case 3:
            {
                iconFileName = "tr_holygrail.png";
                break;
            }
                
            case 4:
            {
                iconFileName = "tr_crystalskull.png";
                break;
            }
                
            case 5:
            {
                iconFileName = "tr_billofrights.png";
                break;
            }
                
            case 6:
            {
                iconFileName = "tr_oscar.png";
                break;
            }
                
            case 2:
            {
                iconFileName = "tr_lisa.png";
                break;
            }
                
            default:
            {
                // random treasure whose value grows with the progress
                switch (Globals.random.nextInt(3))
                {
                    case 0:
                    {
                        iconFileName = "tr_watch.png";
                        // Values grow with progress: at progress 2 a watch is worth 30, jewellery
                        // 45 and a gold bar 60.
                        this.value = 10 * (Globals.progress+1);
                        break;
                    }
                    case 1:
                    {
                        iconFileName = "tr_juwelry.png";
                        this.value = 15 * (Globals.progress+1);
                        break;
                    }
                    case 2:
                    {
                        iconFileName = "tr_goldbar.png";
                        this.value = 20 * (Globals.progress+1);
                        break;
                    }
                }
            }
            break;
        }
        this.sprite =  CCSprite.spriteWithSpriteFrameName(iconFileName);
    }
    

    /**
     * Spawns a new collectable at the given position with the given
     * kind and variant and adds it to the game layer.
     * @param position The position of the collectable.
     * @param kind The collectable kind
     * @param variant The collectable variant
     * @return A reference to the created collectable.
     */
    public static Collectable spawnAt(CGPoint position, int kind, int variant)
    {
        Collectable tmp = new Collectable(kind, variant);
        tmp.initAt(position);
        // Added at z-order 16 and tracked in Globals.effects, which remove later undoes.
        Globals.gameScene.gameLayer.addChild(tmp, 16);
        Globals.effects.add(tmp);
        return tmp;
    }

    public void fadeOutAndRemove()
    {
        // Fades out over 1.5 seconds with sine easing, then calls remove by name, so the actor is
        // detached only once it is invisible.
        runAction(CCSequence.actions(CCActionEase.actionWithAction(CCEaseSineInOut.class,
			CCActionInterval.actionWithDuration(CCFadeOut.class, 1.5f)),
			CCCallFunc.actionWithTarget(CCCallFunc.class, this, "remove"), null));
    }


    @Override
	public void init()
    {
        thrust = 140.0f;
        mass = 20.0f;
        super.init();
        // The target keeps the current x and sits at height Globals.heightOffset, so the pull in
        // move points at the surface.
        target = CGPointExtension.ccp(position.x, Globals.heightOffset);
        type = 0;
    }

    public void initAt(CGPoint position)
    {
        // The collectable itself shows the shared collectable.png frame. The kind-specific icon is
        // centred on top of it as a child.
        initWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("collectable.png"));
        setAnchorPoint(0.5f, 0.5f);
        setPosition(position);

        sprite.setPosition(contentSize().width/2, contentSize().height/2);
        addChild(sprite);
    }

    
    @Override
	public void initShape()
    {
        // The mass is 20, and infinite inertia keeps collisions from
        // spinning the body.
        body = cpBody.cpBodyNew(mass, Float.POSITIVE_INFINITY);
        cpSpace.cpSpaceAddBody(Globals.physicsSpace, body);

        // A circle of radius 10 centred on the body, with restitution and friction both 0.5.
        // setData links the shape back to this actor.
        shape = cpShape.cpCircleShapeNew(body, 10, CGGeometry.CGPointZero);
        shape.setGroup(eColissionGroup.groupAll);
        shape.setCollision_type(eColissionType.typeTreasureBroken);
        shape.setE(0.5f);
        shape.setU(0.5f);
        shape.setData(this);
        addShape(Globals.physicsSpace, shape, body);

        // A single force is applied here. Its x part is -gravityX*mass, cancelling sideways
        // gravity, and its y part is 500*mass upward.
        cpBody.cpBodyApplyForce(body, cpVect.cpv((0.0f + Globals.gravityX) * -1 * mass, 500.0f * mass),
			cpVect.cpv(0.0f, 0.0f));
    }

    @Override
	public void move()
    {
        if (body != null)
        {
            // The impulse points from the current position to target, normalised so that only
            // thrust sets its strength.
            CGPoint upVector = CGPointExtension.ccpSub(target, position);
            direction.set(upVector);
            direction.normalize();

            CGPoint velocity = new CGPoint();
            body.v(velocity);
            // Horizontal speed is zeroed and vertical speed is cut by 5% each step, so the item
            // doesn't drift sideways and its rise stays bounded.
            body.setV(0.0f, velocity.y*0.95f); 

            // With thrust 140 the impulse has magnitude 840.
            direction.mult(thrust * 6.0f + 0.0f);
            cpBody.cpBodyApplyImpulse(body, direction.x, direction.y, 0.0f, 0.0f);
            
            // Turns by 5 degrees per step. The value is negated and converted to radians because
            // Chipmunk angles run counterclockwise in radians, while cocos2d rotation runs
            // clockwise in degrees.
            float angle = rotation()+5;
            cpBody.cpBodySetAngle(body, (float) -Config.CC_DEGREES_TO_RADIANS(angle));
        }
    }

    // Actions
    @Override
	public void remove()
    {
        // After the base removal, the actor is also detached from the game layer and dropped from
        // Globals.effects, matching what spawnAt added.
        super.remove();
        Globals.gameScene.gameLayer.removeChild(this, true);
        Globals.effects.remove(this);
    }
    
	public void setState(int state)
    {
        // The state is stored directly into type, replacing the 0 set in init.
        type = state;
    }

    // Framestep
    @Override
	public void updateState(float dt)
    {
        super.updateState(dt);
    }
}
