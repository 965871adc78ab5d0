/*
 * Builds a text-box node from a panel sprite, wrapped labels, an optional polaroid photo and arrow
 * menus, and pages through the story of each gift in Globals.currentGifts. The static factories
 * create an instance and run one of three init variants, each building its own background and
 * labels. For paging, setGift picks the starting gift; messageNext and messageBack then find the
 * neighbouring gift, swap in its polaroid and story text, and rebuild the arrows. The set* label
 * methods size text from the panel width, the polaroid width and the border margin, so a panel
 * must exist before they run, and setPolaroid should come first for the text to leave room for the
 * photo.
 */
package com.hg.dynamitefishing.ui;

import android.graphics.Paint;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.cocos2d.CCMenuItem;
import com.hg.android.cocos2d.CCMenuItem.CCMenuItemImage;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.CCTypes;
import com.hg.dynamitefishing.Gift;
import com.hg.dynamitefishing.GiftConfig;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.Level;
import com.hg.dynamitefishing.Main;
import com.hg.dynamitefishing.extra.CCLabel;
import com.hg.dynamitefishing.extra.CCMenu;

public class Diary extends NodeGroup
{
    /**
     * Background sprite whose content size drives label widths, arrow and touch-area placement and
     * polaroid placement; it must be set before setArrows, setPolaroid or any set* label method is
     * called.
     */
    public CCSprite panel;
    /**
     * Photo shown inside the current polaroid; it is added as a child of the polaroid, so
     * removePolaroid clears it together with the frame.
     */
    public CCSprite photo;

    CCLabel header;

    CCLabel body;

    CCLabel image;

    CCLabel location;

    /**
     * Gift whose story is shown; its index in Globals.currentGifts decides what nextGift and
     * prevGift return.
     */
    Gift gift;

    /**
     * Menu holding the arrow and touch-area items; setArrows rebuilds it and removeArrows nulls
     * it.
     */
    CCMenu arrows;
    public CCMenuItem.CCMenuItemImage previousArrow;
    public CCMenuItem.CCMenuItemImage nextArrow;
    public CCMenuItem.CCMenuItemImage previousTouchArea;
    public CCMenuItem.CCMenuItemImage nextTouchArea;

    CCSprite polaroid;
    /**
     * Width of the current polaroid, 0 until setPolaroid runs; half of it is taken off every label
     * width the set* methods compute.
     */
    public float polaroidWidth;
    /**
     * Font looked up through Main.getTypeface by the set* label methods and by the four-argument
     * initWithPanel.
     */
    String fontName;
    /**
     * Stored label positions, reapplied each time the matching set* method rebuilds its label and
     * updated by the set*Position methods.
     */
    CGGeometry.CGPoint headerPosition;
    CGGeometry.CGPoint bodyPosition;
    CGGeometry.CGPoint imagePosition;
    CGGeometry.CGPoint locationPosition;
    /**
     * Horizontal inset on each side of the panel, counted twice when label widths are computed.
     */
    float borderMargin;
    float fontSizeHeader;
    float fontSizeBody;

    public static Diary textBoxWithIcon(String iconFrameName, String backgroundFrameName, String headerText, String bodyText)
    {
        Diary diary = new Diary();
        diary.initWithIcon(iconFrameName, backgroundFrameName, headerText, bodyText);
        return diary;
    }

    public static Diary textBoxWithPanel(String panelFrameName, String text, float width, CGGeometry.CGPoint position)
    {
        Diary diary = new Diary();
        diary.initWithPanel(panelFrameName, text, width, position);
        return diary;
    }

    public static Diary textBoxWithPanel(String panelFrameName, String headerText, String bodyText)
    {
        Diary diary = new Diary();
        diary.initWithPanel(panelFrameName, headerText, bodyText);
        return diary;
    }

    @Override
    public void dealloc()
    {
        this.fontName = "";
        super.dealloc();
    }

