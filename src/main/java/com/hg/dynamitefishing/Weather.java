package com.hg.dynamitefishing;

/**
 * One day of the forecast: its type (0 clear, 1 rain, 2 storm) and the level (0-5) where it
 * happens. Only the type is saved, so the place is drawn anew whenever a Weather is made.
 */
public class Weather {

	public int type;
	int location;

	public Weather(int type) {
		this.type = type;
		setRandomLocation();
	}

	public int getType() {
		return type;
	}

	public int getLocation() {
		return location;
	}

	/**
	 * The weather moves on to one of the six levels.
	 */
	public void setRandomLocation() {
		location = Globals.random.nextInt(6);
	}
}
