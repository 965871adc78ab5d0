/*
 * Loads a level table from a bundled dictionary resource and copies each location's entry into
 * Level objects. sharedInstance creates the singleton once and runs init, which fills the static
 * levels list. setPropertiesFor and getTypesCount read only the first dictionary in that list, so
 * init must run before either.
 */
package com.hg.dynamitefishing;

import android.content.Context;

import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.CoreTypes.NSDictionary;

import java.util.ArrayList;

public class LevelConfig {
   private static LevelConfig instance = null;
   static ArrayList levels;

   public void setPropertiesFor(Level level) {
      NSDictionary dictionary = (NSDictionary)levels.get(0);
      StringBuilder key = new StringBuilder();
      key.append("");
      key.append(level.locationId);
      // The key is the level's locationId as text, so location 3 reads the entry under "3".
      dictionary = (NSDictionary)dictionary.objectForKey(key.toString());
      level.scenarioIndex = dictionary.getIntValue("map");
      dictionary.getIntValue("floor");
      level.sceneName = dictionary.getStringValue("name");
      level.segmentCount = dictionary.getIntValue("size");
      level.maxFishes = dictionary.getIntValue("fishAmount");
      level.maxBirds = dictionary.getIntValue("birdsAmount");
      dictionary.getFloatValue("waterColor");
      dictionary.getFloatValue("waterOpacity");
      dictionary.getFloatValue("fishInfluence");
      level.maxTreasures = dictionary.getIntValue("treasureChestAmount");
      level.locked = dictionary.getIntValue("locked");
   }

   public static synchronized LevelConfig sharedInstance() {
      if(instance == null) {
         instance = new LevelConfig();
         instance.init();
      }

      return instance;
   }

   public ArrayList getAllLevels() {
      ArrayList list = new ArrayList();

      // Ids run from 0 to the key count minus one, which assumes the keys are exactly those
      // numbers; three keys give Levels 0, 1 and 2.
      for(int i = 0; i < this.getTypesCount(); ++i) {
         Level level = new Level(i);
         sharedInstance().setPropertiesFor(level);
         list.add(level);
      }

      return list;
   }

   public int getTypesCount() {
      return ((NSDictionary)levels.get(0)).getKeys().size();
   }

   public void init() {
      Context context = ResHandler.getContext();
      // The numbered resource must hold a "levels" array whose first element maps location ids to
      // property dictionaries.
      levels = (ArrayList)NSDictionary.dictionaryWithContentsOfFile(context, 2131689529).objectForKey("levels");
   }
}
