/*
 * Turns a thrown or fired weapon into a physics actor whose settings come from the shared
 * WeaponConfig. Each frame, updateState ages the weapon and moves it. It spawns a single splash
 * when the weapon drops below Globals.heightOffset, and calls explode once age passes lifetime.
 * explode runs kill, which damages fishes, birds and floating treasures near the weapon. It then
 * handles tutorial hints, killing-spree messages and achievements, spawns an Explosion, and
 * removes the weapon from the scene and from Globals.weaponsOnScreen. Further helpers update the
 * HUD card hand when a weapon is used up and choose the boat's idle animation for a weapon type.
 */
package com.hg.dynamitefishing.weapons;

import static com.hg.android.cocos2d.support.CGPointExtension.ccp;
import static com.hg.android.cocos2d.support.CGPointExtension.ccpDistance;

import com.hg.dynamitefishing.PopupTween;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.chipmunk.cpBody;
import com.hg.android.chipmunk.cpShape;
import com.hg.android.chipmunk.cpSpace;
import com.hg.android.cocos2d.CCActionEase;
import com.hg.android.cocos2d.CCActionEase.CCEaseSineInOut;
import com.hg.android.cocos2d.CCActionInstant.CCCallFunc;
import com.hg.android.cocos2d.CCActionInterval;
import com.hg.android.cocos2d.CCActionInterval.CCFadeOut;
import com.hg.android.cocos2d.CCActionInterval.CCSequence;
import com.hg.android.cocos2d.CCNode;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.actors.Actor;
import com.hg.dynamitefishing.actors.Bird;
import com.hg.dynamitefishing.actors.Boat;
import com.hg.dynamitefishing.actors.Fish;
import com.hg.dynamitefishing.actors.Treasure;
import com.hg.dynamitefishing.extra.CCMenuItemImage;
import com.hg.dynamitefishing.scenes.GameScene;
import com.hg.dynamitefishing.ui.Explosion;
import com.hg.dynamitefishing.ui.Splash;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Set;

public class Weapon extends Actor {

	public String name;
	public String iconName;
	public String tdbName;
	/**
	 * Comes from the config value "locked", truncated from float to int.
	 */
	public int locked;
	public int glowAnimCount;
	public float stock;
	float speed;
	public float damage;
	public float radius;
	public float price;
	public float rarity;
	public int stackSize;
	public float explosionScale;

	public float initialScale;
	public float age;
	public float lifetime;
	/**
	 * Key into the config dictionary, and the value that isDynamite, isAirShoot, remove and the
	 * animation switch branch on.
	 */
	public int type;
	/**
	 * Guards explode so the kill, explosion and removal happen at most once.
	 */
	boolean exploded;
	/**
	 * While set, updateState returns at once, so the weapon neither ages, explodes nor moves.
	 */
	public boolean inactive;
	public boolean armed=true;
	/**
	 * Ensures only one Splash per weapon, whichever of updateState or move first sees it below the
	 * line.
	 */
	public boolean splashed;

	/**
	 * Reads the config right here, so a Weapon built only with new, as getAllWeapons does, already
	 * carries its name, price, stock and other values.
	 */
	public Weapon(int t){
		type=t;
		WeaponConfig.sharedInstance().setPropertiesFor(this);
	}

	@Override
	public void init() {
		initialScale=1.0f;
		damage =50.0f;
		radius =50.0f;
		explosionScale =1.0f;
		armed=true;
		splashed=false;
		exploded=false;
		iconName= "icon_dynamite_l";
		speed=20.0f;
		age=0;
		lifetime=3.0f;
		mass = 10;
		// Runs after the defaults above, so configured values replace damage, radius, speed,
		// lifetime, mass, explosionScale and iconName. Only initScale, flags and age
		// keep these defaults.
		WeaponConfig.sharedInstance().setPropertiesFor(this);
		super.init();

		// Runs after the config was applied, so thrust gets the configured speed rather than the
		// default 20.
		thrust=speed;
	}

	// instantiates the given weapon class through its (int) constructor
	public static Weapon spawnAt(CGPoint position, int weaponType, Class objectClass)
	{
		try {
	    Constructor<?> constructor = objectClass.getConstructor(int.class);
	    Weapon actor = (Weapon)constructor.newInstance(weaponType);
	    actor.initAt(position);
	    return actor;
		}  catch (Exception e) {
			e.printStackTrace();
			return null;
		} 
	}

	/**
	 * Does nothing in this class; spawnAt calls it right after construction with the spawn
	 * position.
	 */
	public void initAt(CGPoint position) {
	}

