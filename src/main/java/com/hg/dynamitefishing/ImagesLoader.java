/*
 * Loads the sprite sheets each screen needs into the shared cocos2d texture cache and sprite-frame
 * cache. Each sheet is a PNG paired with a plist at the same path, where the plist path is made by
 * swapping the extension. A sheet is registered either through SpriteFrameLoader or by adding the
 * image to CCTextureCache and passing that texture to CCSpriteFrameCache. The game, map and menu
 * entry points first empty both caches, set the default pixel format to RGBA8888 and load; if
 * anything is thrown, they empty the caches again, run garbage collection, switch to RGBA4444 and
 * load once more. The default pixel format is global state that outlives each call, so a loader
 * that sets none inherits whatever the previous one left.
 */
package com.hg.dynamitefishing;

import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.CCTexture2D;
import com.hg.android.cocos2d.CCTextureCache;
import app.game.SpriteFrameLoader;

/**
 * Has only static methods and no fields; all loaded state lives in the shared CCSpriteFrameCache
 * and CCTextureCache singletons and in the CCTexture2D default pixel format.
 */
public class ImagesLoader {

	/**
	 * Registers the sheets for a play session, ending with the sheet for the current boat. It does
	 * not clear the caches or choose a format itself; loadGameImages does both before calling it,
	 * and calls it a second time after a failure.
	 */
	private static void loadGameFrames() {
		CCSpriteFrameCache cache = CCSpriteFrameCache.sharedSpriteFrameCache();

		// The plist path comes from the PNG path, e.g. "images/ui/buttons.png" becomes
		// "images/ui/buttons.plist"; replace changes every ".png" occurrence, so this relies on
		// ".png" appearing only as the extension.
		String file = "images/ui/buttons.png";
		SpriteFrameLoader.loadSpriteFrames(file,
				cache,
				file.replace(".png", ".plist"));

		file = "images/game/alpha_ingame_effects.png";
		SpriteFrameLoader.loadSpriteFrames(file,
				cache,
				file.replace(".png", ".plist"));

		file = "images/game/map_mountain.png";
		SpriteFrameLoader.loadSpriteFrames(file,
				cache,
				file.replace(".png", ".plist"));

		// Floor and achievements go through the texture cache directly: addImage returns the
		// texture, and it is passed with the plist so the new frames refer to that texture.
		file = "images/game/floor.png";
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(file);
		cache.addSpriteFramesWithFile(file.replace(".png", ".plist"), texture);

		// The returned sprite is discarded; the call is kept for its side effect of loading the
		// quest log image into the shared texture cache, where later sprites made from that file
		// find it.
		CCSprite.spriteWithFile("images/ui/questlog.png");

		file = "images/game/weapons_plant_sfx.png";
		SpriteFrameLoader.loadSpriteFrames(file,
				cache,
				file.replace(".png", ".plist"));

		file = "images/game/fishes.png";
		SpriteFrameLoader.loadSpriteFrames(file,
				cache,
				file.replace(".png", ".plist"));

		file = "images/game/player.png";
		SpriteFrameLoader.loadSpriteFrames(file,
				cache,
				file.replace(".png", ".plist"));

		file = "images/game/player_shoot.png";
		SpriteFrameLoader.loadSpriteFrames(file,
				cache,
				file.replace(".png", ".plist"));

		file = "images/game/waves.png";
		SpriteFrameLoader.loadSpriteFrames(file,
				cache,
				file.replace(".png", ".plist"));

		file = "images/map/ach.png";
		texture = CCTextureCache.sharedTextureCache().addImage(file);
		cache.addSpriteFramesWithFile(file.replace(".png", ".plist"), texture);

		// sprite sheet of the current boat
		switch (Globals.currentBoat.type) {
		// Only boat types 0 through 5 have a sheet; any other value of Globals.currentBoat.type
		// matches no case and loads no boat frames. Globals.currentBoat must be non-null here, or
		// the switch throws, which sends loadGameImages into its retry.
		case 0:
			file = "images/boats/boat_bathub.png";
			texture = CCTextureCache.sharedTextureCache().addImage(file);
			cache.addSpriteFramesWithFile(file.replace(".png", ".plist"), texture);
			break;
		case 1:
			file = "images/boats/boat_smack.png";
			texture = CCTextureCache.sharedTextureCache().addImage(file);
			cache.addSpriteFramesWithFile(file.replace(".png", ".plist"), texture);
			break;
		case 2:
			file = "images/boats/boat_viking.png";
			texture = CCTextureCache.sharedTextureCache().addImage(file);
			cache.addSpriteFramesWithFile(file.replace(".png", ".plist"), texture);
			break;
		case 3:
			file = "images/boats/boat_missisipi.png";
			texture = CCTextureCache.sharedTextureCache().addImage(file);
			cache.addSpriteFramesWithFile(file.replace(".png", ".plist"), texture);
			break;
		case 4:
			file = "images/boats/boat_battleship.png";
			texture = CCTextureCache.sharedTextureCache().addImage(file);
			cache.addSpriteFramesWithFile(file.replace(".png", ".plist"), texture);
			break;
		case 5:
			file = "images/boats/boat_nemo.png";
			texture = CCTextureCache.sharedTextureCache().addImage(file);
			cache.addSpriteFramesWithFile(file.replace(".png", ".plist"), texture);
			break;
		}
	}

