/*
 * Keeps the game's shared state in static fields and moves it between memory and Android
 * SharedPreferences. sharedInstance creates the Globals object once; its init loads fonts and
 * options, sets up the config singletons and collections, then runs startNewGame, which loads the
 * full save and advances a day, and finally loadGameDay. Lists are saved as a size key plus
 * indexed keys, and load reads them back the same way. buyWeapon and sellWeapon keep
 * currentWeapons, dailyWeaponsShop and money in step; startLevelAtomatic uses them to fill the
 * loadout and set a scene's level flag. Other helpers put actors on the game scene's panning layer
 * and rebuild the Chipmunk physics space.
 */
package com.hg.dynamitefishing;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;

import com.hg.android.Configuration;
import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.CoreTypes.NSDictionary;
import com.hg.android.UI.UIAccelerometer;
import com.hg.android.chipmunk.Chipmunk;
import com.hg.android.chipmunk.cpBody;
import com.hg.android.chipmunk.cpShape;
import com.hg.android.chipmunk.cpSpace;
import com.hg.android.chipmunk.cpSpaceHash;
import com.hg.android.chipmunk.cpVect;
import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.CCScene;
import com.hg.android.cocos2d.CCTypes;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.dynamitefishing.actors.Bird;
import com.hg.dynamitefishing.actors.BirdConfig;
import com.hg.dynamitefishing.actors.Boat;
import com.hg.dynamitefishing.actors.BoatConfig;
import com.hg.dynamitefishing.actors.Fish;
import com.hg.dynamitefishing.actors.FishConfig;
import com.hg.dynamitefishing.actors.Redneck;
import com.hg.dynamitefishing.actors.Treasure;
import com.hg.dynamitefishing.actors.TreasureConfig;
import com.hg.dynamitefishing.dlc.DlcItem;
import com.hg.dynamitefishing.scenes.GameScene;
import com.hg.dynamitefishing.scenes.HomeScene;
import com.hg.dynamitefishing.scenes.MapScene;
import com.hg.dynamitefishing.scenes.MenuScene;
import com.hg.dynamitefishing.weapons.Weapon;
import com.hg.dynamitefishing.weapons.WeaponConfig;
import com.hg.framework.FrameworkWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Only init, startNewGame, configureAdBackends and readBackendWeights are instance methods, and
 * the instance exists to run them through sharedInstance; every other member is static and shared
 * by the whole app.
 */
public class Globals
{  
    public static float          scrollSpeed;
    public static float          screenScale;
    /**
     * initSpace builds its ground segment from minus twice this value to plus twice this value on
     * the x axis, so it must be set before initSpace runs.
     */
    public static float          segmentHalfWidth;
    public static float          touchScale;
    
    public static int captionFontSize;
    public static int newspaperFontSize;
    public static int labelFontSize;
    public static int tableRowSpacing;
    public static int diaryHeaderFontSize;
    public static int diaryBodyFontSize;
    public static int headerFontSize;
    public static int couponTextFontSize;
    public static int bodyFontSize;
    public static int menuButtonFontSize;
    public static int popupFontSize;
    public static int questPopupFontSize;
    public static int statusBarHeight;
    
    /**
     * day goes up by one in each startNewDay and defaults to 1 when a save is loaded; gameHour is
     * reset to 8 at the start of every day.
     */
    public static int day;
    /**
     * dailyBill is the money canEndDay requires; setMainTaskBill recomputes it from progress and
     * day.
     */
    public static int dailyBill;
    public static int gameHour;
    
    public static float hourTime;
    
    public static int   allFishCount;
    public static int   lastFishCount;
    public static int   tempCounter;
    public static int   catches;
    public static int   catchedFishHighscore;
    /**
     * save stores this fish's fishType, and load uses the stored number as an index into
     * getAllFishes, so the two must match. save also needs it to be non-null before it runs.
     */
    public static Fish  catchOfTheDay;
    /**
     * init sets this to 2 again, so the initializer value only matters before sharedInstance runs.
     */
    public static int   fishIndexStart      = 2;
    public static int   playtime;
    /**
     * Default weights for the five ad backends. readBackendWeights replaces them when the
     * configuration names a backend, and configureAdBackends writes them to the EXTRA_VALUES
     * preferences.
     */
    public static int   fyberWeight         = 1;
    public static int   ironSourceWeight    = 1;
    public static int   admobWeight         = 2;
    public static int   chartboostWeight    = 3;
    public static int   adColonyWeight      = 5;
    public static int   dynamiteUsed        = 0;
    /**
     * Stored in the achievement file rather than the game saves, and reset to 0 by startNewDay.
     */
    public static int   direction;
                                            
    public static int   progress; //  Hardlevel, Difficulity 
    /**
     * startNewGame sets this from the current boat's weaponSlots.
     */
    public static int   boatCapacity;

    /**
     * startNewDay picks a fresh value from 0 to 29.
     */
    public static int 		   mainMissionTextId;
    /**
     * Maps each owned weapon to its unit count, which is stacks times the weapon's stackSize.
     * Insertion order matters: save writes entries in this order, sortCurrentWeapons rebuilds it,
     * and startLevelAtomatic sells the first key when it needs a slot.
     */
    public static LinkedHashMap<Weapon, Integer> currentWeapons;
    /**
     * Maps each weapon to the number of stacks the shop still offers today. buyWeapon and
     * sellWeapon adjust it, and restocks reset it to the weapon's stock.
     */
    public static Hashtable<Weapon, Integer> dailyWeaponsShop;
    /**
     * Maps each weapon to a Float countdown in days, starting at its rarity. startNewDay
     * decrements it and restocks the shop when it reaches zero or below.
     */
    public static Hashtable		weaponRestockTimers;
    /**
     * load builds this with new Boat from the stored type, so it is a separate object from the
     * matching entry in allBoats and purchasedBoats.
     */
    public static Boat    		currentBoat;
    public static ArrayList     purchasedBoats;
    public static ArrayList<Mission> currentMissions;
    public static ArrayList 	currentGifts;
    public static ArrayList     pendingWeapons;
    public static ArrayList     extraList;
    /**
     * Keyed by fish type as Integer. The three modifier tables below are keyed by the Fish object
     * itself, and calculateNewFishPrices bridges the two by using the type as an index into
     * getAllFishes.
     */
    public static Hashtable     fishSoldToday;
    /**
     * Reset to 0 for every fish each day by calculateNewFishPrices.
     */
    public static Hashtable     fishOfferModifiers;
    /**
     * Redrawn each day in the range -25 to 25.
     */
    public static Hashtable     randomModifiers;
    /**
     * Grows by 10 for each day a fish type sells nothing, capped at 50.
     */
    public static Hashtable     demandModifiers;
    /**
     * Entry 0 is today's weather. startNewDay drops it and appends a new random day, so the list
     * keeps its length.
     */
    public static ArrayList<Weather> weatherForecast;
    
    public static boolean demoActive        = false;
    public static boolean isReady           = false;
    public static boolean rewardPending      = false;
    public static boolean dayEnded          = false;
    public static boolean couponAvailable   = false;
    public static boolean isNewSession      = false;
    /**
     * When set, loadGameDay reloads the full save and copies it into the day save instead of
     * reading the day save.
     */
    public static boolean needsLoadGame = false;
    public static boolean setupDone  = false;
    /**
     * Set by startNewDay when fewer than two missions are active; startLevelAtomatic clears it
     * after filling the mission list.
     */
    public static boolean newMissionAvailable       = false;
    /**
     * showInterstitial shows an ad only when both this and interstitialReady are true.
     */
    public static boolean adAllowed                = false;
    public static boolean firstRunPending = false;
    /**
     * These tutorial flags default to true when no save holds them.
     */
    public static boolean homeTutorialActive;
    public static boolean boatTutorialActive;
    public static boolean weaponTutorialActive;
    public static boolean roseTutorialActive;
    public static boolean mapTutorialActive;
    /**
     * While false, startLevelAtomatic outfits the boat and picks a level by itself; while true, it
     * only flags level 1. init sets it to true, and loadAchievements defaults it to true.
     */
    public static boolean tutorialLevelDone;
    public static boolean interstitialReady;
    public static boolean hasRemovedAds     = false;
    public static boolean gameReady;
    /**
     * Set by the map scene and cleared by the menu scene; while set, the highscore scene's back
     * key leads to the home scene instead of the menu.
     */
    public static boolean isDebugMode;
    public static boolean gameOver;
    /**
     * The number of weapons in the loadout, as the map's counter shows it.
     */
    public static int selectedIndex;
    
    // achievement aux vars

    public static boolean noCatchedCOTD;
    /**
     * These per-day achievement flags are reset to true by startNewDay and stored in the
     * achievement file.
     */
    public static boolean noMissAtDay;
    public static boolean noBirdKillAtDay;
    public static boolean noDynamiteAtDay; 
    public static boolean premiumDelivered;
    
