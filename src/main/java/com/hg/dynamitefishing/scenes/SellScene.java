/*
 * Builds the end-of-day sell screen. A truck drives in, then a panel drops down listing finished
 * missions, any spree bonus, caught fish grouped by kind and collected chests, each with its cash.
 * init resets daily weapon stock, counts the first boat's catch and calls makeScoreTable, which
 * prices every row, pays the total into Globals.money, rolls missions over and updates
 * achievements. The truck's intro action calls tilt by name to reveal the panel and start the idle
 * loop, and the OK button or back key only sets backPressed so that update switches to the map
 * scene.
 */
package com.hg.dynamitefishing.scenes;

import android.graphics.Paint;
import android.util.Log;
import android.view.KeyEvent;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.cocos2d.CCAction.CCRepeatForever;
import com.hg.android.cocos2d.CCActionEase.CCEaseSineIn;
import com.hg.android.cocos2d.CCActionEase.CCEaseSineInOut;
import com.hg.android.cocos2d.CCActionEase.CCEaseSineOut;
import com.hg.android.cocos2d.CCActionInstant.CCCallFunc;
import com.hg.android.cocos2d.CCActionInterval.CCAnimate;
import com.hg.android.cocos2d.CCActionInterval.CCDelayTime;
import com.hg.android.cocos2d.CCActionInterval.CCFadeTo;
import com.hg.android.cocos2d.CCActionInterval.CCMoveTo;
import com.hg.android.cocos2d.CCActionInterval.CCScaleTo;
import com.hg.android.cocos2d.CCActionInterval.CCSequence;
import com.hg.android.cocos2d.CCActionInterval.CCSpawn;
import com.hg.android.cocos2d.CCAnimation;
import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCScene;
import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.CCTouchDelegateProtocol.CCTargetedTouchDelegate;
import com.hg.android.cocos2d.CCTouchDispatcher;
import com.hg.android.cocos2d.CCTypes;
import com.hg.android.cocos2d.SpriteFrameSprites;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.android.cocos2d.support.UITouch;
import com.hg.dynamitefishing.Achievements;
import com.hg.dynamitefishing.AnimationFrameLoader;
import com.hg.dynamitefishing.Config;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.ImagesLoader;
import com.hg.dynamitefishing.Main;
import com.hg.dynamitefishing.Mission;
import com.hg.dynamitefishing.MissionConfig;
import com.hg.dynamitefishing.actors.Boat;
import com.hg.dynamitefishing.actors.Collectable;
import com.hg.dynamitefishing.actors.Fish;
import com.hg.dynamitefishing.actors.FishConfig;
import com.hg.dynamitefishing.actors.TreasureConfig;
import com.hg.dynamitefishing.extra.CCLabel;
import com.hg.dynamitefishing.extra.CCMenu;
import com.hg.dynamitefishing.extra.CCMenuItemImage;
import com.hg.dynamitefishing.ui.NodeGroup;
import com.hg.dynamitefishing.weapons.Weapon;
import com.hg.framework.manager.VirtualCurrencyManager;

import app.scene.ScaledSpriteFactory;
import app.scene.SpriteLayout;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;

/**
 * Registered as a targeted touch delegate in onEnter and removed in onExit, so drags reach
 * ccTouchMoved only while the scene is on stage.
 */
public class SellScene extends CCScene implements CCTargetedTouchDelegate{
	/**
	 * Maps one representative Fish per kind to an Integer count of how many fish of that kind the
	 * first boat holds.
	 */
	Hashtable fishCounts;
	
	/**
	 * Parent of scoreTable, anchored at its top centre, so its y position is where its top edge
	 * sits and that y is what scrolling clamps.
	 */
	CCSprite panel;
	
	CCSprite background;
	CCSprite scoreTable;
	CCSprite truck;

	/**
	 * First holds a layout height used only to work out how much scoreTable is squeezed, then is
	 * reset to the panel height and becomes the highest y the panel may scroll to. Scrolling is
	 * allowed only while it exceeds the screen height.
	 */
	float scrollLimit;
	CCMenu menu;
	
	/**
	 * Tilt is built from the frames loaded from index 1 and idle from those loaded from index 2;
	 * only idle is looped.
	 */
	CCAnimation tiltAnimation, idleAnimation;
	
	/**
	 * Built once in init and started by tilt after the truck's intro actions are stopped.
	 */
	CCRepeatForever idleAction;
	
	/**
	 * Sum of every row shown in the table; reset at the start of makeScoreTable and added to
	 * Globals.money near its end.
	 */
	int totalMoney;
	/**
	 * Holds each NodeGroup row made by makeScoreTable; init must create it before makeScoreTable
	 * runs, or the add calls fail.
	 */
	ArrayList groups;
	
