package com.hg.android.chipmunk;

/**
 * Empty interface with no members, so there is nothing to implement.
 */
public interface Chipmunk$cpGroup
{

}
