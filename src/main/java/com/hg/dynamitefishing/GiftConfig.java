/*
 * Loads gift definitions once from a raw data file into the static gifts list, whose first element
 * maps each gift type, written as a decimal string, to its data. sharedInstance creates the
 * singleton lazily and synchronized, and runs init. setPropertiesFor copies one type's image, cost
 * and story, and takes name and title from string resources offset by type. getAllGifts builds and
 * keeps one Gift per type.
 */
package com.hg.dynamitefishing;

import android.content.Context;

import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.CoreTypes.NSDictionary;

import java.util.ArrayList;

public class GiftConfig
{
    static ArrayList gifts;
    ArrayList<Gift> allGifts;
    private static GiftConfig instance;
    
    public void setPropertiesFor(final Gift gift) {
        final NSDictionary giftData = (NSDictionary)((NSDictionary)GiftConfig.gifts.get(0)).objectForKey(new StringBuilder().append(gift.giftType).toString());
        gift.image = giftData.getStringValue("image");
        gift.cost = giftData.getIntValue("cost");
        gift.story = ResHandler.getString(giftData.getStringValue("story"));
        // Name and title use consecutive string ids, so type 2 reads the base id plus 2.
        gift.name = ResHandler.getString(gift.giftType + 2131755471);
        gift.title = ResHandler.getString(gift.giftType + 2131755441);
        gift.storyImage = giftData.getStringValue("storyImage");
    }
    
    public static synchronized GiftConfig sharedInstance() {
        if (GiftConfig.instance == null) {
            GiftConfig.instance = new GiftConfig();
            GiftConfig.instance.init();
        }
        return GiftConfig.instance;
    }
    
    public ArrayList<Gift> getAllGifts() {
        // Rebuilt when null or empty, for types 0 to count - 1, which assumes the keys run from
        // "0" with no gaps.
        if (this.allGifts == null || this.allGifts.size() <= 0) {
            this.allGifts = new ArrayList();
            for (int i = 0; i < this.getTypesCount(); ++i) {
                final Gift gift = new Gift(i);
                GiftConfig.sharedInstance().setPropertiesFor(gift);
                this.allGifts.add(gift);
            }
        }
        return this.allGifts;
    }
    
    public int getTypesCount() {
        // The count is the number of keys in the first dictionary of the gifts list.
        return ((NSDictionary)GiftConfig.gifts.get(0)).getKeys().size();
    }
    
    public void init() {
        final Context context = ResHandler.getContext();
        GiftConfig.gifts = (ArrayList)NSDictionary.dictionaryWithContentsOfFile(context, 2131689523).objectForKey("gifts");
    }
}
