/*
 * Loads fish definitions from the raw resource fishes through a lazily created shared instance and
 * copies one definition's values onto a Fish. init keeps the resource's "fishes" array in
 * fishData, and only its first element is read: a dictionary keyed by the fish type written as
 * decimal text. setPropertiesFor looks a fish up by its fishType. getAllFishes builds one
 * configured Fish per key and caches that list for later calls.
 */
package com.hg.dynamitefishing.actors;

import android.content.Context;

import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.CoreTypes.NSDictionary;
import com.hg.dynamitefishing.R;

import java.util.ArrayList;

public class FishConfig
{
    /**
     * Null until init runs, so every other method needs init first; sharedInstance ensures that.
     * Element 0 holds the per-type dictionaries.
     */
    ArrayList fishData;
    /**
     * Cache for getAllFishes: it stays null until the first call, and after that the same list is
     * returned each time.
     */
    ArrayList<Fish> fishes = null;
    
    private static FishConfig instance;

    /**
     * The lookup key is the type as text, so type 3 reads "3". If that key is missing, dic is null
     * and the first read throws. The float entries locked and money are truncated by the int
     * casts, so 2.9 becomes 2.
     */
    public void setPropertiesFor( Fish fish )
    {
        NSDictionary dic = (NSDictionary)( (NSDictionary)fishData.get( 0 ) ).objectForKey( "" + fish.fishType );
        fish.kind            = dic.getIntValue( "kind" );
        fish.spritePrefix    = dic.getStringValue( "name" );
        
        fish.swimFrameCount  = dic.getIntValue( "idleAnimCount" );
        fish.turnFrameCount  = dic.getIntValue( "turnAnimCount" );
        fish.hasIdleSprite   = dic.getBooleanValue( "hasFace" );
        fish.pingPongSwim    = dic.getBooleanValue( "hasMultiAnimation" );
        
        fish.locked          = (int)dic.getFloatValue( "locked" );
        fish.mass            = dic.getFloatValue( "mass" );
        fish.price           = (int)dic.getFloatValue( "money" );
        fish.fear            = dic.getFloatValue( "fear" );
        dic.getFloatValue( "aggressiv" );
        
        fish.maxHealth       = dic.getFloatValue( "hitpoints" );
        fish.baseSpeed       = dic.getFloatValue( "speed" );
        fish.minYPercent     = dic.getFloatValue( "minDepth" );
        fish.maxYPercent     = dic.getFloatValue( "maxDepth" );
        
        fish.weatherType     = dic.getIntValue( "weatherType" );
        
        fish.questIds        = (ArrayList)dic.objectForKey( "questID" );
        
        fish.spawnChance     = dic.getFloatValue( "spawnChance" );
        fish.rarity          = dic.getIntValue( "rarity" );
        
        fish.locations       = (ArrayList)dic.objectForKey( "locations" );
        fish.immunityTypes   = (ArrayList)dic.objectForKey( "immunityWeapon" );
        
        fish.baseScale       = dic.getFloatValue( "scale" );
    }

    /**
     * Synchronized so that concurrent first calls create and load only one instance; init
     * completes before any caller gets it.
     */
    public static synchronized FishConfig sharedInstance()
    {
        if ( instance == null )
        {
            instance = new FishConfig();
            instance.init();
        }
        
        return instance;
    }
    
    public int getTypesCount()
    {
        // The number of types is the number of keys in the first dictionary, whatever the key
        // values are.
        return ((NSDictionary)fishData.get( 0 )).getKeys().size();
    }
    
    public ArrayList<Fish> getAllFishes()
    {
        if ( fishes == null )
        {
            fishes = new ArrayList();
            // Builds types 0 to count-1, so the keys must run consecutively from 0. For example, 5
            // keys yield fishes 0 to 4.
            for ( int i = 0 ; i < getTypesCount() ; ++i )
            {
                Fish fish = new Fish( i );
                setPropertiesFor( fish );
                fishes.add( fish );
            }
        }
        return fishes;
    }
    
    public void init()
    {
        Context context = ResHandler.getContext();
        // Replaces any previously loaded data, but the fishes cache is not cleared here.
        fishData = (ArrayList)NSDictionary.dictionaryWithContentsOfFile( context, R.raw.fishes ).objectForKey( "fishes" );
    }
}
