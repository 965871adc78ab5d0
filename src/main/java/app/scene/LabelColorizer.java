/*
 * Colors a label by packing the three int components into a ccColor3B and passing it to the
 * label's setColor.
 */
package app.scene;

import com.hg.android.cocos2d.CCTypes.ccColor3B;
import com.hg.dynamitefishing.extra.CCLabel;

public final class LabelColorizer {
    public static void setLabelColor(int red, int green, int blue, CCLabel label) {
        label.setColor(new ccColor3B(red, green, blue));
    }
}
