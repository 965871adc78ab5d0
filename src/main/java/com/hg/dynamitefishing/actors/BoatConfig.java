/*
 * Loads boat statistics once from a bundled plist resource and copies them onto Boat objects by
 * type. A lazily created singleton reads the "boats" array on first use, and its first element is
 * a dictionary keyed by the type number as a string. Boat's constructor and init call
 * setPropertiesFor, and getAllBoats builds one Boat per key.
 */
package com.hg.dynamitefishing.actors;

import android.content.Context;

import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.CoreTypes.NSDictionary;

import java.util.ArrayList;

public class BoatConfig
{
	private static BoatConfig instance = null;
	/**
	 * Static and filled by init; only element 0 is used.
	 */
	static ArrayList boatEntries;

	// fetch values for given boat from config
	public void setPropertiesFor(Boat boat)
	{
		// get corresponding entry
		NSDictionary boatPlist = (NSDictionary) boatEntries.get(0);
	
		// The lookup key is the type in decimal, for example "3" for missisippi.
		NSDictionary boatEntry = (NSDictionary) boatPlist.objectForKey(Integer.toString(boat.type));

		boat.spriteName = boatEntry.getStringValue("name");
		boat.speed = boatEntry.getFloatValue("speed");
		boat.acceleration = boatEntry.getFloatValue("acceleration");
		boatEntry.getFloatValue("anchor");
		boat.turnAcceleration = boatEntry.getFloatValue("fastTurning");

		boat.cost = boatEntry.getIntValue("cost");
		boat.locked = boatEntry.getIntValue("locked");
		boat.cargoSpace = boatEntry.getIntValue("cargoSpace");
		boat.weaponSlots = boatEntry.getIntValue("weaponSlots");
	}
	
	/**
	 * Synchronized so that concurrent first calls create and load only one instance.
	 */
	public static synchronized BoatConfig sharedInstance()
	{
		if(instance == null)
		{
			instance = new BoatConfig();
			instance.init();
		}
		return instance;
	}

	public int getTypesCount()
	{
		return ((NSDictionary) boatEntries.get(0)).getKeys().size();
	}

	public ArrayList getAllBoats()
	{
		ArrayList boats = new ArrayList();

		// Assumes the keys are the consecutive numbers 0 to count-1. Each Boat constructor already
		// applies its properties, so the call below applies them a second time.
		for(int i = 0; i < getTypesCount(); i++)
		{
			Boat boat = new Boat(i);
			BoatConfig.sharedInstance().setPropertiesFor(boat);
			boats.add(boat);
		}

		return boats;
	}
	
	public void init()
	{
		Context context = ResHandler.getContext();
		boatEntries = (ArrayList) NSDictionary.dictionaryWithContentsOfFile(context, 2131689497).objectForKey("boats");
	}
}
