package com.hg.android.chipmunk;

/**
 * Declaration order fixes ordinal(): Normal 0, FirstColl 1, Ignore 2. Reordering changes those
 * values.
 */
public enum cpArbiter$cpArbiterState
{
	cpArbiterStateNormal,
	cpArbiterStateFirstColl,
	cpArbiterStateIgnore
}