    public static float     	   heightOffset;
    /**
     * gravityX is added to the horizontal gravity only when initSpace builds a new space.
     */
    public static float            gravityX = 0.0f, accelSensitivity, accelOffset; 
    public static int              accelCounter;
    /**
     * Starts from the device's sensor report when the class loads; init then replaces it with the
     * stored option, which defaults to that same report.
     */
    public static boolean          hasAccelerometer = UIAccelerometer.sharedAccelerometer().hasAccelerometer();
    public static float            shakeX; 
    public static float            steerTarget, steerInput, lastAccelX ;
    public static boolean          vibrateEnabled;
    /**
     * Stored with the achievement data, not in the game saves.
     */
    public static     int          lastCouponDay;
    public static ArrayList        particles;
    public static ArrayList        effects;
    public static ArrayList		   finishedMissions;
    public static ArrayList		   allMissions;
    /**
     * These reference the lists kept by the config singletons; init assigns them after those
     * singletons exist.
     */
    public static ArrayList		   allWeapons;
    public static ArrayList<Bird>  allBirds;
    public static ArrayList<Treasure> allTreasures;
    public static ArrayList        allBoats;
    
    // functionality aux
    
    public static ArrayList<Fish> fishesOnScreen;
    public static ArrayList<Boat> boatsOnScreen;
    public static ArrayList<Bird> birdsOnScreen;
    public static ArrayList weaponsOnScreen;   

    public static int        shopButtonFontSize;
    public static int        weaponNameFontSize;
    public static int        titleFontSize;
    public static int        subtitleFontSize;
    public static int        questTitleFontSize;
    public static int        questTextFontSize;
    
    public static Typeface activeTypeface;
    public static Typeface defaultTypeface;
    public static Typeface titleTypeface;
    
    public static Typeface boldTypeface;
    
    /**
     * Created lazily by sharedInstance.
     */
    public static Globals   instance;
    
    /**
     * Replaced by each initSpace call, which frees the previous space first.
     */
    public static cpSpace physicsSpace;
    
    public static GameScene  gameScene;
    public static HomeScene  homeScene;
    
    public static Level currentLevel;
    
    public static ArrayList pendingTasks;
    
    /**
     * One shared generator for weather, missions, prices, the catch of the day and loadout
     * choices.
     */
    public static Random          random              = new Random();
    public static AudioBundle     audioBundle;
    public static Achievements    achievements;
    public static ArrayList       scheduledEvents;
    
    public static int money;
    public static String saveName = null;
    
    public static ArrayList floatingItems;
    
    public static CGGeometry.CGSize screenSize       = CGGeometry.CGSizeMake(0.0f, 0.0f);
    
    public static final CCTypes.ccColor4B shadowColor = CCTypes.ccc4(90, 90, 90, 0);
    public static final CGGeometry.CGPoint halfPoint   = CGGeometry.CGPointMake(.5f, .5f);
    
    public static boolean visitedMountain;
    public static boolean visitedRiver;
    public static boolean visitedToxic;
    public static boolean visitedHorror;
    public static boolean visitedOcean;
    public static boolean visitedCoast;
    public static boolean visitedBank;
    
    /**
     * Maps native shape handles to cpShape objects. clearShape removes entries from it while a
     * space is being torn down.
     */
    public static HashMap shapeByHandle = new HashMap();
    
    /**
     * Writes the scalar state, then each list as a size key plus keys numbered from 0, commits,
     * and then writes the achievement file. load reads back the same keys, so a key renamed here
     * must be renamed there too.
     */
    public static void save(SharedPreferences.Editor editor)
    {
        // Save current numbers of gamestate
        editor.putInt("time", gameHour);
        editor.putFloat("hourTime", hourTime);
        editor.putInt("money", money);
        editor.putInt("progress", progress);
        editor.putInt("day", day);
        editor.putInt("bill", dailyBill); 
        editor.putInt("curMainMissionTextID", mainMissionTextId);
        editor.putInt("catchedFishHighscore", catchedFishHighscore);
        // catchOfTheDay and currentBoat must be non-null here, or the field access throws a
        // NullPointerException.
        editor.putInt("catchOfTheDay", catchOfTheDay.fishType);
        editor.putInt("catches", catches);
        editor.putInt("playtime", playtime);
        editor.putInt("allfish", allFishCount);
        // Only non-free builds persist premiumDelivered, which pairs with the branch in load that
        // reads it.
        if(!ProductFlavorsManager.isFreeVersion())
        	editor.putBoolean("premiumDelivered", premiumDelivered);

        editor.putBoolean("tutorialHome", homeTutorialActive);
        editor.putBoolean("tutorialBoatShop", boatTutorialActive);
        editor.putBoolean("tutorialWeaponShop", weaponTutorialActive);
        editor.putBoolean("tutorialRose", roseTutorialActive);
        editor.putBoolean("tutorialMap", mapTutorialActive);
        
        editor.putBoolean("visitMountain", visitedMountain);
        editor.putBoolean("visitRiver", visitedRiver);
        editor.putBoolean("visitToxic", visitedToxic);
        editor.putBoolean("visitHorror", visitedHorror);
        editor.putBoolean("visitOcean", visitedOcean);
        editor.putBoolean("visitCoast", visitedCoast);
        editor.putBoolean("visitBank", visitedBank);
                
        // Save current lists

        if(weatherForecast != null)
        {
            editor.putInt("weatherForecastSize", weatherForecast.size());
            
            int count2 = 0;
            
            for(Weather curWeather : (ArrayList<Weather>)weatherForecast)
            {
                editor.putInt("weatherDay" + count2, curWeather.type);
                count2++;
            }
        }
        
        if(currentWeapons != null)
        {
            // Weapons are written in the LinkedHashMap's iteration order, so reloading restores
            // the loadout in the same order.
            editor.putInt("curWeaponsSize", currentWeapons.keySet().size());
            int count = 0;
            
            for(Weapon w : (Set<Weapon>)currentWeapons.keySet())
            {
                editor.putInt("curWeapon" + count, w.type);
                editor.putInt("curAmmo" + count, (Integer)currentWeapons.get(w));
                count++;
            }
        }
        
        if(dailyWeaponsShop != null)
        {
            // Hashtable order is unspecified, but each weapon type is written with its own stock
            // under the same index, so the pairs survive.
            editor.putInt("dailyWeaponsShopSize", dailyWeaponsShop.keySet().size());
            int count = 0;
            
            for(Weapon w : (Set<Weapon>)dailyWeaponsShop.keySet())
            {
                editor.putInt("dailyWeaponsShop" + count, w.type);
                editor.putInt("dailyWeaponsShopAmmo" + count, (Integer)dailyWeaponsShop.get(w));
                count++;
            }
        }
        
        editor.putInt("curBoat", currentBoat.type);
        
        if(purchasedBoats != null)
        {
            editor.putInt("purchasedBoatsSize", purchasedBoats.size());
            for(int i = 0; i < purchasedBoats.size(); i++)
            {
                editor.putInt("curBoats" + i, ((Boat)purchasedBoats.get(i)).type); 
            }
        }
        
        if(currentMissions != null)
        {
            editor.putInt("curMissionsSize", currentMissions.size());
            for(int i = 0; i < currentMissions.size(); i++)
            {
                editor.putInt("curMission" + i, ((Mission)currentMissions.get(i)).id);
            }
        }
        
        editor.putBoolean("newPostAvailable", newMissionAvailable);
        
        if(finishedMissions != null)
        {
            editor.putInt("finishedMissionsSize", finishedMissions.size());
            for(int i = 0; i < finishedMissions.size(); i++)
            {
                editor.putInt("finishedMissions" + i, ((Mission)finishedMissions.get(i)).id);
            }
        }
        
        
        if(currentGifts != null)
        {
            editor.putInt("curGiftSize", currentGifts.size());
            for(int i = 0; i < currentGifts.size(); i++)
            {
                editor.putInt("curGift" + i, ((Gift)currentGifts.get(i)).giftType);
            }
        }
        
        // The modifier tables are written by position in getAllFishes, not by their own key order,
        // and load reads them back by the same position. Empty or null tables write no size key,
        // so load keeps whatever it already holds.
        if(fishOfferModifiers != null && fishOfferModifiers.size() > 0)
        {
            editor.putInt("offerModSize", fishOfferModifiers.size());
            for(int i = 0; i < fishOfferModifiers.size(); i++)
            {
                editor.putInt("offerMod" + i, (Integer)fishOfferModifiers.get(FishConfig.sharedInstance().getAllFishes().get(i)));
            }
        }
        
        if(demandModifiers != null && demandModifiers.size() > 0)
        {                        
            editor.putInt("demandModSize", demandModifiers.size());
            for(int i = 0; i < demandModifiers.size(); i++)
            {
                editor.putInt("demandMod" + i, (Integer)demandModifiers.get(FishConfig.sharedInstance().getAllFishes().get(i)));
            }
        }
        
        if(randomModifiers != null && randomModifiers.size() > 0)
        {
            editor.putInt("randomModSize", randomModifiers.size());
            for(int i = 0; i < randomModifiers.size(); i++)
            {
                editor.putInt("randomMod" + i, (Integer)randomModifiers.get(FishConfig.sharedInstance().getAllFishes().get(i)));
                
            }
        }
        
        // commit writes synchronously before the achievement file is written by saveAchievments
        // into its own preferences file.
        editor.commit();
        
        saveAchievments();
    }
    
