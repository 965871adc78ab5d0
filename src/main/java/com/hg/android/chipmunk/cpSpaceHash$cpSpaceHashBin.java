package com.hg.android.chipmunk;

/**
 * next() returns another bin, so bins form a chain starting from cpSpaceHash.table(idx).
 */
public class cpSpaceHash$cpSpaceHashBin
{
	public native cpSpaceHash$cpHandle 			handle();
	public native cpSpaceHash$cpSpaceHashBin  	next();
}
