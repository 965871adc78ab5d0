/*
 * Models the player's fishing boat as a physics actor that carries the redneck, a fish-stack gauge
 * and type-specific sprite layers. A Boat is built in two steps: the constructor pulls its stats
 * from BoatConfig, and initAt then assembles the child sprites. spawn builds a playable boat with
 * a redneck and registers it globally, while spawnAtShop builds a bare display boat that bobs in
 * place. During play, the collision handlers add weapons to the shared Globals.currentWeapons hand
 * and fish to the cargo. The per-frame calls move, movePositionX and updateState steer, tilt and
 * bob the boat, and much of the state they read and write lives in Globals.
 */
package com.hg.dynamitefishing.actors;

import app.game.WeaponUtil;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGRect;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.chipmunk.cpBody;
import com.hg.android.chipmunk.cpShape;
import com.hg.android.cocos2d.CCAction;
import com.hg.android.cocos2d.CCActionEase;
import com.hg.android.cocos2d.CCActionInstant;
import com.hg.android.cocos2d.CCActionInterval;
import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.SpriteFrameSprites;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.dynamitefishing.Config;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.MissionConfig;
import com.hg.dynamitefishing.weapons.Weapon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class Boat extends Actor
{
	/**
	 * Created only when initAt runs with a redneck, so shop boats leave it null; the fish
	 * collision handler and the weapon setup in spawn both depend on it.
	 */
	public Redneck redFistman;

	public float stopBoatsNear;
	public float acceleration;
	public float turnAcceleration;
	public int cost;
	public int type;
	public String spriteName;

	public float speed;

	public float propellersDistance;
	public float boatHeight;

	public int weaponSlots;
	public int cargoSpace;
	public int fishsCaught;
	public int locked;
	
	public boolean placeInShop;
	
	public CCSprite fishstack;
	
	/**
	 * Holds the fish-stack texture's full rectangle, captured before any shrinking, so
	 * updateFishstack always scales from the full height rather than from the last clipped size.
	 */
	CGRect fishstackClipRec;
	
	public CGPoint weaponSpawn;
	/**
	 * Accumulates seconds in updateState and drives the redneck's scratch animation.
	 */
	public float idleTime;
	/**
	 * The boat's x in the harbor shop, where the shop scrolls to show it.
	 */
	public float anchorOffset;
	/**
	 * Created in init; receives every non-leader fish caught.
	 */
	public ArrayList fishStored;
	
	// realistic motion
	float floatOffset = 0.25f;
	/**
	 * floatOffset is the bob step per update, and floatMoveRange is how far below
	 * Globals.heightOffset (times aspectScaleY) the boat sinks; battleship and nautilus reduce
	 * these in initAt. floatMoveDown false means the boat is currently sinking.
	 */
	float floatMoveRange = 10f;
	boolean floatMoveDown = false;
	
	// missisippi
	// paddels
	public boolean shakesWhenHit;
	public CCSprite paddels;

	/**
	 * Builds a playable boat at the spawn point and registers it through Globals.addBoat at z 13.
	 * Before the tutorial level is done, it arms the redneck with the first key of
	 * Globals.currentWeapons, so that map must hold at least one weapon; afterwards it uses the
	 * weapon WeaponUtil returns for 2. The pending weapon is a new Weapon of the same type, not
	 * the same instance.
	 */
	public static Boat spawn(int boatType)
	{
		Boat newBoat = new Boat(boatType);
	
		CGPoint boatPos = getBoatPos(newBoat);
		newBoat.initAt(boatPos, true);

		Globals.addBoat(newBoat, 13);

		if(!Globals.tutorialLevelDone)
		{
			Weapon tempW = (Weapon) ((Map.Entry) Globals.currentWeapons.entrySet().iterator().next()).getKey();
			newBoat.redFistman.setCurWeapon(tempW.type);
			newBoat.redFistman.pendingWeapon = new Weapon(newBoat.redFistman.currentWeapon.type);
		}
		else
		{
			Weapon tempW = (Weapon) WeaponUtil.getWeapon(2);
			newBoat.redFistman.setCurWeapon(tempW.type);
			newBoat.redFistman.pendingWeapon = new Weapon(newBoat.redFistman.currentWeapon.type);
		}
		Weapon.startRedneckIdleAnimation(newBoat.redFistman.currentWeapon.getType());

		newBoat.placeInShop = false;
		
		return newBoat;
	}

	/**
	 * Must run after the constructor so that spriteName and type are set. The boat's own frame is
	 * applied first so that contentSize is valid for placing the children and for
	 * getRedneckPositionForBoat. Anchor and position are applied last, and weaponSpawn is then
	 * derived from that final position. With withRedneck false, fishstack and redFistman stay
	 * null.
	 */
	public void initAt(CGPoint boatPos, boolean withRedneck)
	{
		initWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(spriteName + ".png"));

		shakesWhenHit = false;
		
		if(withRedneck)
		{
			redFistman = new Redneck();

			fishstack = SpriteFrameSprites.spriteWithFrameName("fishstack.png");

			fishstackClipRec = CGGeometry.CGRectMake(fishstack.textureRect().origin,
					CGGeometry.CGSizeMake(fishstack.contentSizeInPixels().width, fishstack.contentSizeInPixels().height));
		}

		// z-order of the children on a boat
		// -1 elements on board (redneck, cannon, desk, ...)
		// -2 boat
		// -3 elements under board (cannon, desk, ...)

		switch(type)
		{
		case 1: // smack
		{
			CCSprite s = CCSprite.spriteWithSpriteFrameName("smack_02.png");
			s.setAnchorPoint(0.0f, 0.0f);
			addChild(s, -2);

			CCSprite overlay = CCSprite.spriteWithSpriteFrameName("smack_03.png");
			overlay.setAnchorPoint(1.0f, 1.0f);
			overlay.setPosition(s.contentSize().width, s.contentSize().height);
			addChild(overlay, -2);

			// Smack and viking take the propeller distance and height from the boat's own frame;
			// missisippi takes them from its second layer instead.
			this.propellersDistance = this.contentSize().width;
			this.boatHeight = this.contentSize().height;

			if(withRedneck)
			{
				fishstack.setAnchorPoint(0.5f, 0.0f);
				fishstack.setPosition(this.contentSize().width / 2, this.contentSize().height / 8);
				addChild(fishstack, -1);
			
				redFistman.initAt(getRedneckPositionForBoat(this));
				addChild(redFistman, -1);
			}
		}
		break;
		case 2: // viking
		{
			CCSprite s = CCSprite.spriteWithSpriteFrameName("viking_02.png");
			s.setAnchorPoint(0.0f, 0.0f);
			addChild(s, -2);

			this.propellersDistance = this.contentSize().width;
			this.boatHeight = this.contentSize().height;

			if(withRedneck)
			{
				CGPoint pos = getRedneckPositionForBoat(this);
				redFistman.initAt(pos);
				addChild(redFistman, -1);

				fishstack.setAnchorPoint(0.5f, 0.0f);
				fishstack.setPosition(this.contentSize().width / 2, this.contentSize().height / 8);
				addChild(fishstack, -3);
			}
		}
		break;
		case 3: // missisippi
		{
			shakesWhenHit = true;
			CCSprite s = CCSprite.spriteWithSpriteFrameName("missisippi_02.png");
			s.setAnchorPoint(0.0f, 0.0f);
			addChild(s, -2);

			float y = this.contentSize().height;

			this.propellersDistance = s.contentSize().width;
			this.boatHeight = s.contentSize().height;

			paddels = CCSprite.spriteWithSpriteFrameName("missisippi_03.png");
			paddels.setPosition(	s.contentSize().width - paddels.contentSize().width / 2,
					s.contentSize().height / 4);
			paddels.setAnchorPoint(0.5f, 0.5f);
			addChild(paddels, -3);

			if(withRedneck)
			{
				redFistman.initAt(getRedneckPositionForBoat(this));
				addChild(redFistman, -1);

				fishstack.setAnchorPoint(0.5f, 0.0f);
				fishstack.setPosition(contentSize().width / 2, y / 8);
				addChild(fishstack, -2);
			}
		}
		break;
		case 4: // battleship
		{
			// ship
			CCSprite ShipBack = CCSprite.spriteWithSpriteFrameName("battleship_01b.png");
			ShipBack.setAnchorPoint(0.0f, 0.0f);
			addChild(ShipBack, -3);

			CCSprite s = CCSprite.spriteWithSpriteFrameName("battleship_02a.png");
			s.setAnchorPoint(1.0f, 0.0f);
			addChild(s, -1);

			CCSprite hull = CCSprite.spriteWithSpriteFrameName("battleship_02b.png");
			hull.setAnchorPoint(1.0f, 0.0f);
			addChild(hull, -3);

			CCSprite bow = CCSprite.spriteWithSpriteFrameName("battleship_00a.png");
			bow.setAnchorPoint(0.0f, 0.0f);
			bow.setPosition(ShipBack.contentSize().width, 0);
			addChild(bow, -1);

			CCSprite ShipFront = CCSprite.spriteWithSpriteFrameName("battleship_00b.png");
			ShipFront.setAnchorPoint(0.0f, 0.0f);
			ShipFront.setPosition(ShipBack.contentSize().width, 0);
			addChild(ShipFront, -3);

			CCSprite stern = CCSprite.spriteWithSpriteFrameName("battleship_03a.png");
			stern.setAnchorPoint(1.0f, 0.0f);
			// Places the stern's right edge at the left edge of s, since s is anchored at its
			// right edge.
			stern.setPosition(s.position.x - s.contentSize().width, 0);
			addChild(stern, -1);

			// The battleship uses five hull widths rather than the frame width.
			propellersDistance = 5 * hull.contentSize().width * 1.0f;
			boatHeight = hull.contentSize().height;

			if(withRedneck)
			{
				redFistman.initAt(getRedneckPositionForBoat(this));
				addChild(redFistman, -2);
			
				fishstack.setAnchorPoint(0.5f, 0.0f);
				fishstack.setPosition(contentSize().width * 0.3f, contentSize().height / 6);
				addChild(fishstack, -3);
			}

			// The battleship bobs 0.05 per update instead of the default 0.25.
			floatOffset = 0.05f;
		}
		break;
		case 5: // nautilus
		{
			propellersDistance = contentSize().width;
			boatHeight = contentSize().height;

			if(withRedneck)
			{
				fishstack.setAnchorPoint(0.5f, 0.0f);
				fishstack.setPosition(contentSize().width * 0.6f, contentSize().height / 4);
				addChild(fishstack, -2);

				redFistman.initAt(getRedneckPositionForBoat(this));
				addChild(redFistman, -1);
			}

			floatOffset = 0.1f;
			floatMoveRange = 5f;
		}
		break;
		default:
		{
			propellersDistance = contentSize().width;
			boatHeight = contentSize().height;

			if(withRedneck)
			{
				fishstack.setAnchorPoint(0.5f, 0.0f);
				fishstack.setPosition(contentSize().width / 2, contentSize().height / 4);
				addChild(fishstack, -2);

				redFistman.initAt(getRedneckPositionForBoat(this));
				addChild(redFistman, -1);
			}
		}
		break;
		}

		// Starts the stack empty, because progress 0 clips the texture to zero height; this does
		// nothing when fishstack is null.
		updateFishstack(0.0f);

		this.setAnchorPoint(0.5f, 0.0f);

		this.setPosition(boatPos);

		// The initial target sits 10 units above the spawn position.
		target = CGPointExtension.ccpAdd(position, CGPointExtension.ccp(0, 10));
		
		if(withRedneck)
		{
			// spawn point for weapons flying
			weaponSpawn = CGPointExtension.ccp(	position.x - contentSize().width / 2,
					position.y - (contentSize().height / 2));
	
			// The x starts at the boat's left edge, because the anchor puts position at
			// bottom-centre, and the y starts half the boat's height below that point. The
			// redneck's local offset, a third of his width across and his full height up, is then
			// added. The result is computed once here and does not follow later movement.
			weaponSpawn = CGPointExtension.ccpAdd(weaponSpawn,
					CGPointExtension.ccp(redFistman.position.x + redFistman.contentSize().width / 3, redFistman.position.y + redFistman.contentSize().height));
		}
	}

	/**
	 * The config's "name" entry replaces the sprite name from boatSpriteName, so the config
	 * decides which frame initAt loads.
	 */
	public Boat(int type)
	{
		spriteName = boatSpriteName(type);
		this.type = type;
		BoatConfig.sharedInstance().setPropertiesFor(this);
	}
	
	/**
	 * Type 0 and any unlisted type fall through to the bathtub.
	 */
	public static String boatSpriteName(int type)
	{
		String name;
		
		switch(type)
		{
		default:
			name = "boat_bathtub";
			break;
		case 1:
			name = "smack_01";
			break;
		case 2:
			name = "viking_01";
			break;
		case 3:
			name = "missisippi_01";
			break;
		case 4:
			name = "battleship_02a";
			break;
		case 5:
			name = "nautilus";
			break;
		}
		
		return name;
	}

	/**
	 * Ignores its argument: every boat spawns at x Globals.getScreenW2() on the line
	 * Globals.heightOffset, which updateState also uses as the top of the bob.
	 */
	public static CGPoint getBoatPos(Boat boat)
	{
		CGPoint boatPos = CGPointExtension.ccp(Globals.getScreenW2(), Globals.heightOffset);
		return boatPos;
	}

	/**
	 * Returns the redneck's position in the boat's local coordinates as fractions of contentSize,
	 * so it must be called after the boat's frame is set. For example, a 100 by 40 smack puts him
	 * at (50, 20). Types outside 0 to 5 return null.
	 */
	public static CGPoint getRedneckPositionForBoat(Boat boat)
	{
		CGPoint pos = null;
	
		switch(boat.type)
		{
		case 0: // bathtub
			pos = CGPointExtension.ccp(boat.contentSize().width/2, 3 * boat.contentSize().height / 4);
			break;
		case 1: // smack
			pos = CGPointExtension.ccp(boat.contentSize().width/2, boat.contentSize().height / 2);
			break;
		case 2: // viking
			pos = CGPointExtension.ccp(boat.contentSize().width/2, boat.contentSize().height / 3);
			break;
		case 3: // missisippi
			pos = CGPointExtension.ccp(boat.contentSize().width/2, boat.contentSize().height / 3);
			break;
		case 4: // battleship
			pos = CGPointExtension.ccp(boat.contentSize().width/2, boat.contentSize().height);
			break;
		case 5: // nautilus
			pos = CGPointExtension.ccp(boat.contentSize().width * 0.6f, boat.contentSize().height * 0.7f);
			break;
		}
		
		return pos;
	}

	// generates a floating boat for shop screen
	public static Boat spawnAtShop(CGPoint boatPos, int boatType, CCSprite parent)
	{
		// Builds no redneck or fish stack. placeInShop makes move() skip steering and makes
		// updateState bob the boat at a random pace; the boat is added to parent at z 8.
		Boat newBoat = new Boat(boatType);
		newBoat.initAt(boatPos, false);
	
		parent.addChild(newBoat, 8);

		newBoat.placeInShop = true;

		return newBoat;
	}

	// executes when boat collides with thing of type Collectable
	public void colissionWith(Collectable object)
	{
		// already grabbed
		if(object.type == 1)
			return;

		// Kind 1 items are queued in Globals.pendingWeapons and kind 0 items go straight into the
		// hand; any other kind skips both steps and only counts for missions and plays the pickup
		// animation.
		if(object.kind == 1)
		{
			Globals.pendingWeapons.add(object);
		}
		else if(object.kind == 0)
		{
			boolean weaponFound = false;

			// add weapon to hand
			Iterator it = Globals.currentWeapons.keySet().iterator();

			while(it.hasNext())
			{
				// The loop does not break, so every key with a matching type gets the stack
				// added.
				Weapon key = (Weapon) it.next();

				if(key.type == object.weapon.type)
				{
					// The increment uses the held key's stackSize, not the collectable's. For
					// example, a held weapon with count 3 and stackSize 2 becomes 5.
					int currentCount = ((Integer) Globals.currentWeapons.get(key)).intValue();
					currentCount += key.stackSize * 1;
					Globals.currentWeapons.put(key, currentCount);

					weaponFound = true;
				}
			}

			if(!weaponFound)
			{
				// Slot capacity is read from the first boat in Globals.boatsOnScreen, not from
				// this boat. When the slots are full, the method returns before mission progress
				// and the pickup animation, so the collectable is left untouched.
				Boat boat = (Boat) Globals.boatsOnScreen.get(0);

				// If weapon slots are full don't spawn it
				if(boat.weaponSlots <= Globals.currentWeapons.size())
				{
					Globals.gameScene.showTutorial(ResHandler.getString(2131755589), 2.0f);
					return;
				}
			
				Weapon weapon = object.weapon;
				Globals.currentWeapons.put(weapon, object.weapon.stackSize * 1);
			}

			// The HUD card hand is refreshed only while not in a new session.
			if(!Globals.isNewSession)
			{
				Globals.gameScene.hud.updateCardhand();
				Globals.gameScene.hud.reorderCards();
			}
		}

		MissionConfig.sharedInstance().updateMissionProgress(object, null);

		// treasure moves toward boat
		CCAction act = CCActionInterval.CCSequence.actions(
				CCActionEase.actionWithAction(CCActionEase.CCEaseSineInOut.class, CCActionInterval.CCScaleTo.actionWithDuration(CCActionInterval.CCScaleTo.class, 0.1f, 1.3f, 1.3f)),
				CCActionEase.actionWithAction(CCActionEase.CCEaseSineInOut.class, CCActionInterval.CCMoveTo.actionWithDuration(CCActionInterval.CCMoveTo.class, 0.2f, CGPointExtension.ccp(position.x - (Globals.shakeX * 10.0f), position.y + contentSize().height / 2))),
				CCActionEase.actionWithAction(CCActionEase.CCEaseSineInOut.class, CCActionInterval.CCScaleTo.actionWithDuration(CCActionInterval.CCScaleTo.class, 0.3f, 0, 0)),
				CCActionInstant.CCCallFunc.actionWithTarget(CCActionInstant.CCCallFunc.class, object, "remove"),
				null);

		// The sequence takes 0.6 s in total: the object swells to 1.3x, flies to the boat's
		// mid-height shifted by Globals.shakeX times 10, shrinks to nothing and then has its
		// remove called.
		object.runAction(act);

		object.setState(1);
	}

	/**
	 * Only fish of type 6 are handled. Leaders bypass the cargo limit and the cargo counters and
	 * only feed mission progress, while each other fish raises fishsCaught, grows the stack and is
	 * stored. The fly-to point uses redFistman, so the boat must have been built with a redneck.
	 */
	public void colissionWith(Fish object)
	{
		if(object.type == 6)
		{
			if(fishsCaught >= cargoSpace && !object.isLeader())
				return;

			if(object.visible() && (!object.fleeing))
			{
				if(object.isLeader())
					MissionConfig.sharedInstance().updateMissionProgress(object, null);

				CCAction act = CCActionInterval.CCSequence.actions(
							CCActionEase.actionWithAction(CCActionEase.CCEaseSineInOut.class, CCActionInterval.CCScaleTo.actionWithDuration(CCActionInterval.CCScaleTo.class, 0.1f, 1.3f, 1.3f)),
							CCActionEase.actionWithAction(CCActionEase.CCEaseSineInOut.class, CCActionInterval.CCMoveTo.actionWithDuration(CCActionInterval.CCMoveTo.class, 0.2f, CGPointExtension.ccp(position.x - (Globals.shakeX * 10.0f), position.y + redFistman.contentSize().height / 3))),
							CCActionEase.actionWithAction(CCActionEase.CCEaseSineInOut.class, CCActionInterval.CCScaleTo.actionWithDuration(CCActionInterval.CCScaleTo.class, 0.3f, 0, 0)),
							CCActionInstant.CCCallFunc.actionWithTarget(CCActionInstant.CCCallFunc.class, object, "remove"),
							null);

				object.runAction(act);

				if(!object.isLeader())
				{
					fishsCaught++;

					// Progress is the cargo fill as a percentage: 75 of 150 gives 50, which clips
					// the stack texture to half its height.
					updateFishstack((fishsCaught / (float) cargoSpace) * 100);

					// add caught fish
					Fish fishX = object;
					fishStored.add(fishX);
				}

				// achievements
				if(object.kind == Globals.catchOfTheDay.kind && Globals.noCatchedCOTD)
				{
					if(Globals.achievements.update(8, 1))
						Globals.gameScene.showAchievement(8);
					Globals.noCatchedCOTD = false;
				}

				// Achievement 11 is advanced by one for every handled fish, leaders included.
				boolean achievement = Globals.achievements.update(11, 1);
				if(achievement)
					Globals.gameScene.showAchievement(11);

				if(Globals.tutorialLevelDone && Globals.gameScene.tutorialStage == 3)
				{
					Globals.gameScene.tutorialCounter++;
					if(Globals.gameScene.tutorialCounter >= 1)
					{
						Globals.gameScene.tutorialWaiting = true;
					}
				}

				// This check also runs after a leader catch, so it can fire again with the cargo
				// already full. Filling the cargo ends the round: the end screen is scheduled
				// after endDelay, the clock is hidden and disabled, and isNewSession is set, which
				// stops later weapon pickups from refreshing the HUD.
				if(fishsCaught >= cargoSpace)
				{
					Globals.gameScene.showEnd(ResHandler.getString(2131755105), Globals.gameScene.endDelay);
					Globals.gameScene.hud.clockButton.setVisible(false);
					Globals.gameScene.hud.clockButton.setIsEnabled(false);

					Globals.isNewSession = true;

					if(Config.cheatsEnabled)
						Globals.gameScene.hud.startButton.setVisible(false);
				}
			}
		}
	}

	public int getType()
	{
		return type;
	}

	@Override
	public void init()
	{
		// The defaults are set before super.init(), and BoatConfig then overwrites speed,
		// cargoSpace and the other stats for the current type. thrust is finally taken from the
		// configured speed, replacing the 5 set here.
		thrust = 5;
		mass = 100;
		detectRange = 50;
		idleTime = 0;

		cargoSpace = 150;

		spriteName = "boat_bathtub";
		fishStored = new ArrayList();
		
		super.init();

		BoatConfig.sharedInstance().setPropertiesFor(this);
		
		thrust = speed;
	}

	@Override
	public void initShape()
	{
		// Infinite moment means collisions never spin the body.
		cpBody physicsBody = cpBody.cpBodyNew(this.mass, Float.POSITIVE_INFINITY);
		this.body = physicsBody;
		// A circle of radius 10 at the body's centre forms the solid hull, with elasticity and
		// friction 0.5. Because it is in the boat group, chipmunk skips collisions between it and
		// other shapes in that same group.
		cpShape shape = cpShape.cpCircleShapeNew(physicsBody, 10.0f, CGGeometry.CGPointZero);
		this.shape = shape;
		
		// collision test setup
		this.shape.setGroup(Actor.eColissionGroup.groupBoat);
		this.shape.setCollision_type(Actor.eColissionType.typeBoat);
		this.shape.setE(0.5f);
		this.shape.setU(0.5f);

		// set shape to physics body
		physicsBody.setData(shape);

		// The sensor circle has radius detectRange (50 by default) scaled by aspectScaleY; it
		// reports overlaps as typeBoatSeeing without any collision response.
		sensorShape = cpShape.cpCircleShapeNew(physicsBody, detectRange * ResHandler.aspectScaleY, CGGeometry.CGPointMake(0, 0));
		sensorShape.setSensor(true);
		sensorShape.setGroup(Actor.eColissionGroup.groupBoat);
		sensorShape.setCollision_type(Actor.eColissionType.typeBoatSeeing);

		addShape(Globals.physicsSpace, sensorShape, null);
	}

	// aim in moving direction
	@Override
	public void move()
	{
		// Shop boats never steer.
		if(placeInShop)
			return;

		// look which way we move
		float currentSteerInput = Globals.steerInput;
		
		// A nonzero steer input is latched into Globals.steerTarget, so the last direction
		// persists when the input drops back to 0.
		if(currentSteerInput != 0)
			Globals.steerTarget = currentSteerInput;

		if(Globals.steerTarget != 0)
		{
			// The boat flips only when the steer target and Globals.shakeX agree in sign; for
			// example, a target of 1 with shakeX -0.3 leaves the facing unchanged.
			if((Globals.steerTarget > 0) && (Globals.shakeX > 0))
				setFlipX(false);
			else if(Globals.steerTarget < 0 && (Globals.shakeX < 0))
				setFlipX(true);
		}
	}

	/**
	 * A positive moveX moves the boat left. The same value tilts the boat in degrees, damped for
	 * the larger hulls: moveX 4 gives 0.5 for the battleship, 1 for the nautilus and 4 for the
	 * other types.
	 */
	public void movePositionX(float moveX)
	{
		// update position
		this.setPosition(this.position.x - moveX, this.position.y);

		if(type == 4)
			this.setRotation(0 + moveX / 8);
		else if(type == 5)
			this.setRotation(0 + moveX / 4);
		else
			this.setRotation(0 + moveX);

		// rotate wheels
		if(shakesWhenHit)
		{
			// The paddle spin sign is inverted while the boat is mirrored (scaleX -1).
			if(scaleX() == -1)
				paddels.setRotation(paddels.rotation() + moveX);
			else
				paddels.setRotation(paddels.rotation() - moveX);
		}
	}

	@Override
	public void remove()
	{
		// After the base removal, the boat leaves Globals.boatsOnScreen and, if the scene has a
		// panning layer, is detached from it with cleanup.
		super.remove();

		Globals.boatsOnScreen.remove(this);

		// remove from scene
		if(Globals.gameScene.panningLayer != null)
		{
			Globals.gameScene.panningLayer.removeChild(this, true);
		}
	}

	@Override
	public void setFlipX(boolean flip)
	{
		if((type == 4) || (type == 5))
			// never flip those ships
			return;		

		// Flipping uses scale rather than a texture flip, so the child sprites, including the
		// redneck and fish stack, are mirrored together with the hull.
		if(flip == true)
			this.setScaleX(-1.0f);
		else
			this.setScaleX(+1.0f);
	}

	@Override
	public void setPosition(float x, float y)
	{
		super.setPosition(x, y);
	}

	@Override
	public void setVisible(boolean visible)
	{
		if(!visible)
		{
			// Prints the current stack trace each time the boat is hidden; showing it again prints
			// nothing.
			Thread.dumpStack();
		}
		
		super.setVisible(visible);
	}

	/**
	 * progress is a percentage of the full stack. The clip keeps the stored origin and scales only
	 * the height, so 100 shows the whole texture and 0 hides it.
	 */
	public void updateFishstack(float progress)
	{
		if(fishstack != null)
		{
			CGRect clipRec = CGGeometry.CGRectMake(fishstackClipRec.origin.x, fishstackClipRec.origin.y,
					fishstackClipRec.size.width, fishstackClipRec.size.height * progress / 100);

			fishstack.setTextureRect(clipRec);
		}
	}

	@Override
	public void updateState(float dt)
	{
		super.updateState(dt);
		// While floatMoveDown is false, the boat sinks by delta each update until it reaches
		// heightOffset minus floatMoveRange times aspectScaleY, then rises back to heightOffset.
		// With the defaults and aspectScaleY 1, that is 40 updates down and 40 up, since the step
		// is counted per update, not per second.
		float delta = floatOffset;

		// boats in the shop bob at a random pace
		if(placeInShop)
			delta *= Globals.random.nextFloat();
		
		if(!floatMoveDown)
		{
			this.setPosition(position.x, position.y - delta);
			if(this.position.y <= (Globals.heightOffset - floatMoveRange * ResHandler.aspectScaleY))
				floatMoveDown = true;
		}
		else
		{
			this.setPosition(position.x, position.y + delta);
			if(this.position.y >= Globals.heightOffset)
				floatMoveDown = false;
		}
			
		// redneck scratches himself roughly every 16 seconds
		idleTime += dt;

		// idleTime modulo 16 must land in the 0.09 s window between 0.01 and 0.1. The check is
		// made once per update, so how many times it triggers per cycle depends on dt.
		if(redFistman != null && idleTime % 16 < 0.1f && idleTime % 16 > 0.01f)
			redFistman.scratchAction();
	}
}