    public float getBorderMargin()
    {
        return this.borderMargin;
    }

    public float getFontSizeBody()
    {
        return this.fontSizeBody;
    }

    public float getFontSizeHeader()
    {
        return this.fontSizeHeader;
    }

    @Override
    public void init()
    {
        // Sets the defaults the set* methods rely on: header, body, image and location labels
        // stacked downward at y 30, 0, -60 and -90, a 25-unit margin, font sizes from Globals and
        // no polaroid width.
        super.init();
        this.fontName = "komika";
        this.headerPosition = CGGeometry.CGPointMake(0.0F, 30.0F);
        this.bodyPosition = CGGeometry.CGPointMake(0.0F, 0.0F);
        this.imagePosition = CGGeometry.CGPointMake(0.0F, -60.0F);
        this.locationPosition = CGGeometry.CGPointMake(0.0F, -90.0F);
        this.borderMargin = 25.0F;
        this.fontSizeHeader = Globals.diaryHeaderFontSize;
        this.fontSizeBody = Globals.diaryBodyFontSize;
        this.polaroidWidth = 0.0F;
    }

    public void initWithIcon(String iconFrameName, String backgroundFrameName, String headerText, String bodyText)
    {
        super.init();
        // The background goes in at z -1 so the icon and labels at higher z draw over it.
        CCSprite background = CCSprite.spriteWithSpriteFrameName(backgroundFrameName);
        addChild(background, -1);
        CCSprite icon = CCSprite.spriteWithSpriteFrameName(iconFrameName);
        addChild(icon, 0);
        icon.setPosition(0.0F, ResHandler.getScaledValue(58.0F));
        // Label wrap width is the background width divided by the scale factor, minus a scaled 32;
        // with a factor of 2 and a 600-wide background that gives 300 - 64 = 236.
        float f = background.contentSize().width / ResHandler.getScaledValue(1.0F);
        f -= ResHandler.getScaledValue(32.0F);
        // Header sits at the node's centre, with the icon above it at a scaled 58 and the body
        // below it at a scaled -55, all labels drawn in black.
        CCSprite headerLabel = CCLabel.labelWithString(headerText, f, Paint.Align.CENTER, Globals.activeTypeface, Globals.diaryHeaderFontSize);
        addChild(headerLabel);
        headerLabel.setPosition(0.0F, 0.0F);
        headerLabel.setColor(CCTypes.ccc3(0, 0, 0));
        CCSprite bodyLabel = CCLabel.labelWithString(bodyText, f, Paint.Align.CENTER, Globals.defaultTypeface, Globals.diaryBodyFontSize);
        addChild(bodyLabel);
        bodyLabel.setPosition(0.0F, ResHandler.getScaledValue(-55.0F));
        bodyLabel.setColor(CCTypes.ccc3(0, 0, 0));
    }

    public Diary initWithPanel(String panelFrameName, String text, float width, CGGeometry.CGPoint position)
    {
        super.init();
        this.panel = CCSprite.spriteWithSpriteFrameName(panelFrameName);
        // Wrap width is the panel width minus the margin on both sides, e.g. 400 - 2 * 25 = 350.
        this.body = CCLabel.labelWithString(text, this.panel.contentSize().width - this.borderMargin * 2.0F, Paint.Align.CENTER, Main.getTypeface(this.fontName), Globals.diaryBodyFontSize);
        // The body goes at the caller's position and the method returns this for chaining.
        this.body.setPosition(position);
        this.body.setColor(CCTypes.ccc3(165, 218, 245));
        addChild(this.panel, -1);
        addChild(this.body);
        return this;
    }