	@Override
	public void initShape() {

		// The body mass is the configured "mass". The infinite
		// moment keeps the body from rotating.
		body=cpBody.cpBodyNew(mass, Float.POSITIVE_INFINITY);
		cpSpace.cpSpaceAddBody(Globals.physicsSpace, body);
		// Collision circle is always radius 10, independent of mass.
		shape = cpShape.cpCircleShapeNew(body, 10, CGGeometry.CGPointZero);
		// Chipmunk does not collide shapes that share a non-zero group, so weapons pass through
		// each other.
		shape.setGroup(eColissionGroup.groupWeapon);
		shape.setCollision_type(eColissionType.typeWeapon);
		shape.setE(0.5f);
		shape.setU(0.5f);
		shape.setData(this);
		addShape(Globals.physicsSpace, shape, body);	

		// The sensor circle uses detectRange, which is the configured "seeingRadius" scaled by
		// aspectScaleY. It is centred on the middle of the content size and only reports overlaps
		// as typeWeaponSeeing, with no physical response.
		sensorShape = cpShape.cpCircleShapeNew(body, detectRange,ccp(contentSize().width / 2, contentSize().height / 2));
		sensorShape.setSensor(true);
		sensorShape.setGroup(eColissionGroup.groupWeapon);
		sensorShape.setCollision_type(eColissionType.typeWeaponSeeing);
		sensorShape.setData(this);
		addShape(Globals.physicsSpace, sensorShape, null);
	}

	@Override
	public void updateState(float dt) {
		if (inactive) return;
		age+=dt;
		// Example: with lifetime 3 and dt 0.016, age first exceeds 3 on the 188th update.
		if (age>lifetime && !exploded)
			explode();
		if (position.y<Globals.heightOffset && !splashed)
		{
			// The splash is placed on the height line at the weapon's x, not at its current depth.
			Splash.spawnAt(ccp(position.x,Globals.heightOffset));
			splashed=true;
		}
		move();
	}

	@Override
	public void move() {
		super.move();
		if (position.y<Globals.heightOffset && !splashed)
		{
			Splash.spawnAt(ccp(position.x,Globals.heightOffset));
			splashed=true;
		}
	}

	/**
	 * Base defaults handed back to the collision handling: only a direct bird contact returns 1
	 * here.
	 */
	public int collissionWith(Fish fish) {
		return 0;
	}

	public int radiusCollissionWith(Fish fish) {
		return 0;
	}

	public int collissionWith(Bird bird) {
		return 1;
	}

	public int radiusCollissionWith(Bird bird) {
		return 0;
	}

	public int collissionWith(Treasure treasure) {
		return 0;
	}

	// damages everything within the blast radius and returns the number of kills
	public int kill(CGPoint p) {
		int kills = 0;
		boolean noHuntMade=true;
		// Iterates from the end so that an entry dropped from the list during hit does not shift
		// the entries still to visit.
		for (int i = Globals.fishesOnScreen.size() - 1; i >= 0; i--) {
			Fish f = (Fish) Globals.fishesOnScreen.get(i);
			// Fish of type 6 are never hit or alarmed.
			if (f.type==6) continue;

			// Distance is measured from the weapon's own position; p is only passed on to alarmed.
			float distance = ccpDistance(f.position, position);
			if (distance <= radius) {
				// An immune fish is skipped entirely and not even alarmed.
				if (f.isImmunity(type)) continue;
				if (f.hit(damage,this)) 
				{
					kills++;
					Globals.lastAccelX=1;
					noHuntMade=false;
					continue;
				}
				// A fish that survives the hit is alarmed unless it is confused or stunned.
				if (f.confused || f.stunned) continue;
			}
			else if (!(distance <= radius*2)) continue;
			// fishes near the blast get alarmed
			f.alarmed(p);
		}
		for (int i = Globals.birdsOnScreen.size() - 1; i >= 0; i--) {
			Bird b = (Bird) Globals.birdsOnScreen.get(i);
			// Birds have no alarm ring; only those within radius are hit, and type 2 is skipped.
			if (b.type==2) continue;

			if (ccpDistance(b.position, position) <= radius) {
				if (b.isImmunity(type)) continue;
				if (b.hit(damage,this)) 
				{
					kills++;
					noHuntMade=false;
				}
			}
		}
		
		for (int i = Globals.floatingItems.size() - 1; i >= 0 ; i--) {
			Treasure t = (Treasure) Globals.floatingItems.get(i);
			if (t.type==1) continue;

			if (ccpDistance(t.position, position) <= radius)
			{
				// A hit treasure clears noHuntMade but is not counted in kills.
				if (t.hit(damage,this))
					noHuntMade=false;
			}
		}
		// Reached when nothing was hit. It spoils the no-miss-today flag and, at tutorial stage 2,
		// shows the hint popup.
		if (noHuntMade)
		{
			Globals.noMissAtDay=false;
			if (Globals.tutorialLevelDone)
					if ( ((GameScene)Globals.gameScene).tutorialStage==2)
		       {
		    	   PopupTween.tween(1.5f,((GameScene)Globals.gameScene).tutorialPopup, Globals.getScreenW2());
		    	   ((GameScene)Globals.gameScene).tutorialPopup.showString(0,ResHandler.getString(2131755147), 5, "", "", "");

		    	   ((GameScene)Globals.gameScene).tutArrowLeft.setVisible(false);
		    	   ((GameScene)Globals.gameScene).tutArrowRight.setVisible(false);
		       }
		}
		return kills;
	}

