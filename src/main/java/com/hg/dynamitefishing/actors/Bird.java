/*
 * Runs a flying enemy that wanders above the water, may dive at the boat to steal a fish, and
 * falls dead when its hit points run out. Construction only stores the type; spawn and spawnAt
 * then call initAt for the sprite frame, position and hp bar, and register the bird with
 * Globals.addBird. init copies config values from BirdConfig before super.init and starts the
 * looping swim animation. Each frame updateState runs a state machine kept in the inherited type
 * field and changed through setState: 0 wanders and may start an attack, 1 flies to the boat or to
 * a type 19 weapon, and 2 is dead, drops, splashes and fades out. move turns the current target
 * into an impulse on the physics body, and hit lowers hit points and calls killed at zero or
 * below.
 */
package com.hg.dynamitefishing.actors;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGRect;
import com.hg.android.chipmunk.cpBody;
import com.hg.android.chipmunk.cpShape;
import com.hg.android.chipmunk.cpSpace;
import com.hg.android.chipmunk.cpVect;
import com.hg.android.cocos2d.CCAction.CCRepeatForever;
import com.hg.android.cocos2d.CCActionEase;
import com.hg.android.cocos2d.CCActionEase.CCEaseSineInOut;
import com.hg.android.cocos2d.CCActionInstant.CCCallFunc;
import com.hg.android.cocos2d.CCActionInterval;
import com.hg.android.cocos2d.CCActionInterval.CCAnimate;
import com.hg.android.cocos2d.CCActionInterval.CCFadeOut;
import com.hg.android.cocos2d.CCActionInterval.CCSequence;
import com.hg.android.cocos2d.CCAnimation;
import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.SpriteFrameSprites;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.dynamitefishing.Achievements;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.MissionConfig;
import com.hg.dynamitefishing.ui.HpBar;
import com.hg.dynamitefishing.ui.Splash;
import com.hg.dynamitefishing.weapons.Weapon;

import java.util.ArrayList;
import java.util.Iterator;

public class Bird extends Actor
{
	/**
	 * Seconds a dead bird stays before fadeOutAndRemove; counted down only in state 2.
	 */
	float			fadeTimer;

	/**
	 * Filled by BirdConfig.setPropertiesFor. aggressiveness is a percent compared with a 0 to 100
	 * roll, and it grows by Globals.progress after each failed roll.
	 */
	float			hitpoints, maxHitpoints, aggressiveness, scale;
	public float	rarity;
	public float	spawnChance;
	/**
	 * rarity together with quest decides isLeader.
	 */
	public int		locked;
	public ArrayList<Integer> quest;
	public ArrayList immunities;
	public ArrayList locations;
	
	HpBar			hpBar;

	/**
	 * True while a state 1 target is a type 19 weapon, which stops updateState from re-aiming at
	 * the boat every frame.
	 */
	boolean		hasWeaponTarget;
	
	/**
	 * Fish taken from the boat and dragged below the bird in state 0; it is released when the bird
	 * dies.
	 */
	Fish		carriedFish;
	
	public String spriteName;
	
	/**
	 * Created only for leaders.
	 */
	CCSprite		questStar;

	CCAnimation		swimAnimation;
	CCRepeatForever		swimAction;
	/**
	 * Random value between 0.05 and 0.15 seconds per frame, so flap speed varies from bird to
	 * bird.
	 */
	float			frameDelay;

	/**
	 * splashed limits the splash to one per death. searching allows one attack roll and is set
	 * again once the bird is at least a screen width from the boat.
	 */
	boolean			splashed, searching;
	
	public int birdType;
	
	/**
	 * Builds no sprite and no physics body; that needs initAt and init.
	 */
	public Bird(int type)
	{
		this.spriteName = BirdConfig.birdSpriteName(type);
		this.birdType = type;
	}