	/**
	 * Registers the world map, buttons, effects and achievements sheets; loadMapImages calls it at
	 * RGBA8888 and, after a failure, once more at RGBA4444.
	 */
	private static void loadMapFrames() {
		CCSpriteFrameCache cache = CCSpriteFrameCache.sharedSpriteFrameCache();

		String file = "images/map/map.png";
		SpriteFrameLoader.loadSpriteFrames(file,
				cache,
				file.replace(".png", ".plist"));

		file = "images/ui/buttons.png";
		SpriteFrameLoader.loadSpriteFrames(file,
				cache,
				file.replace(".png", ".plist"));

		file = "images/game/alpha_ingame_effects.png";
		SpriteFrameLoader.loadSpriteFrames(file,
				cache,
				file.replace(".png", ".plist"));
		
		file = "images/map/ach.png";
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(file);
		cache.addSpriteFramesWithFile(file.replace(".png", ".plist"), texture);
	}

	/**
	 * Registers the menu, floor, weapons and buttons sheets. Here floor goes through
	 * SpriteFrameLoader and buttons through the texture cache, the reverse of how loadGameFrames
	 * and loadDefaultTextures handle those two files.
	 */
	private static void loadMenuFrames() {
		CCSpriteFrameCache cache = CCSpriteFrameCache.sharedSpriteFrameCache();

		String file = "images/menu/menu.png";
		SpriteFrameLoader.loadSpriteFrames(file,
				cache,
				file.replace(".png", ".plist"));

		file = "images/game/floor.png";
		SpriteFrameLoader.loadSpriteFrames(file,
				cache,
				file.replace(".png", ".plist"));

		file = "images/game/weapons_plant_sfx.png";
		SpriteFrameLoader.loadSpriteFrames(file,
				cache,
				file.replace(".png", ".plist"));

		file = "images/ui/buttons.png";
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(file);
		cache.addSpriteFramesWithFile(file.replace(".png", ".plist"), texture);
	}

	/**
	 * Starts from empty caches and loads only the buttons and bank sheets. It has no retry, so any
	 * Throwable reaches the caller with the caches partly filled.
	 */
	public static void loadBankImages() {
		CCSpriteFrameCache.sharedSpriteFrameCache().removeSpriteFrames();
		CCTextureCache.sharedTextureCache().removeAllTextures();
		// Setting the format after the clears and before any load makes both sheets decode at 32
		// bits per pixel, whatever format an earlier loader such as loadDefaultTextures left in
		// place.
		CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA8888);
		
		String file = "images/ui/buttons.png";
		SpriteFrameLoader.loadSpriteFrames(file, CCSpriteFrameCache.sharedSpriteFrameCache(), file.replace(".png", ".plist"));