	public void explode() {
		if (exploded==false)
		{
			exploded=true;
			int killedFishes=kill(position);
			if (killedFishes>=1) 
				Globals.accelCounter++;
			// gameScene is checked for null before the cast. Spree messages only appear while
			// tutorialLevelDone is false and the start tutorial is off.
			if (Globals.tutorialLevelDone==false && Globals.gameScene!=null && ((GameScene)Globals.gameScene).appStartTutorialActive==false  )
				showKillingSpree(killedFishes);

			Explosion.spawnAt(position).setScale(explosionScale);
			remove();	
		}
		
	}

	public void fadeOutAndRemove() {
		// Fades over 1.5 s with sine easing, then calls "remove" by name, so renaming remove
		// breaks this. The trailing null ends the action list.
		runAction(CCSequence.actions(
				CCActionEase.actionWithAction(CCEaseSineInOut.class,
						CCActionInterval.actionWithDuration(CCFadeOut.class, 1.5f)),
				CCCallFunc.actionWithTarget(CCCallFunc.class, this, "remove"),
				null));
	}

	public int getType() {
		return type;
	}

	@Override
	public void remove() {
		super.remove();
		// Type 12 is detached without cleanup; every other type is cleaned up.
		if (type==12)
			((CCNode)Globals.gameScene.panningLayer).removeChild(this, false);
		else
			((CCNode)Globals.gameScene.panningLayer).removeChild(this, true);
		if (Globals.weaponsOnScreen.contains(this))
			Globals.weaponsOnScreen.remove(this);
		this.unscheduleAllSelectors();

	}

	public boolean isDynamite()
	{
		// These five types are the first group added to WeaponConfig.weaponTypeIds.
		return type==2 
				|| type==1 
				|| type==0
				|| type==13
				|| type==12;
	}


	public boolean isAirShoot() {
		// These four types are the last group in WeaponConfig.weaponTypeIds.
		return type==11 
				|| type==8 
				|| type==9
				|| type==10;
	}



	/**
	 * Spawns an Explosion without calling kill, so nothing is damaged.
	 */
	public void explodeInHand() {
		armed=true;
		Explosion.spawnAt(ccp(position.x,position.y));	
		remove();	
		this.removeFromParentAndCleanup(true);
	}

	/**
	 * Removes the current weapon of boat 0's redFistman, which need not be this object, then stops
	 * this weapon's schedules.
	 */
	public void deselect() {
		((Boat)(Globals.boatsOnScreen.get(0))).redFistman.currentWeapon.removeFromParentAndCleanup(true);
		this.unscheduleAllSelectors();
	}

	@Override
	public void setPosition(float x, float y)
	{
		super.setPosition(x, y);
	}

	/**
	 * fishCount is kill's total, which also counts birds. Bonus added to lastFishCount: 2 gives 3,
	 * 3 gives 6, 4 to 5 give 10, 6 to 9 give 15, and 10 or more give 20. tempCounter rises by one
	 * for any of these tiers.
	 */
	public void showKillingSpree(int fishCount)
	{
		if (fishCount>=10)
		{
			Globals.gameScene.showKillingSpree(ResHandler.getString(2131755254), 2);
			Globals.tempCounter+=1;
			Globals.lastFishCount+=20;
		}
		else
		if (fishCount>=6)
		{
			Globals.gameScene.showKillingSpree(ResHandler.getString(2131755253), 2);
			Globals.tempCounter+=1;
			Globals.lastFishCount+=15;
		}
		else
			if (fishCount>=4)
		{
				Globals.gameScene.showKillingSpree(ResHandler.getString(2131755252), 2);
				Globals.tempCounter++;
				Globals.lastFishCount+=10;
		}
			else
				if (fishCount>=3)
		{
					Globals.gameScene.showKillingSpree(ResHandler.getString(2131755251), 2);
					Globals.tempCounter++;
					Globals.lastFishCount+=6;
		}	
				else
					if (fishCount>=2)
		{
						Globals.gameScene.showKillingSpree(ResHandler.getString(2131755250), 2);
						Globals.tempCounter++;
						Globals.lastFishCount+=3;
		}		

				//update achievements for killing spree on explosion
				if (fishCount>=2)
					if (Globals.achievements.update(15,1))
						Globals.gameScene.showAchievement(15);

				// Only types 0, 1 and 2 feed achievement 26; achievement 0 below is updated even
				// when fishCount is 0.
				if (type==1 || type==2 || type==0)
					if (Globals.achievements.update(26,fishCount))
						Globals.gameScene.showAchievement(26);

				if (Globals.achievements.update(0,fishCount))
					Globals.gameScene.showAchievement(0);
				if (fishCount>=2)
					((Boat)(Globals.boatsOnScreen.get(0))).redFistman.cheerAction();
	}


