package com.hg.dynamitefishing;

import android.content.Context;

import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.CoreTypes.NSDictionary;
import com.hg.dynamitefishing.actors.Bird;
import com.hg.dynamitefishing.actors.Collectable;
import com.hg.dynamitefishing.actors.Fish;
import com.hg.dynamitefishing.actors.Treasure;
import com.hg.dynamitefishing.weapons.Weapon;

import java.util.ArrayList;

/**
 * Singleton over the mission table read from the raw "missions" resource, keyed by the mission id
 * as a string, and the progress of the current missions. Fish and birds name the missions they
 * count for (questID, quest); a chest names its mission in quest.
 */
public class MissionConfig
{
    ArrayList missionData;
    ArrayList<Mission> missions;

    private static MissionConfig instance;

    /**
     * Fills the settings and starts the progress afresh.
     */
    public void setPropertiesFor(Mission mission)
    {
        NSDictionary dic = (NSDictionary)((NSDictionary)missionData.get(0)).objectForKey("" + mission.id);
        mission.type             = dic.getIntValue("type");
        mission.level            = dic.getIntValue("level");
        mission.minProgress      = dic.getIntValue("locked");
        mission.targetCount      = dic.getIntValue("count");
        mission.requirementType  = dic.getIntValue("requirementType");
        mission.requirementValue = dic.getIntValue("requirementValue");
        mission.title            = ResHandler.getString(dic.getStringValue("title"));
        mission.description      = ResHandler.getString(dic.getStringValue("description"));
        mission.bonus            = dic.hasKey("bonus") ? ResHandler.getString(dic.getStringValue("bonus")) : "";
        mission.iconFrame        = dic.getStringValue("icon");
        // Kill missions count their targets down; a chest mission's chest may rise at once.
        mission.remaining        = mission.type == 2 ? 0 : mission.targetCount;
        mission.finished         = false;
    }

    public static synchronized MissionConfig sharedInstance()
    {
        if (instance == null)
        {
            instance = new MissionConfig();
            instance.init();
        }
        return instance;
    }

    public int getTypesCount()
    {
        return ((NSDictionary)missionData.get(0)).getKeys().size();
    }

    /**
     * Built once; the mission with id i is at index i.
     */
    public ArrayList<Mission> getAllMissions()
    {
        if (missions == null)
        {
            missions = new ArrayList<Mission>();
            for (int i = 0; i < getTypesCount(); ++i)
            {
                missions.add(new Mission(i));
            }
        }
        return missions;
    }

    public void init()
    {
        Context context = ResHandler.getContext();
        missionData = (ArrayList)NSDictionary.dictionaryWithContentsOfFile(context, R.raw.missions).objectForKey("missions");
    }

    /**
     * A fish is killed, or a leader fish is picked up (weapon null).
     */
    public void updateMissionProgress(Fish fish, Weapon weapon)
    {
        countHit(fish.questIds, 0, weapon);
    }

    public void updateMissionProgress(Bird bird, Weapon weapon)
    {
        countHit(bird.quest, 1, weapon);
    }

    /**
     * A marked chest is cracked: its item floats up, and no other chest rises for the mission
     * until the item is picked up.
     */
    public void updateMissionProgress(Treasure treasure, Weapon weapon)
    {
        Mission mission = currentMission(2, (int)treasure.quest);
        if (mission != null)
            mission.remaining = 1;
    }

    /**
     * The boat picks up an item; the chest it came from names the mission.
     */
    public void updateMissionProgress(Collectable collectable, Weapon weapon)
    {
        Treasure chest = (Treasure)Globals.allTreasures.get(collectable.variant);
        Mission mission = currentMission(2, (int)chest.quest);
        if (mission != null)
        {
            mission.remaining = 0;
            finish(mission);
        }
    }

    /**
     * Counts a kill for each open current mission of the type that the actor names. A mission
     * bound to a weapon type counts only that weapon's kills; a pick-up (weapon null) counts.
     */
    private void countHit(ArrayList missionIds, int type, Weapon weapon)
    {
        for (Object o : Globals.currentMissions)
        {
            Mission mission = (Mission)o;
            if (isOpen(mission, type) && missionIds.contains(mission.id)
                    && (mission.requirementType != 3 || weapon == null || weapon.type == mission.requirementValue))
            {
                mission.remaining--;
                if (mission.remaining <= 0)
                    finish(mission);
            }
        }
    }

    private Mission currentMission(int type, int id)
    {
        for (Object o : Globals.currentMissions)
        {
            Mission mission = (Mission)o;
            if (mission.id == id && isOpen(mission, type))
                return mission;
        }
        return null;
    }

    /**
     * Unfinished, of this type, and at the level being played.
     */
    private boolean isOpen(Mission mission, int type)
    {
        return mission.type == type && !mission.finished && mission.level == Globals.currentLevel.locationId;
    }

    private void finish(Mission mission)
    {
        mission.finished = true;
        // the solved-mission popup of the fishing day
        if (Globals.gameScene != null)
            Globals.gameScene.showPopup(mission.title, 2);
    }
}