		file = "images/map/bank.png";
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(file);
		CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(file.replace(".png", ".plist"), texture);
	}

	/**
	 * Loads the sheets shared by the fishing maps on top of what is already cached, without
	 * clearing either cache; each loadMap* fishing loader empties the caches, adds its own map
	 * sheet and then calls this. The caller's pixel format applies to every sheet except the
	 * floor, and the default is left at RGB565 on return.
	 */
	public static void loadDefaultTextures() {
		String file;
		CCTexture2D texture;

		// Clears the sounds held by Globals.audioBundle before any image loads, so every map
		// loader that calls this runs this step too, including on the RGBA4444 retry.
		Globals.audioBundle.clearAllSounds();
		file = "images/ui/buttons.png";
		SpriteFrameLoader.loadSpriteFrames(file,
				CCSpriteFrameCache.sharedSpriteFrameCache(), file.replace(".png", ".plist"));

		file = "images/game/alpha_ingame_effects.png";
		texture = CCTextureCache.sharedTextureCache().addImage(file);
		CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(file.replace(".png", ".plist"), texture);

		// Same discarded-sprite call as in loadGameFrames, made only to put the quest log image
		// into the texture cache.
		CCSprite.spriteWithFile("images/ui/questlog.png");

		file = "images/game/weapons_plant_sfx.png";
		SpriteFrameLoader.loadSpriteFrames(file,
				CCSpriteFrameCache.sharedSpriteFrameCache(), file.replace(".png", ".plist"));

		file = "images/game/waves.png";
		SpriteFrameLoader.loadSpriteFrames(file,
				CCSpriteFrameCache.sharedSpriteFrameCache(), file.replace(".png", ".plist"));

		file = "images/game/fishes.png";
		SpriteFrameLoader.loadSpriteFrames(file,
				CCSpriteFrameCache.sharedSpriteFrameCache(), file.replace(".png", ".plist"));

		file = "images/game/player.png";
		SpriteFrameLoader.loadSpriteFrames(file,
				CCSpriteFrameCache.sharedSpriteFrameCache(), file.replace(".png", ".plist"));

		file = "images/game/player_shoot.png";
		SpriteFrameLoader.loadSpriteFrames(file,
				CCSpriteFrameCache.sharedSpriteFrameCache(), file.replace(".png", ".plist"));

		// The atomic sheet appears in this set but not in loadGameFrames, so after loadGameImages
		// its frames are not in the cache.
		file = "images/game/atomic.png";
		SpriteFrameLoader.loadSpriteFrames(file,
				CCSpriteFrameCache.sharedSpriteFrameCache(), file.replace(".png", ".plist"));
		
		file = "images/map/ach.png";
		texture = CCTextureCache.sharedTextureCache().addImage(file);
		CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(file.replace(".png", ".plist"), texture);

		// sprite sheet of the current boat
		switch (Globals.currentBoat.type) {
		// As in loadGameFrames, only boat types 0 through 5 load a sheet; other values skip it
		// without error.
		case 0:
			file = "images/boats/boat_bathub.png";
			texture = CCTextureCache.sharedTextureCache().addImage(file);
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(file.replace(".png", ".plist"), texture);
			break;
		case 1:
			file = "images/boats/boat_smack.png";
			texture = CCTextureCache.sharedTextureCache().addImage(file);
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(file.replace(".png", ".plist"), texture);
			break;
		case 2:
			file = "images/boats/boat_viking.png";
			texture = CCTextureCache.sharedTextureCache().addImage(file);
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(file.replace(".png", ".plist"), texture);
			break;
		case 3:
			file = "images/boats/boat_missisipi.png";
			texture = CCTextureCache.sharedTextureCache().addImage(file);
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(file.replace(".png", ".plist"), texture);
			break;
		case 4:
			file = "images/boats/boat_battleship.png";
			texture = CCTextureCache.sharedTextureCache().addImage(file);
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(file.replace(".png", ".plist"), texture);
			break;
		case 5:
			file = "images/boats/boat_nemo.png";
			texture = CCTextureCache.sharedTextureCache().addImage(file);
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(file.replace(".png", ".plist"), texture);
			break;
		}

		// The switch to RGB565 comes after every other sheet, so only the floor is decoded at 16
		// bits per pixel with no alpha channel; moving it earlier would drop transparency from the
		// sheets above. The format is not restored, so any later load that sets no format of its
		// own also uses RGB565.
		CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGB565);
		file = "images/game/floor.png";
		texture = CCTextureCache.sharedTextureCache().addImage(file);
		CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(file.replace(".png", ".plist"),
				texture);
	}
	
	/**
	 * Adds the fishes, weapons, diary, effects, home and achievements sheets to the existing
	 * caches without clearing them or choosing a pixel format. Frames from the previous screen
	 * stay registered, and these images decode in whatever default format was last set.
	 */
	public static void loadHomeImages(){
		String file;
		CCTexture2D texture;

		file = "images/game/fishes.png";
		SpriteFrameLoader
		.loadSpriteFrames(file, CCSpriteFrameCache.sharedSpriteFrameCache(), file.replace(".png", ".plist"));

		file = "images/game/weapons_plant_sfx.png";
		SpriteFrameLoader.loadSpriteFrames(file, CCSpriteFrameCache.sharedSpriteFrameCache(), file.replace(".png", ".plist"));

		file = "images/map/diary.png";
		SpriteFrameLoader.loadSpriteFrames(file, CCSpriteFrameCache.sharedSpriteFrameCache(), file.replace(".png", ".plist"));

		file = "images/game/alpha_ingame_effects.png";
		SpriteFrameLoader.loadSpriteFrames(file, CCSpriteFrameCache.sharedSpriteFrameCache(),	file.replace(".png", ".plist"));

		file = "images/map/home.png";
		SpriteFrameLoader.loadSpriteFrames(file, CCSpriteFrameCache.sharedSpriteFrameCache(), file.replace(".png", ".plist"));
		
		file = "images/map/ach.png";
		texture = CCTextureCache.sharedTextureCache().addImage(file);
		CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(file.replace(".png", ".plist"), texture);
	}

	/**
	 * Same additive pattern as loadHomeImages for the rose screen: no cache clearing, no pixel
	 * format change and no retry on failure.
	 */
	public static void loadRoseImages() {
		String file;
		CCTexture2D texture;

		file = "images/map/rose.png";
		SpriteFrameLoader
		.loadSpriteFrames(file, CCSpriteFrameCache.sharedSpriteFrameCache(), file.replace(".png", ".plist"));

		file = "images/map/diary.png";
		SpriteFrameLoader.loadSpriteFrames(file, CCSpriteFrameCache.sharedSpriteFrameCache(), file.replace(".png", ".plist"));

		file = "images/game/weapons_plant_sfx.png";
		SpriteFrameLoader.loadSpriteFrames(file, CCSpriteFrameCache.sharedSpriteFrameCache(), file.replace(".png", ".plist"));
		
		file = "images/map/ach.png";
		texture = CCTextureCache.sharedTextureCache().addImage(file);
		CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(file.replace(".png", ".plist"), texture);
	}

	/**
	 * Adds the weapons, weapon shop and achievements sheets; like the home and rose loaders, it
	 * relies on the existing cache contents and the current default pixel format.
	 */
	public static void loadWeaponshopImages() {
		String file;
		CCTexture2D texture;

		file = "images/game/weapons_plant_sfx.png";
		SpriteFrameLoader
		.loadSpriteFrames(file, CCSpriteFrameCache.sharedSpriteFrameCache(), file.replace(".png", ".plist"));

		file = "images/map/weaponshop.png";
		SpriteFrameLoader.loadSpriteFrames(file, CCSpriteFrameCache.sharedSpriteFrameCache(), file.replace(".png", ".plist"));
		
		file = "images/map/ach.png";
		texture = CCTextureCache.sharedTextureCache().addImage(file);
		CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(file.replace(".png", ".plist"), texture);
	}

	/**
	 * Empties both caches, then loads effects, buttons, the mountain map, the boat shop and all
	 * six boat sheets, so every boat has frames at once, unlike the game loaders, which pick one
	 * by Globals.currentBoat.type. It sets no pixel format and has no fallback, so images use the
	 * last default format and a failure propagates.
	 */
	public static void loadingHarbor() {
		CCSpriteFrameCache.sharedSpriteFrameCache().removeSpriteFrames();
		CCTextureCache.sharedTextureCache().removeAllTextures();
		String file;
		CCTexture2D texture;

		file = "images/game/alpha_ingame_effects.png";
		SpriteFrameLoader.loadSpriteFrames(file, CCSpriteFrameCache.sharedSpriteFrameCache(), file.replace(".png", ".plist"));

		file = "images/ui/buttons.png";
		SpriteFrameLoader.loadSpriteFrames(file, CCSpriteFrameCache.sharedSpriteFrameCache(), file.replace(".png", ".plist"));

		file = "images/game/map_mountain.png";
		SpriteFrameLoader.loadSpriteFrames(file, CCSpriteFrameCache.sharedSpriteFrameCache(), file.replace(".png", ".plist"));

		file = "images/map/boatshop.png";
		SpriteFrameLoader.loadSpriteFrames(file, CCSpriteFrameCache.sharedSpriteFrameCache(), file.replace(".png", ".plist"));

		file = "images/boats/boat_bathub.png";
		SpriteFrameLoader.loadSpriteFrames(file, CCSpriteFrameCache.sharedSpriteFrameCache(), file.replace(".png", ".plist"));

		file = "images/boats/boat_viking.png";
		SpriteFrameLoader.loadSpriteFrames(file, CCSpriteFrameCache.sharedSpriteFrameCache(), file.replace(".png", ".plist"));

		file = "images/boats/boat_smack.png";
		SpriteFrameLoader.loadSpriteFrames(file, CCSpriteFrameCache.sharedSpriteFrameCache(), file.replace(".png", ".plist"));

		file = "images/boats/boat_nemo.png";
		SpriteFrameLoader.loadSpriteFrames(file, CCSpriteFrameCache.sharedSpriteFrameCache(), file.replace(".png", ".plist"));

		file = "images/boats/boat_battleship.png";
		SpriteFrameLoader.loadSpriteFrames(file, CCSpriteFrameCache.sharedSpriteFrameCache(), file.replace(".png", ".plist"));

		file = "images/boats/boat_missisipi.png";
		SpriteFrameLoader.loadSpriteFrames(file, CCSpriteFrameCache.sharedSpriteFrameCache(), file.replace(".png", ".plist"));
		
		file = "images/map/ach.png";
		texture = CCTextureCache.sharedTextureCache().addImage(file);
		CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(file.replace(".png", ".plist"), texture);
	}

	/**
	 * Entry point for a play session: empties both caches, runs loadGameFrames at RGBA8888 and, on
	 * failure, retries once at RGBA4444.
	 */
	public static void loadGameImages() {
		// Clearing before the try makes the first attempt start from empty caches, so textures
		// from an earlier screen do not add to the memory this set needs.
		CCSpriteFrameCache.sharedSpriteFrameCache().removeSpriteFrames();
		CCTextureCache.sharedTextureCache().removeAllTextures();
		
		try {
			CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA8888);
			loadGameFrames();
		} catch (Throwable t) {
			// The partly filled caches are emptied again so the retry does not reuse textures
			// already decoded at RGBA8888, and their memory can be reclaimed before reloading.
			CCSpriteFrameCache.sharedSpriteFrameCache().removeSpriteFrames();
			CCTextureCache.sharedTextureCache().removeAllTextures();
			// A collection, then finalization, then a second collection, so objects whose
			// finalizers ran in between can also be freed; the runtime may treat all three calls
			// as hints.
			System.gc();
			System.runFinalization();
			System.gc();
			// Config.debugEnabled is switched on whenever this fallback runs, and this class never
			// switches it back off.
			Config.debugEnabled = true;
			// RGBA4444 uses 16 bits per pixel, half of RGBA8888, so a 1024x1024 sheet needs 2 MB
			// instead of 4 MB. This format stays the default after the method returns.
			CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA4444);
			loadGameFrames();
		}
	}
	
	/**
	 * Same clear, RGBA8888 attempt and RGBA4444 retry as loadGameImages, but it loads the coast
	 * map sheet and then loadDefaultTextures. The map sheet comes first so it gets the RGBA8888 or
	 * RGBA4444 format, not the RGB565 that loadDefaultTextures sets at its end.
	 */
	public static void loadMapCoast() {
		CCSpriteFrameCache.sharedSpriteFrameCache().removeSpriteFrames();
		CCTextureCache.sharedTextureCache().removeAllTextures();
		
		try {
			CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA8888);

			String file = "images/game/map_coast.png";
			// addImage decodes the PNG in the default format set just above and caches it by path;
			// the plist's frames are then bound to that texture.
			CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(file);
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(file.replace(".png", ".plist"), texture);
			loadDefaultTextures();
		} catch (Throwable t) {
			CCSpriteFrameCache.sharedSpriteFrameCache().removeSpriteFrames();
			CCTextureCache.sharedTextureCache().removeAllTextures();
			System.gc();
			System.runFinalization();
			System.gc();
			Config.debugEnabled = true;
			CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA4444);
			// The retry repeats the same two steps with RGBA4444 in force, so the map sheet and
			// the shared sets use the smaller format, except the floor, which loadDefaultTextures
			// still switches to RGB565.
			String file = "images/game/map_coast.png";
			CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(file);
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(file.replace(".png", ".plist"), texture);
			loadDefaultTextures();
		}
	}
	
	/**
	 * Differs from loadMapCoast only in the map sheet path.
	 */
	public static void loadMapHorror() {
		CCSpriteFrameCache.sharedSpriteFrameCache().removeSpriteFrames();
		CCTextureCache.sharedTextureCache().removeAllTextures();
		
		try {
			CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA8888);

			String file = "images/game/map_horror.png";
			CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(file);
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(file.replace(".png", ".plist"), texture);
			loadDefaultTextures();
		} catch (Throwable t) {
			CCSpriteFrameCache.sharedSpriteFrameCache().removeSpriteFrames();
			CCTextureCache.sharedTextureCache().removeAllTextures();
			System.gc();
			System.runFinalization();
			System.gc();
			Config.debugEnabled = true;
			CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA4444);
			String file = "images/game/map_horror.png";
			CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(file);
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(file.replace(".png", ".plist"), texture);
			loadDefaultTextures();
		}
	}
	
	/**
	 * Clear, RGBA8888 attempt and RGBA4444 retry for the world map, delegating to loadMapFrames.
	 * It does not call loadDefaultTextures, so the audio bundle is not cleared and no format is
	 * left at RGB565.
	 */
	public static void loadMapImages() {
		CCSpriteFrameCache.sharedSpriteFrameCache().removeSpriteFrames();
		CCTextureCache.sharedTextureCache().removeAllTextures();
		
		try {
			CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA8888);
			loadMapFrames();
		} catch (Throwable t) {
			CCSpriteFrameCache.sharedSpriteFrameCache().removeSpriteFrames();
			CCTextureCache.sharedTextureCache().removeAllTextures();
			System.gc();
			System.runFinalization();
			System.gc();
			Config.debugEnabled = true;
			CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA4444);
			loadMapFrames();
		}
	}
	
	/**
	 * Mountain variant of the fishing map loaders. Here the mountain sheet goes through the
	 * texture cache, while loadGameFrames and loadingHarbor register it through SpriteFrameLoader.
	 */
	public static void loadMapMountain() {
		CCSpriteFrameCache.sharedSpriteFrameCache().removeSpriteFrames();
		CCTextureCache.sharedTextureCache().removeAllTextures();
		
		try {
			CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA8888);

			String file = "images/game/map_mountain.png";
			CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(file);
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(file.replace(".png", ".plist"), texture);
			loadDefaultTextures();
		} catch (Throwable t) {
			CCSpriteFrameCache.sharedSpriteFrameCache().removeSpriteFrames();
			CCTextureCache.sharedTextureCache().removeAllTextures();
			System.gc();
			System.runFinalization();
			System.gc();
			Config.debugEnabled = true;
			CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA4444);
			String file = "images/game/map_mountain.png";
			CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(file);
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(file.replace(".png", ".plist"), texture);
			loadDefaultTextures();
		}
	}
	
	/**
	 * Ocean variant of the fishing map loaders, with the same order: map sheet first, then the
	 * shared sets.
	 */
	public static void loadMapOcean() {
		CCSpriteFrameCache.sharedSpriteFrameCache().removeSpriteFrames();
		CCTextureCache.sharedTextureCache().removeAllTextures();
		
		try {
			CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA8888);

			String file = "images/game/map_ocean.png";
			CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(file);
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(file.replace(".png", ".plist"), texture);
			loadDefaultTextures();
		} catch (Throwable t) {
			CCSpriteFrameCache.sharedSpriteFrameCache().removeSpriteFrames();
			CCTextureCache.sharedTextureCache().removeAllTextures();
			System.gc();
			System.runFinalization();
			System.gc();
			Config.debugEnabled = true;
			CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA4444);
			String file = "images/game/map_ocean.png";
			CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(file);
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(file.replace(".png", ".plist"), texture);
			loadDefaultTextures();
		}
	}

	/**
	 * River variant of the fishing map loaders; after either path returns, the default format is
	 * RGB565, set by loadDefaultTextures.
	 */
	public static void loadMapRiver() {
		CCSpriteFrameCache.sharedSpriteFrameCache().removeSpriteFrames();
		CCTextureCache.sharedTextureCache().removeAllTextures();
		
		try {
			CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA8888);

			String file = "images/game/map_river.png";
			CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(file);
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(file.replace(".png", ".plist"), texture);
			loadDefaultTextures();
		} catch (Throwable t) {
			CCSpriteFrameCache.sharedSpriteFrameCache().removeSpriteFrames();
			CCTextureCache.sharedTextureCache().removeAllTextures();
			System.gc();
			System.runFinalization();
			System.gc();
			Config.debugEnabled = true;
			CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA4444);
			String file = "images/game/map_river.png";
			CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(file);
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(file.replace(".png", ".plist"), texture);
			loadDefaultTextures();
		}
	}
	
	/**
	 * Toxic variant of the fishing map loaders; a failure during the RGBA4444 retry propagates to
	 * the caller.
	 */
	public static void loadMapToxic() {
		CCSpriteFrameCache.sharedSpriteFrameCache().removeSpriteFrames();
		CCTextureCache.sharedTextureCache().removeAllTextures();
		
		try {
			CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA8888);

			String file = "images/game/map_toxic.png";
			CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(file);
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(file.replace(".png", ".plist"), texture);
			loadDefaultTextures();
		} catch (Throwable t) {
			CCSpriteFrameCache.sharedSpriteFrameCache().removeSpriteFrames();
			CCTextureCache.sharedTextureCache().removeAllTextures();
			System.gc();
			System.runFinalization();
			System.gc();
			Config.debugEnabled = true;
			CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA4444);
			String file = "images/game/map_toxic.png";
			CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(file);
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(file.replace(".png", ".plist"), texture);
			loadDefaultTextures();
		}
	}

	/**
	 * Clear, RGBA8888 attempt and RGBA4444 retry for the menu, delegating to loadMenuFrames.
	 */
	public static void loadMenuImages() {
		CCSpriteFrameCache.sharedSpriteFrameCache().removeSpriteFrames();
		CCTextureCache.sharedTextureCache().removeAllTextures();
		
		try {
			CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA8888);
			loadMenuFrames();
		} catch (Throwable t) {
			CCSpriteFrameCache.sharedSpriteFrameCache().removeSpriteFrames();
			CCTextureCache.sharedTextureCache().removeAllTextures();
			System.gc();
			System.runFinalization();
			System.gc();
			Config.debugEnabled = true;
			CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA4444);
			// After this retry the default format remains RGBA4444, so a following loader that
			// sets no format of its own also decodes at RGBA4444.
			loadMenuFrames();
		}
	}
}
