/*
 * Drop weapon that stuns each fish it touches; explode releases them all by clearing the stun,
 * then fades out.
 */
package com.hg.dynamitefishing.weapons;

import com.hg.dynamitefishing.MissionConfig;
import com.hg.dynamitefishing.actors.Fish;

public class OldBoot extends DropWeapon {

	public OldBoot(int weaponType) {
		super(weaponType);
	}

	@Override
	public void explode() {
		if (exploded)
			return;
		exploded = true;
		
		for (Fish fish : caughtFish) {
			fish.stun(false);
		}
		caughtFish.clear();
		
		fadeOutAndRemove();
	}
	
	@Override
	public int radiusCollissionWith(Fish fish) {
		
		// Fish already caught or immune are skipped; leaders are stunned but not counted toward
		// mission progress.
		if (!caughtFish.contains(fish) && !fish.isImmunity(type)) {

            if (fish.stun(true)) {
                caughtFish.add(fish);
                	if (!fish.isLeader()) {
                		MissionConfig.sharedInstance().updateMissionProgress(fish, this);
                	}
            }
        }
	
		return 0;
	}

}