    /**
     * Writes a separate savegameAchiev file, so both game saves share one set of achievement data.
     * The 27 achievement slots are written only when achievements exists; the daily flags, coupon
     * state and ad flag are always written.
     */
    public static void saveAchievments()
    {
        Context context = ResHandler.getContext();
        
        SharedPreferences preferences = context.getSharedPreferences("savegameAchiev", 0);
        SharedPreferences.Editor editor = preferences.edit();
        
        if(achievements != null)
        {
            // Each slot i gets an isAchieved flag and an AchData value, which loadAchievements
            // reads with the same keys.
            for(int i = 0; i < 27; i++)
            {
                editor.putBoolean("isAchieved" + i, achievements.isAchieved(i));
                editor.putInt("AchData" + i, achievements.dataFor(i));
                
            }
        }
        
        editor.putBoolean("achNoDynamiteAtDay", noDynamiteAtDay);
        editor.putInt("direction", direction);
        
        editor.putBoolean("achNoCatchedCOTD", noCatchedCOTD);
        editor.putBoolean("achNoMissAtDay", noMissAtDay);
        editor.putBoolean("achNoBirdKillAtDay", noBirdKillAtDay);
        
        editor.putBoolean("tutorialLevel", tutorialLevelDone);
        
        editor.putInt("lastCouponDay", lastCouponDay);
        editor.putBoolean("couponAvailable", couponAvailable);
        
        editor.putBoolean("hasRemovedAds", hasRemovedAds);
        
        editor.commit();
    }
    
    /**
     * Synchronized so two threads cannot both see a null instance and each run init, whose loading
     * and saving should happen once.
     */
    public static synchronized Globals sharedInstance()
    {
        if(instance == null)
        {
            instance = new Globals();
            instance.init();
        }
        
        return instance;
    }
    
    /**
     * The width and height come from the director's current window size, and the "2" variants
     * return half of each.
     */
    public static float getScreenW()
    {
        return CCDirector.sharedDirector().winSize().width;
    }
    
    public static float getScreenW2()
    {
        return getScreenW() * 0.5f;
    }
    
    public static float getScreenH()
    {
        return CCDirector.sharedDirector().winSize().height;
    }
    
    public static float getScreenH2()
    {
        return getScreenH() * 0.5f;
    }
    
    /**
     * Stores the five backend weights under short keys in EXTRA_VALUES before calling
     * initBackends. init calls this directly when the online config is off, after
     * readBackendWeights has applied any configured values.
     */
    final void configureAdBackends() {
    	SharedPreferences preferences = Main.getInstance().getSharedPreferences("EXTRA_VALUES", 0);
    	SharedPreferences.Editor editor = preferences.edit();
    	editor.putInt("InterstitialWAM", admobWeight);
    	editor.putInt("InterstitialWCB", chartboostWeight);
    	editor.putInt("InterstitialWAC", adColonyWeight);
    	editor.putInt("OfferwallWFY", fyberWeight);
    	editor.putInt("OfferwallWIS", ironSourceWeight);
    	editor.commit();
    	
    	Main.getInstance().initBackends();
    }
    
    /**
     * Keeps a single boat in the scene: the new boat is added first, then every boat listed before
     * it is removed from the panning layer. The list is then cleared so it holds only the new
     * boat.
     */
    public static void addBoat(Boat boat, int z)
    {
        gameScene.addChildToPanningLayer(boat, z);
        
        if(gameScene != null && gameScene.panningLayer != null)
        {
            for(Boat otherBoat : (ArrayList<Boat>)boatsOnScreen)
            {
                gameScene.panningLayer.removeChild(otherBoat, true);
            }
        }
        
        boatsOnScreen.clear();
        
        boatsOnScreen.add(boat);
    }
    
    /**
     * addWeapon, addBird and addFish add the actor to the panning layer and record it in the
     * matching on-screen list. addWeaponToList only records, and the two panning-layer helpers
     * only add or remove without touching the list.
     */
    public static void addWeapon(Weapon weapon, int z)
    {
        gameScene.addChildToPanningLayer(weapon, z);
        weaponsOnScreen.add(weapon);
    }
    
    public static void addBird(Bird bird, int z)
    {
        gameScene.addChildToPanningLayer(bird, z);
        birdsOnScreen.add(bird);
    }
    
    public static void addFish(Fish fish, int z)
    {
        gameScene.addChildToPanningLayer(fish, z);
        fishesOnScreen.add(fish);
    }
    
    public static void addWeaponToList(Weapon weapon)
    {
        weaponsOnScreen.add(weapon);
    }
    
    public static void removeWeaponFromPanningLayer(Weapon weapon)
    {
        gameScene.panningLayer.removeChild(weapon, true);
    }
    
    public static void addWeaponToPanningLayer(Weapon weapon, int z)
    {
        gameScene.addChildToPanningLayer(weapon, z);
    }
    
    /**
     * Adds the amount straight to the stored money of both the full and the day save without
     * changing the in-memory money field. For example, 300 stored and an amount of 200 gives 500
     * in each file.
     */
    public static void addMoneyToSavegames(int amount)
    {
        SharedPreferences preferences = ResHandler.getContext().getSharedPreferences("savegameAll", 0);
        int newMoney = preferences.getInt("money", 0) + amount;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("money", newMoney);
        editor.commit();
        
        SharedPreferences dayPreferences = ResHandler.getContext().getSharedPreferences("savegameDay", 0);
        int newDayMoney = dayPreferences.getInt("money", 0) + amount;
        SharedPreferences.Editor dayEditor = dayPreferences.edit();
        dayEditor.putInt("money", newDayMoney);
        dayEditor.commit();
    }
    
    /**
     * amount is the total number of stacks the player should own afterwards, not the number to
     * add, so only the difference from the current holding is charged. If the money does not cover
     * it, nothing changes.
     */
    public static void buyWeapon(Weapon weapon, int amount)
    {
        // A target above the shop's stock is cut to that stock, and nothing happens if the shop
        // has none left.
        if(amount > (Integer)dailyWeaponsShop.get(weapon))
        {
            amount = (Integer)dailyWeaponsShop.get(weapon);
            
            if(amount <= 0)
                return;
        }
        
        // Owned units are turned into whole stacks by integer division. For example, with
        // stackSize 5, 12 owned units and a target of 3, this gives 3 - 12/5 = 1 stack to pay for.
        float preAmount = amount;
        
        if(currentWeapons.containsKey(weapon))
            preAmount = (amount - ((Integer)currentWeapons.get(weapon)).intValue() / weapon.stackSize);
        
        // A target below the current holding makes this negative, so the money goes up instead.
        // For example, 3 owned stacks with a target of 1 refunds 2 times the price.
        int neededMoney = (int)(preAmount * weapon.price);
        
        if(neededMoney <= money)
        {
            money = money - neededMoney;
            
            int preAmount2 = 0;
            
            if(currentWeapons.containsKey(weapon))
                    preAmount2 = ((Integer)currentWeapons.get(weapon)).intValue() / weapon.stackSize;                
            
            // The shop gives up or takes back the same difference that was charged: a target of 3
            // over 2 owned stacks removes 1 stack from its stock.
            int shopAmount = (Integer)dailyWeaponsShop.get(weapon) - (amount - preAmount2);

            dailyWeaponsShop.put(weapon, shopAmount);
            
            // A target of 0 drops the weapon from the loadout instead of storing zero units.
            if(currentWeapons.containsKey(weapon))
            {
                if(amount == 0)
                {    
                    currentWeapons.remove(weapon);       
                    return;
                }
            } 
            else 
                if(amount == 0)
                    return;
            
            // The unit count is replaced, not added to, so the holding becomes exactly amount
            // times stackSize.
            currentWeapons.put(weapon, amount * weapon.stackSize);
        }
    }
    
    /**
     * Hands an owned weapon back to the shop for its price. startLevelAtomatic calls this to free a
     * slot before buying a mission weapon.
     */
    public static void sellWeapon(Weapon weapon)
    {
        // preAmount is the target stack count, and it stays 0 unless the shop's stock for this
        // weapon is negative. In that usual case the weapon ends up removed from the loadout.
        int preAmount = 0;
        
        if((Integer)dailyWeaponsShop.get(weapon) < 0)
            preAmount = (Integer)dailyWeaponsShop.get(weapon);
        
        float preAmount2 = preAmount;
        
        if(currentWeapons.containsKey(weapon))
            preAmount2 = (preAmount - ((Integer)currentWeapons.get(weapon)).intValue() / weapon.stackSize);
        
        // For example, with stackSize 5 and 10 owned units, preAmount2 is 0 - 2 = -2, so the
        // payout is -2 times the price and the money subtracted below rises by twice the price.
        int payoutMoney = (int)(preAmount2 * weapon.price);
        
        // preAmount2 counts the units handed back as negative, as buyWeapon counts bought ones
        // as positive, so the owned units are paid out at their price.
        money -= payoutMoney;
        
        int ownedAmount = 0;
        
        if(currentWeapons.containsKey(weapon))
            ownedAmount = ((Integer)currentWeapons.get(weapon)).intValue() / weapon.stackSize;

        // In the same example, the shop stock grows by 0 - 2 taken away, which means 2 stacks go
        // back on the shelf.
        int shopAmount = (Integer)dailyWeaponsShop.get(weapon) - (preAmount - ownedAmount);

        dailyWeaponsShop.put(weapon, shopAmount);
        
        if(currentWeapons.containsKey(weapon))
        {
            if(preAmount == 0)
            {    
                currentWeapons.remove(weapon);       
                return;
            }
        } 
        else 
            if(preAmount == 0)
                return;
        
        // Only reached when the target is non-zero, which here needs a negative shop stock, and
        // then the unit count is set to that target times stackSize.
        currentWeapons.put(weapon, preAmount * weapon.stackSize);
    }
    