    public void initWithPanel(String panelFrameName, String headerText, String bodyText)
    {
        super.init();
        this.panel = CCSprite.spriteWithSpriteFrameName(panelFrameName);
        // Header and body both wrap to the panel width minus both margins; the header sits at a
        // scaled 60 and the body at a scaled -20, both drawn in light blue over the panel.
        this.header = CCLabel.labelWithString(headerText, this.panel.contentSize().width - this.borderMargin * 2.0F, Paint.Align.CENTER, Globals.activeTypeface, Globals.diaryHeaderFontSize);
        this.header.setPosition(0.0F, ResHandler.getScaledValue(60.0F));
        this.header.setColor(CCTypes.ccc3(165, 218, 245));
        this.body = CCLabel.labelWithString(bodyText, this.panel.contentSize().width - this.borderMargin * 2.0F, Paint.Align.CENTER, Globals.defaultTypeface, Globals.diaryBodyFontSize);
        this.body.setPosition(0.0F, ResHandler.getScaledValue(-20.0F));
        this.body.setColor(CCTypes.ccc3(165, 218, 245));
        addChild(this.panel, -1);
        addChild(this.header);
        addChild(this.body);
    }

    /**
     * Steps to the previous gift: prevGift yields that gift's giftType, which is then used as an
     * index into GiftConfig's full gift list; setArrows only wires this method when prevGift is
     * not -1.
     */
    public void messageBack()
    {
        GiftConfig giftConfig = GiftConfig.sharedInstance();
        int giftIndex = prevGift();
        this.gift = ((Gift)giftConfig.getAllGifts().get(giftIndex));
        setPolaroid(this.gift.storyImage);
        setBody(this.gift.story, Paint.Align.LEFT);
        setArrows();
    }

    /**
     * Steps to the next gift in the same way, using nextGift's giftType as the index into the full
     * gift list; setArrows only wires this method when nextGift is not -1.
     */
    public void messageNext()
    {
        int giftIndex = nextGift();
        GiftConfig giftConfig = GiftConfig.sharedInstance();
        this.gift = ((Gift)giftConfig.getAllGifts().get(giftIndex));
        setPolaroid(this.gift.storyImage);
        setBody(this.gift.story, Paint.Align.LEFT);
        setArrows();
    }

    /**
     * Returns the giftType of the gift after the current one in Globals.currentGifts, or -1 when
     * the current gift is missing or is last. With currentGifts = [A (type 4), B (type 7)] and
     * gift A, the index goes from 0 to 1, the size 2 exceeds it, and the result is 7; with gift B
     * the index becomes 2, which is not below the size, so the result is -1.
     */
    public int nextGift()
    {
        int index = Globals.currentGifts.indexOf(this.gift);
        if (index == -1)
            return index;
        index++;
        if (Globals.currentGifts.size() > index && Globals.currentGifts.get(index) != null)
            index = ((Gift)Globals.currentGifts.get(index)).giftType;
        else
            index = -1;
        return index;
    }

    /**
     * Mirror of nextGift: returns the giftType of the preceding gift, or -1 when the current gift
     * is missing or first; for gift B in [A (type 4), B (type 7)] the index falls from 1 to 0 and
     * the result is 4.
     */
    public int prevGift()
    {
        int index = Globals.currentGifts.indexOf(this.gift);
        if (index == -1)
            return index;
        index--;
        if (index >= 0 && Globals.currentGifts.get(index) != null)
            index = ((Gift)Globals.currentGifts.get(index)).giftType;
        else
            index = -1;
        return index;
    }

    /**
     * Each remove* method detaches its node with cleanup and nulls the field, so a second call, or
     * a call before the node exists, does nothing.
     */
    public void removeArrows()
    {
        if (this.arrows != null)
        {
            removeChild(this.arrows, true);
            this.arrows = null;
        }
    }

    public void removeBody()
    {
        if (this.body != null)
        {
            removeChild(this.body, true);
            this.body = null;
        }
    }

    public void removeHeader()
    {
        if (this.header != null)
        {
            removeChild(this.header, true);
            this.header = null;
        }
    }

