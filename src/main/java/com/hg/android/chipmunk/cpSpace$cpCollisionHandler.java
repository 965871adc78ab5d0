package com.hg.android.chipmunk;

/**
 * Has no members. Registered handlers are represented by cpSpace$CollissionData.
 */
public class cpSpace$cpCollisionHandler
{
}