    /**
     * Runs once per day from startNewDay. It first raises demand for fish types that sold nothing,
     * then resets the offer modifiers and sold counts and draws new random modifiers.
     */
    public static void calculateNewFishPrices()
    {
        for(Integer i : (Set<Integer>)fishSoldToday.keySet())
        {
            // A type with zero sales gains 10 demand, capped at 50. For example, 45 becomes 50,
            // not 55.
            if((Integer)fishSoldToday.get(i) == 0)
            {
                if(demandModifiers.containsKey(FishConfig.sharedInstance().getAllFishes().get(i.intValue())))
                {
                    int mod = 10 + (Integer)demandModifiers.get(FishConfig.sharedInstance().getAllFishes().get(i.intValue()));

                    if(mod > 50)
                        mod = 50;
                    
                    demandModifiers.put(FishConfig.sharedInstance().getAllFishes().get(i.intValue()), mod);
                }              
            }
        }
        
        // Clearing and refilling from getAllFishes makes sure every fish has an entry again, even
        // ones that were missing before.
        fishOfferModifiers.clear();
        fishSoldToday.clear();
        
        for(Fish fish : (ArrayList<Fish>)FishConfig.sharedInstance().getAllFishes())
        {
            fishOfferModifiers.put(fish, 0);
            fishSoldToday.put(fish.fishType, 0);
        }
        
        for(Fish fish : (ArrayList<Fish>)FishConfig.sharedInstance().getAllFishes())
        {
            // nextInt(26) gives 0 to 25, and the coin flip negates it, so each fish gets a
            // modifier from -25 to 25. Zero comes up under either sign.
            int randX = random.nextInt(26);
            
            boolean posOrNeg = random.nextBoolean();
            
            if(posOrNeg)
                randX = randX * 1;
            else
                randX = randX * -1;
            
            randomModifiers.put(fish, randX);
        }
    }
    
    /**
     * Order matters here. Backend weights are read before any backend setup, and the config
     * singletons and collections must exist before startNewGame fills them. loadGameDay then
     * overwrites startNewGame's state with the day save, and the loader is hidden at the end.
     */
    public void init()
    {
        readBackendWeights(Configuration.getConfigutation());
    	
        Main mainActivity = Main.getInstance();
        // With the online config on, OnlineConfigRunnable runs on the UI thread and
        // configureAdBackends is not called here. With it off, the backends are set up right away.
        boolean useOnlineConfig = FrameworkWrapper.getBooleanProperty("use.online.config.plist", ProductFlavorsManager.getGameData(), true);
        
        if (useOnlineConfig)
        {
        	mainActivity.runOnUiThread(new OnlineConfigRunnable(this, mainActivity));
        }
        else
        {
        	configureAdBackends();
        }
        
        // The custom-font resource flag decides whether the body typefaces use the bundled komika
        // font or the system defaults. The title typeface is loaded either way.
        fishIndexStart = 2;
        
        if(ResHandler.getResources().getBoolean(R.bool.fontCustom))
        {
            defaultTypeface = Main.getTypeface("komika");
            boldTypeface    = Typeface.DEFAULT_BOLD;
            activeTypeface  = Main.getTypeface("komika");
        }
        else
        {
            defaultTypeface = Typeface.DEFAULT;
            boldTypeface    = Typeface.DEFAULT_BOLD;
            activeTypeface  = Typeface.DEFAULT;
        }
        
        titleTypeface = Main.getTypeface("suplexmentary_comic_nc");
        
        // All sizes and spacings come from integer resources, so they can differ per screen
        // configuration without code changes.
        shopButtonFontSize      = ResHandler.getResources().getInteger(R.integer.menuItemMargin);
        weaponNameFontSize      = ResHandler.getResources().getInteger(R.integer.menuButtonSpacing);
        titleFontSize           = ResHandler.getResources().getInteger(R.integer.titleFontSize);
        subtitleFontSize        = ResHandler.getResources().getInteger(R.integer.subtitleFontSize);
                                
        questTitleFontSize      = ResHandler.getResources().getInteger(R.integer.buttonWidth);
        questTextFontSize       = ResHandler.getResources().getInteger(R.integer.dialogWidth);
        
        captionFontSize         = ResHandler.getResources().getInteger(R.integer.iconSize);
        newspaperFontSize       = ResHandler.getResources().getInteger(R.integer.iconMargin);
        labelFontSize           = ResHandler.getResources().getInteger(R.integer.labelFontSize);
        diaryHeaderFontSize     = ResHandler.getResources().getInteger(R.integer.cardWidth);
        diaryBodyFontSize       = ResHandler.getResources().getInteger(R.integer.cardHeight);
        headerFontSize          = ResHandler.getResources().getInteger(R.integer.badgeSize);
        couponTextFontSize      = ResHandler.getResources().getInteger(R.integer.badgeMargin);
        bodyFontSize            = ResHandler.getResources().getInteger(R.integer.popupWidth);
        
        menuButtonFontSize      = ResHandler.getResources().getInteger(R.integer.panelPadding);
        popupFontSize           = ResHandler.getResources().getInteger(R.integer.panelHeight);
        questPopupFontSize      = ResHandler.getResources().getInteger(R.integer.adBannerHeight);
        statusBarHeight         = ResHandler.getResources().getInteger(R.integer.statusBarHeight);
        tableRowSpacing         = ResHandler.getResources().getInteger(R.integer.tableRowSpacing);
        
        gameReady               = true;
        
        setupDone               = true;
        
        lastCouponDay           = 0;
        
        // Accelerometer sensitivity defaults to 50, and the accelerometer flag defaults to what
        // the device reports.
        SharedPreferences prefs = Main.getInstance().getSharedPreferences("options", 0);
        accelSensitivity        = prefs.getFloat("acclSensibility", 50f);
        hasAccelerometer        = prefs.getBoolean("hasAccelerometer", UIAccelerometer.sharedAccelerometer().hasAccelerometer());
        
        // Vibration is read from the same "options" file, through the resource context, and
        // defaults to off.
        prefs                   = ResHandler.getContext().getSharedPreferences("options", 0);
        vibrateEnabled          = prefs.getBoolean("vibrate", false);
        
        tutorialLevelDone = true;
        
        interstitialReady = false;
        adAllowed         = true;
        
        accelOffset             = 0.0f;
        firstRunPending         = true;
        needsLoadGame           = false;
        isNewSession            = false;
        // achievements must be set before loadAchievements, which restores the per-achievement
        // data only when it is non-null.
        achievements            = Achievements.sharedInstance();

        scheduledEvents         = new ArrayList();
        // the catches of each day, appended at its end on the map
        extraList               = new ArrayList();
        
        loadAchievements();
        
        ImagesLoader.loadMenuImages();
        
        // call sharedInstance once to set up singletons for game data
        FishConfig.sharedInstance();
        // These singletons must exist before the all-lists below are taken from them and before
        // startNewGame looks up weapons, fishes and boats.
        BoatConfig.sharedInstance();
        BirdConfig.sharedInstance();
        WeaponConfig.sharedInstance();
        LevelConfig.sharedInstance();
        TreasureConfig.sharedInstance();
        MissionConfig.sharedInstance();
        
        shakeX                  = 0.0f;
        steerTarget             = 0.0f;
        steerInput              = 0.0f;
        lastAccelX              = 0.0f;
        // The on-screen lists and currentWeapons are created here because the add methods and
        // startNewGame write into them straight away.
        fishesOnScreen          = new ArrayList();
        boatsOnScreen           = new ArrayList();
        birdsOnScreen           = new ArrayList();
        weaponsOnScreen         = new ArrayList();
        accelCounter            = 0;
        
        floatingItems           = new ArrayList();
        effects                 = new ArrayList();
        particles               = new ArrayList();
        
        currentWeapons          = new LinkedHashMap();
        
        AudioBundle.setup();
        
        allMissions     = MissionConfig.sharedInstance().getAllMissions();
        allWeapons      = WeaponConfig.sharedInstance().getAllWeapons();
        allBirds        = BirdConfig.sharedInstance().getAllBirds();
        allTreasures    = TreasureConfig.sharedInstance().getAllTreasures();
        allBoats        = BoatConfig.sharedInstance().getAllBoats();
        
        rewardPending   = false;
        
        // These lists must exist before startNewGame, which adds the starting boat and weather and
        // lets load clear and refill them.
        currentMissions     = new ArrayList();
        purchasedBoats      = new ArrayList();
        pendingWeapons      = new ArrayList();
        currentGifts        = new ArrayList();
        weatherForecast     = new ArrayList();
        finishedMissions    = new ArrayList();
        
        pendingTasks = new ArrayList();
        
        // startNewGame loads the full save, advances one day and saves, then resets money to 0.
        // loadGameDay right after restores money and the rest from the day save.
        startNewGame();
        
        loadGameDay();
        
        CCDirector.sharedDirector().openGLView().app.setLoaderVisibility(false);
    }
    