	/**
	 * Set by onBackKey and consumed by update, so the scene change happens from the update loop
	 * and not inside the key or menu callback.
	 */
	boolean backPressed = false;
	
	@Override
	public void init () 
	{
		// Asks for a fresh currency balance before the scene is built.
		VirtualCurrencyManager.requestCurrencyUpdate("DefaultVirtualCurrency");
		super.init();
		((Main) Main.getInstance()).trackPageView("game/sell", false);
		backPressed = false;
		Globals.audioBundle.clearAllSounds();
		// The gc calls are only hints to the runtime to reclaim memory before this screen's
		// sprites load; an exception is logged and ignored.
		try {
			System.gc();
			System.runFinalization();
			System.gc();
			} catch (Exception e) {
		    Log.e("error", "Error running gc: " + e);
			}
		
		// Weapons with rarity 0 get their restock timer set to 0 and their daily shop stock
		// refilled to the weapon's stock on every sell; other weapons keep their timers. Putting
		// to existing keys leaves the key set unchanged, so the keySet iteration does not throw.
		for(Weapon w : (Set<Weapon>) Globals.weaponRestockTimers.keySet())
		{
			if(w.rarity == 0)
			{
				Globals.weaponRestockTimers.put(w, w.rarity);
				Globals.dailyWeaponsShop.put(w, (int) w.stock);
			}
		}
		
		// The panel starts at 0.3 scale with its top edge at y 0, which puts it below the screen;
		// makeScoreTable makes it transparent and tilt later fades, grows and moves it in.
		panel = CCSprite.spriteWithFile("images/ui/questlog.png");
		panel.setAnchorPoint(0.5f,1);
		panel.setPosition(Globals.getScreenW2(), 0);
		panel.setScale(0.3f);
		
		addChild(panel, 20);

		Globals.getScreenH();
		// The background is stretched by the aspect scales so it fills the screen whatever its
		// ratio.
		background = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("evaluation_bg.png"));
		background.setAnchorPoint(0, 0);
		background.setPosition(0, 0);
		background.setScaleX(ResHandler.aspectScaleX);
		background.setScaleY(ResHandler.aspectScaleY);
		addChild(background,1);
		