	//=============  weapon selection from cardhand lists ======================
	public void decreaseQuantity()
	{
		// the tutorial flag is switched off while the weapon list is rebuilt
		Globals.gameScene.hud.showPending=true;
		// startedInTutorial is cleared only during showWeapons at stage 4, and afterwards it is
		// left true.
		if (Globals.gameScene.tutorialStage==4)
			Globals.gameScene.startedInTutorial=false;
		Globals.gameScene.hud.showWeapons();
		if (Globals.gameScene.tutorialStage==4)
			Globals.gameScene.startedInTutorial=true;

		Weapon weaponKey=null;
		int newNr=0;
		// If several keys share this type, the last one seen wins. If none matches, newNr stays 0
		// and becomes -1, which takes the removal branch.
		for (Weapon w : (Set<Weapon>) Globals.currentWeapons.keySet())
		{
			if (w.type==type) {
				newNr=(Integer) Globals.currentWeapons.get(w);
				weaponKey=w;
			}

		}		
		newNr--;
		// Example: a count of 1 drops to 0, so the key and its card go away. A count of 3 instead
		// is stored back as 2.
		if (newNr<=0)
		{
			if (weaponKey!=null)
				Globals.currentWeapons.remove(weaponKey);
			for (CCMenuItemImage card : (ArrayList<CCMenuItemImage>) Globals.gameScene.hud.cards)
			{	
				// Makes selectedCard the last card whose weapon type matches the selected one, so
				// that card is the one removed.
				if (card.weapon.type==Globals.gameScene.hud.selectedCard.weapon.type)
				{
					Globals.gameScene.hud.selectedCard= card;          
				}
			}
			Globals.gameScene.hud.cards.remove(Globals.gameScene.hud.selectedCard);
			if (Globals.gameScene.hud.cards.size()>0)
			{
				((Boat)(Globals.boatsOnScreen.get(0))).redFistman.currentWeapon=  ((CCMenuItemImage) Globals.gameScene.hud.cards.get(0)).weapon;
				Globals.gameScene.hud.updateCardhand((CCMenuItemImage) Globals.gameScene.hud.cards.get(0));	
			}
			else
			{
				//no card left, re-select the current one
				Globals.gameScene.hud.updateCardhand(Globals.gameScene.hud.selectedCard);
			}
		}
		else if (weaponKey!=null)
        {
			Globals.currentWeapons.put(weaponKey,newNr);
			Globals.gameScene.hud.updateCardhand();
	 	}  
	}

	/**
	 * Drives the animation of boat 0's redFistman. The default branch covers types 0, 1, 2, 12 and
	 * any unlisted type, while dynamite type 13 gets the trigger animation.
	 */
	public static void startRedneckIdleAnimation(int type) {
	      switch (type)
        {
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 15:
        case 16:
        case 17:
        case 18:
        case 19:
        case 21:
            {
            	((Boat)(Globals.boatsOnScreen.get(0))).redFistman.startIdleThrowAnimation();
            }
            break;
        case 8:
        case 9:
        case 10:
        case 11:
            {
            	((Boat)(Globals.boatsOnScreen.get(0))).redFistman.startAirShootIdleAnimation();
            }
            break;
        case 13:
        case 20:
            {
            	((Boat)(Globals.boatsOnScreen.get(0))).redFistman.startIdleTriggerAnimation();
            }
            break;
        case 14:
            {
            	((Boat)(Globals.boatsOnScreen.get(0))).redFistman.startVoodooAnimation();
            }
            break;
        default:
        	((Boat)(Globals.boatsOnScreen.get(0))).redFistman.startIdleAnimation();
            break;
        }

	}

}