    /**
     * Seeds a fresh loadout, boat, weather list, market tables and shop. loadGame then replaces
     * whatever the full save holds, and startNewDay rolls the next day and writes the full save.
     */
    public void startNewGame()
    {
        catchedFishHighscore = 0;
        
        // The starting loadout holds 25, 10, 50 and 50 units of the weapons at indexes 1, 2, 0 and
        // 8, in this insertion order.
        currentWeapons.put(WeaponConfig.sharedInstance().getAllWeapons().get(1), 25);
        currentWeapons.put(WeaponConfig.sharedInstance().getAllWeapons().get(2), 10);
        currentWeapons.put(WeaponConfig.sharedInstance().getAllWeapons().get(0), 50);
        currentWeapons.put(WeaponConfig.sharedInstance().getAllWeapons().get(8), 50);
        
        currentBoat = (Boat)allBoats.get(0);
        purchasedBoats.add(currentBoat);
        
        // Three forecast days give startNewDay an entry to remove and keep two left after it
        // appends a new one.
        weatherForecast.add(new Weather(0));
        weatherForecast.add(new Weather(0));
        weatherForecast.add(new Weather(1));
        
        progress = 0;
        day = 0;
        
        // Every fish starts at 0 in all four market tables, so later lookups by fish or type find
        // an entry.
        fishOfferModifiers  = new Hashtable();
        demandModifiers     = new Hashtable();
        randomModifiers     = new Hashtable();
        fishSoldToday       = new Hashtable();
        
        for(Fish fish : (ArrayList<Fish>)FishConfig.sharedInstance().getAllFishes())
        {
            fishSoldToday.put(fish.fishType, 0);
            demandModifiers.put(fish, 0);
            randomModifiers.put(fish, 0);
            fishOfferModifiers.put(fish, 0);
        }
        
        weaponRestockTimers = new Hashtable();
        
        for(Weapon weapon : (ArrayList<Weapon>)WeaponConfig.sharedInstance().getAllWeapons())
        {
            weaponRestockTimers.put(weapon, weapon.rarity);
        }
        
        // The shop starts with each weapon's full stock, with restock timers at each weapon's
        // rarity.
        dailyWeaponsShop = new Hashtable();
        
        for(Weapon weapon : (Set<Weapon>)weaponRestockTimers.keySet())
        {
            dailyWeaponsShop.put(weapon, (int)weapon.stock);
        }
        
        loadGame();
        startNewDay();
        
        // These resets come after the save made by startNewDay, so they affect only memory until
        // the next save.
        money           = 0;
        gameHour        = 8;
        hourTime        = 0.0f;
        tempCounter     = 0;
        boatCapacity    = currentBoat.weaponSlots;
    }
    
    /**
     * Clears the active missions before loading, so a full save without missions leaves none
     * active.
     */
    public static boolean loadGame()
    {
        SharedPreferences preferences = ResHandler.getContext().getSharedPreferences("savegameAll", 0);

        needsLoadGame = false;
        currentMissions.clear();
        return load(preferences);
    }
    
    /**
     * Reads the day save unless needsLoadGame asks for the full save. In that case the full save
     * is loaded and copied into the day save at once.
     */
    public static boolean loadGameDay()
    {
        if(needsLoadGame)
        {
            loadGame();
            saveGameDay();
            return true;
        }
        else 
        {
            SharedPreferences preferences = ResHandler.getContext().getSharedPreferences("savegameDay", 0);
            return load(preferences);
        }
    }
    
    /**
     * Every key has a default, so a missing or partial save still yields usable state. Lists whose
     * size key is missing keep the contents the caller already set up. Always returns true.
     */
    public static boolean load(SharedPreferences preferences)
    {
            gameHour        = preferences.getInt("time", 8);
            hourTime        = preferences.getFloat("hourTime", 0f);
            progress        = preferences.getInt("progress", 0);       // Hardlevel, Difficulity
            day             = preferences.getInt("day", 1);
            // The default bill is computed only after progress and day are read, because
            // setMainTaskBill uses both and also sets dailyBill itself.
            dailyBill       = preferences.getInt("bill", setMainTaskBill());
            mainMissionTextId = preferences.getInt("curMainMissionTextID", 0);
            catchedFishHighscore = preferences.getInt("catchedFishHighscore", 0);
            catchOfTheDay   = (Fish)FishConfig.sharedInstance().getAllFishes().get(preferences.getInt("catchOfTheDay", 0));
            catches         = preferences.getInt("catches", 0);    
            playtime        = preferences.getInt("playtime", 0);  
            allFishCount    = preferences.getInt("allfish", 0);

            if(!ProductFlavorsManager.isFreeVersion())
            {
	            // In non-free builds, a save whose stored flag is false gets 60000 as the default
	            // money instead of 0. The flag is then forced to true, so the next save writes
	            // true and later loads use 0.
	            if(!(premiumDelivered = preferences.getBoolean("premiumDelivered", false)))
	            	money = preferences.getInt("money", 60000);
	            else
	            	money = preferences.getInt("money", 0);
	            premiumDelivered = true;
            }
            else
            {
            	money = preferences.getInt("money", 0);
            }
            
            homeTutorialActive = preferences.getBoolean("tutorialHome", true);
            boatTutorialActive = preferences.getBoolean("tutorialBoatShop", true);
            weaponTutorialActive = preferences.getBoolean("tutorialWeaponShop", true);
            roseTutorialActive = preferences.getBoolean("tutorialRose", true);
            mapTutorialActive = preferences.getBoolean("tutorialMap", true);
            
            visitedMountain = preferences.getBoolean("visitMountain", false);
            visitedRiver = preferences.getBoolean("visitRiver", false);
            visitedToxic = preferences.getBoolean("visitToxic", false);
            visitedHorror = preferences.getBoolean("visitHorror", false);
            visitedOcean = preferences.getBoolean("visitOcean", false);
            visitedCoast = preferences.getBoolean("visitCoast", false);
            visitedBank = preferences.getBoolean("visitBank", false);
            
            
            // Load Listsize and if listsize has members, fill them
            
            
            int weatherForecastArraySize = preferences.getInt("weatherForecastSize", -1);
            
            // A size of -1 means the key is missing. The list is kept as it was, and stored
            // entries with a negative type are skipped.
            if(weatherForecastArraySize > -1)
            {
                weatherForecast.clear();
                weatherForecast = new ArrayList();
                
                for(int i = 0; i < weatherForecastArraySize; i++)
                {
                    if(preferences.getInt(("weatherDay" + i), -1) >= 0)
                        weatherForecast.add(new Weather(preferences.getInt("weatherDay" + i, 0)));
                }
            }
            
            int currentWeaponsArraySize = preferences.getInt("curWeaponsSize", -1);
            
            if(currentWeaponsArraySize > -1)
            {
                currentWeapons.clear();
                currentWeapons = new LinkedHashMap();
                
                for(int i = 0; i < currentWeaponsArraySize; i++)
                {   
                    if(preferences.getInt("curWeapon" + i, -1) >= 0)
                        currentWeapons.put(WeaponConfig.sharedInstance().getAllWeapons().get(preferences.getInt("curWeapon" + i, -1)), preferences.getInt("curAmmo" + i, -1));
                }
            }  
            
            int dailyWeaponsShopArraySize = preferences.getInt("dailyWeaponsShopSize", -1);
            
            if(dailyWeaponsShopArraySize > -1)
            {
                dailyWeaponsShop.clear();
                dailyWeaponsShop = new Hashtable();
                
                for(int i = 0; i < dailyWeaponsShopArraySize; i++)
                {
                    if(preferences.getInt("dailyWeaponsShop" + i, -1) >= 0)
                        dailyWeaponsShop.put(WeaponConfig.sharedInstance().getAllWeapons().get(preferences.getInt("dailyWeaponsShop" + i, -1)), preferences.getInt("dailyWeaponsShopAmmo" + i, -1));
                }
            }
                     
            
            // currentBoat and purchasedBoats are always rebuilt. An empty boat list falls back to
            // the first boat in allBoats.
            currentBoat     = new Boat(preferences.getInt("curBoat", 0));
            
            int purchasedBoatsArraySize = preferences.getInt("purchasedBoatsSize", 0);
            purchasedBoats.clear();
            for(int i = 0; i < purchasedBoatsArraySize; i++)
            {
                purchasedBoats.add((Boat)allBoats.get(preferences.getInt("curBoats" + i, 0)));
            }
                      
            if(purchasedBoats.size() <= 0)
                purchasedBoats.add((Boat)allBoats.get(0));
            
            int currentMissionsArraySize = preferences.getInt("curMissionsSize", 0);
            
            // Missions and finished missions are replaced only when the stored count is above
            // zero. Finished missions are looked up by stored id as an index into getAllMissions.
            if(currentMissionsArraySize > 0)
            {
                currentMissions.clear();
                currentMissions = new ArrayList();
                
                for(int i = 0; i < currentMissionsArraySize; i++)
                {
                    currentMissions.add(new Mission(preferences.getInt("curMission" + i, -1)));  
                }
            }
            
            // Defaults to true, so a fresh save offers new missions.
            newMissionAvailable = preferences.getBoolean("newPostAvailable", true);
            
            int finishedMissionsArraySize = preferences.getInt("finishedMissionsSize", 0);
            
            if(finishedMissionsArraySize > 0)
            {
                finishedMissions.clear();
                finishedMissions = new ArrayList();   
                
                for(int i = 0; i < finishedMissionsArraySize; i++)
                {
                    finishedMissions.add(MissionConfig.sharedInstance().getAllMissions().get(preferences.getInt("finishedMissions" + i, -1)));
                }
            }
            
            int currentGiftsArraySize = preferences.getInt("curGiftSize", 0);
            
                // Gifts are always cleared, then refilled by stored gift type as an index into
                // getAllGifts.
                currentGifts.clear();
                
                for(int i = 0; i < currentGiftsArraySize; i++)
                {
                    currentGifts.add(GiftConfig.sharedInstance().getAllGifts().get(preferences.getInt("curGift" + i, -1)));                
                }
            
            // Modifier tables are restored by fish position, matching how save wrote them. A zero
            // or missing size leaves the table as it was.
            int offerModsArraySize = preferences.getInt("offerModSize", 0);
            
            if(offerModsArraySize > 0)
            {
                fishOfferModifiers.clear();
                
                for(int i = 0; i < offerModsArraySize; i++)
                {
                    fishOfferModifiers.put(FishConfig.sharedInstance().getAllFishes().get(i), preferences.getInt("offerMod" + i, -1));
                }
            }
            
            int demandModsArraySize = preferences.getInt("demandModSize", 0);
            
            if(demandModsArraySize > 0)
            {
                demandModifiers.clear();
                
                for(int i = 0; i < demandModsArraySize; i++)
                {
                    demandModifiers.put(FishConfig.sharedInstance().getAllFishes().get(i), preferences.getInt("demandMod" + i, -1));  
                }
            }
            
            int randomModsArraySize = preferences.getInt("randomModSize", 0);
            
            if(randomModsArraySize > 0)
            {
                randomModifiers.clear();
                
                for(int i = 0; i < randomModsArraySize; i++)
                {
                    randomModifiers.put(FishConfig.sharedInstance().getAllFishes().get(i), preferences.getInt("randomMod" + i, -1));
                }
            }
            
            loadAchievements();

            return true;
    }
    