    public void removeImage()
    {
        if (this.image != null)
        {
            removeChild(this.image, true);
            this.image = null;
        }
    }

    public void removeLocation()
    {
        if (this.location != null)
        {
            removeChild(this.location, true);
            this.location = null;
        }
    }

    public void removePanel()
    {
        if (this.panel != null)
        {
            removeChild(this.panel, true);
            this.panel = null;
        }
    }

    public void removePolaroid()
    {
        if (this.polaroid != null)
        {
            // The polaroid's children, including the photo, are cleaned up before the polaroid
            // itself is removed; polaroidWidth is left as it is, so labels built afterwards still
            // reserve room for it.
            this.polaroid.removeAllChildrenWithCleanup(true);
            removeChild(this.polaroid, true);
            this.polaroid = null;
        }
    }

    /**
     * Rebuilds the arrow menu for the current gift: for each side that has a neighbour it adds a
     * 1.4-scaled arrow (flipped for back) plus an invisible half-panel touch area, both calling
     * the same paging method.
     */
    public void setArrows()
    {
        removeArrows();
        // With one gift or none there is nothing to page to, so no menu is built and the old one
        // stays removed.
        if (Globals.currentGifts.size() > 1)
        {
            CCSprite arrowSprite;
            if (prevGift() != -1)
            {
                arrowSprite = CCSprite.spriteWithSpriteFrameName("diary_arrow.png");
                arrowSprite.setScale(1.4F);
                arrowSprite.setFlipX(true);
                this.previousArrow = CCMenuItem.CCMenuItemImage.itemFromNormalSprite(arrowSprite, arrowSprite, arrowSprite, this, "messageBack");
                this.previousArrow.setAnchorPoint(0.0F, 0.0F);
                // The back arrow's bottom-left corner sits on the panel's bottom edge, one arrow
                // width in from the left edge.
                this.previousArrow.setPosition(-this.panel.contentSize().width / 2.0F + arrowSprite.contentSize().width, -this.panel.contentSize().height / 2.0F);
                // invisible sprite covering the left half of the panel as a touch area
                CCSprite previousAreaSprite = (CCSprite)CCNode.node(CCSprite.class);
                previousAreaSprite.setTextureRect(CGGeometry.CGRectMake(0.0F, 0.0F, this.panel.contentSize().width / 2.0F, this.panel.contentSize().height));
                previousAreaSprite.setOpacity(0);
                this.previousTouchArea = CCMenuItem.CCMenuItemImage.itemFromNormalSprite(previousAreaSprite, previousAreaSprite, this, "messageBack");
                this.previousTouchArea.setAnchorPoint(0.0F, 0.0F);
                // The touch area is placed one arrow height below the panel bottom because the
                // whole menu is later raised by one arrow height, putting the area's bottom on the
                // panel's bottom edge; with a 300-high panel and a 40-high arrow, -190 + 40 =
                // -150.
                this.previousTouchArea.setPosition(-this.panel.contentSize().width / 2.0F, -(this.panel.contentSize().height / 2.0F + arrowSprite.contentSize().height));
            }
            else
            {
                this.previousArrow = null;
                this.previousTouchArea = null;
            }
            arrowSprite = CCSprite.spriteWithSpriteFrameName("diary_arrow.png");
            arrowSprite.setScale(1.4F);
            if (nextGift() != -1)
            {
                this.nextArrow = CCMenuItem.CCMenuItemImage.itemFromNormalSprite(arrowSprite, arrowSprite, arrowSprite, this, "messageNext");
                this.nextArrow.setAnchorPoint(1.0F, 0.0F);
                // Mirror of the back arrow: anchored at its bottom-right corner, one arrow width
                // in from the panel's right edge.
                this.nextArrow.setPosition(this.panel.contentSize().width / 2.0F - arrowSprite.contentSize().width, -this.panel.contentSize().height / 2.0F);
                // invisible sprite covering the right half of the panel as a touch area
                CCSprite nextAreaSprite = (CCSprite)CCNode.node(CCSprite.class);
                nextAreaSprite.setTextureRect(CGGeometry.CGRectMake(this.panel.contentSize().width / 2.0F, 0.0F, this.panel.contentSize().width / 2.0F, this.panel.contentSize().height));
                nextAreaSprite.setOpacity(0);
                this.nextTouchArea = CCMenuItem.CCMenuItemImage.itemFromNormalSprite(nextAreaSprite, nextAreaSprite, this, "messageNext");
                this.nextTouchArea.setAnchorPoint(0.0F, 0.0F);
                // Starts at x 0 so this area covers the right half of the panel, lowered by one
                // arrow height for the same reason as the back area.
                this.nextTouchArea.setPosition(0.0F, -(this.panel.contentSize().height / 2.0F + arrowSprite.contentSize().height));
            }
            else
            {
                this.nextArrow = null;
                this.nextTouchArea = null;
            }
            // Empty fallback so the positioning and addChild below still have a menu when neither
            // neighbour exists, e.g. when the current gift is not in the list.
            this.arrows = new CCMenu();
            if (prevGift() >= 0 && nextGift() >= 0)
            {
                this.arrows = CCMenu.menuWithItems(new CCMenuItem[] { this.previousArrow, this.previousTouchArea, this.nextArrow, this.nextTouchArea, null });
            }
            else if (nextGift() >= 0)
            {
                this.arrows = CCMenu.menuWithItems(new CCMenuItem[] { this.nextArrow, this.nextTouchArea, null });
            }
            else if (prevGift() >= 0)
            {
                this.arrows = CCMenu.menuWithItems(new CCMenuItem[] { this.previousArrow, this.previousTouchArea, null });
            }
            // Raises the menu by one arrow height, which cancels the lowered touch-area offsets
            // and lifts the arrows above the panel's bottom edge.
            this.arrows.setPosition(0.0F, arrowSprite.contentSize().height);
            // Z order 5 keeps the arrows and touch areas above the panel, labels and polaroid.
            addChild(this.arrows, 5);
        }
    }

