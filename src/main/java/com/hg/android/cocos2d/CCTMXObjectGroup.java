/*
 * Holds one object group's name, position offset, list of object dictionaries and property
 * dictionary, each with a getter and setter. init must run before objectNamed, propertyNamed or
 * dealloc, since it creates the list and dictionary those methods read. objectNamed scans the list
 * for a dictionary whose "name" value matches.
 */
package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreTypes.NSDictionary;
import com.hg.android.CoreTypes.NSObject;

import java.util.ArrayList;

/**
 * CCTMXObjectGroup represents the TMX object group.
 */
public class CCTMXObjectGroup extends NSObject {

	/** name of the object group */
	protected String groupName_;
	/** offset position of child objects */
	protected CGGeometry.CGPoint positionOffset_ = new CGGeometry.CGPoint();
	/** array of the objects */
	protected ArrayList objects_;
	/** properties from the object group */
	protected NSDictionary properties_;

	/**
	 * dealloc
	 */
	public void dealloc() {
		objects_.clear();
		super.dealloc();
	}

	public String groupName(){
		return groupName_;
	}

	/**
	 * init
	 */
	public void init() {
		super.init();
		this.setGroupName(null);
		this.setPositionOffset(CGGeometry.CGPointZero);
		// The list starts empty with room for 10 entries; objects() hands out this same list
		// rather than a copy.
		this.setObjects(new ArrayList(10));
		this.setProperties(new NSDictionary());
	}


	/**
	 * objectNamed
	 */
	public NSDictionary objectNamed(String objectName) {
		int size = objects_.size();
		for( int i=0; i < size; i++ ) {
			// Returns the first match in list order, so when two objects share a name the later
			// one is never found.
			if (((NSDictionary)objects_.get(i)).getStringValue("name").equals(objectName)) {
				return (NSDictionary)objects_.get(i);
			}
		}

		// object not found
		return null;
	}

	/**
	 * objects
	 */
	public ArrayList objects() {
		return  objects_;
	}

	/**
	 * positionOffset
	 */
	public CGGeometry.CGPoint positionOffset() {
		return positionOffset_;
	}

	/**
	 * properties
	 */
	public NSDictionary properties() {
		return properties_;
	}

	/**
	 * property
	 */
	public Object propertyNamed(String propertyName) {
		return properties_.objectForKey(propertyName);
	}



	/**
	 * groupName
	 */
	public void setGroupName(String groupName) {
		groupName_ = groupName;
	}

	/**
	 * objects
	 */
	public void setObjects(ArrayList objects) {
		objects_ = objects;
	}

	/**
	 * positionOffset
	 */
	public void setPositionOffset(float x, float y) {
		positionOffset_.set(x, y);
	}


	/**
	 * positionOffset
	 */
	public void setPositionOffset(CGGeometry.CGPoint pos) {
		// Writes into the existing point, so a reference returned earlier by positionOffset() sees
		// the new value.
		positionOffset_.set(pos);
	}


	/**
	 * properties
	 */
	public void setProperties(NSDictionary dict) {
		properties_ = dict;
	}
}