    /**
     * Reads the savegameAchiev file written by saveAchievments. The 27 slots and daily flags are
     * restored only when achievements exists, while the tutorial, coupon and ad flags are always
     * read. Always returns true.
     */
    public static boolean loadAchievements()
    {
        Context context = ResHandler.getContext();
        
        SharedPreferences preferences = context.getSharedPreferences("savegameAchiev", 0);
        
        if(achievements != null)
        {
            for(int i = 0; i < 27; i++)
            {
                boolean isAch   = preferences.getBoolean("isAchieved" + i, false);
                int achData     = preferences.getInt("AchData" + i, 0);
                
                achievements.setIsAchieved(i, isAch);
                achievements.setDataFor(i, achData);
            }
            
            // A fresh save starts with the daily achievement flags true and direction at 0, as
            // startNewDay sets them.
            noDynamiteAtDay = preferences.getBoolean("achNoDynamiteAtDay", true);
            direction = preferences.getInt("direction", 0);
            
            noCatchedCOTD   = preferences.getBoolean("achNoCatchedCOTD", true);
            noMissAtDay     = preferences.getBoolean("achNoMissAtDay", true);
            noBirdKillAtDay = preferences.getBoolean("achNoBirdKillAtDay", true);
        }
        
        tutorialLevelDone = preferences.getBoolean("tutorialLevel", true);
        
        lastCouponDay = preferences.getInt("lastCouponDay", 0);
        couponAvailable = preferences.getBoolean("couponAvailable", false);
        
        hasRemovedAds = preferences.getBoolean("hasRemovedAds", false);
        
        // A stored purchase turns the ads off in Main and takes the remove-ads item out of the DLC
        // offers.
        if(hasRemovedAds)
        {
            Main.getInstance().setHasAd(false);
            DlcItem.removeItemFromAvailables(DlcItem.removeAdsItemId);
        }
        
        return true;
    }

    /**
     * saveGameDay and saveGame differ only in the file written: savegameDay or savegameAll. Both
     * go through save and then update the achievement file.
     */
    public static void saveGameDay()
    {   
        SharedPreferences preferences = ResHandler.getContext().getSharedPreferences("savegameDay", 0);
        
        SharedPreferences.Editor editor = preferences.edit();
        
        save(editor);
    }
    
    public static void saveGame()
    {   
        SharedPreferences preferences = ResHandler.getContext().getSharedPreferences("savegameAll", 0);
        
        SharedPreferences.Editor editor = preferences.edit();
        
        save(editor);
    }
    
    /**
     * Weapons whose type is not listed in weaponTypeIds are dropped from the loadout.
     */
    public static void sortCurrentWeapons()
    {
        // The clone keeps the unit counts while currentWeapons is rebuilt in place, so other
        // holders of the map reference see the sorted result.
        LinkedHashMap unsortedWeapons = (LinkedHashMap)currentWeapons.clone();
        
        currentWeapons.clear();
        
        // re-insert the owned weapons in the configured weapon order
        for(Integer weaponType : (ArrayList<Integer>)WeaponConfig.sharedInstance().weaponTypeIds)
        {
            for(Weapon weapon : (Set<Weapon>)unsortedWeapons.keySet())
            {
                // Comparing every configured type with every owned weapon is quadratic, but both
                // collections are small weapon lists.
                if(weaponType.intValue() == weapon.type)
                    currentWeapons.put(weapon, (Integer)unsortedWeapons.get(weapon));
            }
        }
    }
    
    /**
     * Advances the game one day and writes the full save. Weather, bill, mission offer, daily
     * achievement flags, market modifiers, the catch of the day and the weapon restocks are all
     * updated before saving.
     */
    public static void startNewDay()
    {
        // weatherForecast must hold at least one entry, since the first one is removed before a
        // random new type from 0 to 2 is appended.
        weatherForecast.remove(0);
        weatherForecast.add(new Weather(random.nextInt(3)));
        
        day++;
        gameHour = 8;
        hourTime = 0.0f;
        mainMissionTextId = random.nextInt(30);
        
        // New missions are offered only when fewer than two are active, matching the two slots
        // startLevelAtomatic fills.
        if(currentMissions.size() < 2)
            newMissionAvailable = true;
        else 
            newMissionAvailable = false;
        
        // The data for achievements 16 and 18 is reset every day.
        achievements.setDataFor(16, 0);
        achievements.setDataFor(18, 0);
        
        noDynamiteAtDay = true;
        direction       = 0;
        noCatchedCOTD   = true;
        noMissAtDay     = true;
        noBirdKillAtDay = true;
        
        setMainTaskBill();
        
        dayEnded = false;
        adAllowed = true;
        
        calculateNewFishPrices();
        int typeID = 0;
        
        // The catch of the day is drawn from the first 16 fishes until one with a locked value <=
        // progress comes up. At least one of them must qualify, or this loop never ends.
        do {
            typeID    = random.nextInt(16);
            catchOfTheDay = (Fish)FishConfig.sharedInstance().getAllFishes().get(typeID);
        } while (catchOfTheDay.locked > Globals.progress);
        
        // Each weapon's countdown drops by one per day. For example, rarity 3 gives 2, 1 and then
        // 0, which restores the timer to 3 and the shop stock to full on the third day.
        for(Weapon weapon : (Set<Weapon>)weaponRestockTimers.keySet())
        {
            float curTime = (Float)weaponRestockTimers.get(weapon);
            
            curTime--;
            
            if(curTime <= 0)
            {
                weaponRestockTimers.put(weapon, weapon.rarity);
                dailyWeaponsShop.put(weapon, (int)weapon.stock);
            }
            else
                weaponRestockTimers.put(weapon, curTime);
        }
        
        // The full save is written last, so it holds the new day's state.
        saveGame();
    }
    