    public void setBody(String text, Paint.Align align)
    {
        removeBody();
        // Wrap width leaves room for half the polaroid and both margins: panel 400, polaroid 160,
        // margin 25 gives 400 - 80 - 50 = 270; the font size is truncated to int, so 14.7 becomes
        // 14.
        this.body = CCLabel.labelWithString(text, this.panel.contentSize().width - this.polaroidWidth / 2.0F - this.borderMargin * 2.0F, align, Main.getTypeface(this.fontName), (int)this.fontSizeBody);
        this.body.setPosition(this.bodyPosition);
        this.body.setColor(CCTypes.ccc3(0, 0, 0));
        addChild(this.body);
    }

    public void setBodyPosition(float x, float y)
    {
        // Updates the stored point, which must have been created by init, so later rebuilds keep
        // the position, and moves the live label if there is one.
        this.bodyPosition.set(x, y);
        if (this.body != null)
        this.body.setPosition(x, y);
    }

    public void setBorderMargin(float borderMargin)
    {
        this.borderMargin = borderMargin;
    }

    public void setFontSizeBody(float fontSizeBody)
    {
        this.fontSizeBody = fontSizeBody;
    }

    public void setFontSizeHeader(float fontSizeHeader)
    {
        this.fontSizeHeader = fontSizeHeader;
    }

    public void setGift(Gift gift)
    {
        this.gift = gift;
    }

    public void setHeader(String text, Paint.Align align)
    {
        removeHeader();
        this.header = CCLabel.labelWithString(text, this.panel.contentSize().width - this.polaroidWidth / 2.0F - this.borderMargin * 2.0F, align, Main.getTypeface(this.fontName), (int)this.fontSizeHeader);
        this.header.setPosition(this.headerPosition);
        this.header.setColor(CCTypes.ccc3(0, 0, 0));
        addChild(this.header);
    }

