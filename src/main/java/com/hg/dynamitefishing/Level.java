/*
 * Builds and stocks one play area. The constructor stores the location id and lets LevelConfig
 * fill the remaining public fields. create() lays out the scrolling backdrop, water, weather
 * particles and plants on Globals.gameScene.panningLayer, and sets shared Globals values such as
 * segmentHalfWidth, heightOffset and gravityX. fillwithBirdsFishes() adds the first birds, fish
 * and treasures and then the boat, and the spawnNew methods top up one bird, fish or treasure per
 * call while on-screen counts stay below the max fields. Every spawn pass first tries entries
 * linked to the ids of currentMissions entries 0 and 1, then draws non-quest entries at random,
 * filtered by the isAllowed checks.
 */
package com.hg.dynamitefishing;

import android.util.Log;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCParticleExamples;
import com.hg.android.cocos2d.CCParticleSystem;
import com.hg.android.cocos2d.CCTexture2D;
import com.hg.android.cocos2d.CCTextureCache;
import com.hg.android.cocos2d.CCTypes;
import com.hg.android.cocos2d.CCTypes.ccColor4F;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.dynamitefishing.actors.Bird;
import com.hg.dynamitefishing.actors.Boat;
import com.hg.dynamitefishing.actors.Fish;
import com.hg.dynamitefishing.actors.FishConfig;
import com.hg.dynamitefishing.actors.Treasure;
import com.hg.dynamitefishing.extra.CCSprite;
import com.hg.dynamitefishing.ui.Plant;

/**
 * Instances are mutable: create() writes weatherEffect, and isFishAllowed reads that field through
 * Globals.currentLevel rather than this object, so the two agree only when this level is
 * Globals.currentLevel.
 */
public class Level {
	/**
	 * Compared against each bird's, fish's and treasure's locations list and against the location
	 * of the first weather forecast entry.
	 */
	public int locationId;
	/**
	 * create() builds segmentCount + 1 backdrop segments, so 0 still yields one segment; the plant
	 * count scales the same way.
	 */
	public int segmentCount;
	/**
	 * Caps both the first fill in fillwithBirdsFishes and the on-screen fish count checked by
	 * spawnNewFish.
	 */
	public int maxFishes;
	/**
	 * Caps the first bird fill and the on-screen bird count checked by spawnNewBird.
	 */
	public int maxBirds;
	/**
	 * Caps the first treasure fill and the size of Globals.floatingItems checked by
	 * spawnNewTreasure.
	 */
	public int maxTreasures;
	public int locked;
	public String sceneName;
	/**
	 * Selects the art prefix and tracking path in create(); 0, 2, 3, 4 and 5 have their own case,
	 * and any other value, 1 included, falls to the mountain lake case.
	 */
	public int scenarioIndex;
	/**
	 * Reset to 0 by each create() and set only when the first forecast entry matches locationId.
	 */
	public int weatherEffect; // 0 = none, 1 = rain, 2 = snow
	
	public Level(int levelId) {
		locationId = levelId;
				
		// locationId is assigned before this call, so it is already set when the config fills the
		// other fields.
		LevelConfig.sharedInstance().setPropertiesFor(this);
	}
	
