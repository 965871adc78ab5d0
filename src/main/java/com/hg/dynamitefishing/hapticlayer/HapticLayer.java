package com.hg.dynamitefishing.hapticlayer;

public class HapticLayer {
	private static HapticLayer instance = null; // single shared instance of this class

	private HapticLayer () {}
	
	public static HapticLayer sharedInstance() { // access to the shared instance, created on first use
		if(HapticLayer.instance == null) {
			instance = new HapticLayer ();
		}
		return instance;
	}

	/**
	 * Every method has an empty body, so calls succeed but produce no haptic output.
	 */
	public void close() {

	}	

	public void pause() {

	}
	
	public void resume() {

	}

	public void playEffect(HapticLayerPlayer player) {

	}

	public void stop(HapticLayerPlayer player) {

	}

	public void stopAll() {

	}
}