    public void setHeaderPosition(float x, float y)
    {
        this.headerPosition.set(x, y);
        if (this.header != null)
        this.header.setPosition(x, y);
    }

    public void setImage(String name, int count, Paint.Align align)
    {
        removeImage();
        // The label reads as the count, " x ", then the name, so count 3 and name "hat" give "3 x
        // hat"; it uses the body font size.
        this.image = CCLabel.labelWithString(count + " x " + name, this.panel.contentSize().width - this.polaroidWidth / 2.0F - this.borderMargin * 2.0F, align, Main.getTypeface(this.fontName), (int)this.fontSizeBody);
        this.image.setPosition(this.imagePosition);
        this.image.setColor(CCTypes.ccc3(0, 0, 0));
        addChild(this.image);
    }

    public void setImagePosition(float x, float y)
    {
        this.imagePosition.set(x, y);
        if (this.image != null)
        this.image.setPosition(x, y);
    }

    public void setLocation(int levelIndex, Paint.Align align)
    {
        removeLocation();
        // A Level is built from the index only to read its sceneName, which is then resolved as a
        // string resource for the label text.
        Level level = new Level(levelIndex);
        String locationName = ResHandler.getString(level.sceneName);
        this.location = CCLabel.labelWithString(locationName, this.panel.contentSize().width - this.polaroidWidth / 2.0F - this.borderMargin * 2.0F, align, Main.getTypeface(this.fontName), (int)this.fontSizeBody);
        this.location.setPosition(this.locationPosition);
        this.location.setColor(CCTypes.ccc3(0, 0, 0));
        addChild(this.location);
    }

    public void setLocationPosition(float x, float y)
    {
        this.locationPosition.set(x, y);
        if (this.location != null)
        this.location.setPosition(x, y);
    }

    public void setPanel(String fileName)
    {
        removePanel();
        // Loads the panel from a file rather than a sprite frame, replacing any existing panel,
        // and places it at z -1 behind the labels.
        this.panel = CCSprite.spriteWithFile(fileName);
        addChild(this.panel, -1);
    }

    public void setPanel(String fileName, CGGeometry.CGPoint position, CGGeometry.CGPoint anchorPoint)
    {
        // Position and anchor are applied after setPanel so they affect the newly created sprite.
        setPanel(fileName);
        this.panel.setPosition(position);
        this.panel.setAnchorPoint(anchorPoint);
    }

    public void setPolaroid(String frameName)
    {
        removePolaroid();
        // The frame replaces any earlier polaroid and is anchored at its top-left corner, 0.8
        // panel widths left of the node's origin and level with half the panel height.
        this.polaroid = CCSprite.spriteWithFile("images/ui/polaroid_0.png");
        this.polaroid.setAnchorPoint(0.0F, 1.0F);
        this.polaroid.setPosition(-this.panel.contentSize().width * 0.8F, this.panel.contentSize().height / 2.0F);
        // Z 1 puts the polaroid above the labels and below the arrow menu.
        addChild(this.polaroid, 1);
        this.photo = CCSprite.spriteWithSpriteFrameName(frameName);
        // The photo is centred horizontally in the frame and raised 7.5% of the frame height above
        // its middle; a 200-high frame puts it at y 100 + 15 = 115, drawn at z -1 under the frame.
        this.photo.setPosition(this.polaroid.contentSize().width / 2.0F, this.polaroid.contentSize().height * 0.15F / 2.0F + this.polaroid.contentSize().height / 2.0F);
        this.polaroid.addChild(this.photo, -1);
        // Recorded so labels built after this call narrow by half the polaroid width.
        this.polaroidWidth = this.polaroid.contentSize().width;
    }

    public void showBoxFinished()
    {
        // Only the polaroid is dropped; the panel, labels and arrows stay.
        removePolaroid();
    }
}