	public void create() {
		String imgPrefix = "";

		// set actual scene title (used for page tracking)
		String actualScenario = "";
		
		switch (scenarioIndex) {
		case 0:
			imgPrefix = "river_";
			actualScenario = "game/scenario/river";
			Globals.visitedRiver = true;
			break;
			
		case 2:
			imgPrefix = "toxic_";
			actualScenario = "game/scenario/toxic";
			Globals.visitedToxic = true;
			break;
			
		case 5:
			imgPrefix = "horror_";
			actualScenario = "game/scenario/horror";
			Globals.visitedHorror = true;
			break;
			
		case 4:
			imgPrefix = "coast_";
			actualScenario = "game/scenario/coast";
			Globals.visitedCoast = true;
			break;
			
		case 3:
			imgPrefix = "ocean_";
			actualScenario = "game/scenario/ocean";
			Globals.visitedOcean = true;
			break;
			
		default:
			imgPrefix = "mountain_lake";
			actualScenario = "game/scenario/mountain_lake";
			Globals.visitedMountain = true;
			break;
		}
		
		Main.getInstance().trackPageView(actualScenario, false);
		
		// segmentHalfWidth serves as the running x of each new segment and ends as the total level
		// width; it must start at 0 so the first segment sits at x 0.
		Globals.segmentHalfWidth = 0;
		
		// create far, middle, near sprites
		for (int i=0; i<=segmentCount; i++) {
			// Each pass lays three backdrop frames side by side along the top edge at depth 2 and
			// three floor frames along the bottom at depth 10, each starting where the previous
			// one ends after scaling. The panningLayer fields are overwritten every pass, so
			// afterwards they point at the last segment's sprites.
			Globals.gameScene.panningLayer.farSprite = CCSprite.spriteWithSpriteFrameName(imgPrefix + "01.png");
			Globals.gameScene.panningLayer.farSprite.setAnchorPoint(0, 1);
			Globals.gameScene.panningLayer.farSprite.setPosition(CGPointExtension.ccp(Globals.segmentHalfWidth, Globals.getScreenH()));
			Globals.gameScene.panningLayer.farSprite.setScaleX(ResHandler.aspectScaleX);
			Globals.gameScene.panningLayer.farSprite.setScaleY(ResHandler.aspectScaleY);
			Globals.gameScene.panningLayer.addChild(Globals.gameScene.panningLayer.farSprite, 2);
			
			Globals.gameScene.panningLayer.middleSprite = CCSprite.spriteWithSpriteFrameName(imgPrefix + "02.png");
			Globals.gameScene.panningLayer.middleSprite.setAnchorPoint(0, 1);
			// x = far x + far width * aspectScaleX; with far at 0, width 480 and scale 1.0 the
			// middle frame starts at 480.
			Globals.gameScene.panningLayer.middleSprite.setPosition(CGPointExtension.ccp(Globals.gameScene.panningLayer.farSprite.position.x + Globals.gameScene.panningLayer.farSprite.contentSize().width*ResHandler.aspectScaleX, Globals.getScreenH()));
			Globals.gameScene.panningLayer.middleSprite.setScaleX(ResHandler.aspectScaleX);
			Globals.gameScene.panningLayer.middleSprite.setScaleY(ResHandler.aspectScaleY);
			Globals.gameScene.panningLayer.addChild(Globals.gameScene.panningLayer.middleSprite, 2);
			
			Globals.gameScene.panningLayer.nearSprite = CCSprite.spriteWithSpriteFrameName(imgPrefix + "03.png");
			Globals.gameScene.panningLayer.nearSprite.setAnchorPoint(0, 1);
			Globals.gameScene.panningLayer.nearSprite.setPosition(CGPointExtension.ccp(Globals.gameScene.panningLayer.middleSprite.position.x + Globals.gameScene.panningLayer.middleSprite.contentSize().width*ResHandler.aspectScaleX, Globals.getScreenH()));
			Globals.gameScene.panningLayer.nearSprite.setScaleX(ResHandler.aspectScaleX);
			Globals.gameScene.panningLayer.nearSprite.setScaleY(ResHandler.aspectScaleY);
			Globals.gameScene.panningLayer.addChild(Globals.gameScene.panningLayer.nearSprite, 2);
			
			// The floor frames use the mountain lake names for every scenario and are anchored
			// bottom-left at y 0.
			Globals.gameScene.panningLayer.groundSprite = CCSprite.spriteWithSpriteFrameName("mountain_lake_fl_01.png");
			Globals.gameScene.panningLayer.groundSprite.setAnchorPoint(0, 0);
			Globals.gameScene.panningLayer.groundSprite.setPosition(CGPointExtension.ccp(Globals.segmentHalfWidth, 0));
			Globals.gameScene.panningLayer.groundSprite.setScaleX(ResHandler.aspectScaleX);
			Globals.gameScene.panningLayer.groundSprite.setScaleY(ResHandler.aspectScaleY);
			
			Globals.gameScene.panningLayer.addChild(Globals.gameScene.panningLayer.groundSprite, 10);
			Globals.gameScene.panningLayer.cloudSprite = CCSprite.spriteWithSpriteFrameName("mountain_lake_fl_02.png");
			Globals.gameScene.panningLayer.cloudSprite.setAnchorPoint(0, 0);
			Globals.gameScene.panningLayer.cloudSprite.setPosition(CGPointExtension.ccp(Globals.gameScene.panningLayer.groundSprite.position.x + Globals.gameScene.panningLayer.groundSprite.contentSize().width*ResHandler.aspectScaleX, 0));
			Globals.gameScene.panningLayer.cloudSprite.setScaleX(ResHandler.aspectScaleX);
			Globals.gameScene.panningLayer.cloudSprite.setScaleY(ResHandler.aspectScaleY);
			Globals.gameScene.panningLayer.addChild(Globals.gameScene.panningLayer.cloudSprite, 10);
			
			Globals.gameScene.panningLayer.skySprite = CCSprite.spriteWithSpriteFrameName("mountain_lake_fl_03.png");
			Globals.gameScene.panningLayer.skySprite.setAnchorPoint(0, 0);
			Globals.gameScene.panningLayer.skySprite.setPosition(CGPointExtension.ccp(Globals.gameScene.panningLayer.cloudSprite.position.x + Globals.gameScene.panningLayer.cloudSprite.contentSize().width*ResHandler.aspectScaleX, 0));
			Globals.gameScene.panningLayer.skySprite.setScaleX(ResHandler.aspectScaleX);
			Globals.gameScene.panningLayer.skySprite.setScaleY(ResHandler.aspectScaleY);		
			Globals.gameScene.panningLayer.addChild(Globals.gameScene.panningLayer.skySprite, 10);
			// The step is three times the scaled sky width, so the next segment begins right after
			// this one when all three floor frames share that width. Example: width 480, scale 1.0
			// and segmentCount 2 give 3 passes and a final segmentHalfWidth of 4320.
			Globals.segmentHalfWidth += Globals.gameScene.panningLayer.skySprite.contentSize().width*ResHandler.aspectScaleX*3;
		}
		
		// Read from the last floor sprite; the water line below sits this far under the top of the
		// screen.
		Globals.heightOffset = Globals.gameScene.panningLayer.skySprite.contentSize().height*ResHandler.aspectScaleY;
		// Screen height minus twice the scaled far height: screen 320, height 100 and scale 1.0
		// give 120, and the value turns negative when the far frame is taller than half the
		// screen.
		Globals.scrollSpeed = Globals.getScreenH() - Globals.gameScene.panningLayer.farSprite.contentSize().height*2*ResHandler.aspectScaleY;
		// Cleared before the weather check, so a level created again without matching weather
		// loses an earlier rain or snow flag.
		weatherEffect = 0;
		
		// Stays zero, meaning no horizontal drift, unless rain or snow sets it below.
		Globals.gravityX = 0;
		
		// add weather effect to level (type 1 = rain, type 2 = snow)
		if (Globals.weatherForecast.get(0).getLocation() == locationId && Globals.weatherForecast.get(0).getType() == 1) {
			// Only the first forecast entry counts, and only when its location matches this level.
			// The default pixel format is set before the texture is loaded, so the particle
			// texture is created as RGBA8888.
			CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA8888);
			weatherEffect = 1;
						
			// The emitter is built from the rain example class, retained, grouped with its parent
			// and added to gameScene at depth 9 rather than to the panning layer.
			CCParticleSystem rain = (CCParticleExamples.CCParticleRain)CCNode.node(CCParticleExamples.CCParticleRain.class);
		    rain.retain();
		    rain.setPositionType(CCParticleSystem.tCCPositionType.kCCPositionTypeGrouped);
		    
		    ccColor4F startColor;
		    startColor = new ccColor4F();
		    startColor.r = 0.8f;
		    startColor.g = 0.9f;
		    startColor.b = 1.1f;
		    startColor.a = 0.60f;
		    rain.setEndColor(startColor);
		    // Lifetime scales with aspectScaleY: 0.8 at a scale of 1.5 gives 1.2 seconds.
		    rain.setLife(0.8f*ResHandler.aspectScaleY);
		    rain.setLifeVar(0.1f);		    
		    // Spreads emission up to 1.2 window widths either side of the emitter position, with
		    // no vertical spread.
		    rain.setPosVar(CGPointExtension.ccp(CCDirector.sharedDirector().winSize().width*1.2f, 0));			
		    rain.setStartSize(8.0f);
		    rain.setStartSizeVar(2.0f);		    
		    int dir = 1;
		    // A fair coin makes iDirection -1 or 1. With 1, gravityX is -75 and the angle -115,
		    // pointing down and to the left; with -1, gravityX is 75 and the angle -75, pointing
		    // down and to the right.
		    int iDirection = Globals.random.nextBoolean() ? -dir : dir;
		    Globals.gravityX = -75f*iDirection;		    
		    rain.setAngle(iDirection > 0 ? -115 : -75);
		    rain.setSpeed(200);		  
		    rain.setSpeedVar(30);
		    rain.setEmissionRate(100);
		    
		    // The spin sign follows the same direction, and equal start and end values keep each
		    // particle at a fixed 15 or -15 degrees.
		    if (iDirection > 0) {
		    	rain.setStartSpin(15f);
		    	rain.setEndSpin(15);		    	
		    } else {
		    	rain.setStartSpin(-15f);
		    	rain.setEndSpin(-15);
		    }		    		    
		    rain.setContentSize(Globals.gameScene.panningLayer.contentSize());
		    
			rain.setTexture(CCTextureCache.sharedTextureCache().addImage("fire.png"));		    			
		    Globals.gameScene.addChild(rain,9);		    			
		} else {
			// Same check for type 2. Snow reuses the rain example class and texture, but with a
			// fixed shorter life, particle gravity of (10, -10), gravityX of plus or minus 150,
			// faster speed and a higher emission rate.
			if (Globals.weatherForecast.get(0).getLocation() == locationId && Globals.weatherForecast.get(0).getType() == 2) {
				CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA8888);
				weatherEffect = 2;

				CCParticleSystem snow = (CCParticleExamples.CCParticleRain)CCNode.node(CCParticleExamples.CCParticleRain.class);
			    snow.retain();
			    snow.setPositionType(CCParticleSystem.tCCPositionType.kCCPositionTypeGrouped);
			    
			    ccColor4F startColor;
			    startColor = new ccColor4F();
			    startColor.r = 0.8f;
			    startColor.g = 0.9f;
			    startColor.b = 1.1f;
			    startColor.a = 0.6f;
			    snow.setEndColor(startColor);
			    snow.setLife(0.6f);
			    snow.setLifeVar(0.1f);
			    snow.setContentSize(Globals.gameScene.panningLayer.contentSize());	
			    snow.setStartSize(8.0f);
			    snow.setStartSizeVar(2.0f);
			    snow.setRadialAccel(0.0f);
			    snow.setRadialAccelVar(1.0f);			    
			    snow.setGravity(CGPointExtension.ccp(10,-10));			    
			    int dir = 1;
			    int iDirection = Globals.random.nextBoolean() ? -dir : dir;
			    Globals.gravityX = -150f*iDirection;
			    snow.setAngle(iDirection > 0 ? -115 : -75);
			    snow.setSpeed(250);			    
			    snow.setSpeedVar(30);
			    snow.setEmissionRate(150);
			    
			    if (iDirection > 0) {
			    	snow.setStartSpin(15f);
			    	snow.setEndSpin(15);
			    } else {
			    	snow.setStartSpin(-15f);
			    	snow.setEndSpin(-15);			    	
			    }
			    
			    snow.setTexture(CCTextureCache.sharedTextureCache().addImage("fire.png"));			    			   			    			    
			    Globals.gameScene.addChild(snow,9);
			}
		}
		
		// Equivalent to weatherEffect being non-zero after the branches above; it decides whether
		// the overlay row is laid.
		boolean isRainOrSnow = Globals.weatherForecast.get(0).getLocation() == locationId && 
			 (Globals.weatherForecast.get(0).getType() == 1 || Globals.weatherForecast.get(0).getType() == 2);

		// add water between surface and background
		for (float w=0; (int)w<(int)Globals.segmentHalfWidth; w+=Globals.gameScene.panningLayer.hillSprite.contentSize().width*ResHandler.aspectScaleX) {
			// Tiles the water strip from x 0 until w reaches the level width. The step runs after
			// the body, so it measures the sprite just created here, and hillSprite need not be
			// set before the loop. When segmentHalfWidth is 0 no water is laid.
			Globals.gameScene.panningLayer.hillSprite = CCSprite.spriteWithSpriteFrameName("water_surface.png");		
			Globals.gameScene.panningLayer.hillSprite.setScaleX(ResHandler.aspectScaleX);
			Globals.gameScene.panningLayer.hillSprite.setScaleY(ResHandler.aspectScaleY);		
			// argh! anchor point is not at bottom left as usual, just fake it with WEIRD-0ffsets!
			Globals.gameScene.panningLayer.hillSprite.setAnchorPoint(0, 1.0f);
			// Anchored at its top edge, heightOffset below the screen top, so the strip hangs down
			// from the water line at depth 3, above the backdrop and below the floor frames.
			Globals.gameScene.panningLayer.hillSprite.setPosition(w, Globals.getScreenH()-Globals.heightOffset);
			Globals.gameScene.panningLayer.addChild(Globals.gameScene.panningLayer.hillSprite,3);
			
			// sea color tint
			int r=153;
			int g=196;
			int b=238;
			
			// An untextured sprite sized to the water width and a quarter of its height, tinted
			// with the rgb values above at opacity 100 of 255, placed at y = heightOffset on depth
			// 14 so it lies over the floor frames at depth 10.
			CCSprite seaColor = (CCSprite)CCNode.node(CCSprite.class);
			seaColor.setTextureRect(CGGeometry.CGRectMake(0, 0, Globals.gameScene.panningLayer.hillSprite.contentSize().width, Globals.gameScene.panningLayer.hillSprite.contentSize().height*0.25f));		
			seaColor.setColor(CCTypes.ccc3(r,g,b));
			seaColor.setScaleX(ResHandler.aspectScaleX);
			seaColor.setScaleY(ResHandler.aspectScaleY);		
			seaColor.setAnchorPoint(0,0);
			seaColor.setOpacity(100);
			seaColor.setPosition(w, Globals.heightOffset);
			Globals.gameScene.panningLayer.addChild(seaColor,14);
			
		}
		
		
		// The step reads hillSprite after each pass. In clear weather the body does nothing and
		// hillSprite stays the last water sprite, so the loop only counts through water widths; in
		// rain or snow each pass replaces it with a bad_weather sprite and steps by that sprite's
		// width.
		for (float w=0; (int)w<(int)Globals.segmentHalfWidth; w+=Globals.gameScene.panningLayer.hillSprite.contentSize().width*ResHandler.aspectScaleX) {
			if (isRainOrSnow) {
				Globals.gameScene.panningLayer.hillSprite = CCSprite.spriteWithSpriteFrameName("bad_weather.png");		
				Globals.gameScene.panningLayer.hillSprite.setScaleX(ResHandler.aspectScaleX);
				Globals.gameScene.panningLayer.hillSprite.setScaleY(ResHandler.aspectScaleY);		
				
				Globals.gameScene.panningLayer.hillSprite.setAnchorPoint(0, 1.0f);
				// Top-left anchored at the screen top on depth 80, above every other layer added
				// in this method.
				Globals.gameScene.panningLayer.hillSprite.setPosition(w, Globals.getScreenH());
				Globals.gameScene.panningLayer.addChild(Globals.gameScene.panningLayer.hillSprite, 80);
			}			 
		}
		
		// spawn plants
		for (int i=0; i<(segmentCount+1)*10; i++) {
			// Adds (segmentCount + 1) * 10 plants at random x in [0, segmentHalfWidth) on y 0;
			// segmentCount 2 gives 30.
			Plant.spawnAt(CGPointExtension.ccp((float)Globals.random.nextFloat()*Globals.segmentHalfWidth, 0));
		}		
		
		Globals.rewardPending = false;
	}
	
	public void fillwithBirdsFishes() {	
		// no birds, fish or treasures while this flag is set
		if (Globals.tutorialLevelDone == false) {
		
			// The creature block runs only while Globals.tutorialLevelDone is false; when it is
			// true, only the boat spawn and input resets at the end run.
			int fishesCreated = 0;
			int tries = 0;
			
			// priority to fishes with following quest
			for (Fish f : FishConfig.sharedInstance().getAllFishes()) {
				// The spawn chance is rolled once per quest id that matches a current mission, so
				// a fish listed under both missions gets two rolls.
				if (f.questIds != null && f.questIds.size() > 0) {
					for(int l : f.questIds) {
						if (((Globals.currentMissions.size() >= 1 && Globals.currentMissions.get(0) != null && l == Globals.currentMissions.get(0).id) ||
							(Globals.currentMissions.size() >= 2 && Globals.currentMissions.get(1) != null && l == Globals.currentMissions.get(1).id))) 
						{
							// nextInt(100) + 1 is 1 to 100, so spawnChance 100 always passes and 0
							// never does.
							if (f.spawnChance >= Globals.random.nextInt(100)+1) {
								if (isFishAllowed(f) == true) {
									// fishesCreated + tries share a single budget of maxFishes, so
									// misses also end the loop even while isFishAllowed stays
									// true. nextInt(100) > 25 passes for 26 to 99, which is 74 of
									// 100 draws. Example: maxFishes 6 with two misses leaves room
									// for at most four fish.
									while (isFishAllowed(f) == true && fishesCreated + tries < maxFishes) {
										if (Globals.random.nextInt(100) > 25) {
											Fish.spawn(f.fishType);
											fishesCreated++;
										} else {
											tries++;
										}
									}
								}
							}
						}
					}
				}
			}
			
			// The quest-phase miss count is discarded, but fishesCreated carries over, so quest
			// fish count toward maxFishes.
			tries = 0;
			// Only fish without quest ids qualify here. tries returns to 0 after each spawn, so
			// 400 counts consecutive misses.
			while (fishesCreated < maxFishes && tries < 400) {
				// Draws from the whole list, so a drawn quest fish counts as a miss. An empty list
				// makes nextInt throw, but only while fishesCreated < maxFishes.
				Fish f = FishConfig.sharedInstance().getAllFishes().get(Globals.random.nextInt(FishConfig.sharedInstance().getAllFishes().size()));
				if (f.spawnChance >= Globals.random.nextInt(100)+1) {
					if (f.questIds == null || f.questIds.size() == 0) {
						if (isFishAllowed(f) == true) {
							Fish.spawn(f.fishType);
							fishesCreated++;
							tries = 0;
						}
					}
				}
				
				// Runs after a success too, so tries is 1 right after a spawn.
				tries++;
			}
			// A spawn resets tries, so the loop ends at 400 only after a run of misses; reaching
			// maxFishes leaves it lower, and the log fires only when the phase gave up.
			if (tries >= 399) Log.e("fillwithBirdsFishes", "ABORT: to many tries to create new fishes, please check plist-data files");				
			
			int birdsCreated = 0;
			// Quest birds get neither a miss budget nor the extra 74 percent roll: each allowed
			// quest bird spawns repeatedly until isBirdAllowed turns false or maxBirds is reached.
			for (Bird b : Globals.allBirds) {
				if (b.quest != null && b.quest.size() > 0) {
					for(int m : b.quest) {
						if (((Globals.currentMissions.size() >= 1 && Globals.currentMissions.get(0) != null && m == Globals.currentMissions.get(0).id) ||
							(Globals.currentMissions.size() >= 2 && Globals.currentMissions.get(1) != null && m == Globals.currentMissions.get(1).id))) 
						{
							if (b.spawnChance >= Globals.random.nextInt(100)+1) {
								if (isBirdAllowed(b) == true) {
									while (isBirdAllowed(b) == true && birdsCreated < maxBirds) {
										Bird.spawn(b.birdType);
										birdsCreated++;
									}
								}
							}
						}
					}
				}
			}
			
			tries = 0;
			// Same random fill as for fish, ending after 400 consecutive misses; an empty allBirds
			// list throws only while birdsCreated < maxBirds.
			while (birdsCreated < maxBirds && tries < 400) {
				Bird b = Globals.allBirds.get(Globals.random.nextInt(Globals.allBirds.size()));
				if (b.spawnChance >= Globals.random.nextInt(100)+1) {
					if (b.quest == null || b.quest.size() == 0) {
						if (isBirdAllowed(b) == true) {
							Bird.spawn(b.birdType);
							birdsCreated++;
							tries = 0;
						}
					}
				}
					
				tries++;
			}
			if (tries >= 399) Log.e("fillwithBirdsFishes", "ABORT: to many tries to create new birds, please check plist-data files");				
			
			int treasuresCreated = 0;
			// A quest treasure qualifies only when its mission id matches and that mission's
			// remaining count is 0.
			for (Treasure t : Globals.allTreasures) {
				// Values of -1 or lower skip this phase, and the random phase takes only exactly
				// -1, so a lower value never spawns here.
				if (t.quest > -1) {
					if (((Globals.currentMissions.size() >= 1 && Globals.currentMissions.get(0) != null && t.quest == Globals.currentMissions.get(0).id && Globals.currentMissions.get(0).remaining == 0) ||
						 (Globals.currentMissions.size() >= 2 && Globals.currentMissions.get(1) != null && t.quest == Globals.currentMissions.get(1).id && Globals.currentMissions.get(1).remaining == 0))) 
					{
						if (t.spawnChance >= Globals.random.nextInt(100)+1) {
							if (isTreasureAllowed(t) == true) {
								while (isTreasureAllowed(t) == true && treasuresCreated < maxTreasures) {
									Treasure.spawn(t.index);
									treasuresCreated++;
								}
							}
						}
					}
				}
			}
			
			tries = 0;
			// Random fill for non-quest treasures, ending after 200 consecutive misses.
			while (treasuresCreated < maxTreasures && tries < 200) {
				Treasure t = Globals.allTreasures.get(Globals.random.nextInt(Globals.allTreasures.size()));
				if (t.spawnChance >= Globals.random.nextInt(100)+1) {
					if (t.quest == -1) {
						if (isTreasureAllowed(t) == true) {
							Treasure.spawn(t.index);
							treasuresCreated++;
							tries = 0;
						}
					}
				}
	
				tries++;
			}
			if (tries >= 199) Log.e("fillwithBirdsFishes", "ABORT: to many tries to create new treasures, please check plist-data files");				
		}
		
		// always spawn boat
		Boat.spawn(Globals.currentBoat.type);
		Globals.boatCapacity = Globals.currentBoat.weaponSlots;
		
		// reset accelerometer
		Globals.shakeX = 0;
		Globals.steerTarget = 0;
		Globals.steerInput = 0;
		Globals.lastAccelX = 0;			
	}
	
	/**
	 * True only when the bird lists this level's location, its rarity is above currentRarity() and
	 * its locked value is at most Globals.progress; the spawn loops depend on this turning false,
	 * or on their counters, to stop.
	 */
	public boolean isBirdAllowed(Bird b) {
		if (b.locations.contains(locationId)) {
			if ((b.rarity > b.currentRarity()) && (b.locked <= Globals.progress)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Same as isBirdAllowed without the locked check, plus the weather check below.
	 */
	public boolean isFishAllowed(Fish f) {
		if (f.locations.contains(locationId)) {
			// This reads weatherEffect from Globals.currentLevel, not from this object. With 0
			// none, 1 rain and 2 snow, weatherType 0 passes in any weather, 1 passes in rain or
			// snow, and 2 only in snow.
			if (f.rarity > f.currentRarity() && f.weatherType <= Globals.currentLevel.weatherEffect) {
				return true;
			}
		}
		
		return false;
	}	
	
	/**
	 * Applies the same three checks as isBirdAllowed to a treasure.
	 */
	public boolean isTreasureAllowed(Treasure t) {
		if (t.locations.contains(locationId)) {
			if ((t.rarity > t.currentRarity()) && (t.locked <= Globals.progress)) {
				return true;
			}
		}
		
		return false;
	}	
	
	public void spawnNewBird() {
		// Adds at most one bird at a shared spawn point. The random bird b only supplies the
		// destination, so the bird spawned may be a different type.
		if (Globals.birdsOnScreen.size() < maxBirds) {
			
			// take a random bird
			Bird b = Globals.allBirds.get(Globals.random.nextInt(Globals.allBirds.size()));
			// Needs at least one boat on screen; entry 0 gives the reference position.
			CGPoint boatPos = Globals.boatsOnScreen.get(0).position;
			CGPoint pos;
			
			// check for valid spawn position
			// - not on boat/screen
			// - not on screenborder have left screen
			do {
				// Retries while the condition holds. && binds tighter than ||, so a point is
				// rejected when it lies within half a screen width of the boat, or when both the
				// boat and the point lie within half a screen width of either level end. Example:
				// width 4320, half screen 240, boat at 100: any x below 340 or above 4080 is
				// rejected.
				pos = Bird.randomDestination(b);
			} while( 
				// boat on screen?
				((pos.x > boatPos.x-Globals.getScreenW2() && pos.x < boatPos.x+Globals.getScreenW2()) 
				||
				// boat on border?  
				(((boatPos.x) > (Globals.segmentHalfWidth-Globals.getScreenW2() )) ||
				((boatPos.x) < (0+Globals.getScreenW2()))) 
				&&
				// or spawn on border?
				((pos.x > (Globals.segmentHalfWidth-Globals.getScreenW2() )) ||
				(pos.x < (0+Globals.getScreenW2()))) 				
				) 
			);
			
			// Replaces the y from randomDestination with 1.5 screen heights, above the top of the
			// screen.
			pos.y = Globals.getScreenH()*1.5f;
			// iLevelCount < 1 in both loops below caps this call at one bird.
			int iLevelCount = 0;
			
			// priority to birds with following quest
			for (Bird b2 : Globals.allBirds) {
				if (b2.quest != null && b2.quest.size() > 0) {
					for(int m : b2.quest) {
						// Unlike the first fill, quest birds here also need their mission to be
						// unfinished.
						if (((Globals.currentMissions.size() >= 1 && Globals.currentMissions.get(0) != null && m == Globals.currentMissions.get(0).id && Globals.currentMissions.get(0).finished == false) ||
							(Globals.currentMissions.size() >= 2 && Globals.currentMissions.get(1) != null && m == Globals.currentMissions.get(1).id && Globals.currentMissions.get(1).finished == false)))
						{
							if (b2.spawnChance >= Globals.random.nextInt(100)+1) {
								if (isBirdAllowed(b2) == true) {
									while (isBirdAllowed(b2) == true && iLevelCount < 1 && Globals.birdsOnScreen.size() < maxBirds) {
										Bird.spawnAt(pos, b2.birdType);
										iLevelCount++;
									}
								}
							}
						}
					}
				}
			}	

			int iTries = 0;
			// Runs only if no quest bird spawned, giving up after 300 consecutive misses.
			while (iLevelCount < 1 && iTries < 300 && Globals.birdsOnScreen.size() < maxBirds) {
				Bird b2 = Globals.allBirds.get(Globals.random.nextInt(Globals.allBirds.size()));
				if (b2.spawnChance >= Globals.random.nextInt(100)+1) {
					if (b2.quest == null || b2.quest.size() == 0) {
						if (isBirdAllowed(b2) == true) {
							Bird.spawnAt(pos, b2.birdType);
							iLevelCount++;
							iTries = 0;
						}
					}
				}
				
				iTries++;
			}
			if (iTries >= 299) Log.e("spawnNewBird", "ABORT: to many tries to create new birds");
		}
	}	
	
	public void spawnNewFish() {
		// Same flow as spawnNewBird for fish, checking fishesOnScreen against maxFishes; the y
		// from randomDestination is kept.
		if (Globals.fishesOnScreen.size() < maxFishes) {
			
			// take a random fish
			Fish f = FishConfig.sharedInstance().getAllFishes().get(Globals.random.nextInt(FishConfig.sharedInstance().getAllFishes().size()));
			CGPoint boatPos = Globals.boatsOnScreen.get(0).position;
			CGPoint pos;
			
			// check for valid spawn position
			// - not on boat/screen
			// - not on screenborder have left screen
			do {
				pos = Fish.randomDestination(f);
			} while( 
				// boat on screen?
				((pos.x > boatPos.x-Globals.getScreenW2() && pos.x < boatPos.x+Globals.getScreenW2()) 
				||
				// boat on border?  
				(((boatPos.x) > (Globals.segmentHalfWidth-Globals.getScreenW2() )) ||
				((boatPos.x) < (0+Globals.getScreenW2()))) 
				&&
				// or spawn on border?
				((pos.x > (Globals.segmentHalfWidth-Globals.getScreenW2() )) ||
				(pos.x < (0+Globals.getScreenW2()))) 				
				) 
			);

			int iLevelCount = 0;
			
			// priority to fishes with following quest
			for (Fish f2 : FishConfig.sharedInstance().getAllFishes()) {
				if (f2.questIds != null && f2.questIds.size() > 0) {
					for(int l : f2.questIds) {
						if (((Globals.currentMissions.size() >= 1 && Globals.currentMissions.get(0) != null && l == Globals.currentMissions.get(0).id && Globals.currentMissions.get(0).finished == false) ||
							(Globals.currentMissions.size() >= 2 && Globals.currentMissions.get(1) != null && l == Globals.currentMissions.get(1).id && Globals.currentMissions.get(1).finished == false))) 
						{
							if (f2.spawnChance >= Globals.random.nextInt(100)+1) {
								if (isFishAllowed(f2) == true) {
									while (isFishAllowed(f2) == true && iLevelCount < 1 && Globals.fishesOnScreen.size() < maxFishes) {
										Fish.spawnAt(pos, f2.fishType);
										iLevelCount++;
									}
								}
							}
						}
					}
				}
			}

			int iTries = 0;
			// Falls back to one random non-quest fish, giving up after 300 consecutive misses.
			while (iLevelCount < 1 && iTries < 300 && Globals.fishesOnScreen.size() < maxFishes) {
				Fish f2 = FishConfig.sharedInstance().getAllFishes().get(Globals.random.nextInt(FishConfig.sharedInstance().getAllFishes().size()));
				if (f2.spawnChance >= Globals.random.nextInt(100)+1) {
					if (f2.questIds == null || f2.questIds.size() == 0) {
						if (isFishAllowed(f2) == true) {
							Fish.spawnAt(pos, f2.fishType);
							iLevelCount++;
							iTries = 0;
						}
					}
				}
				
				iTries++;
			}
			if (iTries >= 299) Log.e("SPWAN NEW FISH", "ABORT: to many tries to create new fishes");
		}
	}
	
	public void spawnNewTreasure() {
		// Adds at most one treasure while Globals.floatingItems holds fewer than maxTreasures;
		// Treasure.spawn takes no position here.
		if (Globals.floatingItems.size() < maxTreasures) {
			int iLevelCount = 0;
			
			// priority to goals; the spawn chance and allowance are only checked for the second mission
			for (Treasure t : Globals.allTreasures) {
				if (t.quest > -1) {
					if (((Globals.currentMissions.size() >= 1 && Globals.currentMissions.get(0) != null && t.quest == Globals.currentMissions.get(0).id && Globals.currentMissions.get(0).finished == false && Globals.currentMissions.get(0).remaining == 0) ||
						(Globals.currentMissions.size() >= 2 && Globals.currentMissions.get(1) != null && t.quest == Globals.currentMissions.get(1).id && Globals.currentMissions.get(1).finished == false && Globals.currentMissions.get(1).remaining == 0
						 && t.spawnChance >= Globals.random.nextInt(100)+1 && isTreasureAllowed(t) == true)))
					{
						// For either mission, the match also needs finished false and remaining 0;
						// this loop still checks isTreasureAllowed for a first-mission match.
						while (isTreasureAllowed(t) == true && iLevelCount < 1 && Globals.floatingItems.size() < maxTreasures) {
							Treasure.spawn(t.index);
							iLevelCount++;
						}
					}
				}
			}
			
			int iTries = 0;
			// Random non-quest fallback, tried only if no quest treasure spawned and ending after
			// 200 consecutive misses.
			while (Globals.floatingItems.size() < maxTreasures && iLevelCount < 1 && iTries < 200) {
				Treasure t = Globals.allTreasures.get(Globals.random.nextInt(Globals.allTreasures.size()));
				if (t.spawnChance >= Globals.random.nextInt(100)+1) {
					if (t.quest == -1) {
						if (isTreasureAllowed(t) == true) {
							Treasure.spawn(t.index);
							iLevelCount++;	
							iTries = 0;
						}
					}
				}
	
				iTries++;
			}
			// Logs under the fillwithBirdsFishes tag, and only when the fallback gave up, since
			// iTries is 1 right after a spawn.
			if (iTries >= 199) Log.e("fillwithBirdsFishes", "ABORT: to many tries to create new treasures, please check plist-data files");				
		}
	}	
}