    /**
     * Reads per-backend weights from the interstitial and offerwall sections of the configuration.
     * Backend names are matched without regard to case. A null configuration or a missing section
     * leaves the defaults, and a later section overrides an earlier one for the same backend.
     */
    public void readBackendWeights(NSDictionary config) {
		if (config == null) {
			return;
		}
		
		final List<String> configKeys = new ArrayList<String>();
		configKeys.add("interstitial.manager");
		configKeys.add("offerwall.manager");
		
		for (String type : configKeys) {
			Object o = config.objectForKey(type);
			if (o instanceof NSDictionary) {
				NSDictionary backends = (NSDictionary) o;
				for (Object backend : backends.getKeys()) {
					// A NumberFormatException from getIntValue keeps that backend's previous
					// weight and moves on to the next key.
					try {
						if ("admob".equalsIgnoreCase((String) backend)) {
							admobWeight = backends.getIntValue((String) backend);
						} else if ("chartboost".equalsIgnoreCase((String) backend)) {
							chartboostWeight = backends.getIntValue((String) backend);
						} else if ("adcolony".equalsIgnoreCase((String) backend)) {
							adColonyWeight = backends.getIntValue((String) backend);
						} else if ("fyber".equalsIgnoreCase((String) backend)) {
							fyberWeight = backends.getIntValue((String) backend);
						} else if ("ironsource".equalsIgnoreCase((String) backend)) {
							ironSourceWeight = backends.getIntValue((String) backend);
						}
					} catch (NumberFormatException e) {
					}
				}
			}
		}
	}
    
    /**
     * The bill grows by 50 a day but is capped by a progress-based ceiling, with an extra 1000
     * from progress 6 on. At progress 0, day 1 gives min(800, 1250) = 800, reaching the cap of
     * 1250 on day 10. At progress 6, day 31 gives min(5300, 5250) = 5250.
     */
    public static int setMainTaskBill()
    {
        dailyBill = (int)Math.min(250 + 500 * (progress + 1) + 50 * day 
                ,750 + 500 * (progress + 1) + (progress >= 6 ? 1000 : 0));
        
        return dailyBill;
    }
    
    /**
     * Simplifies to 300 times progress plus 500. For example, progress 3 gives 300 + 800 + 300 =
     * 1400.
     */
    public static int getMissionMoney()
    {
        return progress * 100 + ((progress + 1) * 2 * 100 + 300);
    }
    
    /**
     * For example, 1200 money against a bill of 1250 returns false.
     */
    public static boolean canEndDay()
    {
        if(money >= dailyBill)
            return true;
        
        return false;
    }
    
    public static void showInterstitial()
    {
        if(adAllowed && interstitialReady)
            Main.getInstance().richAdTrigger();
    }
    
    /**
     * Only the first two active missions are checked, matching the two mission slots.
     */
    public static boolean hasUnfinishedLevelMissions(int levelID)
    {
        if((currentMissions.size() > 0 && currentMissions.get(0) != null && ((Mission)currentMissions.get(0)).level == levelID && !((Mission)currentMissions.get(0)).finished)
                || (currentMissions.size() > 1 && currentMissions.get(1) != null && ((Mission)currentMissions.get(1)).level == levelID && !((Mission)currentMissions.get(1)).finished))
            return true;
        else
            return false;
    }
    
    /**
     * Rebuilds the physics space from scratch each time. Shapes of the previous space are
     * unregistered from shapeByHandle, and that space is freed before the new one is configured
     * and given a ground segment.
     */
    public static void initSpace()
    {
        Chipmunk.cpInitChipmunk();
        // A new static body with infinite mass and moment anchors the ground segment; one is
        // created on every call.
        cpBody staticBody = cpBody.cpBodyNew(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY);

        if (physicsSpace != null)
        {
            // Both shape hashes are walked before cpSpaceFree, so each shape still listed in
            // shapeByHandle is removed from it and has its data cleared while the space exists.
            cpSpaceHash.cpSpaceHashEach(physicsSpace.activeShapes(), Globals.class, "clearShape", null);
            cpSpaceHash.cpSpaceHashEach(physicsSpace.staticShapes(), Globals.class, "clearShape", null);
            cpSpace.cpSpaceFree(physicsSpace);
            physicsSpace = null;
        }
        
        physicsSpace = cpSpace.cpSpaceNew();
        
        // The static hash uses cell size 400 with 40 cells, and the active hash uses cell size 100
        // with 600 cells.
        cpSpace.cpSpaceResizeStaticHash(physicsSpace, 400.0f, 40);
        cpSpace.cpSpaceResizeActiveHash(physicsSpace, 100.0f, 600);
        
        // Gravity is fixed at -500 downwards, with gravityX as read at this moment as its sideways
        // part.
        physicsSpace.setGravity(cpVect.cpv(0 + Globals.gravityX, -500));
        physicsSpace.setDamping(0.8f);
        physicsSpace.setElasticIterations(physicsSpace.iterations());
        

        // The ground runs along y = 0 from -2 to +2 times segmentHalfWidth, with elasticity 1 and
        // no friction.
        cpShape seg = cpShape.cpSegmentShapeNew(staticBody, CGPointExtension.ccp(-segmentHalfWidth*2, 0), CGPointExtension.ccp(segmentHalfWidth*2, 0), 0.0f);
        seg.setE(1.0f);
        seg.setU(0.0f);
        cpSpace.cpSpaceAddShape(physicsSpace, seg);
    }
    
    // looked up by name through cpSpaceHashEach
    public static void clearShape(long long_shape, Object obj)
    {
        // Handles not in the map are ignored, so shapes never registered there are left alone.
        if(shapeByHandle.containsKey(long_shape))
        {
            cpShape shape = (cpShape)shapeByHandle.remove(long_shape);
            shape.setData(null);
        }
    }
    
    /**
     * Matches by id rather than object identity, since load creates new Mission objects for the
     * active missions.
     */
    public static boolean containsCurMission(Mission m)
    {
        boolean contains = false;
        
        for(Mission curM : (ArrayList<Mission>)currentMissions)
        {
            if(curM.id == m.id)
                contains = true;
        }
        
        return contains;
    }
    
    public static boolean containsFinishedMission(Mission m)
    {
        boolean contains = false;
        
        for(Mission curM : (ArrayList<Mission>)finishedMissions)
        {
            if(curM.id == m.id)
                contains = true;
        }
        
        return contains;
    }
    
    public static boolean isRainMission(int typeID)
    {
        if(typeID == 6 || typeID == 14 || typeID == 25 || typeID == 78 || typeID == 80)
            return true;
        else
            return false;
    }
    
    public static boolean isThunderMission(int typeID)
    {
        if(typeID == 27 || typeID == 48 || typeID == 79 || typeID == 81)
            return true;
        else
            return false;
    }
    
    /**
     * Missions in the rain or thunder sets are allowed only when today's forecast, entry 0, has
     * the type of Weather(1) or Weather(2) respectively; all other missions pass. For example,
     * mission 27 is refused when today is Weather(1).
     */
    public static boolean weatherMissionCheck(int typeID)
    {
        if(isRainMission(typeID) || isThunderMission(typeID))
        {
            if((((Weather)weatherForecast.get(0)).type == new Weather(1).type && isRainMission(typeID)) 
                    || (((Weather)weatherForecast.get(0)).type == new Weather(2).type && isThunderMission(typeID)))
            {
                Log.e("WeatherMission", "weather mission allowed!");
                return true;
            }
            else
                return false;
        }
        else
            return true;
    }
    
