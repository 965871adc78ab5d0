/*
 * Data for one gift type; the constructor fills its fields from the shared GiftConfig by type
 * index.
 */
package com.hg.dynamitefishing;

public class Gift
{
    public int cost;
    public String image;
    public String name;
    public String story;
    public String title;
    public int giftType;
    public String storyImage;
    
    public Gift(final int giftType) {
        this.giftType = giftType;
        GiftConfig.sharedInstance().setPropertiesFor(this);
    }
}
