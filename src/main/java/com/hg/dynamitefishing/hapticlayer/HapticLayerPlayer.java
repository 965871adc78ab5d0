/*
 * Holds a haptic effect's id, priority and vibration fallback time, plus a handle that other code
 * assigns. The player is built only through createWithEffectId; play and stop have empty bodies.
 */
package com.hg.dynamitefishing.hapticlayer;

public class HapticLayerPlayer {
	private HapticLayerPlayer() {
	}

	public static HapticLayerPlayer createWithEffectId(int id, int priority, float vibraFallback) {
		HapticLayerPlayer p = new HapticLayerPlayer();
		// initWithEffectId always returns true, so this never returns null.
		if ( p.initWithEffectId(id, priority, vibraFallback) )
			return p;
		return null;
	}

	public boolean initWithEffectId(int id, int priority, float vibraFallback) {
		this.priority = priority;
		this.effectId = id;
		this.vibraFallbackTime = vibraFallback;
		return true;
	}

	public void play() {		

	}

	public void stop() {	

	}

	public float getVibraFallbackTime() {
		return vibraFallbackTime;
	}

	/**
	 * This is 0 until setEffectHandle is called.
	 */
	public int getEffectHandle() {
		return effectHandle;
	}

	public void setEffectHandle(int effectHandle) {
		this.effectHandle = effectHandle;
	}

	public int getEffectId() {
		return effectId;
	}

	public int getPriority() {
		return priority;
	}
	private float vibraFallbackTime;
	private int effectHandle;
	private int effectId;
	private int priority;
}