	@Override
	public void init()
	{
		this.fadeTimer	= 10.0f;
		this.mass	= 10.0f;
		this.immunities = new ArrayList();
		this.thrust		= 20.0f;
		this.target		= randomDestination(this);
		this.splashed	= false;
		this.hasWeaponTarget = false;
		this.searching = true;

		this.setState(0);
		
		// Must run before setScale and super.init, which use scale and mass.
		BirdConfig config = BirdConfig.sharedInstance();
		config.setPropertiesFor(this);
		
		// setPropertiesFor has just filled scale, mass and maxHitpoints, so this and
		// super.init see the configured values.
		setScale(this.scale);

		super.init();

		// Starting at the maximum means the hp bar stays hidden until the first damage.
		this.hitpoints = this.maxHitpoints;

		// Example: nextFloat 0.5 gives 0.05 + 0.05 = 0.1 seconds per frame.
		this.frameDelay	= 0.05f + (0.1f * Globals.random.nextFloat());

		swimAnimation = CCAnimation.animationWithName(CCAnimation.class,spriteName + "swim", frameDelay);
		// Needs six frames, spriteName_00.png to spriteName_05.png, in the shared frame cache.
		for(int i = 0; i < 6; i++)
		{
			 swimAnimation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(spriteName +"_0"+ i+".png"));
		 }
		swimAction	= CCRepeatForever.actionWithAction(CCRepeatForever.class,
					CCActionInterval.CCAnimate.actionWithAnimation(CCActionInterval.CCAnimate.class, swimAnimation, false));
		this.runAction(swimAction);

