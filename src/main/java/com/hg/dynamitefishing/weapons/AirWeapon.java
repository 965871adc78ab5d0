/*
 * A ThrowWeapon that only passes its weapon value to the parent constructor.
 */
package com.hg.dynamitefishing.weapons;

public class AirWeapon extends ThrowWeapon {

	public AirWeapon(int wValue) {
		super(wValue);
	}
	
}