		menu = new CCMenu();
		CCSprite standardOkButton = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("but_ok.png"));
		// The item calls onBackKey by its method name string, so renaming that method breaks the
		// OK button without any compile error.
		CCMenuItemImage okItem = CCMenuItemImage.itemFromNormalSprite (standardOkButton, standardOkButton, this, "onBackKey");
		okItem.setAnchorPoint(1,0);
		okItem.setPosition(Globals.getScreenW(), 0);
		menu.initWithItems(okItem);
		menu.setAnchorPoint(0,0);
		menu.setPosition(0, 0);
		addChild(menu, 30);
		
		// In cheat builds a small X icon is placed on the OK button.
		if (Config.cheatsEnabled)
		{
			CCSprite xIcon = ScaledSpriteFactory.createScaledSprite("psx_x.png", 1.0f, 0.0f, 0.5f);
			SpriteLayout.placeSprite(okItem.contentSize().width, 0.3f, xIcon, 0, okItem, xIcon, 1);
		}
		
		truck = SpriteFrameSprites.spriteWithFrameName("eval_truck_00.png");
		
		truck.setAnchorPoint(0,0);
		// Starts right of centre by half the truck's width, slightly below the bottom edge; the
		// intro moves it to the mirrored spot left of centre.
		truck.setPosition(Globals.getScreenW2()+truck.contentSize().width/2, -truck.contentSize().height/20);
		
		addChild(truck, 2);
		
		// Each frame loop below runs until the index returned by the loader reaches its limit:
		// from 1 up to 2 for tilt, and from 2 up to 4 for idle.
		tiltAnimation = CCAnimation.animationWithName(CCAnimation.class, "trucktilt", 0.2f);
		
		// the loader adds the frame to the animation and returns the next frame index
		for(int i = 1; i < 2; i = AnimationFrameLoader.addFrame("eval_truck_0", i, ".png", CCSpriteFrameCache.sharedSpriteFrameCache(), tiltAnimation, i, 1));
		
		CCAnimate.actionWithAnimation(CCAnimate.class, tiltAnimation);
		
		// Each idle frame lasts between 0.15 and 0.19 seconds, picked at random each time the
		// scene is built.
		idleAnimation = CCAnimation.animationWithName(CCAnimation.class, "truckidle", 0.15f + Globals.random.nextFloat()*0.04f);
		
		for(int i = 2; i < 4; i = AnimationFrameLoader.addFrame("eval_truck_0", i, ".png", CCSpriteFrameCache.sharedSpriteFrameCache(), idleAnimation, i, 1));
		
		CCAnimate idleAnimate = CCAnimate.actionWithAnimation(CCAnimate.class, idleAnimation, false);
		
		// Stored so tilt can start it once the intro sequence has ended.
		idleAction = CCRepeatForever.actionWithAction(CCRepeatForever.class, idleAnimate);
		
		// Over one second the truck shrinks to 0.6 and eases across the screen, then the sequence
		// calls tilt by name, so the panel only appears after this finishes. The trailing nulls
		// end the varargs lists.
		truck.runAction(CCSequence.actions
				(			
					CCSpawn.actions
					(
						CCEaseSineInOut.actionWithAction(CCEaseSineInOut.class, CCScaleTo.actionWithDuration(CCScaleTo.class, 1, 0.6f)), 

						CCEaseSineInOut.actionWithAction(CCEaseSineInOut.class, CCMoveTo.actionWithDuration(CCMoveTo.class, 1, CGPointExtension.ccp(Globals.getScreenW2() - truck.contentSize().width/2, -truck.contentSize().height/20))),
						null
					),
				CCCallFunc.actionWithTarget(CCCallFunc.class, this, "tilt"),
				null
		));

		// count the caught fish, grouped by kind
		fishCounts = new Hashtable();
		// The first fish seen of each kind becomes the table key, and later fish with the
		// same kind are counted under that same instance. The result is one row per kind,
		// not per Fish object. The boat at index 0 must exist.
		for(Fish f : (ArrayList<Fish>) ((Boat) Globals.boatsOnScreen.get(0)).fishStored)
		{
			boolean splashMotherfucker = false;
			// An already counted kind is found by comparing kinds, and f is swapped for the stored
			// key so that the lookup below finds its count.
			for(Object obj : fishCounts.keySet())
			{
				Fish testFish = (Fish) obj;
				if(testFish.kind == f.kind)
				{
					splashMotherfucker = true;
					f = testFish;
				}
			}
			// For the kinds A, A, B this gives A mapped to 2 and B mapped to 1.
			fishCounts.put(f, splashMotherfucker? (((Integer) fishCounts.get(f)) + 1): 1);
		}
		
		 // makeScoreTable reads fishCounts and adds to groups, so both must be filled or created
		 // before it is called.
		 totalMoney = 0;
		 groups = new ArrayList();
		 
		makeScoreTable();
		
		Globals.allTreasures = TreasureConfig.sharedInstance().getAllTreasures();
	}
	
	/**
	 * Builds the table under the panel one NodeGroup row at a time, from top to bottom. As side
	 * effects it pays out the earnings, zeroes the spree counters, clears pending chests, rolls
	 * missions over and updates achievements. init calls it once; a second call would add the fish
	 * money to Globals.money again.
	 */
	public void makeScoreTable()
	{
	
		// Y of the next row's top edge in panel space. It starts at 70 percent of the panel height
		// and moves down by each row's height.
		float last = panel.contentSize().height*2.1f/3;
		scoreTable = (CCSprite) CCNode.node(CCSprite.class);
		scoreTable.setAnchorPoint(0.5f,1);
		scoreTable.setPosition(0,0);
		panel.addChild(scoreTable);
		
		totalMoney = 0;
		
		// Tag given to each row added to scoreTable; it counts up once per fish row.
		int zebra = 0;
		
		// This sprite is only measured: a quarter of its height and a quarter of its width set the
		// fish row spacing and the icon offset.
		CCSprite bg = (CCSprite)SpriteFrameSprites.spriteWithFrameName("spree_bg.png");
		float offsetY = bg.contentSize().height/4;
		float offsetX = bg.contentSize().width/4;
		
		// The first group holds the mission and spree rows and is tagged 0.
		NodeGroup tg = new NodeGroup();
		tg.init();
		groups.add(tg);
		scoreTable.addChild(tg, 10, zebra);
		
		if(Globals.currentMissions.size() > 0)
		{
			int missioncount = 0;
			// This local shadows the field, so mission money is summed here and added to the field
			// once through this.totalMoney.
			int totalMoney = 0;
			for(Mission m : (ArrayList<Mission>) Globals.currentMissions)
			{
				if(m.finished)
				{
					// Each finished mission pays the same Globals.getMissionMoney() amount; if
					// that returned 500, two finished missions would show x 2 = 1000 $.
					totalMoney = Globals.getMissionMoney() +totalMoney;
					missioncount++;
				}
			}
			if(missioncount > 0)
			{
				CCSprite sp = (CCSprite)CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("queststar.png"));
				sp.setScale(0.6f);
				float spacerY = sp.contentSize().height*1.5f;
				float spacerX = sp.contentSize().width*1.5f;
				CCSprite spreeText = (CCSprite)CCLabel.labelWithString(" x "+missioncount+" = ", Globals.titleTypeface, 18);
				CCSprite spreeMoneyText = (CCSprite)CCLabel.labelWithString(totalMoney+" $", Globals.titleTypeface, 18);
				this.totalMoney+=totalMoney;
				
				
				sp.setAnchorPoint(0.5f,0.5f);
				sp.setPosition(panel.contentSize().width*16/100+spacerX, last-spacerY/2-spacerY/4);
				sp.setScale(1.15f);
				tg.addChild(sp, 0, 1);
				spreeText.setAnchorPoint(0.5f,0.5f);
				spreeText.setPosition(panel.contentSize().width/2, last-spacerY/2-spacerY/4);
				spreeText.setColor(CCTypes.ccc3(0, 0, 0));
				tg.addChild(spreeText, 0, 1);
				spreeMoneyText.setAnchorPoint(1,0.5f);
				spreeMoneyText.setPosition(panel.contentSize().width*80/100, last-spacerY/2-spacerY/4);
				spreeMoneyText.setColor(CCTypes.ccc3(0, 0, 0));
				tg.addChild(spreeMoneyText, 0, 1);
				
				// The star row takes three quarters of the spacer height, plus another quarter
				// when no spree row follows.
				last = last-spacerY/2-spacerY/4;
				if(Globals.tempCounter == 0) last-=spacerY/4;
			}
		}
		
		// In the spree row, Globals.tempCounter is shown as the count and Globals.lastFishCount as
		// the money. Both are zeroed below so the bonus is paid only once.
		if(Globals.tempCounter > 0)
		{	
			CCSprite sp = (CCSprite)CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("spree_bg.png"));
			sp.setScale(0.6f);
			float spacerY = sp.contentSize().height;
			float spacerX = sp.contentSize().width;
			CCSprite spreeText = (CCSprite)CCLabel.labelWithString(" x "+Globals.tempCounter+" = ", Globals.titleTypeface, 18);
			CCSprite spreeMoneyText = (CCSprite)CCLabel.labelWithString(Globals.lastFishCount+" $", Globals.titleTypeface, 18);
			this.totalMoney+=Globals.lastFishCount;
			
			
			sp.setAnchorPoint(0.5f,0.5f);
			sp.setPosition(panel.contentSize().width*16/100+spacerX/4, last-spacerY/2);
			tg.addChild(sp, 0, 1);
			CCSprite spreeNumberText = (CCSprite)CCLabel.labelWithString(ResHandler.getString(2131755503), Globals.activeTypeface, 14);
			spreeNumberText.setAnchorPoint(0.5f,0.5f);
			spreeNumberText.setPosition(sp.contentSize().width/2, sp.contentSize().height/2);
			sp.addChild(spreeNumberText, 1);
			spreeText.setAnchorPoint(0.5f,0.5f);
			spreeText.setPosition(panel.contentSize().width/2, last-spacerY/2);
			spreeText.setColor(CCTypes.ccc3(0, 0, 0));
			tg.addChild(spreeText, 0, 1);
			spreeMoneyText.setAnchorPoint(1,0.5f);
			spreeMoneyText.setPosition(panel.contentSize().width*80/100, last-spacerY/2);
			spreeMoneyText.setColor(CCTypes.ccc3(0, 0, 0));
			tg.addChild(spreeMoneyText, 0, 1);
			last-=spacerY/2;
			last-=spacerY/4;
			Globals.lastFishCount = 0;
			Globals.tempCounter = 0;
			// Fish row tags then start at 1 instead of 0.
			zebra = 1;
		}
		
		// There is one row per kind, in the Hashtable's iteration order, which is not the catch
		// order.
		for(Object obj : fishCounts.keySet())
		{
			Fish f = (Fish) obj;
			Fish configF = null;
			// The config fish with the same fishType is the key used to look up the market
			// modifier tables.
			for(Fish test : (ArrayList<Fish>) FishConfig.sharedInstance().getAllFishes())
			{
				if(f.fishType == test.fishType)
				{
					configF = test;
					break;
				}
			}

			// Price example: a base price of 40 with an offer modifier of 10, a demand modifier of
			// 5 and a random modifier of 0 gives 40 - 4 + 2 + 0 = 38 per fish, truncated to an
			// int, so three such fish show 114 $.
			NodeGroup ng = new NodeGroup();
			ng.init();
			groups.add(ng);
			scoreTable.addChild(ng, 10, zebra);	

			// price of one fish after the market modifiers, doubled for the bonus fish
			int modifiersTotal = (int)(f.price - ((Integer)Globals.fishOfferModifiers.get(configF))/100.0f*f.price
					+ ((Integer)Globals.demandModifiers.get(configF))/100.0f*f.price
					+ ((Integer)Globals.randomModifiers.get(configF))/100.0f*f.price);
			// The bonus fish doubles the modified price, e.g. 40 becomes 80. Globals.catchOfTheDay
			// must be set before this scene is built.
			modifiersTotal += (f.kind == Globals.catchOfTheDay.kind)? modifiersTotal: 0;
				
			// Records today's sold count per fishType; a put for a type already present replaces
			// the old count instead of adding to it.
			Globals.fishSoldToday.put(f.fishType, (Integer)fishCounts.get(f));
			
			String text = " x "+fishCounts.get(f) + " = ";
			String textMoney = ((Integer)fishCounts.get(f))*modifiersTotal + " $";
			
			totalMoney+=((Integer)fishCounts.get(f))*modifiersTotal;
			
			CCSprite boatText = (CCSprite)CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(f.spritePrefix+"_t00.png"));
			CCSprite countText = (CCSprite)CCLabel.labelWithString(text, Globals.titleTypeface, 18);
			CCSprite countMoneyText = (CCSprite)CCLabel.labelWithString(textMoney, Globals.titleTypeface, 18);
	
			
			boatText.setScale(0.5f);
			boatText.setAnchorPoint(0.5f,0.5f);
			boatText.setPosition(panel.contentSize().width*16/100+offsetX, last-offsetY);
			ng.addChild(boatText, 0, 1);
			countText.setAnchorPoint(0.5f,0.5f);
			countText.setPosition(panel.contentSize().width/2, last-offsetY);
			countText.setColor(CCTypes.ccc3(0, 0, 0));
			ng.addChild(countText, 0, 1);
			countMoneyText.setAnchorPoint(1,0.5f);
			countMoneyText.setPosition(panel.contentSize().width*80/100, last-offsetY);
			countMoneyText.setColor(CCTypes.ccc3(0, 0, 0));
			ng.addChild(countMoneyText, 0, 1);
			
			// Each fish row is two offsetY tall, and its contents were centred one offsetY below
			// the row's top.
			last = last - offsetY - offsetY;
			zebra++;
		}
		
		int chests = 0;
		int money = 0;
		
		// Each pending collectable counts as one chest and adds its value; the list is cleared
		// afterwards whether or not a row was shown.
		for(Object obj : Globals.pendingWeapons)
		{
			Collectable c = (Collectable) obj;
			money+= c.value;
			chests++;
		}
		
		if(chests > 0)
		{

			NodeGroup ng = new NodeGroup();
			ng.init();
			groups.add(ng);
			scoreTable.addChild(ng, 10, zebra);	

			
			CCSprite boatText = (CCSprite)CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("chest_00.png"));
			boatText.setScale(0.6f);
			CCSprite countText = (CCSprite)CCLabel.labelWithString(" x "+chests+" = ", Globals.titleTypeface, 18);
			CCSprite countMoneyText = (CCSprite)CCLabel.labelWithString(money+" $", Globals.titleTypeface, 18);
			this.totalMoney+=money;
			
			boatText.setAnchorPoint(0.5f,0.5f);
			boatText.setPosition(panel.contentSize().width*16/100+boatText.contentSize().width/2, last-boatText.contentSize().height/3);
			ng.addChild(boatText, 0, 1);
			countText.setAnchorPoint(0.5f,0.5f);
			countText.setPosition(panel.contentSize().width/2, last-boatText.contentSize().height/3);
			countText.setColor(CCTypes.ccc3(0, 0, 0));
			ng.addChild(countText, 0, 1);
			countMoneyText.setAnchorPoint(1,0.5f);
			countMoneyText.setPosition(panel.contentSize().width*80/100, last-boatText.contentSize().height/3);
			countMoneyText.setColor(CCTypes.ccc3(0, 0, 0));
			ng.addChild(countMoneyText, 0, 1);
			
			// The chest row takes a third plus a half of the chest icon's height.
			last -= boatText.contentSize().height/3;
			last -= boatText.contentSize().height/2;

		}
		
		Globals.pendingWeapons.clear();
		
		// Both finished and unfinished missions go into finishedMissions, so every current mission
		// is reset and removed; only unfinished ones return, as fresh copies taken from
		// missionsToAdd.
		ArrayList finishedMissions = new ArrayList();
		ArrayList missionsToAdd = new ArrayList();
		for(Mission m : (ArrayList<Mission>) Globals.currentMissions)
		{
			if(m.finished)
			{
				// Only ids below 60 are recorded in Globals.finishedMissions, using the config
				// list entry at that id. Each finished mission also advances achievement 5 by one.
				if(m.id < 60) Globals.finishedMissions.add(MissionConfig.sharedInstance().getAllMissions().get(m.id));
				finishedMissions.add(m);
				if(Globals.achievements.update(5, 1))
				{
					showAchievement(5);
				}
			}
			else
			{
				// The replacement is found by using the mission id as an index into the config
				// list, so ids must match their positions in that list.
				Mission newMission = (Mission)MissionConfig.sharedInstance().getAllMissions().get(m.id);
				finishedMissions.add(m);
				missionsToAdd.add(newMission);
			}
		}
		for(Object obj : finishedMissions)
		{
			Mission m = (Mission) obj;
			MissionConfig.sharedInstance().setPropertiesFor(m);
			Globals.currentMissions.remove(m);
		}
		Globals.currentMissions.clear();
		for(Object obj : missionsToAdd)
		{
			Mission m = (Mission) obj;
			MissionConfig.sharedInstance().setPropertiesFor(m);
			Globals.currentMissions.add(m);
		}
	
		// Pays out everything shown in the table: missions, spree, fish and chests.
		Globals.money+= totalMoney;
		
		CCSprite summaryMoneyText = (CCSprite)CCLabel.labelWithString(totalMoney+" $", (float) Globals.getScreenW()*3/4, Paint.Align.CENTER, Globals.titleTypeface, 25, true, CCTypes.ccc3(45,80,58));
		summaryMoneyText.setAnchorPoint(0.5f,0);
		// Both summary labels share this y. The money label sits above it through anchor y 0, and
		// the catch count sits below it through anchor y 1.
		summaryMoneyText.setPosition(panel.contentSize().width/2, panel.contentSize().height*2.9f/4);
		summaryMoneyText.setColor(CCTypes.ccc3(158,208,149));
		scoreTable.addChild(summaryMoneyText, 5);

		CCSprite summaryCatchesText = (CCSprite)CCLabel.labelWithString(ResHandler.getString(2131755502)+" "+((Boat) Globals.boatsOnScreen.get(0)).fishStored.size(), (float) Globals.getScreenW()*3/4, Paint.Align.CENTER, Globals.titleTypeface, 20, true, CCTypes.ccc3(241,236,222));
		summaryCatchesText.setAnchorPoint(0.5f,1);
		summaryCatchesText.setPosition(panel.contentSize().width/2, panel.contentSize().height*2.9f/4);
		summaryCatchesText.setColor(CCTypes.ccc3(56,46,54));
		
		// The first boat's catch size is added to the running catch totals, which achievements 19
		// and 18 then check.
		Globals.catches+=((Boat) Globals.boatsOnScreen.get(0)).fishStored.size();
		Globals.allFishCount+=((Boat) Globals.boatsOnScreen.get(0)).fishStored.size();
		
		// A popup is shown only when update returns true; achievement 18 counts the catch only for
		// boat type 0.
		if(Globals.achievements.update(19, Globals.catches))
		{
			showAchievement(19);
		}
		if(((Boat) Globals.boatsOnScreen.get(0)).type == 0)
		{
			if(Globals.achievements.update(18, ((Boat) Globals.boatsOnScreen.get(0)).fishStored.size()))
			{
				showAchievement(18);
			}
		}
		
		// The touch and screen scale counters feed achievements 21 and 13 and are then zeroed for
		// the next day; 13 shows no popup here.
		if(Globals.achievements.update(21, (int)Globals.touchScale))
		{
			showAchievement(21);
		}
		Globals.touchScale = 0;
		
		Globals.achievements.update(13, (int)Globals.screenScale);
		Globals.screenScale = 0;
		
		
		scoreTable.addChild(summaryCatchesText, 5);
		
		// Total layout height is a row and a half of padding, plus the distance from the first row
		// down to the last, plus a quarter of the panel.
		scrollLimit = offsetY*1.5f + (last*-1 + panel.contentSize().height/4 + panel.contentSize().height*2.1f/3);
		
		// When the rows need more than 82.5 percent of the panel height, scoreTable is squeezed
		// vertically to fit. For example, with a panel 800 high (660 usable) and a layout of 880,
		// the scale is 0.75 and the table is raised by 0.25 * 660 = 165.
		float scale = Math.min(1,  (panel.contentSize().height*0.825f) / scrollLimit);
		scoreTable.setScaleY(scale);
		scoreTable.setPosition(0, ((1- scale) * (panel.contentSize().height*0.825f) ));
		scoreTable.setOpacity(0);
		// From here on, scrollLimit is the panel height, the highest y the panel's top may reach
		// when scrolled.
		scrollLimit = panel.contentSize().height;
		panel.setOpacity(0);
	
		// Everything starts transparent so tilt can fade it in. Every child of a NodeGroup must be
		// a CCSprite, or the cast below throws.
		for(Object obj : scoreTable.children())
		{
			if(obj instanceof CCSprite)
			{
				((CCSprite) obj).setOpacity(0);
			}
			else if(obj instanceof NodeGroup)
			{
				for(CCNode node : (ArrayList<CCNode>) ((NodeGroup) obj).children())
				{
					CCSprite nodeS = (CCSprite)node;
					nodeS.setOpacity(0);
				}
			}
		}
	}
		
	/**
	 * Constructs the scene and runs init explicitly, because the scene has no content until init
	 * has run.
	 */
	public static CCScene scene() 
	{			
		CCScene s = new SellScene();
		
		s.init();
		return s;			
	}
	
	/**
	 * D-pad down raises the panel by 15 scaled units to show lower rows, and D-pad up lowers it. Y
	 * is clamped between the screen height and scrollLimit, so a 480 high screen with an 800 high
	 * panel keeps y within 480 to 800. Every key-down is reported as handled.
	 */
	@Override
	public boolean ccKeyDown(KeyEvent event, int keyCode) {
    	if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
    	{
    		if(scrollLimit > Globals.getScreenH())
        	{
    			CGPoint panelPos = panel.position;
    			CGPoint panelVector = CGPointExtension.ccp(panelPos.x, panelPos.y);
    			panel.setPosition(CGPointExtension.ccpAdd(panelVector, CGPointExtension.ccp(0, 15 * ResHandler.aspectScaleY)));
        	
    			if(panel.position.y - scrollLimit > 0) panel.setPosition(panel.position.x, scrollLimit);
    			else if (panel.position.y < Globals.getScreenH()) panel.setPosition(panel.position.x, Globals.getScreenH());
        	}
    	}
    	else if(keyCode == KeyEvent.KEYCODE_DPAD_UP)
    	{
    		if(scrollLimit > Globals.getScreenH())
        	{
    			CGPoint panelPos = panel.position;
    			CGPoint panelVector = CGPointExtension.ccp(panelPos.x, panelPos.y);
    			panel.setPosition(CGPointExtension.ccpAdd(panelVector, CGPointExtension.ccp(0, -15 * ResHandler.aspectScaleY)));
        	
    			if(panel.position.y - scrollLimit > 0) panel.setPosition(panel.position.x, scrollLimit);
    			else if (panel.position.y < Globals.getScreenH()) panel.setPosition(panel.position.x, Globals.getScreenH());
        	}
    	}
		return true;
	}
	
	/**
	 * Back, D-pad centre and button Z act like the OK button, firing on key release.
	 */
	@Override
	public void ccKeyUp(KeyEvent event, int keyCode) 
	{
    	if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_BUTTON_Z)
    	{
    		onBackKey();
    	}
	}

	
	/**
	 * Claiming every touch is what lets ccTouchMoved receive drags; the delegate was registered
	 * without swallowing.
	 */
	@Override
	public boolean ccTouchBegan(UITouch touch) {
	
		return true;
	}

	
	@Override
	public void ccTouchCancelled(UITouch touch) {
		
		
	}

	
	@Override
	public void ccTouchEnded(UITouch touch) {
		
	
	}

	
	/**
	 * A drag moves the panel by the vertical change between the previous and current touch
	 * positions in GL coordinates, using the same clamp as the D-pad.
	 */
	@Override
	public void ccTouchMoved(UITouch touch) {
		
		CGPoint newLoc = touch.locationInView();
		CGPoint translatedLoc = CCDirector.sharedDirector().convertToGL(newLoc);
		CGPoint oldLoc = touch.previousLocationInView();
		CGPoint otranslatedLoc = CCDirector.sharedDirector().convertToGL(oldLoc);
	
		if(scrollLimit > Globals.getScreenH())
        {
        	CGPoint point = CGPointExtension.ccpSub(translatedLoc,otranslatedLoc);
        	
        	CGPoint panelPos = panel.position;
        	CGPoint panelVector = CGPointExtension.ccp(panelPos.x, panelPos.y);
        	panel.setPosition(CGPointExtension.ccpAdd(panelVector, CGPointExtension.ccp(0, point.y)));
        	if(panel.position.y - scrollLimit > 0) panel.setPosition(panel.position.x, scrollLimit);
        	else if (panel.position.y < Globals.getScreenH()) panel.setPosition(panel.position.x, Globals.getScreenH());
        }
	}

	
	  /**
	   * Stops the update loop and all scheduled selectors before the base cleanup.
	   */
	  @Override
	  public void cleanup()
	  {    
		 unscheduleUpdate();
	     unscheduleAllSelectors();
	     super.cleanup();
	  }
		
	
	  @Override
	  public void dealloc()
	  {
	      super.dealloc();
	  }
	
	/**
	 * Called by name at the end of a popup's sequence. It slides the oldest pending popup off the
	 * bottom right and drops it from Globals.pendingTasks, so popups leave in the order they were
	 * shown.
	 */
	public void hideAchievement()
	{
		((CCSprite) Globals.pendingTasks.get(0)).runAction(CCMoveTo.actionWithDuration(CCMoveTo.class, 1, CGPointExtension.ccp(Globals.getScreenW(), -((CCSprite) Globals.pendingTasks.get(0)).contentSize().height*1.5f)));
		Globals.pendingTasks.remove(((CCSprite) Globals.pendingTasks.get(0)));
	}
	
	public void onBackKey()
	{
    	backPressed = true;
	}
	
	
	@Override
	public void onEnter()
	{
		// The game day is saved each time the scene enters. onExit must remove this delegate so
		// the dispatcher no longer holds the scene.
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, 1, false);
		Globals.saveGameDay();
		super.onEnter();
	}	

	@Override
	public void onEnterTransitionDidFinish() 
	{
		// update, and so the back action, starts only once the transition has finished; an OK
		// press made earlier waits in backPressed.
		scheduleUpdate();
		super.onEnterTransitionDidFinish();
	}
	
	@Override
	public void onExit()
	{
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		unscheduleUpdate();
		super.onExit();
	}
	/**
	 * Each new popup slides to the right edge at its own height times the number already pending,
	 * so a third popup lands at twice its height. After 2 seconds, hideAchievement removes the
	 * oldest one.
	 */
	public void showAchievement(int type)
	{
		CCSprite sprite = Achievements.createAchievmentPopup((CCSprite) CCNode.node(CCSprite.class), type);
		addChild(sprite, 100);
		sprite.runAction(CCSequence.actions(CCMoveTo.actionWithDuration(CCMoveTo.class, 1, CGPointExtension.ccp(Globals.getScreenW(), sprite.contentSize().height*Globals.pendingTasks.size())), CCDelayTime.actionWithDuration(CCDelayTime.class, 2), CCCallFunc.actionWithTarget(CCCallFunc.class, this, "hideAchievement")));
		Globals.pendingTasks.add(sprite);
	}
	
	/**
	 * Run by name when the truck intro ends. Over half a second the panel fades in fully, grows
	 * from 0.3 to 1 and overshoots to 1.5 screen heights, then drops in 0.1 seconds so its top
	 * meets the top of the screen. The table sprites fade to 220 at the same time.
	 */
	public void tilt()
	{
		panel.runAction(CCSequence.actions
				(
						CCSpawn.actions(
							CCFadeTo.actionWithDuration(CCFadeTo.class, 0.5f, 255),
							CCScaleTo.actionWithDuration(CCScaleTo.class, 0.5f, 1),
							CCEaseSineOut.actionWithAction(CCEaseSineOut.class, CCMoveTo.actionWithDuration(CCMoveTo.class, 0.5f, CGPointExtension.ccp(Globals.getScreenW2(), Globals.getScreenH()*1.5f)))
							),
						
						CCEaseSineIn.actionWithAction(CCEaseSineIn.class, CCMoveTo.actionWithDuration(CCMoveTo.class, 0.1f, CGPointExtension.ccp(Globals.getScreenW2(), Globals.getScreenH()))),
						null
					));
		
		for(Object obj : scoreTable.children())
		{
			if(obj instanceof CCSprite)
			{
				((CCSprite) obj).runAction(CCFadeTo.actionWithDuration(CCFadeTo.class, 0.5f, 220));
			}
			else if(obj instanceof NodeGroup)
			{
				for(CCNode node : (ArrayList<CCNode>) ((NodeGroup) obj).children())
				{
					CCSprite nodeS = (CCSprite)node;
					nodeS.runAction(CCFadeTo.actionWithDuration(CCFadeTo.class, 0.5f, 220));
				}
			}
		}
		
		// Stopping first clears the finished intro sequence before the idle loop starts.
		truck.stopAllActions();
		truck.runAction(idleAction);
	}
	
	@Override
	public void update(float delta)
	{
		// The flag is cleared first so each press shows the loader, loads the map images and
		// replaces the scene with the map only once.
		if(backPressed)
		{
			backPressed = false;
			
			((Main) Main.getInstance()).setIngameLoaderVisibility(true);
			ImagesLoader.loadMapImages();
			CCDirector.sharedDirector().replaceScene(MapScene.scene());
			((Main) Main.getInstance()).setIngameLoaderVisibility(false);
		}
	}
}
