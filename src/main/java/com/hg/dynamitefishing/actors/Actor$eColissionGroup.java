package com.hg.dynamitefishing.actors;

import com.hg.android.chipmunk.Chipmunk$cpGroup;

/**
 * groupAll is given to every Actor shape in initShape.
 */
public enum Actor$eColissionGroup implements Chipmunk$cpGroup {
    gropeNone,
    groupAll,
    groupFish,
    groupBoat,
    groupWeapon,
    groupWater
}
