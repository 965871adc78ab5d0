/*
 * Keeps the game's achievement state in a lazily created singleton: parallel arrays hold a
 * progress count and an earned flag per id, and a table maps every id to its target. update
 * applies the rule chosen for that id and marks it earned once the target is met. On a new award
 * it logs an analytics event and loads the achievement sprite sheet. Earned ids ignore further
 * updates until they are cleared, and createAchievmentPopup builds the banner for an id.
 */
package com.hg.dynamitefishing;

import app.game.SpriteFactory;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.CCTextureCache;
import com.hg.android.cocos2d.CCTypes.ccColor3B;

import java.util.Hashtable;

public class Achievements {
	
	public static final int ACH_DISTANCE_BOAT = 0;
	public static final int ACH_DISTANCE_FOOT = 1;
	public static final int ACH_SWIMMING_DISTANCE = 2;
	public static final int ACH_VISITED_PLACES = 3;
	public static final int ACH_DYNAMITE_FISHED = 4;
	public static final int ACH_CUSTOM_1 = 5;
	public static final int ACH_CUSTOM_2 = 6;
	public static final int ACH_BOMBS = 7;
	public static final int ACH_SHARKS = 8;
	public static final int ACH_CANNON_BALLS = 9;
	public static final int ACH_CANNONS = 10;
	public static final int ACH_LUCKY_DOLLAR_SPINS = 11;
	public static final int ACH_MAX_LEVEL = 12;
	public static final int ACH_PLEASE_AUTO_COMPLETE = 13;
	public static final int ACH_MAX_REP = 14;
	public static final int ACH_DAYS = 15;
	public static final int ACH_GEOGRAPHER = 16;
	public static final int ACH_POSEIDON = 17;
	public static final int ACH_BLADDERS = 18;
	public static final int ACH_NIGHT_SHIFT = 19;
	public static final int ACH_FAILURES = 20;
	public static final int ACH_DODO_BIRDS = 21;
	public static final int ACH_HAT = 22;
	public static final int ACH_VANITY = 23;
	public static final int ACH_COCO_NUTS = 24;
	public static final int ACH_MIN_REP = 25;
	public static final int ACH_HACKED = 26;
	
	/**
	 * Sizes both arrays and bounds resetAll; any id outside 0 to 26 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int NUM_ACHIEVEMENTS = 27;

	private static Achievements shared;
		
	boolean[] achieved = new boolean[NUM_ACHIEVEMENTS];
	int[] progress = new int[NUM_ACHIEVEMENTS];
	
	/**
	 * Raw Hashtable keyed by autoboxed ids; init fills all 27 of them, and update unboxes the
	 * entry for the id it is given.
	 */
	public Hashtable thresholds;
	
	public static CCSprite createAchievmentPopup(CCSprite node, int idx) {
		float h= Globals.getScreenH() / 8.0f;
		node.setTextureRect(CGGeometry.CGRectMake(0,0, Globals.getScreenW() / 2.0f, h));
		// Each id tints the banner slightly differently: blue is 93 plus the id, capped at 255, so
		// id 5 gives (97, 84, 98).
		node.setColor(new ccColor3B(97, 84, Math.min(93+idx, 255)));
		// With anchor (1,0) at (screen width, -h), the half-width banner ends flush with the right
		// edge and sits just below the bottom of the screen.
		node.setPosition(Globals.getScreenW(), -h);
		node.setAnchorPoint(1, 0);
		
		// Frame names are zero-padded to two digits: id 7 gives ach_07.png and id 12 gives
		// ach_12.png.
		CCSprite icon = SpriteFactory.createSpriteFromFrame(
    			(idx >= 10 ? ("ach_"+idx) : ("ach_0"+idx))+".png", 
    			0.5f, 0.5f);
		icon.setPosition(icon.contentSize().width, h/2.0f);
		node.addChild(icon,1);

		// The title string id is a fixed base plus idx*2, so the titles of consecutive
		// achievements lie two ids apart.
		CCSprite t = WeaponPresets.TitledLabelFactory.create(0, 0, 0, ResHandler.getString(2131755009+idx*2), 
                Globals.activeTypeface, 12, true, 0.0f, 0.5f);
        t.setPosition(icon.contentSize().width*2, h/2.0f);
        node.addChild(t,2);

        return node;
	}
	