		// The star is anchored at its bottom centre on the top edge of the bird.
		if(this.isLeader())
		{
			questStar	= SpriteFrameSprites.spriteWithFrameName("queststar.png");
			questStar.setAnchorPoint(CGPointExtension.ccp(0.5f, 0.0f));
			questStar.setPosition(CGPointExtension.ccp(this.contentSize().width/2,
														this.contentSize().height));
			this.addChild(questStar, 1);
		}
	}

	/**
	 * x is in [0, segmentHalfWidth) and y is in [1.3, 1.7) times getScreenH2. Example: getScreenH2
	 * = 240 gives y between 312 and 408.
	 */
	public static CGGeometry.CGPoint randomDestination(Bird fish)
	{
		
	if (fish.carriedFish == null)	
	{	float randomX = Globals.segmentHalfWidth * Globals.random.nextFloat();
		float y = (Globals.getScreenH2() * 1.3f) + (Globals.getScreenH2() * 0.4f) * Globals.random.nextFloat();

		return CGPointExtension.ccpAdd(CGPointExtension.ccp(randomX, y),
							  CGPointExtension.ccp(0.0f, 0.0f));
	}
	
		float randomX = Globals.segmentHalfWidth * Globals.random.nextFloat();
		float y = (Globals.getScreenH2() * 1.3f) + (Globals.getScreenH2() * 0.4f) * Globals.random.nextFloat();

		return CGPointExtension.ccp(randomX, y);
		
	}

	/**
	 * Passes 16 to addBird, where the other spawn methods pass 15.
	 */
	public static Bird spawn(int type)
	{
		Bird fish = new Bird(type);

		fish.initAt(Bird.randomDestination(fish));

		Globals.addBird(fish, 16);

		return fish;
	}
	
	public static void spawn(Bird fish)
	{
		fish.initAt(Bird.randomDestination(fish));

		Globals.addBird(fish, 15);

	}

	public static Bird spawnAt(CGGeometry.CGPoint position, int type)
	{
		Bird fish = new Bird(type);

		fish.initAt(position);

		Globals.addBird(fish, 15);
		
		return fish;
	}
	
	/**
	 * Counts the birds in birdsOnScreen whose birdType matches this one, including this bird if it
	 * is in the list.
	 */
	public int currentRarity()
	{
		int result = 0;
		
		Bird bird;
		Iterator it = Globals.birdsOnScreen.iterator();
        while(it.hasNext())
        {
        	bird = (Bird)it.next();
        	if(bird.birdType == this.birdType)
        		result++;
        }
        
        return result;
	}
	
	public void fadeOutAndRemove()
	{
		// An eased 1.5 second fade, after which CCCallFunc calls remove by name. The trailing null
		// ends the action list.
		runAction(CCActionInterval.CCSequence.actions(
				CCActionEase.actionWithAction(CCActionEase.CCEaseSineInOut.class,
						 CCActionInterval.actionWithDuration(CCActionInterval.CCFadeOut.class,1.5f)),
				CCCallFunc.actionWithTarget(CCCallFunc.class,this, "remove"),
				null
				));
	}

	@Override
	public boolean hit(float damage, Weapon inWeapon)
	{
		if( this.type != 2 )
		{
			this.hitpoints -= damage;
			if( this.maxHitpoints != this.hitpoints )
			{
				this.hpBar.setVisible(true);
				this.hpBar.updateBar(this.hitpoints/this.maxHitpoints*100.0f);
			}


			// killed
			if( this.hitpoints <= 0.0f )
			{
				this.killed(inWeapon);
				return true;
			}
		}

		return false;
	}

	public void initAt(CGGeometry.CGPoint where)
	{
		this.initWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(spriteName + "_00.png"));
		this.setPosition(where);
		// Flips the sprite when the target lies to the right, so the bird faces where it flies.
		this.setFlipX(this.position.x - this.target.x < 0);
		
		// The hp bar sits at the top centre of the sprite and stays hidden until hit shows it.
		this.hpBar = HpBar.spawnAt(CGPointExtension.ccp(this
				.contentSize().width / 2f, this.contentSize().height));
		this.hpBar.setVisible(false);
		this.addChild(this.hpBar, 1);
	}

	@Override
	public void initShape()
	{
		// An infinite moment keeps the body from rotating.
		this.body = cpBody.cpBodyNew(this.mass,Float.POSITIVE_INFINITY);
		cpSpace.cpSpaceAddBody(Globals.physicsSpace,this.body);

		this.shape = cpShape.cpCircleShapeNew(this.body, 10.0f, CGGeometry.CGPointZero);
		this.shape.setGroup(Actor.eColissionGroup.groupAll);
		this.shape.setCollision_type(Actor.eColissionType.typeBird);
		this.shape.setE(0.5f);
		this.shape.setU(0.5f);
		this.shape.setData(this);

		this.addShape(Globals.physicsSpace,this.shape,this.body);

		// A one-time force that cancels the horizontal gravity component and pushes upward with
		// 500 per unit of mass.
		cpBody.cpBodyApplyForce(
			this.body,
			cpVect.cpv
			(
				-1.0f*(0.0f + Globals.gravityX)*this.mass,
				500.0f*this.mass
			),
			cpVect.cpv(0.0f,0.0f)
		);
	}
	
	public boolean isImmunity(int immunity) 
	{
		if(this.immunities.contains(immunity))
			return true;
		
		return false;
	}
	
	/**
	 * quest must already be set by setPropertiesFor, or size() fails on null.
	 */
	public boolean isLeader()
	{
		return (this.quest.size() > 0 && this.rarity == 1.0f);
	}
	
	public void killed(Weapon inWeapon)
	{
		MissionConfig.sharedInstance().updateMissionProgress(this,inWeapon);
		
		// Achievement 6 counts only kills made with a weapon that is not an air weapon; 12 and 16
		// count every kill.
		if( !Redneck.isAirWeapon(inWeapon.type) )
			if( Globals.achievements.update(6,1) )
				Globals.gameScene.showAchievement(6);
		
		if( Globals.achievements.update(12,1) )
			Globals.gameScene.showAchievement(12);
		
		if( Globals.achievements.update(16,1) )
			Globals.gameScene.showAchievement(16);
		
		// Clears the no-kill-today flag and resets achievement data 24 to 0.
		Globals.noBirdKillAtDay = false;
		Achievements.sharedInstance().setDataFor(24,0);
		
		this.setState(2);
	}

	@Override
	public void move()
	{
		if( this.body != null )
		{
			// Uses the unit vector toward the target, scaled below. Example: thrust 20 gives an
			// impulse of 60 per call.
			this.direction.set(CGPointExtension.ccpSub(this.target,this.position));
			this.direction.normalize();

			CGGeometry.CGPoint vel = new CGGeometry.CGPoint();
			this.body.v(vel);
			
			if( this.type == 2 )
			{
				// dead: drop straight down towards the water line
				this.target.set(CGPointExtension.ccp(this.position.x,Globals.heightOffset));
				// A dead bird loses all horizontal speed and is pushed toward the point below it
				// at heightOffset with a fixed 100.
				this.body.setV(0.0f, vel.y * 0.95f);
				this.direction.mult(0.0f + 100.0f);
				
			}
			else
			{
				// Multiplying the velocity by 0.95 each call damps it, which keeps the speed
				// bounded despite a new impulse every call.
				this.body.setV(vel.x * 0.95f, vel.y * 0.95f);
				this.direction.mult(0.0f + this.thrust * 3.0f);
			}
			
			cpBody.cpBodyApplyImpulse(this.body, this.direction.x, this.direction.y, 1.0f, 1.0f);
		

			this.setFlipX(this.position.x - this.target.x < 0);
			
			return;
		
		}
	}
	
	@Override
	public CGGeometry.CGRect rect()
	{
		// Box taken from the anchor point and the unscaled contentSize.
		return CGGeometry.CGRectMake(
			this.position.x - this.contentSize().width  * this.anchorPoint().x,
			this.position.y - this.contentSize().height * this.anchorPoint().y,
			this.contentSize().width,
			this.contentSize().height
		);

	}

	@Override
	public void remove()
	{
		super.remove();
			
		// Removes the bird from the on-screen list and the panning layer after the base class
		// removal.
		Globals.birdsOnScreen.remove(this);
		
		Globals.gameScene.panningLayer.removeChild(this, true);
		
		// In tutorial stage 1, the first bird removed after tutorialLevelDone sets
		// tutorialWaiting, because the counter reaches 1 at once.
		if(Globals.tutorialLevelDone)
			if(Globals.gameScene.tutorialStage == 1)
			{
				Globals.gameScene.tutorialCounter++;
					if(Globals.gameScene.tutorialCounter >= 1)
						Globals.gameScene.tutorialWaiting = true;
			}
	}

	public void setState(int newState)
	{
		this.type = newState;

		// The first type 19 weapon found wins, aimed 20 units above it. Otherwise the target is
		// half the boat's height above the first boat's position, so boatsOnScreen must not be
		// empty.
		if( this.type == 1 )
		{
			// head for a weapon of type 19 if there is one, otherwise for the boat
			this.hasWeaponTarget = false;
			
			Weapon weapon;
            Iterator it = Globals.weaponsOnScreen.iterator();
            while(it.hasNext())
            {
            	weapon = (Weapon)it.next();

            	if(weapon.type == 19)
            	{
            		this.hasWeaponTarget = true;
            		this.target = CGPointExtension.ccp(weapon.position.x, weapon.position.y + 20);
            		break;
            	}
            }
            
            if(!this.hasWeaponTarget)
            	this.target			= CGPointExtension.ccpAdd(((Boat) Globals.boatsOnScreen.get(0)).position, 
            											CGPointExtension.ccp(0, ((Boat) Globals.boatsOnScreen.get(0)).contentSize().height / 2));
		}
		else if( this.type == 2 )
		{
			// Stops the swim animation so that the dead frame stays in place.
			this.stopAllActions();
			
			if(this.carriedFish != null)
			{
				// The released fish stops fleeing and is no longer carried.
				this.carriedFish.fleeing = false;
				this.carriedFish = null;
			}

			this.setDisplayFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(spriteName + "_dead.png"));
			// With collision type none, the body is no longer handled as a bird in collisions.
			this.shape.setCollision_type(Actor.eColissionType.typeNone);
			this.mass	*= 2.0f;

			this.hpBar.setVisible(false);
			
			return;
		}
	}

	@Override
	public void updateState(float dt)
	{
		super.updateState(dt);
		
		switch( this.type )
		{
			case 2:
				// After 10 seconds dead, the bird fades out even if it never reached the water.
				this.fadeTimer -= dt;
				if( this.fadeTimer <= 0.0f )
				{
					this.fadeTimer = 10.0f;
					this.fadeOutAndRemove();
				}
				break;
				
			case 1:

				Boat boat = (Boat) Globals.boatsOnScreen.get(0);

				this.setFlipX(this.position.x - this.target.x < 0);
				
				// Re-aims at the moving boat every frame unless the bird is heading for a weapon.
				if(!this.hasWeaponTarget)
					this.target = CGPointExtension.ccpAdd(((Boat) Globals.boatsOnScreen.get(0)).position, 
							CGPointExtension.ccp(0, ((Boat) Globals.boatsOnScreen.get(0)).contentSize().height / 2));		
				
				if( CGPointExtension.ccpFuzzyEqual(this.position,this.target,3.0f) )
				{		
				if(!this.hasWeaponTarget)
				{
					if(boat.fishsCaught > 0 )
					{
						// steal a random fish from the boat's cargo
						int index = Globals.random.nextInt(boat.fishStored.size());
						int fishType = ((Fish) boat.fishStored.get(index)).fishType;
						boat.fishStored.remove(index);
						
						Fish f = Fish.spawn(fishType);
						
						if(!f.isLeader()) 
						{
							boat.fishsCaught--;
							// Example: 3 fish left in 10 cargo slots gives 30.
							boat.updateFishstack((float) boat.fishsCaught/boat.cargoSpace*100.0f);
							
							f.setPosition(this.position.x, this.position.y);
							f.setState(6);
							f.fleeing = true;
							this.carriedFish = f;
						}

						this.setState(0);
						
						// Leaves one screen width to the right, clamped to segmentHalfWidth - 1,
						// and aims above the top of the screen by both sprite heights.
						float x = this.position.x + (Globals.getScreenW());
						if(x > Globals.segmentHalfWidth)
							x = Globals.segmentHalfWidth - 1;
						
						this.target.set(CGPointExtension.ccp(x,
								Globals.getScreenH() + this.contentSize().height + f.contentSize().height));
						
						this.setFlipX(this.position.x - this.target.x < 0);
					}
					else
					{
						this.setState(0);
						this.target.set(randomDestination(this));
						this.setFlipX(this.position.x - this.target.x < 0);
					}
				} 
				else
				{
					this.setState(0);
					this.target.set(randomDestination(this));
					this.setFlipX(this.position.x - this.target.x < 0);
				}
				}
				
				break;


			case 0:
				
				if(this.carriedFish == null)
				{
		
					// Only one roll per approach: the bird must be searching, the boat must hold
					// fish and be within half a screen width. Example: aggressiveness 20 and a
					// roll of 15 attacks; a roll of 50 raises aggressiveness to 20 + progress.
					if( this.searching && ((Boat) Globals.boatsOnScreen.get(0)).fishsCaught > 0 && 
							CGPointExtension.ccpDistance(((Boat) Globals.boatsOnScreen.get(0)).position, this.position) <= Globals.getScreenW2() )
					{
						float rand = 100.0f * Globals.random.nextFloat();
						if(rand <= this.aggressiveness)
						{
		    				this.setState(1);
						}
						else
							this.aggressiveness = this.aggressiveness + Globals.progress;
						
						this.searching = false;
					}
					else
					{
						this.hasWeaponTarget = false;
						
						Weapon weapon;
			            Iterator it = Globals.weaponsOnScreen.iterator();
			            while(it.hasNext())
			            {
			            	weapon = (Weapon)it.next();
			            	
			            	// Any type 19 weapon on screen starts an attack; setState(1) then
			            	// picks the target.
			            	if(weapon.type == 19)
			            	{
			            		this.setState(1);
			            		break;
			            	}
			            }
						
					}
					
					if( !this.searching && CGPointExtension.ccpDistance(((Boat) Globals.boatsOnScreen.get(0)).position, this.position) >= Globals.getScreenW() )
					{
						this.searching = true;
					}
				
				}
				
				if(this.carriedFish != null)
					this.carriedFish.setPosition(this.position.x, this.position.y - (this.carriedFish.contentSize().height / 2));
									
				// On arrival the bird picks a new wander point, and any carried fish is removed
				// there.
				if( CGPointExtension.ccpFuzzyEqual(this.position,this.target,5.0f) )
				{
					this.target.set(randomDestination(this));
						
					if(this.carriedFish != null)
					{
						this.carriedFish.remove();
						this.carriedFish = null;
					}
					
					this.setFlipX(this.position.x - this.target.x < 0);
				}
				
				
				break;

			default:
				break;
		}
		
		// Only dead birds below heightOffset splash, and only once; the fade starts at the same
		// moment.
		if( this.type == 2 && !this.splashed && this.position.y < Globals.heightOffset )
		{
			Splash.spawnAt(CGPointExtension.ccp(this.position.x,Globals.heightOffset));
			this.splashed = true;

			this.fadeOutAndRemove();
			
		}
	}
}
