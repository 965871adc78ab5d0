/*
 * Loads bird definitions once from a plist resource and copies per-type values onto Bird objects.
 * sharedInstance creates the singleton lazily and runs init, which keeps the plist's "birds"
 * array. Only its first element is read: a dictionary whose keys are bird types written as decimal
 * strings.
 */
package com.hg.dynamitefishing.actors;

import android.content.Context;

import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.CoreTypes.NSDictionary;

import java.util.ArrayList;

public class BirdConfig
{
	private static BirdConfig	instance;

	ArrayList configs;
	
	public int getTypesCount()
	{
		// Counts the keys of the first entry; getAllBirds expects those keys to be 0 to n-1.
		return ((NSDictionary)configs.get(0)).getKeys().size();
	}

	/**
	 * The returned birds hold config values only; they have no sprite or physics body.
	 */
	public ArrayList getAllBirds()
	{
		ArrayList birds = new ArrayList();
		for(int i = 0; i < this.getTypesCount(); i++)
		{
			Bird b = new Bird(i);
			sharedInstance().setPropertiesFor(b);
			birds.add(b);
		}
		return birds;
	}

	public void setPropertiesFor( Bird bird )
	{
		NSDictionary config = (NSDictionary) configs.get(0);
		// birdType must be a key in the config, or the lookups below fail.
		NSDictionary birdEntry = (NSDictionary) config.objectForKey(bird.birdType+"");
		
		birdEntry.getIntValue("kind");
		// Values are copied without any check.
		bird.maxHitpoints = birdEntry.getFloatValue("hitpoints");
		
		birdEntry.getFloatValue("speed");
		bird.aggressiveness = birdEntry.getFloatValue("aggressive");
		bird.locked = (int)birdEntry.getFloatValue("locked");
		bird.quest = (ArrayList) birdEntry.objectForKey("quest");
		bird.mass = birdEntry.getFloatValue("mass");
		bird.scale = birdEntry.getFloatValue("scale");
		bird.locations = (ArrayList) birdEntry.objectForKey("locations");
		bird.rarity = birdEntry.getFloatValue("rarity");
		// Fixed at 100 for every type.
		bird.spawnChance = 100.0f;
	}

	public static String birdSpriteName(int type)
	{
		// Returns the same sprite name for every type.
		return "bird";
	}

	/**
	 * Synchronized, so at most one instance is created and initialised.
	 */
	public static synchronized BirdConfig sharedInstance()
	{
		if( instance == null )
		{
			instance = new BirdConfig();
			instance.init();
		}

		return instance;
	}

	public void init()
	{
		Context context = ResHandler.getContext();

		NSDictionary plist = NSDictionary.dictionaryWithContentsOfFile(context,2131689496);
		configs = (ArrayList) plist.objectForKey("birds");
	}
}