	/**
	 * Updates the progress of the specified achievement.
	 * <p>
	 * @param achievement one of the {@code ACH_} constants
	 * @param value the amount to add to, or the value to set as, the achievement's progress
	 * @return {@code true} if the achievement was newly earned by this update or
	 * <code>false</code> otherwise.
	 */
	public boolean update(int achievement, int value) {
		boolean updated = false;
		// An earned achievement is frozen: no rule runs and false is returned.
		if (achieved[achievement]) {
			return updated;
		}

		switch (achievement) {
			case ACH_DISTANCE_BOAT:
				// keeps the highest value reported so far
				if (value > progress[achievement]) {
					// With target 50 and progress 30, a value of 45 is stored, a later 40 is
					// ignored, and 52 earns the achievement.
					progress[achievement] = value;
					if(progress[achievement] >= (Integer) thresholds.get(achievement)) {
						setIsAchieved(achievement, true);
						updated = true;
					}
				}
				break;
			case ACH_DISTANCE_FOOT: case ACH_SWIMMING_DISTANCE:
			case ACH_BLADDERS:case ACH_FAILURES:case ACH_BOMBS:
			case ACH_SHARKS:case ACH_CANNON_BALLS:case ACH_DYNAMITE_FISHED:
			case ACH_DODO_BIRDS:case ACH_CUSTOM_1: case ACH_CUSTOM_2: case ACH_LUCKY_DOLLAR_SPINS:
			case ACH_MAX_REP:case ACH_PLEASE_AUTO_COMPLETE:case ACH_MAX_LEVEL:
			case ACH_DAYS:case ACH_HAT:case ACH_VANITY:case ACH_COCO_NUTS:
				// Accumulating rule: the value is added to the running total, so ACH_HAT with
				// target 2 is earned on the second call with value 1.
				progress[achievement] += value;
				if(progress[achievement] >= (Integer) thresholds.get(achievement)) {
					setIsAchieved(achievement, true);
					updated = true;
				}
	    		break;
			case ACH_MIN_REP:
	    	case ACH_CANNONS:
			case ACH_POSEIDON:
	    	case ACH_HACKED:
				// Snapshot rule: the value replaces progress, so only the latest report counts;
				// ACH_MIN_REP is earned once a value of 500 or more arrives.
				progress[achievement] = value;
				if(progress[achievement] >= (Integer) thresholds.get(achievement)) {
					setIsAchieved(achievement, true);
					updated = true;
				}
	    		break;
			case ACH_VISITED_PLACES:
				// The value is ignored here; progress is recounted from ten global flags, four
				// finished tutorials and six visited regions, so with target 10 every flag must
				// hold.
				progress[achievement]=0;
				if(!Globals.boatTutorialActive) progress[achievement]++;
				if(!Globals.homeTutorialActive) progress[achievement]++;
				if(!Globals.roseTutorialActive) progress[achievement]++;
				if(!Globals.weaponTutorialActive) progress[achievement]++;
		
				if(Globals.visitedCoast) progress[achievement]++;
				if(Globals.visitedHorror) progress[achievement]++;
				if(Globals.visitedMountain) progress[achievement]++;
				if(Globals.visitedOcean) progress[achievement]++;
				if(Globals.visitedToxic) progress[achievement]++;
				if(Globals.visitedRiver) progress[achievement]++;
				if(progress[achievement] >= (Integer) thresholds.get(achievement)) {
					setIsAchieved(achievement, true);
					updated = true;
				}
	    		break; 
	    	case ACH_NIGHT_SHIFT:
				progress[achievement] = value;
				// Only an exact match earns this one: 666 does, 667 does not.
				if(progress[achievement] == ((Integer) thresholds.get(achievement))) {
					setIsAchieved(achievement, true);
					updated = true;
				}
				break;
	    	case ACH_GEOGRAPHER:
	    		progress[achievement]+=value;
				if(progress[achievement] >= (Integer) thresholds.get(achievement)) {
					setIsAchieved(achievement, true);
					updated = true;
				}
	    	    break;
		}
    	
    	if(updated) {
    		// The analytics label is the prefix plus the id, and the sprite frames described by
    		// images/map/ach.plist are registered against the ach.png texture.
    		Main.getInstance().trackEvent("CAT_APPLICATION","ACTION_ACHIEVEMENTS",IndexedKeys.keyFor("earnedAchivements/",achievement), 1);
    		CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile("images/map/ach.png".replace(".png", ".plist"),
    				CCTextureCache.sharedTextureCache().addImage("images/map/ach.png"));
    		return true;
    	} else {
    		return false;
    	}
	}

	
	/**
	 * Synchronized lazy creation, so concurrent first callers share one instance that init has
	 * already reset and given its targets.
	 */
	public static synchronized Achievements sharedInstance() {
		if (shared == null) {
			shared = new Achievements();
			shared.init();
		}
		return shared;
	}
	
