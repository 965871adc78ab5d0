/*
 * Builds and runs the boat shop screen: a sideways-scrolling harbor of tiled mountains, water and
 * jetty, one shop copy of each boat in Globals.allBoats, a vendor on a crane, and a money readout.
 * init lays out the scene and slides the background in. fadeManIn then sets sceneReady, which
 * gates touches, key handling and showBoatInfo. Tapping an unlocked boat opens an info bar with
 * four stat bars. Its confirm button leads through buyBoat to ok or select, which change
 * Globals.money, Globals.currentBoat and Globals.purchasedBoats and then rebuild the boat row with
 * createBoatMenu. The callbackSelector and selectedSelector strings decide what the back and
 * center keys run, and handlers only flag a move to the map or bank, which update then carries
 * out.
 */
package com.hg.dynamitefishing.scenes;

import static com.hg.android.cocos2d.support.CGPointExtension.ccp;

import app.scene.LabelColorizer;

import android.content.res.Configuration;
import android.graphics.Paint.Align;
import android.view.KeyEvent;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.cocos2d.CCAction;
import com.hg.android.cocos2d.CCAction.CCRepeatForever;
import com.hg.android.cocos2d.CCActionEase;
import com.hg.android.cocos2d.CCActionInstant;
import com.hg.android.cocos2d.CCActionInstant.CCCallFunc;
import com.hg.android.cocos2d.CCActionInterval;
import com.hg.android.cocos2d.CCActionInterval.CCAnimate;
import com.hg.android.cocos2d.CCActionInterval.CCFadeIn;
import com.hg.android.cocos2d.CCActionInterval.CCFadeTo;
import com.hg.android.cocos2d.CCActionInterval.CCMoveTo;
import com.hg.android.cocos2d.CCActionInterval.CCScaleTo;
import com.hg.android.cocos2d.CCActionInterval.CCSequence;
import com.hg.android.cocos2d.CCAnimation;
import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.CCLabelAtlas;
import com.hg.android.cocos2d.CCLayer.CCLayerColor;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCScene;
import com.hg.android.cocos2d.CCScheduler;
import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.CCTexture2D;
import com.hg.android.cocos2d.CCTextureCache;
import com.hg.android.cocos2d.CCTouchDelegateProtocol.CCTargetedTouchDelegate;
import com.hg.android.cocos2d.CCTouchDispatcher;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.android.cocos2d.support.UITouch;
import com.hg.dynamitefishing.AnimationFrames;
import com.hg.dynamitefishing.Config;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.ImagesLoader;
import com.hg.dynamitefishing.Main;
import com.hg.dynamitefishing.PopupTween;
import com.hg.dynamitefishing.actors.Boat;
import com.hg.dynamitefishing.actors.BoatConfig;
import com.hg.dynamitefishing.extra.CCLabel;
import com.hg.dynamitefishing.extra.CCMenu;
import com.hg.dynamitefishing.extra.CCMenuItemImage;
import com.hg.dynamitefishing.extra.Cursor;
import com.hg.dynamitefishing.ui.Popup;
import com.hg.dynamitefishing.ui.TextBox;
import com.hg.dynamitefishing.ui.WheelBar;
import com.hg.dynamitefishing.weapons.Weapon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class HarborScene extends CCScene implements CCTargetedTouchDelegate
{
	/**
	 * Shop copies of the boats, rebuilt by createBoatMenu on every call; update advances each
	 * one's state once per frame.
	 */
	ArrayList boats;
	
	com.hg.dynamitefishing.extra.CCSprite background;
	/**
	 * These fields are reused as scratch: each holds the last sprite created, and init reads
	 * mountain1 and mountain3 after the loops for their sizes.
	 */
	public com.hg.dynamitefishing.extra.CCSprite mountain1, mountain2, mountain3, waterSprite;
	CCSprite waterBack, waterFront;
	com.hg.dynamitefishing.extra.CCSprite vendor,crane, priceTag;
	/**
	 * First the summed width of the mountain tiles, then overwritten by createBoatMenu with the x
	 * just past the last boat; drag and cursor scrolling clamp the background against it.
	 */
	float sceneWidth;
	
	/**
	 * Opacity 0 marks the bar as empty: showBoatInfo builds the stat bars only then, and
	 * removeInfobox restores it.
	 */
	com.hg.dynamitefishing.extra.CCSprite infoBar;
	
	/**
	 * Confirmation panel shared by buyBoat and ok; it is hidden by setting opacity 0 and removing
	 * its labels, not by removing the sprite.
	 */
	CCSprite dialogSprite;
	
	CCAnimation talkAnimation;
	
	/**
	 * One action instance reused on every talk; startTalking stops the vendor's actions before
	 * running it again.
	 */
	CCActionInterval.CCAnimate talkAction;
	
	CCLabelAtlas moneyLabel;
	
	TextBox textBox;
	
	CCLayerColor overlay;
	CCMenuItemImage boatButton;
	
	/**
	 * Where the current touch began, compared in ccTouchMoved against Config.dragThreshold to tell
	 * a tap from a drag.
	 */
	private float touchStartX, touchStartY;
	
	CCMenu boatMenu, dialogMenu, backMenu, infoMenu, boxMenu;
	
	/**
	 * -1 matches none of the Configuration visibility constants, so the first update with a cursor
	 * always sees a change.
	 */
	private int lastKeyboardHidden = -1;
	private int lastNavigationHidden = -1;
	
	Popup popup;
	
	/**
	 * What DPAD_CENTER runs; an empty selector makes the center key click the cursor's menu item
	 * instead.
	 */
	HarborScene actionTarget = null;
	String selectedSelector = "";
	
	/**
	 * What the back key runs; an empty selector makes onBackKey leave for the map.
	 */
	HarborScene callbackTarget = null;
	String callbackSelector = "";
	
	/**
	 * The entry from Globals.allBoats carried by the tapped button, not the shop copy, so
	 * purchasedBoats.contains and the assignment to currentBoat use the global instance.
	 */
	Boat selectedBoat;
	
	Cursor cursor;
	
	/**
	 * While true and cheats are enabled, update eases the background toward the cursor's selected
	 * boat.
	 */
	boolean cursorScrolling = false;
	int cursorIndex = 0;
	
	/**
	 * Stays false until fadeManIn runs at the end of the intro slide; touches, keys and
	 * showBoatInfo do nothing before that.
	 */
	boolean sceneReady = false;
	
	boolean infoShown = false, dragging = false;
	
	/**
	 * Handlers only set these flags; update performs the scene replacement on the next frame.
	 */
	boolean goToMap = false;
	boolean goToBankPending = false;
	
	/**
	 * onExit plays the farewell sound only while this is true; the bank route clears it.
	 */
	boolean playLeaveSound = true;
	
	@Override
	public void init()
	{
		// The base scene is initialized before any children are added to it.
		super.init();
		
		Main.getInstance().trackPageView("game/boatshop", false);
		
		// The interstitial flag is set before the trigger call runs.
		Globals.interstitialReady = true;
		Main.getInstance().triggerInterstitial();
		
		// The list must exist before createBoatMenu, which clears and refills it.
		boats = new ArrayList();
		
		// All flags go back to their start values, so the scene opens with no info shown, no drag,
		// no cursor scroll and no pending scene change.
		sceneReady = false;
		infoShown = false;
		dragging = false;
		cursorScrolling = false;
		cursorIndex = 0;
		
		goToMap = false;
		goToBankPending = false;
		
		playLeaveSound = true;
		
		// Popup
		popup = Popup.spawn(this);
		// The popup is tweened with a half-screen offset over 1.5 s and sits at z 29, just under
		// the dialog sprite at z 30.
		float offset = Globals.getScreenW2();
		PopupTween.tween(1.5f, popup, offset);
		this.addChild(popup, 29);
				
		// Load Textures
	    CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA8888);
	    
	    // The text box starts hidden at the screen center; at z 50 it sits above showBox's overlay
	    // (49) and below its touch menu (51).
	    textBox = new TextBox();
	    textBox.init();
	    textBox.setPanel("images/ui/textbox.png");
	    textBox.setVisible(false);
	    textBox.setPosition(ccp(Globals.getScreenW2(), Globals.getScreenH2()));
	    textBox.setHeaderPosition(0, textBox.contentSize().height / 2.0f);
	    textBox.setBodyPosition(0, -30);
	    textBox.setBorderMargin(55);
	    textBox.setFontSizeHeader(28);
	    textBox.setFontSizeBody(18);
	    this.addChild(textBox, 50);
	    
	    backMenu = new CCMenu();
	    
	    // Anchored top-center at the top edge with opacity 0 until buyBoat re-anchors it to the
	    // center and shows it.
	    dialogSprite = CCSprite.spriteWithFile("images/ui/textbox.png");
		dialogSprite.setAnchorPoint(0.5f, 1f);
		dialogSprite.setPosition(Globals.getScreenW2(), Globals.getScreenH());
		dialogSprite.setOpacity(0);
		this.addChild(dialogSprite, 30);	 
		
		// The bar is placed exactly its own height below the bottom edge, so it is off-screen
		// until showBoatInfo slides it up; it is scaled down only when aspectScaleX is below 1.
		infoBar = com.hg.dynamitefishing.extra.CCSprite.spriteWithSpriteFrameName("boatshop_infobar.png");
		infoBar.setAnchorPoint(0.5f, 0);
		infoBar.setPosition(Globals.getScreenW2(), -infoBar.contentSize().height);
		if(ResHandler.aspectScaleX<1)
		{
			infoBar.setScaleX(ResHandler.aspectScaleX);
			infoBar.setScaleY(ResHandler.aspectScaleY);
		}
		infoBar.setOpacity(0);
		
		this.addChild(infoBar, 20);
		
		// Preloads the two font atlases that createCurMoney and the price tags pick between.
		CCTextureCache.sharedTextureCache().addImage("images/ui/font_red.png");
	    CCTextureCache.sharedTextureCache().addImage("images/ui/font_white.png");
	    
	    // With debug enabled, textures made from here use RGBA4444; otherwise they use RGBA8888.
	    if(Config.debugEnabled)
        {
        	 CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA4444);  
        }
        else
        {
        	CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA8888);             
        }
		
		Globals.initSpace();
		
		// This sprite is the scrolling container: every mountain, water, jetty and boat node is
		// its child, so moving it pans the whole harbor.
		background = com.hg.dynamitefishing.extra.CCSprite.spriteWithSpriteFrameName("mountain_lake01.png");
		sceneWidth = 0;		
		
		// Textures created from here on default to RGB565, a format without alpha.
		CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGB565);
		
		sceneWidth = 0;
		// Three passes each lay three mountain tiles side by side along the top edge. sceneWidth
		// then grows by three times mountain3's scaled width, so equal tile widths are assumed:
		// with 480-wide tiles at scale 1, pass one puts tiles at 0, 480 and 960, and sceneWidth
		// becomes 1440.
		for(int i=0; i<3;i++)
		{
			mountain1 = com.hg.dynamitefishing.extra.CCSprite.spriteWithSpriteFrameName("mountain_lake01.png");
			mountain1.setAnchorPoint(0, 1);
			mountain1.setPosition(ccp(sceneWidth,Globals.getScreenH()));
			mountain1.setScaleX(ResHandler.aspectScaleX);
			mountain1.setScaleY(ResHandler.aspectScaleY);
			background.addChild(mountain1, 2);		
			
			mountain2 = com.hg.dynamitefishing.extra.CCSprite.spriteWithSpriteFrameName("mountain_lake02.png");
			mountain2.setAnchorPoint(0, 1);
			mountain2.setPosition(ccp(mountain1.position.x+mountain1.contentSize().width*ResHandler.aspectScaleX ,Globals.getScreenH()));
			mountain2.setScaleX(ResHandler.aspectScaleX);
			mountain2.setScaleY(ResHandler.aspectScaleY);
			background.addChild(mountain2, 2);
			
			mountain3 = com.hg.dynamitefishing.extra.CCSprite.spriteWithSpriteFrameName("mountain_lake03.png");
			mountain3.setAnchorPoint(0, 1);
			mountain3.setPosition(ccp(mountain2.position.x+mountain2.contentSize().width*ResHandler.aspectScaleX ,Globals.getScreenH()));
			mountain3.setScaleX(ResHandler.aspectScaleX);
			mountain3.setScaleY(ResHandler.aspectScaleY);
			background.addChild(mountain3, 2);
			
			sceneWidth += mountain3.contentSize().width*ResHandler.aspectScaleX*3.0f;
		}
		
	
		// The scaled mountain height becomes the water line; the water tiles and the shop boats
		// use it as their y.
		Globals.heightOffset = mountain3.contentSize().height*ResHandler.aspectScaleY;
		
		// Create Water
		for(float k=0; (int)k<=(int)sceneWidth; k += waterSprite.contentSize().width*ResHandler.aspectScaleX)
		{
			
			waterSprite = com.hg.dynamitefishing.extra.CCSprite.spriteWithSpriteFrameName("water_surface.png");
			waterSprite.setScaleX(ResHandler.aspectScaleX);
			waterSprite.setScaleY(ResHandler.aspectScaleY);
			waterSprite.setAnchorPoint(0, 1);	
			waterSprite.setPosition(k, Globals.getScreenH()-Globals.heightOffset);
			background.addChild(waterSprite, 3);
			
			waterSprite = com.hg.dynamitefishing.extra.CCSprite.spriteWithSpriteFrameName("water_surface.png");
			waterSprite.setScaleX(ResHandler.aspectScaleX);
			waterSprite.setScaleY(ResHandler.aspectScaleY);
			waterSprite.setAnchorPoint(0f, 0.75f);	
			waterSprite.setOpacity(200);
			waterSprite.setPosition(k, Globals.heightOffset);
			background.addChild(waterSprite, 9);
			
			waterSprite = com.hg.dynamitefishing.extra.CCSprite.spriteWithSpriteFrameName("water_surface.png");
			waterSprite.setScaleX(ResHandler.aspectScaleX);
			waterSprite.setScaleY(ResHandler.aspectScaleY);
			waterSprite.setAnchorPoint(0f, 1f);	
			waterSprite.setPosition(k, Globals.heightOffset);
			background.addChild(waterSprite, 10);
			
			waterSprite = com.hg.dynamitefishing.extra.CCSprite.spriteWithSpriteFrameName("water_surface.png");
			waterSprite.setScaleX(ResHandler.aspectScaleX);
			waterSprite.setScaleY(ResHandler.aspectScaleY);
			waterSprite.setAnchorPoint(0f, 0f);	
			waterSprite.setPosition(k, 0);
			background.addChild(waterSprite, 10);
			
		}
		
		// Create Jetty
		waterSprite = com.hg.dynamitefishing.extra.CCSprite.spriteWithSpriteFrameName("boatshop_jetty_01.png");
		waterSprite.setScaleX(ResHandler.aspectScaleX);
		waterSprite.setScaleY(ResHandler.aspectScaleY);
		waterSprite.setAnchorPoint(0f, 0);
		waterSprite.setPosition(mountain1.contentSize().width*ResHandler.aspectScaleX/3, 0);
		background.addChild(waterSprite, 11);
		
		// The next piece begins right after the first one's scaled width.
		float pos = (mountain1.contentSize().width*ResHandler.aspectScaleX/3+waterSprite.contentSize().width*ResHandler.aspectScaleX);
		int index = 0;
		
		// Middle pieces repeat until pos reaches sceneWidth. Every even index adds a post at a
		// random x from pos up to pos plus the unscaled piece width.
		while(pos<sceneWidth)
		{
			waterSprite = com.hg.dynamitefishing.extra.CCSprite.spriteWithSpriteFrameName("boatshop_jetty_02.png");
			waterSprite.setScaleX(ResHandler.aspectScaleX);
			waterSprite.setScaleY(ResHandler.aspectScaleY);
			waterSprite.setAnchorPoint(0f, 0);
			waterSprite.setPosition(pos, 0);
			background.addChild(waterSprite, 11);
			pos = pos + waterSprite.contentSize().width*ResHandler.aspectScaleX;
			
			float spriteW = waterSprite.contentSize().width;
			
			if(index%2==0)
			{
				waterSprite = com.hg.dynamitefishing.extra.CCSprite.spriteWithSpriteFrameName("boatshop_jetty_04.png");
				waterSprite.setScaleX(ResHandler.aspectScaleX);
				waterSprite.setScaleY(ResHandler.aspectScaleY);
				waterSprite.setAnchorPoint(0.5f, 0);
				waterSprite.setPosition(pos+Globals.random.nextFloat()*spriteW ,waterSprite.contentSize().height/2);
				background.addChild(waterSprite, 10);
			}
			
			index++;
		}
		
		// Create Boats
		createBoatMenu();
		
		// Create Crane and Vendor
		crane = com.hg.dynamitefishing.extra.CCSprite.spriteWithSpriteFrameName("boat_crane.png");
		crane.setAnchorPoint(0, 1);
		crane.setPosition(-crane.contentSize().width, Globals.getScreenH());
		crane.setScaleX(0);
		this.addChild(crane, 20);
		
		vendor = com.hg.dynamitefishing.extra.CCSprite.spriteWithSpriteFrameName("boatshop_vendor_m.png");
		vendor.setAnchorPoint(0.5f, 1);
		// The vendor is a child of the crane at z -1, so it moves and scales with the crane and
		// draws behind it.
		vendor.setPosition(crane.contentSize().width*2.98f/3, crane.contentSize().height*9.0f/10);
		crane.addChild(vendor, -1);
		
		// Seven frames at 0.15 s each make one talk play last about 1.05 s.
		talkAnimation = null;
		talkAnimation = CCAnimation.animationWithName(CCAnimation.class, "weaponmantalk", 0.15f);
		AnimationFrames.addFrame("boatshop_vendor_m.png", talkAnimation);
		AnimationFrames.addFrame("boatshop_vendor_a.png", talkAnimation);
		AnimationFrames.addFrame("boatshop_vendor_o.png", talkAnimation);
		AnimationFrames.addFrame("boatshop_vendor_a.png", talkAnimation);
		AnimationFrames.addFrame("boatshop_vendor_m.png", talkAnimation);
		AnimationFrames.addFrame("boatshop_vendor_o.png", talkAnimation);
		AnimationFrames.addFrame("boatshop_vendor_m.png", talkAnimation);
		
		talkAction = CCAnimate.actionWithAnimation(CCAnimate.class, talkAnimation, false);
		
		// The container is added last with its children already in place, at x 0 for now.
		background.setAnchorPoint(0,0);
		background.setPosition(0,0);
		addChild(background);
		
		// UI Items:
		createCurMoney(Globals.money,false);
		
		// The bottom-left back button runs onBackKey, so a tap behaves the same as the hardware
		// back key.
		CCSprite backNormal = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("but_back.png"));
		CCMenuItemImage backButtonTop = CCMenuItemImage.itemFromNormalSprite(backNormal, backNormal,this, "onBackKey");
		backButtonTop.setAnchorPoint(0, 0);
		backButtonTop.setPosition(0,0);
		backMenu.initWithItems(backButtonTop, null);		
		backMenu.setAnchorPoint(0, 0);
		backMenu.setPosition(0,0);
		this.addChild(backMenu);
		
		// Controller key icons are added only when Config.cheatsEnabled is set.
		if(Config.cheatsEnabled)
		{
			createKeyIcon("circle", backButtonTop);
		}
		
		// The first tutorial text is shown for 2.5 s, with startTutorialText2 passed as the
		// popup's action selector.
		if(Globals.boatTutorialActive)
		{
			showTutorial(ResHandler.getString(2131755548),2.5f,"startTutorialText2");
		}
		
		// Intro
		background.setPosition(Globals.getScreenW() - sceneWidth, 0);
		
		background.runAction(CCSequence.actions(CCActionEase.actionWithAction(CCActionEase.CCEaseSineInOut.class,
				CCMoveTo.actionWithDuration(CCMoveTo.class, 1.5f, ccp(0, 0))), 
				CCActionInstant.CCCallFunc.actionWithTarget(CCCallFunc.class, this, "fadeManIn")));
		
	}
	
	/**
	 * Rebuilds the whole boat row from Globals.allBoats and Globals.purchasedBoats. Old menu,
	 * water and dialog children are detached first, so callers may run it again after any purchase
	 * or switch.
	 */
	public void createBoatMenu()
	{
		if(boatMenu!=null)
			boatMenu.removeAllChildrenWithCleanup(false);
		if(waterBack!=null)
			waterBack.removeAllChildrenWithCleanup(false);
		if(waterFront!=null)
			waterFront.removeAllChildrenWithCleanup(false);
		if(dialogMenu!=null)
			dialogMenu.removeAllChildrenWithCleanup(false);
		
		// Spacing: bx starts at a quarter screen, and each boat adds another quarter plus its
		// propellersDistance. On an 800-wide screen the first boat goes at 400; if its
		// propellersDistance is 150, the next goes at 400+150+200 = 750.
		float bx = Globals.getScreenW()/4;
		
		// This reads sceneWidth before it is replaced at the end of this method.
		Globals.segmentHalfWidth = sceneWidth*3;
		
		boatMenu = new CCMenu();
		// New back and front water containers are made on each rebuild; waterBack is handed to
		// Boat.spawnAtShop.
		waterBack = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("water_surface.png"));
		waterFront = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("water_surface.png"));
		
		boats.clear();
		Iterator itr = Globals.allBoats.iterator();
		

		// The price-tag spot defaults to 70 % across and 75 % up the boat; types 0 to 5 below each
		// replace it with their own spot.
		CGPoint pricePos = ccp(0, 0);
		
		while(itr.hasNext())
		{
			Boat boat = (Boat)itr.next();
			boat.setFlipX(false);
			bx = bx + (Globals.getScreenW()/4);
			
			Boat newBoat = Boat.spawnAtShop(ccp(bx,Globals.heightOffset), ((Boat)boat).type, waterBack);
			pricePos = ccp(newBoat.contentSize().width*70.0f/100, newBoat.contentSize().height*75.0f/100);
			
			// Every type except 5 is shifted right by half its propellersDistance.
			if(boat.type!=5)newBoat.position.x+=newBoat.propellersDistance/2;
			
			if(newBoat.type==4)
			{
				pricePos = ccp(newBoat.contentSize().width*75.0f/100, newBoat.contentSize().height*2.2f);
			}
			else if(newBoat.type==0)
			{
				pricePos = ccp(newBoat.contentSize().width*88.0f/100, newBoat.contentSize().height*0.9f);
			}
			else if(newBoat.type==1)
			{
				pricePos = ccp(newBoat.contentSize().width*90.0f/100, newBoat.contentSize().height*0.7f);
			}
			else if(newBoat.type==2)
			{
				pricePos = ccp(newBoat.contentSize().width*16.0f/100, newBoat.contentSize().height*0.5f);
			}
			else if(newBoat.type==3)
			{
				pricePos = ccp(newBoat.contentSize().width*65.0f/100, newBoat.contentSize().height*0.6f);
			}
			else if(newBoat.type==5)
			{
				pricePos = ccp(newBoat.contentSize().width*90.0f/100, newBoat.contentSize().height*1.8f);
			}
			
			newBoat.setFlipX(false);
			bx = bx + newBoat.propellersDistance;
			
			Boat boatInShop = newBoat;
			
			// Boats not yet bought get a tilted tag showing the cost as a font-atlas string with
			// 16×21 glyphs starting at '0'. Costs above 9999 shrink to 0.5 scale, so a 12000 tag
			// is half size while 9500 uses 0.8.
			if(!Globals.purchasedBoats.contains(boat))
			{
				priceTag = com.hg.dynamitefishing.extra.CCSprite.spriteWithSpriteFrameName("price_tag.png");
				priceTag.setAnchorPoint(0, 0.5f);
				priceTag.setPosition(pricePos);
				priceTag.setRotation(25);
				boatInShop.addChild(priceTag, 14);
				
				String stringBuilder = new StringBuilder().append(boat.cost).append(";").toString();
				CCLabelAtlas priceAtlas = CCLabelAtlas.labelAtlasWithString(stringBuilder, "images/ui/font_red.png", 16, 21, '0');
				priceAtlas.setAnchorPoint(0.5f,0.5f);
				priceAtlas.setPosition(priceTag.contentSize().width/2+ResHandler.aspectScaleX*4.0f,priceTag.contentSize().height*52.0f/100);
				priceTag.addChild(priceAtlas, 15);
				
				if(boat.cost>9999)
				{
					priceAtlas.setScale(0.5f);
				}
				else
				{
					priceAtlas.setScale(0.8f);
				}
			}
			
			// Only boats unlocked by Globals.progress get the player figure, the owned badge and a
			// tappable button; locked boats are drawn but cannot be selected.
			if(boat.locked<=Globals.progress)
			{
				// The player figure is drawn behind the boat whose type matches the current boat.
				if(Globals.currentBoat.type==boat.type)
				{
					com.hg.dynamitefishing.extra.CCSprite redneckBoatShop = com.hg.dynamitefishing.extra.CCSprite.spriteWithSpriteFrameName("red_boatshop.png");
					redneckBoatShop.setAnchorPoint(0.5f,0.5f);
					redneckBoatShop.setPosition(Boat.getRedneckPositionForBoat(boatInShop));
					boatInShop.addChild(redneckBoatShop, -1);
				}
				
				if(Globals.purchasedBoats.contains(boat))
				{
					com.hg.dynamitefishing.extra.CCSprite boatOwned = com.hg.dynamitefishing.extra.CCSprite.spriteWithSpriteFrameName("boat_owned.png");
					boatOwned.setAnchorPoint(0.5f,1);
					boatOwned.setPosition(pricePos);
					boatInShop.addChild(boatOwned, 16);
				}
			
				// The button is an invisible rectangle of propellersDistance × boatHeight.
				// anchorOffset stores the copy's x on the global boat so showBoatInfo can scroll
				// to it.
				com.hg.dynamitefishing.extra.CCSprite backGroundSprite = (com.hg.dynamitefishing.extra.CCSprite)CCNode.node(com.hg.dynamitefishing.extra.CCSprite.class);
				backGroundSprite.setTextureRect(CGGeometry.CGRectMake(0,0,boatInShop.propellersDistance,boatInShop.boatHeight));
				backGroundSprite.setOpacity(0);
				boatButton = CCMenuItemImage.itemFromNormalSprite(backGroundSprite, backGroundSprite, this, "showBoatInfo");
				boat.anchorOffset = boatInShop.position.x;
				boatButton.boat = ((Boat)boat);
				boatButton.setAnchorPoint(0.5f,0f);
				boatButton.setPosition(boatInShop.position);
				
				// Type 0 initializes the menu with its first item; every other unlocked boat is
				// added at z 15.
				if(boat.type==0)
					boatMenu.initWithItems(boatButton);
				else
					boatMenu.addChild(boatButton, 15);
			}
			
			boatInShop.setFlipX(false);
			boats.add(boatInShop);
			
		}
		
		// The scroll extent ends just past the last boat and its propellersDistance.
		sceneWidth = bx;
		
		boatMenu.setAnchorPoint(0, 0);
		boatMenu.setPosition(0,0);
		
		waterBack.setAnchorPoint(0, 0);
		waterBack.setPosition(0, 0);
		// The boat menu rides inside waterFront at z 15, in front of the jetty (11). waterBack at
		// z 8 sits behind the front water layers at 9 and 10.
		waterFront.addChild(boatMenu, 15);
		waterFront.setAnchorPoint(0, 0);
		waterFront.setPosition(0, 0);
		background.addChild(waterBack, 8);
		background.addChild(waterFront, 15);
		
		/// CURSOR ///
		if(Config.cheatsEnabled)
		{
			if(cursor!=null)cursor.removeFromParentAndCleanup(true);
			
			cursor = new Cursor();
			cursor = Cursor.spriteWithSpriteFrameName("cursor.png");
			cursor.setMenu(boatMenu);
			cursor.setAnchorPoint(0.5f,0f);
			cursor.selectMenuElement(cursorIndex);
			background.addChild(cursor, 16);
		}
		
		
	}

	/**
	 * Opens the confirmation panel for selectedBoat, with cancel on the left and, when allowed, a
	 * confirm on the right. It also sets the selectors that the back and center keys follow. When
	 * an owned boat fits the current weapons, it switches boats at once with no dialog.
	 */
	public void buyBoat()
	{
		// The panel is shown centered at 0.8 scale, and boat taps are blocked until cancel, ok or
		// select enables them again.
		dialogSprite.setOpacity(255);
		dialogSprite.setScale(0.8f);
	    dialogSprite.setAnchorPoint(0.5f, 0.5f);
		dialogSprite.setPosition(Globals.getScreenW2(), Globals.getScreenH2());
		
		boatMenu.setIsTouchEnabled(false);
		
		dialogMenu = new CCMenu();
			
		// The label wraps at 12/13 of the panel width and is colored black.
		CCLabel boughtLabel = CCLabel.labelWithString(ResHandler.getString(2131755086), dialogSprite.contentSize().width*12.0f/13, Align.CENTER, Globals.defaultTypeface, 30);
		boughtLabel.setAnchorPoint(0.5f,0.5f);
		LabelColorizer.setLabelColor(0, 0, 0, boughtLabel);
		boughtLabel.setPosition(dialogSprite.contentSize().width/2, dialogSprite.contentSize().height*0.5f);
		dialogSprite.addChild(boughtLabel, 11);
		
		// The left button runs cancel, and callbackSelector makes the back key do the same.
		CCSprite backNormal = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("but_notok.png"));
		CCMenuItemImage backButtonTop = CCMenuItemImage.itemFromNormalSprite(backNormal, backNormal,this, "cancel");
		backButtonTop.setAnchorPoint(0, 0);
		backButtonTop.setPosition(0,0);
		dialogMenu.initWithItems(backButtonTop, null);
		
		if(Config.cheatsEnabled)
		{
			createKeyIcon("circle", backButtonTop);
		}
		
		callbackTarget = this;
		callbackSelector = "cancel";
		
		// An owned boat with fewer slots than the number of carried weapon kinds hides the normal
		// label and shows the full-cargo text. Its confirm runs select, which sells the extras.
		if(Globals.purchasedBoats.contains(selectedBoat))
		{
			if(Globals.currentWeapons.size()>selectedBoat.weaponSlots)
			{
				boughtLabel.setOpacity(0);
			
				CCLabel fullLabel = CCLabel.labelWithString(ResHandler.getString(2131755087), dialogSprite.contentSize().width*12.0f/13, Align.CENTER, Globals.defaultTypeface, 30);
				fullLabel.setAnchorPoint(0.5f,0.5f);
				LabelColorizer.setLabelColor(0, 0, 0, fullLabel);
				
				fullLabel.setPosition(dialogSprite.contentSize().width/2, dialogSprite.contentSize().height*0.5f);
				dialogSprite.addChild(fullLabel, 11);
				
				CCSprite backNormalRight = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("but_ok.png"));
				CCMenuItemImage okRight = CCMenuItemImage.itemFromNormalSprite(backNormalRight, backNormalRight,this, "select");
				okRight.setAnchorPoint(1, 0);
				okRight.setPosition(Globals.getScreenW(),0);
				dialogMenu.addChild(okRight);
				
				if(Config.cheatsEnabled)
				{
					createKeyIcon("x", okRight);
				}
				actionTarget = this;
				selectedSelector = "select";
			}
			else
			{
				// The owned boat fits, so it becomes current at once, and the row is rebuilt to
				// move the player figure.
				Globals.currentBoat = selectedBoat;
			
				cancel();
				
				boatMenu.removeAllChildrenWithCleanup(false);
				waterBack.removeAllChildrenWithCleanup(false);
				dialogMenu.removeAllChildrenWithCleanup(false);
				
				cancelInfo();
				createBoatMenu();
			}
		}
		
		else if(selectedBoat.locked<=Globals.progress && selectedBoat.cost <= Globals.money)
		{
			CCSprite backNormalRight = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("but_ok.png"));
			CCMenuItemImage okRight = CCMenuItemImage.itemFromNormalSprite(backNormalRight, backNormalRight,this, "ok");
			okRight.setAnchorPoint(1, 0);
			okRight.setPosition(Globals.getScreenW(),0);
			dialogMenu.addChild(okRight);
			
			if(Config.cheatsEnabled)
			{
				createKeyIcon("x", okRight);
			}
			
			actionTarget = this;
			selectedSelector = "ok";
		}
		
		// The dialog menu goes at z 35, above the panel at z 30.
		dialogMenu.setAnchorPoint(0, 0);
		dialogMenu.setPosition(0,0);
		this.addChild(dialogMenu, 35);
	}
	
	/**
	 * Factory that creates the scene and runs init before returning it.
	 */
	public static CCScene scene()
	 {
	     CCScene scene = new HarborScene();
		 scene.init();
		 return scene;
	 }
	 
	/**
	 * With both selectors empty, the center key clicks the cursor item and the back key leaves for
	 * the map.
	 */
	private void unselectAllSelectors()
	{
		selectedSelector = "";
		callbackSelector = "";
	}
	
	/**
	 * Closes the confirmation panel, enables boat taps again, and then closes the info bar through
	 * cancelInfo.
	 */
	public void cancel()
	{
		boatMenu.setIsTouchEnabled(true);
		
		dialogMenu.removeAllChildrenWithCleanup(false);
		
		dialogSprite.removeAllChildrenWithCleanup(false);
		dialogSprite.setOpacity(0);
		
		cancelInfo();
	}
	
	/**
	 * Closes the info bar. It clears both selectors so the back key leaves for the map again, and
	 * slides the bar below the screen over 0.5 s. removeInfobox then clears the stat bars. The
	 * money readout is redrawn with the real balance and no blink.
	 */
	public void cancelInfo()
	{
		cursorScrolling = true;
		
		unselectAllSelectors();
		infoShown = false;
		infoMenu.removeAllChildrenWithCleanup(false);
		
		backMenu.setVisible(true);
		
		infoBar.runAction(CCActionInterval.CCSequence.actions(
				CCActionEase.actionWithAction(CCActionEase.CCEaseSineIn.class,CCMoveTo.actionWithDuration(CCMoveTo.class, 0.5f, ccp(Globals.getScreenW()/2, -infoBar.contentSize().height))),
				CCActionInstant.CCCallFunc.actionWithTarget(CCCallFunc.class, this, "removeInfobox"),
				null));
		
		createCurMoney(Globals.money,false);
	}
	
	/**
	 * Fakes a tap on the first boat in Globals.allBoats with a zero-size invisible item, shows the
	 * second tutorial text, and clears boatTutorialActive so the next init skips the tutorial.
	 */
	public void startTutorialText2()
	{
		com.hg.dynamitefishing.extra.CCSprite backGroundSprite = (com.hg.dynamitefishing.extra.CCSprite)CCNode.node(com.hg.dynamitefishing.extra.CCSprite.class);
		backGroundSprite.setTextureRect(CGGeometry.CGRectMake(0,0,0,0));
		backGroundSprite.setOpacity(0);
		CCMenuItemImage boatButton = CCMenuItemImage.itemFromNormalSprite(backGroundSprite, backGroundSprite, this, "showBoatInfo");
		boatButton.boat = ((Boat)Globals.allBoats.get(0));
		
		showBoatInfo(boatButton);
		showTutorial(ResHandler.getString(2131755549),2.5f,"");
		
		PopupTween.tween(0.5f,popup,Globals.getScreenW2());
		
		Globals.boatTutorialActive = false;
	}
	
	/**
	 * Buys selectedBoat if it is unowned, unlocked and affordable, or switches to it if it is
	 * owned. It then sells back weapons beyond the new boat's slots and rebuilds the row.
	 */
	public void select()
	{
		if(!Globals.purchasedBoats.contains(selectedBoat))
		{
			if(selectedBoat.locked<=Globals.progress && selectedBoat.cost <= Globals.money)
			{
				Globals.money -= selectedBoat.cost;
				moneyLabel.setString(Globals.money+";");
				Globals.currentBoat = selectedBoat;
				Globals.purchasedBoats.add(Globals.currentBoat);
				createCurMoney(Globals.money,false);
				Globals.audioBundle.playSound(2131689546);
			}
		}
		else
		{
			Globals.currentBoat = selectedBoat;
			Globals.audioBundle.playSound(2131689544);
		}	
		startTalking();
		
		ArrayList<Weapon> toRemove = new ArrayList<Weapon>();
		
		// This counts weapon kinds (map keys), not units. The kinds the iteration reaches after
		// position weaponSlots are sold. With 5 kinds and 3 slots, the 4th and 5th go and
		// maxWeapons falls to 3, which ends the while.
		int maxWeapons = Globals.currentWeapons.keySet().size();
		
		// Sell back every weapon that no longer fits on the selected boat
		while(maxWeapons>Globals.currentBoat.weaponSlots)
		{
			int iterate = 0;
			for(Weapon weapon : (Set<Weapon>)Globals.currentWeapons.keySet())
			{
				iterate += 1;
				
				if(iterate>Globals.currentBoat.weaponSlots)
				{	
					// The shop stock gets back the whole stacks, using integer division. With 25
					// units and a stackSize of 10, the shop regains 2.
					Globals.dailyWeaponsShop.put(weapon, (int)((Integer)Globals.dailyWeaponsShop.get(weapon) + ((Integer)Globals.currentWeapons.get(weapon)/weapon.stackSize)));
					// Money also counts only whole stacks, and the int division happens before the
					// float cast: 25 units, stackSize 10 and price 40 pay 2 × 40 = 80.
					Globals.money += (int)((float)((Integer)Globals.currentWeapons.get(weapon)/weapon.stackSize)*weapon.price);
					
					// This interim text is replaced when cancelInfo below calls createCurMoney.
					moneyLabel.setString("<"+Globals.money+";");
					
					toRemove.add(weapon);
					maxWeapons--;
				}
			}
		}
		
		// Removal waits until after the loop so the key set is not changed while it is iterated.
		for(Weapon weapon:toRemove)
		{
			Globals.currentWeapons.remove(weapon);
		}
		
		// Full teardown and rebuild, so tags, badges and the player figure reflect the new
		// ownership.
		boatMenu.setIsTouchEnabled(true);
		
		boatMenu.removeAllChildrenWithCleanup(false);
		waterBack.removeAllChildrenWithCleanup(false);
		dialogMenu.removeAllChildrenWithCleanup(false);
		
		dialogSprite.removeAllChildrenWithCleanup(false);
		dialogSprite.setOpacity(0);
		
		cancelInfo();
		createBoatMenu();
	}
	
	/**
	 * Toggles the info bar for the boat carried by the sender's menu item. On first open it
	 * scrolls to the boat and fills four stat bars. It then builds a menu with cancel plus buy or
	 * bank, and when buying is possible it previews the remaining money.
	 */
	public void showBoatInfo(Object sender)
	{
		// Cursor scrolling stops while the bar is open, so it does not fight the scroll to the
		// boat.
		cursorScrolling = false;
		
		// Set callback
		callbackTarget = this;
		callbackSelector = "cancelInfo";
		// The cursor position is saved so createBoatMenu can reselect it after a rebuild.
		if(Config.cheatsEnabled)cursorIndex = cursor.selectedIndex;
		
	
		// Before the intro ends the call is ignored, although the callback selector has already
		// been set.
		if(!sceneReady)
			return;

		// A second call while the bar is open closes it instead of reopening it.
		if(!infoShown)
			infoShown = true;
		else
		{
			cancelInfo();
			return;
		}
		backMenu.setVisible(false);	
		
		// Stat bars are built only when the bar is empty; a reopen before removeInfobox runs keeps
		// the old ones.
		if(infoBar==null || infoBar.opacity()==0)
		{
			selectedBoat = ((CCMenuItemImage)sender).boat;
			
			// The boat at index 5 in BoatConfig is the reference for 100 % on every bar.
			Boat maxStats = (Boat)BoatConfig.sharedInstance().getAllBoats().get(5);
			
			// Scroll the harbor to the selected boat
			if(selectedBoat.type==0)
				background.runAction(CCActionEase.actionWithAction(CCActionEase.CCEaseSineIn.class,
						CCMoveTo.actionWithDuration(CCMoveTo.class, 1.f, ccp(0,0))));
			else
			{
				float mpX = Globals.getScreenW()*0.65f;
				background.runAction(CCActionEase.actionWithAction(CCActionEase.CCEaseSineIn.class,
						CCMoveTo.actionWithDuration(CCMoveTo.class, 1.f, ccp(mpX-selectedBoat.anchorOffset, 0))));
			}
			
			float y = infoBar.contentSize().height*0.25f;
			CCSprite powerLabel = CCLabel.labelWithString(ResHandler.getString(2131755083), Globals.activeTypeface,Globals.captionFontSize);
			powerLabel.setAnchorPoint(0.5f,1);
			powerLabel.setPosition(infoBar.contentSize().width*0.1f, infoBar.contentSize().height*0.8f);
			infoBar.addChild(powerLabel, 1);
			
			WheelBar s1 = WheelBar.spawnAt(ccp(infoBar.contentSize().width*0.1f, y));
			s1.setVisible(true);
			// cargoSpace is cast to float before dividing, so a weaker boat does not show as 0.
			s1.updateBar(((float)selectedBoat.cargoSpace/maxStats.cargoSpace)*100);
			infoBar.addChild(s1, 1);
			
			CCSprite enduranceLabel = CCLabel.labelWithString(ResHandler.getString(2131755084), Globals.activeTypeface,Globals.captionFontSize);
			enduranceLabel.setAnchorPoint(0.5f,1);
			enduranceLabel.setPosition(infoBar.contentSize().width*0.35f, infoBar.contentSize().height*0.8f);
			infoBar.addChild(enduranceLabel, 1);
			
			WheelBar s2 = WheelBar.spawnAt(ccp(infoBar.contentSize().width*0.35f, y));
			s2.setVisible(true);
			// Slots get the same float division plus 20: 2 of 6 slots shows 20 + 33.3 = 53.3.
			s2.updateBar(20+(float)selectedBoat.weaponSlots/maxStats.weaponSlots*100);
			infoBar.addChild(s2, 1);
			
			CCSprite maneuverLabel = CCLabel.labelWithString(ResHandler.getString(2131755085), Globals.activeTypeface,Globals.captionFontSize);
			maneuverLabel.setAnchorPoint(0.5f,1);
			maneuverLabel.setPosition(infoBar.contentSize().width*0.6f, infoBar.contentSize().height*0.8f);
			infoBar.addChild(maneuverLabel, 1);
			
			WheelBar s3 = WheelBar.spawnAt(ccp(infoBar.contentSize().width*0.6f, y));
			s3.setVisible(true);
			// Turning shows the plain ratio with no offset, while the acceleration bar below adds
			// 20.
			s3.updateBar(selectedBoat.turnAcceleration/maxStats.turnAcceleration*100.0f);
			infoBar.addChild(s3, 1);
			
			CCSprite technicLabel = CCLabel.labelWithString(ResHandler.getString(2131755082), Globals.activeTypeface,Globals.captionFontSize);
			technicLabel.setAnchorPoint(0.5f,1);
			technicLabel.setPosition(infoBar.contentSize().width*0.85f, infoBar.contentSize().height*0.8f);
			infoBar.addChild(technicLabel, 1);
			
			WheelBar s4 = WheelBar.spawnAt(ccp(infoBar.contentSize().width*0.85f, y));
			s4.setVisible(true);
			s4.updateBar(selectedBoat.acceleration/maxStats.acceleration*100.0f+20);
			infoBar.addChild(s4, 1);
		}
		
		// Any previous info menu is detached before a fresh one is built.
		if(infoMenu!=null)
		{
			infoMenu.removeAllChildrenWithCleanup(false);
			infoMenu.removeFromParentAndCleanup(false);
		}
		infoMenu = new CCMenu();
		infoMenu.setPosition(0, 0);
		infoMenu.setAnchorPoint(0,0);
		
		CCSprite backNormal = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("but_notok.png"));
		CCMenuItemImage backButtonTop = CCMenuItemImage.itemFromNormalSprite(backNormal, backNormal,this, "cancelInfo");
		backButtonTop.setAnchorPoint(0, 0);
		backButtonTop.setPosition(0,0);
		infoMenu.initWithItems(backButtonTop, null);
		
		if(Config.cheatsEnabled)
		{
			createKeyIcon("circle", backButtonTop);
		}
		
		callbackTarget = this;
		callbackSelector = "cancelInfo";
		
		// Buy leads to buyBoat when the boat is owned, or unlocked and affordable. Otherwise a
		// bank button appears, but only if in-app purchase is allowed and billing can be shown;
		// failing both, only cancel remains.
		if((selectedBoat.locked<=Globals.progress && selectedBoat.cost <= Globals.money) ||
				Globals.purchasedBoats.contains(selectedBoat))
		{
			CCSprite backNormalRight = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("but_ok.png"));
			CCMenuItemImage buyRight = CCMenuItemImage.itemFromNormalSprite(backNormalRight, backNormalRight,this, "buyBoat");
			buyRight.boat = selectedBoat;
			buyRight.setAnchorPoint(1, 0);
			buyRight.setPosition(Globals.getScreenW(),0);
			infoMenu.addChild(buyRight);
			
			if(Config.cheatsEnabled)
			{
				createKeyIcon("x", buyRight);
			}
			
			actionTarget = this;
			selectedSelector = "buyBoat";
		}
		else
		{
			if(Main.getInstance().isIapAllowed() && Main.getInstance().canDisplayBilling())
			{
				CCSprite backNormalRight = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("but_bank.png"));
				CCMenuItemImage buyRight = CCMenuItemImage.itemFromNormalSprite(backNormalRight, backNormalRight,this, "goToBank");
				buyRight.setAnchorPoint(1, 0);
				buyRight.setPosition(Globals.getScreenW(),0);
				infoMenu.addChild(buyRight);
				
				actionTarget = this;
				selectedSelector = "goToBank";
				
				if(Config.cheatsEnabled)
				{
					createKeyIcon("x", buyRight);
				}
			}
		}
		
		infoMenu.setPosition(0, 0);
		infoMenu.setAnchorPoint(0,0);
		this.addChild(infoMenu, 20);
		
		// The bar is anchored at its bottom center. It slides up to half its height when
		// aspectScaleX is 1 or less, otherwise to the bottom edge, and stopAllActions cancels any
		// slide-out still running.
		infoBar.setOpacity(255);
		infoBar.stopAllActions();
		if(ResHandler.aspectScaleX<=1)
		{
			infoBar.runAction(CCActionEase.actionWithAction(CCActionEase.CCEaseSineOut.class, CCMoveTo.actionWithDuration(CCMoveTo.class, 0.5f, ccp(Globals.getScreenW2(),infoBar.contentSize().height/2))));
		}
		else
		{	
			infoBar.runAction(CCActionEase.actionWithAction(CCActionEase.CCEaseSineOut.class, CCMoveTo.actionWithDuration(CCMoveTo.class, 0.5f, ccp(Globals.getScreenW2(),0))));
		}
		
		// An affordable unowned boat makes the readout blink the balance left after buying: 5000
		// money and a 3000 cost show 2000.
		if(!Globals.purchasedBoats.contains(selectedBoat))
		{
			if(selectedBoat.cost <= Globals.money)
			{			
				createCurMoney(Globals.money-selectedBoat.cost,true);
			}
		}
	}
	
	/**
	 * Runs when cancelInfo's slide-out ends; resetting opacity to 0 lets the next showBoatInfo
	 * rebuild the stat bars.
	 */
	public void removeInfobox()
	{
		infoBar.removeAllChildrenWithCleanup(false);
		infoBar.setOpacity(0);
	}
	/**
	 * Replaces the money readout with cash. Red font is used when cash is below Globals.dailyBill,
	 * white otherwise. When isSub is set it blinks once every 0.6 s forever.
	 */
	public void createCurMoney(int cash,boolean isSub)
	{
		if(moneyLabel!=null)
		{
			moneyLabel.removeFromParentAndCleanup(false);
		}
		
		String fontName = "";
		
		if(cash<Globals.dailyBill)
		{
			fontName = "images/ui/font_red.png";
		}
		else
		{
			fontName = "images/ui/font_white.png";
		}
		
		moneyLabel = CCLabelAtlas.labelAtlasWithString(cash+";", fontName, 16, 21, '0');
		moneyLabel.setAnchorPoint(0.5f,1);
		moneyLabel.setPosition(Globals.getScreenW2(), Globals.getScreenH() - moneyLabel.contentSize().height/2);
		// Scale depends on Globals.money, not on cash: at 10000 or more it is 0.7 on screens with
		// aspectScaleX below 0.9, else 0.8.
		if(Globals.money >= 10000)
		{
			if(ResHandler.aspectScaleX < 0.9)
			{
				moneyLabel.setScale(0.7f);
			}
			else
			{
				moneyLabel.setScale(0.8f);
			}
		}
		
		addChild(moneyLabel, 100);
		
		if(isSub)
		{
			moneyLabel.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class,
					CCActionInterval.CCBlink.actionWithDuration(CCActionInterval.CCBlink.class, 0.6f, 1)));
		}
	}
	
	/**
	 * Adds a controller hint icon to a button: "circle" places one at 70 % of the width, "x"
	 * places one ending at 30 %, and any other key adds nothing.
	 */
	public void createKeyIcon(String iconKey,CCMenuItemImage parent)
	{
		if(iconKey.equals("circle"))
		{
			com.hg.dynamitefishing.extra.CCSprite buttonO = com.hg.dynamitefishing.extra.CCSprite.spriteWithSpriteFrameName("psx_o.png");
			buttonO.setAnchorPoint(0,0);
			buttonO.setScale(0.5f);
			buttonO.setPosition(parent.contentSize().width*0.7f,0);
			
			parent.addChild(buttonO, 1);
		}
		
		if(iconKey.equals("x"))
		{
			com.hg.dynamitefishing.extra.CCSprite buttonX = com.hg.dynamitefishing.extra.CCSprite.spriteWithSpriteFrameName("psx_x.png");
			buttonX.setAnchorPoint(1,0);	
			buttonX.setScale(0.5f);
			buttonX.setPosition(parent.contentSize().width*0.3f,0);
			
			parent.addChild(buttonX, 1);
		}
	}
	/**
	 * Confirms a purchase from buyBoat. When the carried weapon kinds fit the boat's slots, it
	 * charges and records the purchase, then rebuilds the row. Otherwise it reuses the panel for
	 * the full-cargo message, whose confirm runs select.
	 */
	public void ok()
	{
		dialogMenu.removeAllChildrenWithCleanup(false);
		dialogMenu.removeFromParentAndCleanup(false);
		
		dialogSprite.removeAllChildrenWithCleanup(false);
		dialogSprite.setOpacity(0);

		CCSprite backNormal = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("but_notok.png"));
		CCMenuItemImage backButtonTop = CCMenuItemImage.itemFromNormalSprite(backNormal, backNormal,this, "cancel");
		backButtonTop.setAnchorPoint(0, 0);
		backButtonTop.setPosition(0,0);
		dialogMenu.initWithItems(backButtonTop, null);
		
		if(Config.cheatsEnabled)
		{
			createKeyIcon("circle", backButtonTop);
		}
		
		callbackTarget = this;
		callbackSelector = "cancel";
		
		// The purchase is checked again here; if it no longer qualifies, the row is still rebuilt
		// with no charge.
		if(Globals.currentWeapons.size()<=selectedBoat.weaponSlots)
		{
			if(selectedBoat.locked<=Globals.progress && selectedBoat.cost <= Globals.money)
			{
				Globals.money -= selectedBoat.cost;
				moneyLabel.setString(Globals.money+";");
				Globals.currentBoat = selectedBoat;
				Globals.purchasedBoats.add(Globals.currentBoat);
				
				// The tracked event names the boat type that was purchased.
				Main.getInstance().trackEvent("CAT_APPLICATION", "ACTION_BOATS", "purchasedBoats/"+selectedBoat.type,1);
			}
			
			boatMenu.removeAllChildrenWithCleanup(false);
			waterBack.removeAllChildrenWithCleanup(false);
			dialogMenu.removeAllChildrenWithCleanup(false);
			
			dialogSprite.removeAllChildrenWithCleanup(false);
			dialogSprite.setOpacity(0);
			
			// cancelInfo clears the selectors that were just set to cancel, so the back key leads
			// to the map again.
			cancelInfo();
			createBoatMenu();
		}
		else
		{
			dialogSprite.setOpacity(255);			
			
			CCLabel fullLabel1 = CCLabel.labelWithString(ResHandler.getString(2131755087), dialogSprite.contentSize().width*12.0f/13, Align.CENTER, Globals.defaultTypeface, 30);
			fullLabel1.setAnchorPoint(0.5f,0.5f);
			LabelColorizer.setLabelColor(0, 0, 0, fullLabel1);
			fullLabel1.setPosition(dialogSprite.contentSize().width/2, dialogSprite.contentSize().height*0.5f);
			
			dialogSprite.addChild(fullLabel1, 11);
			
			CCSprite backNormalRight = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("but_ok.png"));
			CCMenuItemImage okRight = CCMenuItemImage.itemFromNormalSprite(backNormalRight, backNormalRight,this, "select");
			okRight.setAnchorPoint(1, 0);
			okRight.setPosition(Globals.getScreenW(),0);
			dialogMenu.addChild(okRight);
			
			if(Config.cheatsEnabled)
			{
				createKeyIcon("x", okRight);
			}
			
			actionTarget = this;
			selectedSelector = "select";
			
			// The menu was detached at the top of this method, so only this branch adds it back to
			// the scene.
			dialogMenu.setAnchorPoint(0, 0);
			dialogMenu.setPosition(0,0);
			this.addChild(dialogMenu, 35);
		}
	}
	/**
	 * Plays the greeting sound and starts the talk animation; fadeManIn schedules it after the
	 * crane finishes scaling.
	 */
	public void startTalkingHello()
	{
		Globals.audioBundle.playSound(2131689543);
		startTalking();
	}
	/**
	 * The crane moves and grows at the same time over 0.5 s, and the greeting follows the scale.
	 * sceneReady is set at once, before the crane arrives.
	 */
	public void fadeManIn()
	{
		crane.runAction(CCMoveTo.actionWithDuration(CCMoveTo.class, 0.5f, ccp(0,Globals.getScreenH())));
		crane.runAction(CCActionInterval.CCSequence.actions(CCScaleTo.actionWithDuration(CCScaleTo.class, 0.5f, 1.0f, 1.0f), CCCallFunc.actionWithTarget(CCCallFunc.class, this, "startTalkingHello")));
		sceneReady = true;
	}
	/**
	 * Only sets the flag; update replaces the scene on the next frame.
	 */
	public void goToBank()
	{
		goToBankPending = true;
	}
	/**
	 * With no callback pending the scene leaves for the map. Otherwise the selector is copied
	 * first, because unselectAllSelectors empties the field, and it is then run on callbackTarget
	 * through a CCCallFunc.
	 */
	public void onBackKey()
	{
		if(callbackSelector.equals(""))
		{
			goToMap = true;
		}
		else
		{
			String selector = callbackSelector;
			unselectAllSelectors();
			this.runAction(CCActionInstant.CCCallFunc.actionWithTarget(CCCallFunc.class, callbackTarget, selector));			
		}
	}
	/**
	 * Stopping first restarts the shared talk action from its first frame.
	 */
	public void startTalking()
	{
		vendor.stopAllActions();
		vendor.runAction(talkAction);
	}
	/**
	 * Shows the text box and covers the whole screen with an invisible button at z 51, so any tap
	 * runs callback on callbackTarget.
	 */
	public void showBox(String header, String body, Object callbackTarget, String callback)
	{
		showBox(header,body);
		
		com.hg.dynamitefishing.extra.CCSprite backGroundSprite = (com.hg.dynamitefishing.extra.CCSprite)CCNode.node(com.hg.dynamitefishing.extra.CCSprite.class);
		backGroundSprite.setTextureRect(CGGeometry.CGRectMake(0,0,Globals.getScreenW(),Globals.getScreenH()));
		backGroundSprite.setOpacity(0);
		
		CCMenuItemImage touchMenuItem = CCMenuItemImage.itemFromNormalSprite(backGroundSprite, backGroundSprite, callbackTarget, callback);
		touchMenuItem.setAnchorPoint(1, 0);
		touchMenuItem.setPosition(Globals.getScreenW(),0);
		
		boxMenu = CCMenu.menuWithItems(touchMenuItem,null);
		boxMenu.setAnchorPoint(0, 0);
		boxMenu.setPosition(0,0);
		boxMenu.setVisible(true);
		
		this.addChild(boxMenu, 51);
	}
	
	/**
	 * Fades the text box in over 0.5 s from 0.6 scale and darkens the screen to alpha 150. It
	 * hides the back menu and blocks boat taps until hideBox.
	 */
	public void showBox(String header, String body)
	{
		textBox.setHeader(header, Align.CENTER);
		textBox.setBody(body, Align.CENTER);
		textBox.setVisible(true);
		textBox.setOpacity(0);
		textBox.setScale(0.6f);
		
		CCCallFunc callBack = CCCallFunc.actionWithTarget(CCCallFunc.class, this, "showBoxFinished");
		textBox.runAction(CCSequence.actions(
				CCFadeIn.actionWithDuration(CCFadeIn.class, 0.5f),
				callBack,
				null));
		
		overlay = CCLayerColor.layerWithColor(CCLayerColor.class, Globals.shadowColor);
		overlay.runAction(CCSequence.actions(
				CCFadeTo.actionWithDuration(CCFadeTo.class, 0.5f, 150)
				,null));
		this.addChild(overlay, 49);
		
		backMenu.setVisible(false);
		boatMenu.setIsTouchEnabled(false);
	}
	
	/**
	 * Fades the box and overlay out over 0.5 s and enables the menus again. The overlay gets a
	 * copy of fadeOut because the original is inside the text box's sequence.
	 */
	public void hideBox()
	{
		CCCallFunc callBack = CCCallFunc.actionWithTarget(CCCallFunc.class, this, "hideBoxFinished");
		CCFadeTo fadeOut = CCFadeTo.actionWithDuration(CCFadeTo.class, 0.5f, 0);
		
		textBox.runAction(CCSequence.actions(fadeOut,callBack,null));
		overlay.runAction((CCAction)fadeOut.copy());
		boxMenu.setVisible(false);
		boatMenu.setIsTouchEnabled(true);
		backMenu.setVisible(true);
		if(dialogMenu!=null)
			dialogMenu.removeFromParentAndCleanup(false);
	}
	
	/**
	 * Runs after the fade-out; it hides the text box and enables boat taps a second time.
	 */
	public void hideBoxFinished()
	{
		overlay.removeAllChildrenWithCleanup(true);
		textBox.setVisible(false);
		boatMenu.setIsTouchEnabled(true);
	}
	
	/**
	 * Registers for targeted touches at priority 1 without swallowing them. It also schedules the
	 * audio bundle's fadeOutAndIn every 0.1 s.
	 */
	@Override
	public void onEnter()
	{
		super.onEnter();
		
		// set receive touchevent
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, 1, false);
		
		Globals.saveName = "boat_loop";
		Globals.audioBundle.loopFadingUp = false;
		CCScheduler.sharedScheduler().scheduleSelector("fadeOutAndIn", Globals.audioBundle, 0.1f, false);
	}
	
    @Override
	public void onEnterTransitionDidFinish() 
    {
    	// Per-frame update calls begin only once the transition into this scene has finished.
    	this.scheduleUpdate();
    	super.onEnterTransitionDidFinish();
    }

    @Override
	public void onExit() 
	{
		// Leaving plays the farewell sound and talk unless the bank route cleared playLeaveSound.
		if(playLeaveSound)
		{
			Globals.audioBundle.playSound(2131689545);
			startTalking();
		}
    	
    	// The touch delegate and the update are removed so the replaced scene receives no further
    	// input or frames.
    	CCTouchDispatcher.sharedDispatcher().removeDelegate((CCTargetedTouchDelegate)this);
		this.unscheduleUpdate();
		super.onExit();
	}
    
    @Override
	public void dealloc() 
	{
		super.dealloc();
	}
    
    @Override
	public void ccTouchCancelled(UITouch touch) {
	}
    
	// Touch Methods
    @Override
    public boolean ccTouchBegan(UITouch touch) 
	{
    	// Returning false before the intro ends leaves the touch unclaimed, so no move or end
    	// events follow for it.
    	if (!sceneReady) 
    	{
    		return false;
		}
    	
    	touchStartX = touch.locationInView().x;
		touchStartY = touch.locationInView().y;
		
		// Each new touch starts with menu activation allowed; ccTouchMoved suppresses it once the
		// touch becomes a drag.
		if(boatMenu!=null)
			boatMenu.suppressActivate = false;
		
		return true;
    }
    
    @Override
    public void ccTouchMoved(UITouch touch)
    {
    	// Movement beyond Config.dragThreshold from the start point on either axis suppresses
    	// activation, so releasing after a drag does not open a boat.
    	if(Math.abs(touch.locationInView().x-touchStartX)>Config.dragThreshold || Math.abs(touch.locationInView().y-touchStartY)>Config.dragThreshold)
		{
			if(boatMenu!=null)boatMenu.suppressActivate = true;
		}
		
		// No panning while a dialog or text box has disabled the boat menu.
		if(!boatMenu.isTouchEnabled()) return;
		
		CGPoint touchPoint = touch.locationInView();
		CGPoint touchPointGS = CCDirector.sharedDirector().convertToGL(touchPoint);
		CGPoint prevPoint = touch.previousLocationInView();
		CGPoint prevPointGL = CCDirector.sharedDirector().convertToGL(prevPoint);
		CGPoint touchDelta = CGPointExtension.ccpSub(touchPointGS, prevPointGL);
		
		CGPoint backgroundPos = ccp(background.position.x, background.position.y);
		// The background pans by twice the horizontal finger delta: a 10-pixel move scrolls 20.
		background.setPosition(CGPointExtension.ccpAdd(backgroundPos, CGPointExtension.ccp(touchDelta.x*2,0)));
		
		
		// A single step of more than 3 pixels counts as a drag; this blocks the vendor tap and
		// stops cursor scrolling.
		if(Math.abs(touchDelta.x)>3)
		{
			dragging = true;
			cursorScrolling = false;
		}
		
		// The clamp keeps the background between x = screen width - sceneWidth (right end visible)
		// and x = 0 (left end visible).
		if(background.position.x+sceneWidth<Globals.getScreenW())
		{
			background.setPosition(Globals.getScreenW()-sceneWidth, background.position.y);
		}
		else
		{
			if(background.position.x>0)
			{
				background.setPosition(0, background.position.y);
			}
		}
    }
    
    @Override
    public void ccTouchEnded(UITouch touch)
    {
    	// Check Vendor
    	CGPoint location = touch.locationInView();
		CGPoint convertedLocation = CCDirector.sharedDirector().convertToGL(location);
		// The hit point is offset from the vendor's position by half its width left and half its
		// height up. A release within half the vendor's height of it, with no drag, plays one of
		// four sounds at random and starts the talk.
		float vendorDist = CGPointExtension.ccpDistance(CGPointExtension.ccpAdd(vendor.position, ccp(-vendor.contentSize().width/2, vendor.contentSize().height/2)), convertedLocation);
		if(vendorDist<vendor.contentSize().height/2 && !dragging)
		{
			switch(Globals.random.nextInt(4))
			{
				case 0:
					Globals.audioBundle.playSound(2131689544);
					break;
				case 1:
					Globals.audioBundle.playSound(2131689545);
					break;
				case 2:
					Globals.audioBundle.playSound(2131689543);
					break;
				case 3:
					Globals.audioBundle.playSound(2131689546);
					break;
			}
			
			
			startTalking();
		}
		
		// The drag state resets at the end of every touch.
		dragging = false;
    }
	
	@Override
	public void update(float dt) 
	{
		// The map move is checked before the bank move. The in-game loader is shown while the
		// images load and the scene is replaced.
		if(goToMap)
	    {
	    	goToMap = false;
	    	Main.getInstance().setIngameLoaderVisibility(true);
		    ImagesLoader.loadMapImages();
			CCDirector.sharedDirector().replaceScene(MapScene.scene());
			Main.getInstance().setIngameLoaderVisibility(false);
	    }
	    else if(goToBankPending)
	    {
	    	goToBankPending = false;
	    	playLeaveSound = false;
	    	Main.getInstance().setIngameLoaderVisibility(true);
	    	
	    	ImagesLoader.loadBankImages();
	    	
	    	CCDirector.sharedDirector().replaceScene(BankScene.scene());
	    	
	    	Main.getInstance().setIngameLoaderVisibility(false);
	    }
		
		// With cheats enabled, the cursor is shown when a hardware keyboard or navigation becomes
		// available and hidden when one becomes hidden; the last states are stored only when one
		// of these branches fires.
		if(Config.cheatsEnabled && cursor!=null)
		{
			int keyboardHidden = Main.getInstance().getResources().getConfiguration().hardKeyboardHidden;
			int navigationHidden = Main.getInstance().getResources().getConfiguration().navigationHidden;
			if (keyboardHidden != lastKeyboardHidden || (navigationHidden != lastNavigationHidden))
			{
				if (keyboardHidden != lastKeyboardHidden && keyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO)
				{
					cursor.setVisible(true);
					lastKeyboardHidden = keyboardHidden;
					lastNavigationHidden = navigationHidden;
				}
				else if (navigationHidden != lastNavigationHidden && navigationHidden == Configuration.NAVIGATIONHIDDEN_NO)
				{
					cursor.setVisible(true);
					lastKeyboardHidden = keyboardHidden;
					lastNavigationHidden = navigationHidden;
				}
				else if ((keyboardHidden != lastKeyboardHidden && keyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES)||(navigationHidden != lastNavigationHidden && navigationHidden == Configuration.NAVIGATIONHIDDEN_YES))
				{
					cursor.setVisible(false);
					lastKeyboardHidden = keyboardHidden;
					lastNavigationHidden = navigationHidden;
				}
			}
		}
		
		Boat boat;
		// updateState sits in the loop's step clause, so it runs after each next(): every boat
		// updates once per frame, and an empty list does nothing.
		for(Iterator itrBoats = boats.iterator(); itrBoats.hasNext(); boat.updateState(dt))
		{
			boat = (Boat)itrBoats.next();
		}
		
		if(Config.cheatsEnabled)
		{
			// Each frame the background covers 10 % of the remaining distance toward x = -(item x
			// - half screen), which centers the selected boat. With the target at -600 and the
			// background at -200, motion is -1 and the background moves to -240. This is skipped
			// while a reward is pending.
			if(cursorScrolling && !Globals.rewardPending)
			{
				CCNode currentItem = (CCNode)boatMenu.children().get(cursor.selectedIndex);
				
				CGPoint motion = ccp(-1, 0);
				if(background.position.x<(currentItem.position.x-Globals.getScreenW2())*-1)
				{
					motion = ccp(1,0);
				}
				
				background.setPosition(CGPointExtension.ccpDistance(ccp(background.position.x, 0), ccp((currentItem.position.x-Globals.getScreenW2())*-1,0))*.1f*motion.x+background.position.x, background.position.y);
				
				if(background.position.x+sceneWidth<Globals.getScreenW())
				{
					background.setPosition(Globals.getScreenW()-sceneWidth, background.position.y);
				}
				else
				{
					if(background.position.x>0)
					{
						background.setPosition(0, background.position.y);
					}
				}
			}
		}
		
	}

	/**
	 * Every key press is reported as handled; all actions happen on key release.
	 */
	@Override
	public boolean ccKeyDown(KeyEvent event, int keyCode)
	{
		return true;
	}
	
	@Override
	public void ccKeyUp(KeyEvent event, int keyCode)
	{
		// Keys are ignored until the intro ends.
		if(!sceneReady)
    	{
    		return;
    	}
		
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_BUTTON_Z:
				onBackKey();
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				// Left and right move the cursor only while no info bar is open, and they restart
				// cursor scrolling.
				if(!infoShown)
				{
					if(cursor!=null)
					{
						cursor.nextDistanceMenuElement(keyCode);
						cursorScrolling = true;
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				// Center runs the pending action with the same copy-then-clear order as onBackKey;
				// with none pending it clicks the cursor's item.
				if(!selectedSelector.equals(""))
				{
					String selector = selectedSelector;
					unselectAllSelectors();
					this.runAction(CCActionInstant.CCCallFunc.actionWithTarget(CCCallFunc.class, actionTarget, selector));
				}
				else
				{
					if(cursor!=null)
					{
						cursor.klickSelected();
					}
				}
				break;
		}
	}
	
	/**
	 * Forwards to the popup with no follow-up action.
	 */
	public void showTutorial(String text, float delay)
	{
		popup.showString(text, delay);
	}
	
	public void showTutorial(String text, float delay, String actionSelector)
	{
		popup.showString(text, delay, actionSelector);
	}
	
	/**
	 * Target of showBox's fade-in callback; it does nothing.
	 */
	public void showBoxFinished()
	{
		
	}
}
