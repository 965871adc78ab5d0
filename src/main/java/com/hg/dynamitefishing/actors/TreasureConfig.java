/*
 * Loads chest definitions from the raw resource treasures through a lazily created shared instance
 * and copies one definition onto a Treasure. Only the first element of the loaded "treasures"
 * array is read: a dictionary keyed by the treasure index as decimal text. getAllTreasures builds
 * a fresh list with one configured Treasure per key on every call, without caching.
 */
package com.hg.dynamitefishing.actors;

import android.content.Context;

import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.CoreTypes.NSDictionary;
import com.hg.dynamitefishing.R;

import java.util.ArrayList;

public class TreasureConfig
{
    /**
     * Null until init runs; sharedInstance runs init before handing out the instance.
     */
    ArrayList treasureData;

    private static TreasureConfig instance;

    public void setPropertiesFor( Treasure treasure )
    {
        // Index 2 reads key "2". A missing key leaves dic null, and the next line throws.
        NSDictionary dic = (NSDictionary)( (NSDictionary)treasureData.get( 0 ) ).objectForKey( "" + treasure.index );
        // Replaces the collectableType that the constructor copied from index.
        treasure.collectableType = dic.getIntValue( "type" );
        treasure.maxHitpoints   = dic.getFloatValue( "hitpoints" );
        treasure.sinkingTime    = dic.getFloatValue( "sinkingTime" );
        // Truncated from a float, so 1.0 gives 1.
        treasure.locked         = (int)dic.getFloatValue( "locked" );
        // Kept as a float; isLeader treats -1 as no quest.
        treasure.quest          = dic.getFloatValue( "quest" );
        treasure.locations      = (ArrayList)dic.objectForKey( "location" );
        treasure.spawnChance    = dic.getFloatValue( "spawnChance" );
        treasure.rarity         = dic.getIntValue( "rarity" );
    }

    public static synchronized TreasureConfig sharedInstance()
    {
        if ( instance == null )
        {
            instance = new TreasureConfig();
            instance.init();
        }

        return instance;
    }

    /**
     * The number of entries, used as the index range by getAllTreasures and by Treasure's random
     * constructor.
     */
    public int getTypesCount()
    {
        return ((NSDictionary)treasureData.get( 0 )).getKeys().size();
    }

    public ArrayList getAllTreasures()
    {
        ArrayList treasures = new ArrayList();
        // Indices run from 0 to count-1, so the keys must be consecutive from 0.
        for ( int i = 0 ; i < getTypesCount() ; ++i )
        {
            Treasure treasure = new Treasure( i );
            TreasureConfig.sharedInstance().setPropertiesFor( treasure );
            treasures.add( treasure );
        }
        return treasures;
    }

    public void init()
    {
        Context context = ResHandler.getContext();
        // Each call reloads the array from the resource, replacing what was held before.
        treasureData = (ArrayList)NSDictionary.dictionaryWithContentsOfFile( context, R.raw.treasures ).objectForKey( "treasures" );
    }
}
