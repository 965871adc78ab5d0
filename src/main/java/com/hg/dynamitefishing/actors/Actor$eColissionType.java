package com.hg.dynamitefishing.actors;

import com.hg.android.chipmunk.Chipmunk$cpCollisionType;

/**
 * Implements the physics library's collision-type interface, so constants can serve as shape
 * collision types.
 */
public enum Actor$eColissionType implements Chipmunk$cpCollisionType {
    typeNone,
    typeAll,
    typeFish,
    typeDeadFish,
    typeFishSeeing,
    typeBoat,
    typeBoatSeeing,
    typeWeapon,
    typeWeaponSeeing,
    typeBird,
    typeDeadBird,
    typeTreasure,
    typeTreasureBroken,
    typeWater
}