	public int dataFor(int achievement) {
		return progress[achievement];
	}
	
	public void init() {
		// Calling init again wipes all progress and earned flags before the targets are rebuilt.
		resetAll();
		thresholds = new Hashtable();

		thresholds.put(ACH_DISTANCE_BOAT, 50);
		thresholds.put(ACH_DISTANCE_FOOT, 5);
		thresholds.put(ACH_SWIMMING_DISTANCE, 100);
		thresholds.put(ACH_VISITED_PLACES, 10);
		thresholds.put(ACH_DYNAMITE_FISHED, 30);
		thresholds.put(ACH_CUSTOM_1, 50);
		thresholds.put(ACH_CUSTOM_2, 25);
		thresholds.put(ACH_BOMBS, 50);
		thresholds.put(ACH_SHARKS, 50);		
		thresholds.put(ACH_CANNON_BALLS, 100);
		thresholds.put(ACH_CANNONS, 1000000);
		thresholds.put(ACH_LUCKY_DOLLAR_SPINS, 1000);
		thresholds.put(ACH_MAX_LEVEL, 1000);
		thresholds.put(ACH_PLEASE_AUTO_COMPLETE, 1000);
		thresholds.put(ACH_MIN_REP, 500);
		thresholds.put(ACH_MAX_REP, 100);
		thresholds.put(ACH_DAYS, 500);
		thresholds.put(ACH_GEOGRAPHER, 50);
		thresholds.put(ACH_POSEIDON, 50);
		thresholds.put(ACH_BLADDERS, 250);
		thresholds.put(ACH_NIGHT_SHIFT, 666);
		thresholds.put(ACH_FAILURES, 5);
		thresholds.put(ACH_DODO_BIRDS, 100);
		thresholds.put(ACH_HAT, 2);
		thresholds.put(ACH_VANITY, 2);
		thresholds.put(ACH_COCO_NUTS, 5);
		thresholds.put(ACH_HACKED, 20);
	}
	
	public boolean isAchieved(int achievement) {
		return achieved[achievement];
	}
	
	public void resetAll() {
		for(int i=0; i < NUM_ACHIEVEMENTS; i++) {
			achieved[i] = false;
			progress[i] = 0;
		}
	}
	
	/**
	 * Writes raw progress without checking the target or changing the earned flag, so it cannot
	 * award an achievement by itself.
	 */
	public void setDataFor(int achievement, int data) {
		progress[achievement] = data;
	}
	
	/**
	 * Passing false clears progress and the flag and returns false; passing true returns true only
	 * when the flag was not already set, so a repeated award reports only once.
	 */
	public boolean setIsAchieved(int achievement, boolean flag) {
		boolean updated = false;
		if (!flag) {
			progress[achievement] = 0;
			achieved[achievement] = flag;
		}

		if(flag && !achieved[achievement]) {
			achieved[achievement] = flag;
			updated = true;
		}
		return updated;
	}

}
