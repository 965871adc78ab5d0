package com.hg.dynamitefishing;

/**
 * One mission: its settings from the raw "missions" table (MissionConfig) and its progress during
 * the day. The id is the mission's key in that table and its index in getAllMissions.
 */
public class Mission
{
    public int id;
    /** 0 kill fish, 1 shoot birds, 2 crack a treasure chest and bring home its item */
    public int type;
    /** the level id (0-5) where the mission is done */
    public int level;
    public int minProgress;
    /** 3: only kills with the weapon type requirementValue count; 4: birds, the shotgun is bought */
    public int requirementType;
    public int requirementValue;
    public String title;
    public String description;
    /** an extra line under the description, "" when there is none */
    public String bonus;
    public String iconFrame;
    public int targetCount;
    /** targets still to hit; for a chest mission 1 while its item floats, else 0 */
    public int remaining;
    public boolean finished;

    public Mission(int id)
    {
        this.id = id;
        MissionConfig.sharedInstance().setPropertiesFor(this);
    }
}
