/*
 * Loads the weapon configuration once, on the first sharedInstance call, and copies per-type
 * values from it onto Weapon objects. The first element of weaponList maps each type, written as a
 * decimal string, to that weapon's settings. setPropertiesFor looks a weapon up there and scales
 * lifetime, radius and seeing range by the screen's vertical aspect. weaponTypeIds holds a fixed
 * ordering of type ids, grouped as isDynamite and isAirShoot expect.
 */
package com.hg.dynamitefishing.weapons;

import android.content.Context;

import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.CoreTypes.NSDictionary;

import java.util.ArrayList;

public class WeaponConfig {
	
	
		private static WeaponConfig instance;
		/**
		 * Static and filled by init, so it is shared by every caller of sharedInstance.
		 */
		static ArrayList weaponList;
		public ArrayList weaponTypeIds;
		ArrayList<Weapon> allWeapons;
		
		public void setPropertiesFor(Weapon weapon) 
		{
			// A type with no entry leaves currentWeapon null, and the getters below then throw.
			NSDictionary currentWeapon=(NSDictionary) ((NSDictionary)weaponList.get(0)).objectForKey(""+weapon.type);
			
			// Moves halfway toward aspectScaleY: 1.4 gives 1.2 and 0.8 gives 0.9, so a lifetime of
			// 3 becomes 3.6 at 1.4.
			float sc=1;
			if (ResHandler.aspectScaleY>1)
				sc=1+(ResHandler.aspectScaleY-1)/2;
			else
			if (ResHandler.aspectScaleY<1)
				sc=1-(1-ResHandler.aspectScaleY)/2;

			weapon.name=currentWeapon.getStringValue("name");
			weapon.iconName=currentWeapon.getStringValue("iconName");
			weapon.tdbName=currentWeapon.getStringValue("tdbName");
			weapon.glowAnimCount=currentWeapon.getIntValue("glowAnimCount");
			
			weapon.lifetime=currentWeapon.getFloatValue("lifetime")*sc;
			weapon.speed=currentWeapon.getFloatValue("speed");
			weapon.damage=currentWeapon.getFloatValue("damage");
	
			// Radius uses the full scale: 50 at aspect 1.4 becomes 70.
			weapon.radius=currentWeapon.getFloatValue("radius")*ResHandler.aspectScaleY;
			weapon.explosionScale=currentWeapon.getFloatValue("scaleExplosion");
			weapon.detectRange=currentWeapon.getFloatValue("seeingRadius")*ResHandler.aspectScaleY;
			weapon.locked=(int)(currentWeapon.getFloatValue("locked"));
			weapon.stock=currentWeapon.getFloatValue("stock");
			weapon.price=currentWeapon.getFloatValue("price");
			// Stack size is stored as a float in the config and truncated here.
			weapon.stackSize = (int) currentWeapon.getFloatValue("stacksize"); 
			weapon.mass=currentWeapon.getFloatValue("mass");
			weapon.rarity=currentWeapon.getFloatValue("rarity");
		}

		/**
		 * init runs inside the lock, so the file is parsed once and every later call gets the same
		 * object.
		 */
		public static synchronized WeaponConfig sharedInstance() {
			  if (instance==null) {
				  instance=new WeaponConfig();
		          instance.init();  
		      }
		      return instance;
		}
		
		public int getTypesCount()
		{
			// getAllWeapons relies on these keys being "0" up to count minus one.
			return ((NSDictionary) weaponList.get(0)).getKeys().size();
		}
		
		public ArrayList<Weapon> getAllWeapons()
		{
			// Built on the first call and reused afterwards, so later config changes do not reach
			// the cached list.
			if (allWeapons==null)
			{
				allWeapons=new ArrayList<Weapon>();
				for (int i=0;i<getTypesCount();i++)
				{
					Weapon w=new Weapon(i);
					allWeapons.add(w);
				}
			}
			return allWeapons;
		}
	 
		public void init() {
			Context context=ResHandler.getContext();
			 int weaponConfigFileID = 2131689564; 
			NSDictionary settings=NSDictionary.dictionaryWithContentsOfFile(context,weaponConfigFileID);
			weaponList = (ArrayList) settings.objectForKey("weapons");
			
			weaponTypeIds = new ArrayList<Integer>();
			//dynamites
			weaponTypeIds.add(0);
			weaponTypeIds.add(1);
			weaponTypeIds.add(2);
			weaponTypeIds.add(12);
			weaponTypeIds.add(13);

			weaponTypeIds.add(6);
			weaponTypeIds.add(4);
			weaponTypeIds.add(5);
			weaponTypeIds.add(16);
			weaponTypeIds.add(7);
			weaponTypeIds.add(17);
			weaponTypeIds.add(18);
			
			weaponTypeIds.add(3);
			weaponTypeIds.add(14);
			weaponTypeIds.add(15);
			weaponTypeIds.add(19);
			weaponTypeIds.add(20);
			weaponTypeIds.add(21);
			
			weaponTypeIds.add(8);
			weaponTypeIds.add(9);
			weaponTypeIds.add(10);
			weaponTypeIds.add(11);
		}
	
}