    /**
     * Prepares a level start for the given map or menu scene. It restocks weapons with no delay,
     * and while tutorialLevelDone is false it redeems a coupon, fills the missions, picks a level,
     * buys a loadout that suits the chosen mission and sets the scene's level flag.
     */
    public static void startLevelAtomatic(CCScene startedLevel)
    {
        // Restock weapons that have no restock delay
        
        for(Weapon weapon : (Set<Weapon>)weaponRestockTimers.keySet())
        {
            // Weapons with a rarity of 0 get full shop stock at every level start, not just at a
            // new day.
            if(weapon.rarity == 0f)
            {
                weaponRestockTimers.put(weapon, weapon.rarity);
                dailyWeaponsShop.put(weapon, (int)weapon.stock);
            }
        }
        
        if(!tutorialLevelDone)
        {
            if(couponAvailable)
            {
                Weapon w3;
                
                // Draws until it finds an unlocked weapon that is already owned or fits a free
                // slot. At least one such weapon must exist, or the loop does not end.
                do {
                    w3 = (Weapon)WeaponConfig.sharedInstance().getAllWeapons().get(random.nextInt(WeaponConfig.sharedInstance().getTypesCount()));
                } while(w3.locked > progress
                        || (currentBoat.weaponSlots <= currentWeapons.size()
                                && !currentWeapons.containsKey(w3)));
                
                if(currentWeapons.containsKey(w3))
                    currentWeapons.put(w3, (Integer)currentWeapons.get(w3) + w3.stackSize);
                else
                    currentWeapons.put(w3, 1 * w3.stackSize);
                
                couponAvailable = false;
                
                // Redeeming the coupon updates achievement 7 by 1.
                achievements.update(7, 1);
            }
            
            if(newMissionAvailable)
            {
                newMissionAvailable = false;
                
                // Missions are drawn until two are active, skipping active, finished, too advanced
                // or weather-blocked ones. Enough eligible missions must exist, or the inner loop
                // does not end.
                while(currentMissions.size() < 2)
                {
                    Mission nextMission;
                    
                    do {
                        nextMission = (Mission)allMissions.get(random.nextInt(allMissions.size()));
                    } while(containsCurMission(nextMission) || containsFinishedMission(nextMission) || nextMission.minProgress > progress || !weatherMissionCheck(nextMission.id));
                    
                    currentMissions.add(nextMission);
                }
            }
            
            // -1 means no mission weapon or special is required. A requirementType of 3 names a
            // weapon index, and 4 asks for the weapon at index 8 further down.
            int levelID                     = -1;
            int missionsStepsMustHaveID     = -1;
            int currentWs                 = -1;
            int currentSpecial            = -1;
            
            // Select a random mission that must be done in the next level
            
            if(currentMissions.size() < 1)
            {
                Level nextLevel;
                
                // With no active missions, a level is drawn from the first six until an unlocked
                // one comes up.
                do {
                    nextLevel = (Level)LevelConfig.sharedInstance().getAllLevels().get(random.nextInt(6));
                } while (nextLevel.locked > progress);
                
                levelID = nextLevel.locationId;
                
            }
            else
            {
                Mission nextMission = (Mission)currentMissions.get(random.nextInt(currentMissions.size()));
                
                levelID                 = nextMission.level;
                missionsStepsMustHaveID = nextMission.requirementType;
                
                if(missionsStepsMustHaveID == 3)
                {
                    currentWs = nextMission.requirementValue;
                    currentSpecial    = -1;
                }
                else if(missionsStepsMustHaveID == 4)
                {
                    currentWs         = -1;
                    currentSpecial    = nextMission.requirementValue;
                }
                else 
                {
                    currentWs         = -1;
                    currentSpecial    = -1;
                }
            }
            
            // With free slots, the mission weapon is set to 5 stacks, and the weapons at indexes
            // 0, 1, 2 and 8 are each set to 3 stacks if owned or if a slot is still free.
            // buyWeapon buys or refunds the difference.
            if(currentWeapons.keySet().size() < currentBoat.weaponSlots)
            {
                if(currentWs != -1)
                {
                    Weapon w = (Weapon)WeaponConfig.sharedInstance().getAllWeapons().get(currentWs);
                    
                    if(!currentWeapons.keySet().contains(w) && currentWeapons.size() >= currentBoat.weaponSlots)
                    {
                        sellWeapon((Weapon)currentWeapons.keySet().iterator().next());
                    }
                    
                    buyWeapon(w, 5);
                }
                
                Weapon w2 = (Weapon)WeaponConfig.sharedInstance().getAllWeapons().get(0);
                
                if(currentWeapons.keySet().contains(w2) || currentWeapons.keySet().size() < currentBoat.weaponSlots)
                {
                    buyWeapon(w2, 3);
                }
                
                w2 = (Weapon)WeaponConfig.sharedInstance().getAllWeapons().get(1);
                
                if(currentWeapons.keySet().contains(w2) || currentWeapons.keySet().size() < currentBoat.weaponSlots)
                {
                    buyWeapon(w2, 3);
                }
                
                w2 = (Weapon)WeaponConfig.sharedInstance().getAllWeapons().get(2);
                
                if(currentWeapons.keySet().contains(w2) || currentWeapons.keySet().size() < currentBoat.weaponSlots)
                {
                    buyWeapon(w2, 3);
                }
                
                w2 = (Weapon)WeaponConfig.sharedInstance().getAllWeapons().get(8);
                
                if(currentWeapons.keySet().contains(w2) || currentWeapons.keySet().size() < currentBoat.weaponSlots)
                {
                    buyWeapon(w2, 3);
                }
            } 
            else
            {
                // With all slots taken, only owned weapons are topped up: the mission weapon to 5
                // stacks, and types 0, 1, 2 and air-shoot types to 3.
                if(currentWs != -1)
                {
                    Weapon w = (Weapon)WeaponConfig.sharedInstance().getAllWeapons().get(currentWs);
                    
                    if(!currentWeapons.keySet().contains(w) && currentWeapons.size() >= currentBoat.weaponSlots)
                    {
                        sellWeapon((Weapon)currentWeapons.keySet().iterator().next());
                    }
                    
                    buyWeapon(w, 5);
                }
                
                // Iterating over the keys while buying is allowed because buyWeapon only replaces
                // values of keys already present. The targets here are never zero, so nothing is
                // removed.
                for(Weapon weapon : (Set<Weapon>)currentWeapons.keySet())
                {
                    if(weapon.type == currentWs)
                        buyWeapon(weapon, 5);
                    else if(weapon.type == 0 || Redneck.isAirShootWeapon(weapon.type) 
                            || weapon.type == 1 || weapon.type == 2)
                        buyWeapon(weapon, 3);
                }
            }
            
            // A special requirement asks for 4 stacks of the weapon at index 8, selling the first
            // loadout weapon if no slot is free.
            if(currentSpecial != -1)
            {
                Weapon w = (Weapon)WeaponConfig.sharedInstance().getAllWeapons().get(8);
                
                if(!currentWeapons.keySet().contains(w) && currentWeapons.size() >= currentBoat.weaponSlots)
                {
                    sellWeapon((Weapon)currentWeapons.keySet().iterator().next());
                }
                
                buyWeapon(w, 4);
            }
            
            int safetyCounter3 = 0;
            
            // Fills free slots with random unlocked weapons while money stays above 50, giving up
            // after 200 draws. Air-shoot weapons are skipped here.
            while(currentWeapons.keySet().size() < currentBoat.weaponSlots && money > 50 && safetyCounter3 < 200)
            {
                safetyCounter3++;
                
                Weapon w = (Weapon)WeaponConfig.sharedInstance().getAllWeapons().get(random.nextInt(WeaponConfig.sharedInstance().getAllWeapons().size()));
                
                if(w.locked <= progress && !w.isAirShoot())
                {
                    if(currentWeapons.keySet().contains(w))
                    {
                        // An owned weapon gets one stack more than it holds, while under 100 units
                        // for dynamite or 10 for others. For example, 7 units at stackSize 5 gives
                        // a target of 2 stacks, or 10 units.
                        if(((w.isAirShoot() || w.isDynamite()) && (Integer)currentWeapons.get(w) < 100)  || (!w.isAirShoot() && !w.isDynamite() && (Integer)currentWeapons.get(w) < 10))
                            buyWeapon(w, 1 + (Integer)currentWeapons.get(w) / w.stackSize);
                    }
                    else
                    {
                        if(currentWeapons.keySet().size() < currentBoat.weaponSlots)
                            buyWeapon(w, 1);
                    }
                }
            }
            
            // As a last resort, an empty loadout gets 10 units of the weapon at index 0 for one
            // price, if money is above 10.
            if((currentWeapons == null || currentWeapons.size() == 0) && money > 10)
            {
                currentWeapons.put((Weapon)WeaponConfig.sharedInstance().getAllWeapons().get(0), 10);
                money -= ((Weapon)WeaponConfig.sharedInstance().getAllWeapons().get(0)).price;
            }
            else if(currentWeapons == null || currentWeapons.size() == 0)
            {
                // With no money for that, a coupon is granted and the method runs again. The
                // repeated call takes the coupon branch, which adds a weapon first.
                couponAvailable = true;
                startLevelAtomatic(startedLevel);
                return;
            }
            
            // Level 0 sets startLevel0 on either scene type. Levels 2 to 5 set their own flags,
            // and any other id sets startLevel1.
            if(levelID == 0)
            {
                if(startedLevel instanceof MapScene)
                    ((MapScene)startedLevel).startLevel0 = true; 
                else if(startedLevel instanceof MenuScene)
                    ((MenuScene)startedLevel).startLevel0 = true; 
            }
            else if(startedLevel instanceof MapScene)
            {
                if(levelID == 2)
                    ((MapScene)startedLevel).startLevel2 = true; 
                else if(levelID == 3)
                    ((MapScene)startedLevel).startLevel3 = true; 
                else if(levelID == 4)   
                    ((MapScene)startedLevel).startLevel4 = true; 
                else if(levelID == 5)
                    ((MapScene)startedLevel).startLevel5 = true;
                else
                    ((MapScene)startedLevel).startLevel1 = true; 
            }
            else if(startedLevel instanceof MenuScene)
            {
                if(levelID == 2)
                    ((MenuScene)startedLevel).startLevel2 = true; 
                else if(levelID == 3)
                    ((MenuScene)startedLevel).startLevel3 = true; 
                else if(levelID == 4)   
                    ((MenuScene)startedLevel).startLevel4 = true; 
                else if(levelID == 5)
                    ((MenuScene)startedLevel).startLevel5 = true;
                else
                    ((MenuScene)startedLevel).startLevel1 = true; 
            }
        }
        else
        {
            // Once tutorialLevelDone is true, no outfitting happens and the scene is only told to
            // start level 1.
            if(startedLevel instanceof MapScene)
                ((MapScene)startedLevel).startLevel1 = true; 
            else if(startedLevel instanceof MenuScene)
                ((MenuScene)startedLevel).startLevel1 = true; 
        }
    }
    
}
