/*
 * Runs the weapon shop screen. It shows a shelf of buyable weapons that scrolls sideways, a table
 * row of the weapons the player carries, a vendor sprite that plays a talk animation, and a detail
 * box for buying or selling one stack. init lays out the scene and calls createShelf, then
 * createCurrentWeapons. Tapping a shelf or inventory item calls buyWeapon, which fills
 * textboxSprite and wires up buyOne, sellOne and either afterBuyUpdate or cancel. The buy, back
 * and sell target/selector fields record which callback the center, back and X keys fire, and
 * unselectAllSelectors clears them. Scene changes are only requested through goToMap and goToBank
 * and are carried out in update.
 */
package com.hg.dynamitefishing.scenes;

import app.game.SpriteFactory;
import app.scene.LabelColorizer;
import app.scene.ScaledSpriteFactory;
import app.scene.SpriteLayout;

import android.content.res.Configuration;
import android.graphics.Paint;
import android.view.KeyEvent;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGSize;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.cocos2d.CCAction;
import com.hg.android.cocos2d.CCAction.CCRepeatForever;
import com.hg.android.cocos2d.CCActionEase;
import com.hg.android.cocos2d.CCActionEase.CCEaseSineInOut;
import com.hg.android.cocos2d.CCActionInstant.CCCallFunc;
import com.hg.android.cocos2d.CCActionInterval.CCAnimate;
import com.hg.android.cocos2d.CCActionInterval.CCBlink;
import com.hg.android.cocos2d.CCActionInterval.CCFadeIn;
import com.hg.android.cocos2d.CCActionInterval.CCFadeTo;
import com.hg.android.cocos2d.CCActionInterval.CCMoveTo;
import com.hg.android.cocos2d.CCActionInterval.CCSequence;
import com.hg.android.cocos2d.CCAnimation;
import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.CCLabelAtlas;
import com.hg.android.cocos2d.CCLayer.CCLayerColor;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCScene;
import com.hg.android.cocos2d.CCScheduler;
import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.CCSpriteFrame;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.CCTexture2D;
import com.hg.android.cocos2d.CCTexture2D.Texture2DPixelFormat;
import com.hg.android.cocos2d.CCTouchDelegateProtocol;
import com.hg.android.cocos2d.CCTouchDispatcher;
import com.hg.android.cocos2d.CCTypes;
import com.hg.android.cocos2d.CCTypes.ccColor3B;
import com.hg.android.cocos2d.MiscUtils;
import com.hg.android.cocos2d.SpriteFrameSprites;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.android.cocos2d.support.UITouch;
import com.hg.dynamitefishing.AnimationFrames;
import com.hg.dynamitefishing.Config;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.ImagesLoader;
import com.hg.dynamitefishing.Main;
import com.hg.dynamitefishing.PopupTween;
import com.hg.dynamitefishing.ProductFlavorsManager;
import com.hg.dynamitefishing.extra.CCLabel;
import com.hg.dynamitefishing.extra.CCMenu;
import com.hg.dynamitefishing.extra.CCMenuItemImage;
import com.hg.dynamitefishing.extra.Cursor;
import com.hg.dynamitefishing.ui.Popup;
import com.hg.dynamitefishing.ui.TextBox;
import com.hg.dynamitefishing.weapons.Weapon;
import com.hg.dynamitefishing.weapons.WeaponConfig;
import com.hg.framework.FrameworkWrapper;

import java.util.Iterator;

/**
 * Scene that also registers itself in onEnter as a targeted touch delegate, so it receives touches
 * alongside its menus for dragging the shelf and tapping the vendor.
 */
public class WeaponScene
extends CCScene
implements CCTouchDelegateProtocol.CCTargetedTouchDelegate {
	
	/**
	 * Menu of the shelf items, parented to shelfSprite so it scrolls with it; it stays null until
	 * a weapon is unlocked and in stock, which is why callers check it for null.
	 */
	CCMenu shelfMenu;
	CCMenu baseMenu;
	/**
	 * Row one holds carried items 0 to 4; row two holds item 5 onward and stays null when five or
	 * fewer weapons are carried.
	 */
	CCMenu inventoryMenuRow1;
	CCMenu inventoryMenuRow2;
	CCMenu backMenu;
	CCMenu boxMenu;
	CCMenu actionMenu;
	CCMenu buyMenu;
	
	/**
	 * Key-driven selection marker, created only when Config.cheatsEnabled is set; it is parented
	 * to shelfSprite when it points at shelfMenu and to the scene when it points at an inventory
	 * row.
	 */
	Cursor cursor;
	
	CCSprite shelfSprite;
	
	/**
	 * Template sprites reused as the normal, selected and disabled images of shelf and inventory
	 * items; createShelf recreates them on each rebuild, and createCurrentWeapons sizes its items
	 * from them.
	 */
	CCSprite box1Sprite;
	CCSprite box2Sprite;
	CCSprite box3Sprite;
	
	/**
	 * Each new price tag overwrites these fields, so after createShelf each one refers to the last
	 * tag created for its slot position.
	 */
	CCSprite priceTagLeft;
	CCSprite priceTagMiddle;
	CCSprite priceTagMiddleAlt;
	CCSprite priceTagRight;
	
	CCLabel ownedLabel;
	CCLabel stockLabel;
	
	CCLabelAtlas priceAtlas;
	/**
	 * createCurMoney rebuilds this label whenever money changes; init reads its height to place
	 * weaponCountLabel, so createCurMoney must run before that.
	 */
	CCLabelAtlas moneyLabel;
	CCLabelAtlas weaponCountLabel;
	
	CCSprite backgroundSprite;
	CCSprite textboxSprite;
	CCSprite tableSprite;
	CCSprite vendorSprite;
	CCSprite detailBox;
	CCLayerColor dimLayer;
	
	/**
	 * View coordinates where the current touch began; ccTouchMoved compares them against
	 * Config.dragThreshold.
	 */
	private float touchStartX;
	private float touchStartY;
	
	/**
	 * Index of the chosen item among shelfMenu's children, which createShelf uses to put the
	 * cursor back; it is 0 when the tapped item came from the inventory.
	 */
	int selectedIndex = 0;
	/**
	 * Set when a single move step shifts the shelf by more than 3 points; ccTouchEnded uses it to
	 * ignore a vendor tap at the end of a drag, then clears it.
	 */
	boolean swiped;
	/**
	 * While true, update eases the shelf each frame so the cursor's item moves toward screen
	 * center; key moves on the shelf set it, and drags or clamping clear it.
	 */
	boolean autoScrolling;
	
	TextBox textBox;
	Popup popup;
	
	//Last seen keyboard and navigation states, used to show or hide the cursor
	private int lastHardKeyboardHidden = -1;
	/**
	 * Starting both values at -1 makes the first update see a change, so the current state sets
	 * the cursor's visibility when the keyboard or navigation is either shown or hidden.
	 */
	private int lastNavigationHidden = -1;
	
	/**
	 * Target and method fired by the D-pad center key; an empty selector makes the center key
	 * click the cursor's item instead.
	 */
	WeaponScene buyTarget = null;
	String buySelector = "";
	/**
	 * Weapon shown in the detail box. When a weapon of the same type is carried, buyWeapon
	 * replaces it with that carried key instance, so later map lookups hit the existing entry.
	 */
	Weapon weaponToBuy;
	
	/**
	 * Fired by onBackKey; an empty selector makes back leave for the map.
	 */
	WeaponScene backTarget = null;
	String backSelector = "";
	
	/**
	 * Fired by the X button; with an empty selector, X does nothing.
	 */
	WeaponScene sellTarget = null;
	String sellSelector = "";
	
	/**
	 * False while the detail box is open; it gates D-pad moves and changeKeyControlMenu.
	 */
	boolean inputEnabled;
	/**
	 * Requests a scene change that update carries out on its next frame, so the replacement runs
	 * from update and not from inside a menu or key callback.
	 */
	boolean goToMap = false;
	boolean goToBank = false;
	
	/**
	 * True from startTalking until talkAction ends and calls stopTalking; while it is set, no new
	 * talk starts.
	 */
	boolean talking = false;
	/**
	 * Carried count that the current buy or sell would leave; updateStock writes it into
	 * Globals.currentWeapons, and a negative value means less than a full stack was held.
	 */
	float quantity;
	int cost;
		
	CCAnimation talkAnimation;
	/**
	 * Built once in init and rerun by startTalking; its last step calls stopTalking.
	 */
	CCSequence talkAction;
	
	CCMenuItemImage buyButton;
	CCMenuItemImage sellButton;
	
	/**
	 * Shelf position that survives createShelf rebuilds; drags and auto scrolling update it.
	 */
	CGPoint shelfPosition;
	
	/**
	 * Shelf segments, computed at construction as four weapons per segment plus one. For example,
	 * 10 weapons give 10/4+1 = 3, and 8 weapons also give 3.
	 */
	int shelfColumns = Globals.allWeapons.size() / 4 + 1;
	
	/**
	 * Opens the detail box for the tapped shelf or inventory item. It disables the item menus,
	 * fills textboxSprite with the icon, name, description, price, stock labels and sell/buy
	 * buttons, and adds actionMenu with the close button. It must be balanced by afterBuyUpdate or
	 * cancel, which clear textboxSprite's children and remove actionMenu.
	 */
	public void buyWeapon(Object sender) {
		
		// Clears the old key bindings before the sell, buy and back bindings below are set.
		unselectAllSelectors();
		inputEnabled = false;
		
		if (shelfMenu != null)
			shelfMenu.setIsTouchEnabled(false);
		
		if (inventoryMenuRow1 != null) 
			inventoryMenuRow1.setIsTouchEnabled(false);
		
		if (inventoryMenuRow2 != null)
			inventoryMenuRow2.setIsTouchEnabled(false);
		
		textboxSprite.setOpacity(255);
		textboxSprite.setScale(0.9f);
		
		// sender must be a CCMenuItemImage carrying a weapon, as createShelf and
		// createCurrentWeapons make.
		weaponToBuy = ((CCMenuItemImage)sender).weapon;
		
		// Inventory items are not children of shelfMenu, so indexOf gives -1 for them and the
		// index falls back to 0.
		selectedIndex = shelfMenu != null ? shelfMenu.children().indexOf(sender) : -1;
		if (selectedIndex < 0) selectedIndex = 0;
		
		float posY;
		CGSize textboxSize = textboxSprite.contentSize();
		
		// Runs on the tapped item's weapon, before the loop below may swap weaponToBuy for the
		// carried instance.
		WeaponConfig.sharedInstance().setPropertiesFor(weaponToBuy);
		
		Iterator iter = Globals.currentWeapons.keySet().iterator();
		
		//Use the carried instance if a weapon of the same type is already owned
		while (iter.hasNext()) {
			Weapon weap = (Weapon)iter.next();
			// The loop has no break: when several carried weapons share the type, the last one
			// iterated is kept.
			if (weaponToBuy.type == weap.type) {
				weaponToBuy = weap;
			}
		}
		
		// Nothing has been traded yet; afterBuyUpdate picks its sound by whether quantity is still
		// 0 or less.
		quantity = 0;
		cost = 0;
	
		String controllerIcon = "vendor_box_01.png";
		CCSprite itemIcon = ScaledSpriteFactory.createScaledSprite(controllerIcon, 0.5f, 1, 0.8f);
		// The icon sits at 95% of the box height, and the name and description stack downward from
		// posY.
		itemIcon.setPosition(textboxSize.width / 2, ((19f * textboxSize.height) / 20));
		textboxSprite.addChild(itemIcon, 5);
		posY = itemIcon.position.y;
		// The weapon sprite is anchored at its bottom center on the icon's bottom edge.
		CCSprite weaponSprite = SpriteFactory.createSpriteFromFrame(weaponToBuy.iconName + ".png", 0.5f, 0f);
		weaponSprite.setPosition(itemIcon.contentSize().width / 2, 0);
		weaponSprite.setScale(0.8f);		
		itemIcon.addChild(weaponSprite, 1);
		
		String capName = ResHandler.getString(weaponToBuy.tdbName);
		// The name wraps at 12/13 of the box width and is centered.
		CCLabel itemName = CCLabel.labelWithString(capName, (12f * (float)textboxSize.width) / 13, Paint.Align.CENTER, Globals.activeTypeface, Globals.weaponNameFontSize);
		itemName.setAnchorPoint(0.5f, 1);
		LabelColorizer.setLabelColor(0, 0, 0, itemName);
		itemName.setPosition(textboxSize.width / 2, posY - itemIcon.contentSize().height);		
		textboxSprite.addChild(itemName, 11);
		
		ownedLabel = CCLabel.labelWithString(" x ", Globals.activeTypeface, Globals.subtitleFontSize);
		ownedLabel.setAnchorPoint(1, 0);
		
		LabelColorizer.setLabelColor(0, 0, 0, ownedLabel);
		
		// ownedLabel is right-anchored at 90% of the width and 8% of the height; stockLabel
		// mirrors it, left-anchored at 10%.
		ownedLabel.setPosition((0.9f) * this.textboxSprite.contentSize().width, (8f) * this.textboxSprite.contentSize().height / 100);
		textboxSprite.addChild(ownedLabel, 11);
		
		// Shows how many units one purchase adds.
		String amountOfStackText = " x " + weaponToBuy.stackSize;
		CCLabel amountOfStack = CCLabel.labelWithString(amountOfStackText, Globals.titleTypeface, Globals.subtitleFontSize, true, new CCTypes.ccColor3B(241, 236, 222));
		amountOfStack.setAnchorPoint(0.5f, 0.5f);
		amountOfStack.setColor(new CCTypes.ccColor3B(0, 0, 0));
		amountOfStack.setPosition(itemIcon.contentSize().width * 0.5f, itemIcon.contentSize().height * 0.4f);
		itemIcon.addChild(amountOfStack, 6);
		
		// Shows the shop's remaining daily stock for this weapon, or a different string at 0 or
		// below; updateStock repeats the same logic after each trade.
		if (Globals.dailyWeaponsShop.get(weaponToBuy) <= 0)
			ownedLabel.setString(ResHandler.getString(2131755511) + " " + ResHandler.getString(2131755509));
		else
			ownedLabel.setString(ResHandler.getString(2131755511) + " " + Globals.dailyWeaponsShop.get(weaponToBuy));
		
		String currentInStock = ResHandler.getString(2131755507);
		stockLabel = CCLabel.labelWithString(currentInStock + " 0", Globals.defaultTypeface, Globals.subtitleFontSize);
		
		// Stock is shown in stacks using integer division; for example, 7 carried with stackSize 3
		// shows 2.
		if (Globals.currentWeapons.containsKey(weaponToBuy)) {
			currentInStock = currentInStock + " " + (((Integer)Globals.currentWeapons.get(weaponToBuy)) / weaponToBuy.stackSize);
			stockLabel.setString(currentInStock);
		}
		else
			stockLabel.setString(currentInStock + " 0");
		
		LabelColorizer.setLabelColor(0, 0, 0, stockLabel);
		stockLabel.setAnchorPoint(0, 0);
		stockLabel.setPosition((0.1f) * this.textboxSprite.contentSize().width, (8f) * this.textboxSprite.contentSize().height / 100);
		textboxSprite.addChild(this.stockLabel);
		
		// The box is stretched 1.8 by 1.1 and starts at 20% of the height; the price below is
		// centered on it.
		detailBox = CCSprite.spriteWithSpriteFrameName("weaponshop_box.png");
		detailBox.setAnchorPoint(0.5f, 0);
		detailBox.setScaleX(1.8f);
		detailBox.setScaleY(1.1f);
		detailBox.setPosition(0.45f * textboxSprite.contentSize().width, 20f * textboxSprite.contentSize().height / 100);
		textboxSprite.addChild(detailBox, 1);
		
		// The price is truncated to int and drawn with the same builder and red atlas font as the
		// shelf tags.
		this.priceAtlas = CCLabelAtlas.labelAtlasWithString(MiscUtils.buildString(new StringBuilder(), (int)weaponToBuy.price, ";"), "images/ui/font_red.png", 16, 21, '0');
		this.priceAtlas.setAnchorPoint(0.5f, 0.5f);
		this.priceAtlas.setPosition(this.textboxSprite.contentSize().width / 2, this.detailBox.position.y + this.detailBox.contentSize().height / 2);
		this.textboxSprite.addChild(this.priceAtlas, 11);
		
		CCSpriteFrameCache cache = CCSpriteFrameCache.sharedSpriteFrameCache();
		CCSpriteFrame buyButtonFrameN = cache.spriteFrameByName("but_buy.png");
		CCSpriteFrame sellButtonFrameN = cache.spriteFrameByName("but_sell.png");
		
		CCSprite buyButtonN = CCSprite.spriteWithSpriteFrame(buyButtonFrameN);
		buyButtonN.setAnchorPoint(0, 0);
		buyButtonN.setPosition(0, 0);
		
		CCSprite sellButtonN = CCSprite.spriteWithSpriteFrame(sellButtonFrameN);
		sellButtonN.setAnchorPoint(0, 0);
		sellButtonN.setPosition(0, 0);
		
		sellButton = CCMenuItemImage.itemFromNormalSprite(sellButtonN, sellButtonN, sellButtonN, this, "sellOne", false, true);
		sellButton.setAnchorPoint(0, 0);
		sellButton.setPosition(textboxSprite.contentSize().width * 0.1f, textboxSprite.contentSize().height * 22 / 100);					

		// buyMenu holds both trade buttons and lives inside textboxSprite, so clearing
		// textboxSprite removes it.
		buyMenu = new CCMenu();
		buyMenu.initWithItems(sellButton);
		
		// While the box is open, X triggers sellOne and center triggers buyOne; both stay bound
		// across repeated trades.
		sellTarget = this;
		sellSelector = "sellOne";
		
		buyButton = CCMenuItemImage.itemFromNormalSprite(buyButtonN, buyButtonN, buyButtonN, this, "buyOne", false, true);
		buyButton.setAnchorPoint(1, 0);
		buyButton.setPosition(textboxSprite.contentSize().width * 0.9f, textboxSprite.contentSize().height * 22 / 100);
				
		buyMenu.addChild(buyButton);
		
		if (Config.cheatsEnabled) {
			controllerIcon = "psx_square.png";
			CCSprite controllerSprite = ScaledSpriteFactory.createScaledSprite(controllerIcon, 0, 0.5f, 0.5f);
			controllerSprite.setPosition(sellButton.contentSize().width * 0.9f, sellButton.contentSize().height * 0.2f);
			sellButton.addChild(controllerSprite, 1);
	
			controllerIcon = "psx_x.png";
			controllerSprite = CCSprite.spriteWithSpriteFrameName(controllerIcon);
			controllerSprite.setAnchorPoint(1,0.5f);
			controllerSprite.setScale(0.5f);
			controllerSprite.setPosition(buyButton.contentSize().width * 0.1f, buyButton.contentSize().height * 0.2f);
			buyButton.addChild(controllerSprite, 1);
		}
		
		buyTarget = this;
		buySelector = "buyOne";
		
		// A game data property can override the buy label's string id; -1 means the property is
		// absent, and the built-in id is used.
		int id = FrameworkWrapper.getIntegerProperty("shop.weapon.buy.id", ProductFlavorsManager.getGameData(), -1);
		if(id == -1)
			id = 2131755505;
		String bS = ResHandler.getString(id);
		CCLabel buyString = CCLabel.labelWithString(bS, Globals.activeTypeface, Globals.shopButtonFontSize);
		LabelColorizer.setLabelColor(207, 64, 70, buyString);
		buyString.setAnchorPoint(0.5f, 0.5f);
		buyString.setPosition(buyButtonN.contentSize().width * 0.60f, buyButtonN.contentSize().height * 52 / 100);
		buyButton.addChild(buyString, 10);
		
		CCLabel sellString = CCLabel.labelWithString(ResHandler.getString(2131755508), Globals.activeTypeface, Globals.shopButtonFontSize);
		LabelColorizer.setLabelColor(207, 64, 70, sellString);
		sellString.setAnchorPoint(0.5f, 0.5f);
		sellString.setPosition(sellButtonN.contentSize().width * 40 / 100, sellButtonN.contentSize().height * 52 / 100);		
		sellButton.addChild(sellString, 10);
		
		// Selling is only possible when the weapon is carried; otherwise the button is shown
		// dimmed at opacity 150.
		if (Globals.currentWeapons.containsKey(weaponToBuy)) {
			sellButton.setVisible(true);
			sellButton.setIsEnabled(true);
			sellButton.setOpacity(255);
		}
		else {
			sellButton.setIsEnabled(false);
			sellButton.setOpacity(150);
		}
		
		// Buying is enabled only when all of these hold: unlocked by progress, daily stock above
		// 0, a free boat slot or the weapon already carried, and enough money. For example, with 3
		// types carried on a 3-slot boat, a new type fails the slot test, but topping up a carried
		// one passes.
		if (weaponToBuy.locked <= Globals.progress && Globals.dailyWeaponsShop.get(weaponToBuy) > 0 && (Globals.currentWeapons.size() + 1 <= Globals.currentBoat.weaponSlots || Globals.currentWeapons.containsKey(weaponToBuy)) && Globals.money >= weaponToBuy.price) {
			buyButton.setVisible(true);
			buyButton.setIsEnabled(true);
			buyButton.setOpacity(255);
		}
		else {
			buyButton.setIsEnabled(false);
			buyButton.setOpacity(150);
		}
		
		String text = "";
		// When there is no free slot for a new type, this shows a warning plus a transparent
		// full-screen item that calls cancel on any tap, and back is bound to cancel as well.
		if (!Globals.currentWeapons.containsKey(weaponToBuy) && Globals.currentWeapons.size() + 1 > Globals.currentBoat.weaponSlots) {
			text = ResHandler.getString(2131755589);
			CCLabel description = CCLabel.labelWithString(text, (12f * (float)textboxSize.width) / 13, Paint.Align.CENTER, Globals.defaultTypeface, Globals.subtitleFontSize);
			description.setAnchorPoint(0.5f, 1);
			LabelColorizer.setLabelColor(207, 64, 70, description);
			description.setPosition(textboxSize.width / 2, itemName.position.y - itemName.contentSize().height);		
			textboxSprite.addChild(description, 11);
			
			actionMenu = new CCMenu();
			
			// A transparent sprite the size of the screen, so a tap anywhere hits the item.
			CCSprite fullSprite = (CCSprite) CCSprite.node(CCSprite.class);
			fullSprite.setTextureRect(CGGeometry.CGRectMake(0, 0, Globals.getScreenW(), Globals.getScreenH()));
			fullSprite.setOpacity(0);
			
			CCMenuItemImage full = CCMenuItemImage.itemFromNormalSprite(fullSprite, fullSprite, this, "cancel");
			full.setAnchorPoint(0, 0);
			full.setPosition(0, 0);
			
			actionMenu.initWithItems(full);
			
			backTarget = this;
			backSelector = "cancel";
		}
		else {
			// The description is looked up by the weapon's tdbName with "_DESC" appended.
			text = ResHandler.getString(weaponToBuy.tdbName + "_DESC");
			CCLabel description = CCLabel.labelWithString(text, (11f * (float)textboxSize.width) / 13, Paint.Align.CENTER, Globals.defaultTypeface, Globals.titleFontSize);
			description.setAnchorPoint(0.5f, 1);
			LabelColorizer.setLabelColor(0, 0, 0, description);
			description.setPosition(textboxSize.width / 2, itemName.position.y - itemName.contentSize().height);		
			textboxSprite.addChild(description, 11);
					
			actionMenu = new CCMenu();
			
			CCSpriteFrame closeButtonFrameN = cache.spriteFrameByName("but_back.png");
			
			CCSprite continueButtonN = CCSprite.spriteWithSpriteFrame(closeButtonFrameN);
			
			// The close button calls afterBuyUpdate, which rebuilds the shelf and inventory to
			// match the trades made.
			CCMenuItemImage continueButton = CCMenuItemImage.itemFromNormalSprite(continueButtonN, continueButtonN, this, "afterBuyUpdate");
			continueButton.setAnchorPoint(0,0f);
			continueButton.setPosition(0, 0);
			
			actionMenu.initWithItems(continueButton);
			
			if (Config.cheatsEnabled) {
				createKeyIcon("circle", continueButton);
			}
									
			backTarget = this;
			backSelector = "afterBuyUpdate";
		}
		
		// backMenu is hidden below, so the bank button is repeated here under the same IAP and
		// billing checks.
		if (Main.getInstance().isIapAllowed() && Main.getInstance().canDisplayBilling()) {
		
			CCSpriteFrame nextButtonFrame = cache.spriteFrameByName("but_bank.png");
			
			CCSprite nextButtonNormal = CCSprite.spriteWithSpriteFrame(nextButtonFrame);
			
			CCMenuItemImage nextButton = CCMenuItemImage.itemFromNormalSprite(nextButtonNormal, nextButtonNormal, this, "goToBank");
			nextButton.setAnchorPoint(1, 0);
			nextButton.setPosition(Globals.getScreenW(), 0);
			
			actionMenu.addChild(nextButton);
			
			if (Config.cheatsEnabled) {
				controllerIcon = "psx_triangle.png";
				CCSprite keyCtrl = ScaledSpriteFactory.createScaledSprite(controllerIcon, 1, 0, 0.5f);
				SpriteLayout.placeSprite(nextButton.contentSize().width, 0.3f, keyCtrl, 0, nextButton, keyCtrl, 1);
			}
		}
				
		if (buyMenu != null) {
			buyMenu.setAnchorPoint(0, 0);
			buyMenu.setPosition(0, 0);
			textboxSprite.addChild(buyMenu, 2);
		}
		
		// Hides the scene's back/bank menu so only actionMenu's buttons respond; afterBuyUpdate
		// and cancel show it again.
		backMenu.setVisible(false);
		backMenu.setIsTouchEnabled(false);
		
		actionMenu.setAnchorPoint(0, 0);
		actionMenu.setPosition(0, 0);
		// z 100 puts actionMenu above textboxSprite at z 20.
		addChild(actionMenu, 100);
		
	}	
	
	/**
	 * Rebuilds the carried-weapon rows from Globals.currentWeapons after sorting it: items 0 to 4
	 * go into inventoryMenuRow1 and items from 5 on go into inventoryMenuRow2. If the cursor was
	 * on an inventory row, it is recreated on the same row at its old index. Callers that rebuild
	 * empty the old rows first.
	 */
	public void createCurrentWeapons() {
		
		Globals.sortCurrentWeapons();
		
		boolean inventory = false;
		boolean secondRow = false;
		int lastSelected = 0;
		// Remembers the cursor's index and row before the rows are replaced.
		if (cursor != null) {
			lastSelected = cursor.selectedIndex;
			
			if (cursor.getMenu() == inventoryMenuRow1) {
				cursor.removeFromParentAndCleanup(true);
				inventory = true;
			}
			if (cursor.getMenu() == inventoryMenuRow2) {
				cursor.removeFromParentAndCleanup(true);
				inventory = true; secondRow = true;
			}
		}
		
		// The rows stay null when nothing is carried, and row two stays null for five items or
		// fewer.
		inventoryMenuRow1 = null;
		inventoryMenuRow2 = null;
		
		int i = 0;
		float xPos = 0;
		
		Weapon weap;
		
		Iterator iter = Globals.currentWeapons.keySet().iterator();
		
		while (iter.hasNext()) {
			
			weap = (Weapon)iter.next();
						
			CCSpriteFrameCache cache = CCSpriteFrameCache.sharedSpriteFrameCache();
			CCSpriteFrame weaponFrame = cache.spriteFrameByName(weap.iconName + ".png");
			CCSprite weaponSprite = CCSprite.spriteWithSpriteFrame(weaponFrame);
			weaponSprite.setScale(0.65f);
			// Every inventory item uses box2Sprite as its image and is sized from it.
			weaponSprite.setPosition(this.box2Sprite.contentSize().width / 2, this.box2Sprite.contentSize().height / 2);
			
			CCMenuItemImage inventoryMenuItem = CCMenuItemImage.itemFromNormalSprite(this.box2Sprite, this.box2Sprite, this.box2Sprite, this, "buyWeapon", false, false);
			inventoryMenuItem.weapon = weap;
			inventoryMenuItem.addChild(weaponSprite);
			
			// The label shows the raw carried count, whereas the detail box shows whole stacks.
			CCLabel countLabel = CCLabel.labelWithString("x " + Globals.currentWeapons.get(weap), box3Sprite.contentSize().width, Paint.Align.CENTER, Globals.titleTypeface, 15, true, new ccColor3B(241, 236, 222));
			LabelColorizer.setLabelColor(56, 46, 54, countLabel);
			countLabel.setAnchorPoint(0.5f, 0.5f);
			countLabel.setPosition(this.box2Sprite.contentSize().width / 2, this.box2Sprite.contentSize().height / 2);

			inventoryMenuItem.addChild(countLabel, 5);
			
			inventoryMenuItem.setAnchorPoint(0.5f, 0.5f);
			inventoryMenuItem.setPosition(xPos, 0);
		
			// Rows are split by index: i = 0 creates row one, 1 to 4 append to it, 5 creates row
			// two, and 6 on append to it. For example, 7 carried weapons give 5 items in row one
			// and 2 in row two.
			if (i == 0) {
				inventoryMenuRow1 = new CCMenu();
				inventoryMenuRow1.initWithItems(inventoryMenuItem);
			}
			else
			if (i < 5) {
				inventoryMenuRow1.addChild(inventoryMenuItem);
			}
			else
			if (i == 5) {
				inventoryMenuRow2 = new CCMenu();
				inventoryMenuRow2.initWithItems(inventoryMenuItem);
			}
			else
			if (i > 5) {
				inventoryMenuRow2.addChild(inventoryMenuItem);
			}
						
			// Layout and adding to the scene happen only on the last item, so an empty map adds
			// nothing.
			if (!iter.hasNext()) {
				
				// Row one sits at 6/5 of the box height and row two at half, both centered on the
				// screen.
				inventoryMenuRow1.setPosition(Globals.getScreenW2(), this.box2Sprite.contentSize().height * 6 / 5);
				inventoryMenuRow1.alignItemsHorizontally();
				inventoryMenuRow1.setAnchorPoint(0.5f, 0.5f);
				
				if (i >= 5) {
					inventoryMenuRow2.setPosition(Globals.getScreenW2(), this.box2Sprite.contentSize().height / 2);
					inventoryMenuRow2.alignItemsHorizontally();
					inventoryMenuRow2.setAnchorPoint(0.5f, 0.5f);
					this.addChild(inventoryMenuRow2, 12);
				}
					
				this.addChild(inventoryMenuRow1, 11);
				
				// The cursor returns to row two only if it was there before and row two still
				// exists; otherwise it goes to row one at the old index.
				if (Config.cheatsEnabled && inventory) {
					cursor = new Cursor();
					cursor = Cursor.spriteWithSpriteFrameName("cursor.png");
					CCMenu menu = inventoryMenuRow1;
					if (i >= 5 && secondRow)
						menu = inventoryMenuRow2;
					cursor.setMenu(menu);
					cursor.selectMenuElement(lastSelected);
					this.addChild(cursor, 15);
				}
				
				break;
			}
			
			i++;
			
			xPos += this.box3Sprite.contentSize().width;
		}
	}
	
	/**
	 * Adds a controller hint sprite to the button for "circle", "x" or "square"; any other name
	 * adds nothing. Circle and square sit at 0.7 of the width, x at 0.3.
	 */
	public void createKeyIcon(String icon, CCMenuItemImage button) {
		String controllerIcon = "";
		if (icon.equals("circle")) {
			controllerIcon = "psx_o.png";
			CCSprite keyCtrl = ScaledSpriteFactory.createScaledSprite(controllerIcon, 0, 0, 0.5f);
			SpriteLayout.placeSprite(button.contentSize().width, 0.7f, keyCtrl, 0, button, keyCtrl, 1);
		}
		if (icon.equals("x")) {
			controllerIcon = "psx_x.png";
			CCSprite keyCtrl = ScaledSpriteFactory.createScaledSprite(controllerIcon, 1, 0, 0.5f);
			SpriteLayout.placeSprite(button.contentSize().width, 0.3f, keyCtrl, 0, button, keyCtrl, 1);
		}	
		if (icon.equals("square")) {
			controllerIcon = "psx_square.png";
			CCSprite keyCtrl = ScaledSpriteFactory.createScaledSprite(controllerIcon, 0, 0, 0.5f);
			SpriteLayout.placeSprite(button.contentSize().width, 0.7f, keyCtrl, 0, button, keyCtrl, 1);
		}
	}
	
	/**
	 * Rebuilds the shelf from Globals.allWeapons. It removes the old shelfSprite and shelfMenu
	 * contents, tiles shelfColumns segment sprites, and walks the weapons four at a time into the
	 * four slots of each segment. Only weapons unlocked by Globals.progress with daily stock above
	 * 0 get a menu item. It positions the shelf at shelfPosition, so the scroll survives a
	 * rebuild, and puts the cursor back at selectedIndex if it was on the shelf.
	 */
	public void createShelf() {
		
		boolean shelf = false;
		
		// Records whether the cursor was on the shelf before the menus are torn down.
		if (Config.cheatsEnabled) {
			if (cursor != null) {
				if (cursor.getMenu() == shelfMenu)
					shelf = true;
			}
		}
		
		if (shelfSprite != null) {
			shelfSprite.removeAllChildrenWithCleanup(true);
			shelfSprite.removeFromParentAndCleanup(true);
			shelfSprite = null;
		}
		// The field keeps the emptied menu, so the loop below appends new items to this same
		// instance and re-adds it at the end.
		if (shelfMenu != null) {
			shelfMenu.removeAllChildrenWithCleanup(true);
			shelfMenu.removeFromParentAndCleanup(true);
		}
		
		shelfSprite = SpriteFrameSprites.spriteWithFrameName("weaponshop_shelf.png");
		shelfSprite.setAnchorPoint(0, 0);
		shelfSprite.setPosition(shelfPosition.x, shelfPosition.y);
			
		float shelfWidth = shelfSprite.contentSize().width;
		// Segment 0 is shelfSprite itself; the other shelfColumns - 1 copies are children one
		// shelf width apart, so 3 columns give children at 1 and 2 widths.
		for (int i = 0; i < shelfColumns - 1; i++) {
			CCSprite shelf2 = SpriteFactory.createSpriteFromFrame("weaponshop_shelf.png", 0, 0);		
			shelf2.setPosition((i + 1) * shelfWidth, 0);
			shelfSprite.addChild(shelf2, 0);
		}	
		
		box1Sprite = SpriteFrameSprites.spriteWithFrameName("vendor_box_01.png");
		box1Sprite.setPosition(0, 0);
		box1Sprite.setAnchorPoint(0.5f, 0.5f);
		
		box2Sprite = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("vendor_box_02.png"));
		box2Sprite.setPosition(0, 0);
		box2Sprite.setAnchorPoint(0.5f, 0.5f);
		
		box3Sprite = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("vendor_box_03.png"));
		box3Sprite.setPosition(0, 0);
		box3Sprite.setAnchorPoint(0.5f, 0.5f);
		
		//Shelf offset, truncated to whole pixels per shelf part
		int xPos = 0;
		
		Weapon weap;
		Iterator iter = Globals.allWeapons.iterator();
		
		// Each pass fills one segment: top-left, top-right, bottom-left, then bottom-right,
		// breaking as soon as the iterator runs out.
		while (true) {
			weap = (Weapon)iter.next();
			
			CCSpriteFrameCache cache = CCSpriteFrameCache.sharedSpriteFrameCache();
			CCSpriteFrame weaponFrame = cache.spriteFrameByName(weap.iconName + ".png");
			CCSprite weaponSprite = CCSprite.spriteWithSpriteFrame(weaponFrame);
			
			weaponSprite.setScale(0.65f);
			weaponSprite.setPosition(this.box1Sprite.contentSize().width / 2, this.box1Sprite.contentSize().height / 2);
				
			// A skipped weapon still uses up its slot, so each weapon keeps a fixed spot on the
			// shelf.
			if (weap.locked <= Globals.progress && Globals.dailyWeaponsShop.get(weap) > 0) {		
				
				CCMenuItemImage shelfMenuItem = CCMenuItemImage.itemFromNormalSprite(this.box1Sprite, this.box1Sprite, this.box1Sprite, this, "buyWeapon", false, false);
				shelfMenuItem.weapon = weap;
				shelfMenuItem.setAnchorPoint(0.5f, 0);
				shelfMenuItem.addChild(weaponSprite);
				// Top-left slot at a quarter of the segment width plus this segment's offset, at
				// 2/3 of its height.
				shelfMenuItem.setPosition((shelfSprite.contentSize().width / 4) + xPos, (shelfSprite.contentSize().height * 2) / 3);
				
				priceTagLeft = CCSprite.spriteWithSpriteFrameName("price_tag.png");
				priceTagLeft.setAnchorPoint(0, 0.5f);
				// The tag hangs at 75% of the box width; each slot uses its own rotation: 15, 35,
				// 25 and 20 degrees.
				priceTagLeft.setPosition(this.box2Sprite.contentSize().width * 0.75f, 12f * ResHandler.aspectScaleY);
				priceTagLeft.setScale(0.8f);
				priceTagLeft.setRotation(15f);
				shelfMenuItem.addChild(priceTagLeft, 14);
				
				CCLabelAtlas priceLeftAtlas = CCLabelAtlas.labelAtlasWithString(MiscUtils.buildString(new StringBuilder(), (int)weap.price, ";"), "images/ui/font_red.png", 16, 21, '0');
				priceLeftAtlas.setAnchorPoint(0.5f, 0.5f);
				priceLeftAtlas.setPosition(priceTagLeft.contentSize().width / 2 + 4f * ResHandler.aspectScaleX, priceTagLeft.contentSize().height * 52 / 100);
				priceLeftAtlas.setScale(0.75f);
				priceTagLeft.addChild(priceLeftAtlas, 5);
							
				// Creates the menu from the first qualifying item when the field is still null;
				// otherwise the item is appended at z 10.
				if (shelfMenu == null) {
					shelfMenu = new CCMenu();
					shelfMenu.initWithItems(shelfMenuItem);
				}
				else
					shelfMenu.addChild(shelfMenuItem, 10);
			}
			
			if (!iter.hasNext()) break;
			
			weap = (Weapon)iter.next();
			
			weaponFrame = cache.spriteFrameByName(weap.iconName + ".png");
			weaponSprite = CCSprite.spriteWithSpriteFrame(weaponFrame);
			weaponSprite.setScale(0.65f);
			weaponSprite.setPosition(this.box2Sprite.contentSize().width / 2, this.box2Sprite.contentSize().height / 2);
			
			if (weap.locked <= Globals.progress && Globals.dailyWeaponsShop.get(weap) > 0) {	
				
				CCMenuItemImage shelfMenuItem = CCMenuItemImage.itemFromNormalSprite(this.box2Sprite, this.box2Sprite, this.box2Sprite, this, "buyWeapon", false, false);
				shelfMenuItem.weapon = weap;
				shelfMenuItem.addChild(weaponSprite);
				shelfMenuItem.setAnchorPoint(0.5f, 0);
				// Top-right slot at 2/3 of the segment width.
				shelfMenuItem.setPosition(((shelfSprite.contentSize().width * 2) / 3) + xPos, (shelfSprite.contentSize().height * 2) / 3);
				
				priceTagMiddle = CCSprite.spriteWithSpriteFrameName("price_tag.png");
				priceTagMiddle.setAnchorPoint(0, 0.5f);
				priceTagMiddle.setPosition(this.box2Sprite.contentSize().width * 0.75f, 16f * ResHandler.aspectScaleY);
				priceTagMiddle.setScale(0.8f);
				priceTagMiddle.setRotation(35f);
				shelfMenuItem.addChild(priceTagMiddle, 14);
							
				CCLabelAtlas priceLeftAtlas = CCLabelAtlas.labelAtlasWithString(MiscUtils.buildString(new StringBuilder(), (int)weap.price, ";"), "images/ui/font_red.png", 16, 21, '0');
				priceLeftAtlas.setAnchorPoint(0.5f, 0.5f);
				priceLeftAtlas.setPosition(priceTagMiddle.contentSize().width / 2 + 4f * ResHandler.aspectScaleX, priceTagMiddle.contentSize().height * 52 / 100);
				priceLeftAtlas.setScale(0.75f);
				priceTagMiddle.addChild(priceLeftAtlas, 5);
							
				if (shelfMenu == null) {
					shelfMenu = new CCMenu();
					shelfMenu.initWithItems(shelfMenuItem);
				}
				else 
					shelfMenu.addChild(shelfMenuItem, 10);		
			}
			if (!iter.hasNext()) break;
			
			weap = (Weapon)iter.next();
			
			weaponFrame = cache.spriteFrameByName(weap.iconName + ".png");
			weaponSprite = CCSprite.spriteWithSpriteFrame(weaponFrame);
			weaponSprite.setScale(0.65f);
			weaponSprite.setPosition(this.box3Sprite.contentSize().width / 2, this.box3Sprite.contentSize().height / 2);
			
			if (weap.locked <= Globals.progress && Globals.dailyWeaponsShop.get(weap) > 0) {		
				
				CCMenuItemImage shelfMenuItem = CCMenuItemImage.itemFromNormalSprite(this.box3Sprite, this.box3Sprite, this.box3Sprite, this, "buyWeapon", false, false);
				shelfMenuItem.weapon = weap;
				shelfMenuItem.addChild(weaponSprite);
				shelfMenuItem.setAnchorPoint(0.5f, 0);
				// Bottom-left slot at 2/5 of the segment height.
				shelfMenuItem.setPosition((shelfSprite.contentSize().width / 4) + xPos, (shelfSprite.contentSize().height * 2) / 5);
				
				priceTagRight = CCSprite.spriteWithSpriteFrameName("price_tag.png");
				priceTagRight.setAnchorPoint(0, 0.5f);
				priceTagRight.setPosition(this.box2Sprite.contentSize().width * 0.85f, 14f * ResHandler.aspectScaleY);
				priceTagRight.setScale(0.8f);
				priceTagRight.setRotation(25f);
				shelfMenuItem.addChild(priceTagRight, 14);
				
				CCLabelAtlas priceRightAtlas = CCLabelAtlas.labelAtlasWithString(MiscUtils.buildString(new StringBuilder(), (int)weap.price, ";"), "images/ui/font_red.png", 16, 21, '0');
				priceRightAtlas.setAnchorPoint(0.5f, 0.5f);
				priceRightAtlas.setPosition(priceTagRight.contentSize().width / 2 + 4f * ResHandler.aspectScaleX, priceTagRight.contentSize().height * 52 / 100);
				priceRightAtlas.setScale(0.75f);
				priceTagRight.addChild(priceRightAtlas, 5);
							
				if (shelfMenu == null) {
					shelfMenu = new CCMenu();
					shelfMenu.initWithItems(shelfMenuItem);
				}
				else 
					shelfMenu.addChild(shelfMenuItem, 10);							
			}
			
			if (!iter.hasNext()) break;
			
			weap = (Weapon)iter.next();
			
			weaponFrame = cache.spriteFrameByName(weap.iconName + ".png");
			weaponSprite = CCSprite.spriteWithSpriteFrame(weaponFrame);
			weaponSprite.setScale(0.65f);
			weaponSprite.setPosition(this.box2Sprite.contentSize().width / 2, this.box2Sprite.contentSize().height / 2);
			
			if (weap.locked <= Globals.progress && Globals.dailyWeaponsShop.get(weap) > 0) {	
								
				CCMenuItemImage shelfMenuItem = CCMenuItemImage.itemFromNormalSprite(this.box2Sprite, this.box2Sprite, this.box2Sprite, this, "buyWeapon", false, false);
				shelfMenuItem.weapon = weap;
				shelfMenuItem.addChild(weaponSprite);
				shelfMenuItem.setAnchorPoint(0.5f, 0);
				shelfMenuItem.setPosition(((shelfSprite.contentSize().width * 2) / 3) + xPos, (shelfSprite.contentSize().height * 2) / 5);
				
				priceTagMiddleAlt = CCSprite.spriteWithSpriteFrameName("price_tag.png");
				priceTagMiddleAlt.setAnchorPoint(0, 0.5f);
				priceTagMiddleAlt.setPosition(this.box2Sprite.contentSize().width * 0.75f, 12f * ResHandler.aspectScaleY);
				priceTagMiddleAlt.setScale(0.8f);
				priceTagMiddleAlt.setRotation(20f);
				shelfMenuItem.addChild(priceTagMiddleAlt, 14);
							
				CCLabelAtlas priceMidAltAtlas = CCLabelAtlas.labelAtlasWithString(MiscUtils.buildString(new StringBuilder(), (int)weap.price, ";"), "images/ui/font_red.png", 16, 21, '0');
				priceMidAltAtlas.setAnchorPoint(0.5f, 0.5f);
				priceMidAltAtlas.setPosition(priceTagMiddleAlt.contentSize().width / 2 + 4f * ResHandler.aspectScaleX, priceTagMiddleAlt.contentSize().height * 52 / 100);
				priceMidAltAtlas.setScale(0.75f);
				priceTagMiddleAlt.addChild(priceMidAltAtlas, 5);
							
				if (shelfMenu == null) {
					shelfMenu = new CCMenu();
					shelfMenu.initWithItems(shelfMenuItem);
				}
				else 
					shelfMenu.addChild(shelfMenuItem, 10);							
			}
			if (!iter.hasNext()) break;
			
			// Advances by one segment width for the next pass, truncated to int.
			xPos = (int)(xPos + this.shelfSprite.contentSize().width);
		}
		
		if (shelfMenu != null) {
			shelfMenu.setAnchorPoint(0,0);
			shelfMenu.setPosition(0,0);
			shelfSprite.addChild(shelfMenu);
		}
		
		// The old cursor leaves its parent in every case. When it pointed at an inventory row, the
		// field still refers to it, and createCurrentWeapons reads its menu and index to rebuild
		// it.
		if (cursor != null) {
			cursor.removeFromParentAndCleanup(true);
		}
		
		if (Config.cheatsEnabled && shelf) {
			cursor = new Cursor();
			cursor = Cursor.spriteWithSpriteFrameName("cursor.png");
			cursor.setMenu(shelfMenu);
			cursor.selectMenuElement(selectedIndex);
			shelfSprite.addChild(cursor, 50);
		}
		
		// z 5 places the shelf above the background at 4 and below the table at 10.
		this.addChild(shelfSprite, 5);
	}

	/**
	 * Builds the scene in order: popup, text boxes, background, back/bank menu, money and capacity
	 * labels, shelf, table, inventory, vendor and talk animation, then starts the tutorial when
	 * Globals.weaponTutorialActive is set. createCurMoney must run before weaponCountLabel is
	 * placed, and createShelf before createCurrentWeapons, because the inventory items use the box
	 * sprites that createShelf creates.
	 */
	@Override
	public void init() {
		super.init();
		
		Main.getInstance().trackPageView("game/weaponshop", false);
		
		Globals.interstitialReady = true;
		Main.getInstance().triggerInterstitial();
				
		CCSpriteFrameCache cache = CCSpriteFrameCache.sharedSpriteFrameCache();
		
		swiped = false;
		autoScrolling = false;
		selectedIndex = 0;
		inputEnabled = true;	
		goToMap = goToBank = false;
		
		talking = false;

		popup = Popup.spawn(this);
		PopupTween.tween(1.5f, popup, Globals.getScreenW2());
		this.addChild(popup, 29);
				
		textboxSprite = CCSprite.spriteWithFile("images/ui/textbox.png");
		textboxSprite.setAnchorPoint(0.5f, 0.5f);
		textboxSprite.setPosition(Globals.getScreenW2(), Globals.getScreenH2());
		textboxSprite.setOpacity(0);
		this.addChild(textboxSprite, 20);
		
		// The texture format is forced to RGBA8888 while the TextBox panel loads, then set for
		// later textures to RGBA4444 when Config.debugEnabled is set and RGBA8888 otherwise.
		CCTexture2D.setDefaultAlphaPixelFormat(Texture2DPixelFormat.kTexture2DPixelFormat_RGBA8888);
		
		textBox = new TextBox();
		textBox.init();
		textBox.setPanel("images/ui/textbox.png");
		
		if (Config.debugEnabled)
			CCTexture2D.setDefaultAlphaPixelFormat(Texture2DPixelFormat.kTexture2DPixelFormat_RGBA4444);
		else
			CCTexture2D.setDefaultAlphaPixelFormat(Texture2DPixelFormat.kTexture2DPixelFormat_RGBA8888);
		
		textBox.setVisible(false);
		textBox.setPosition(CGPointExtension.ccp(Globals.getScreenW2(), Globals.getScreenH2()));
		textBox.setHeaderPosition(0, textBox.contentSize().height / 2);
		textBox.setBodyPosition(0, -30);
		textBox.setBorderMargin(55);
		textBox.setFontSizeHeader(24);
		textBox.setFontSizeBody(18);
		
		this.addChild(textBox, 50);
				
		String background = "weaponshop_bg.png";
		
		backgroundSprite = CCSprite.spriteWithSpriteFrame(cache.spriteFrameByName(background));
		backgroundSprite.setAnchorPoint(0, 0);
		backgroundSprite.setPosition(0, 0);
		backgroundSprite.setScaleX(ResHandler.aspectScaleX);
		backgroundSprite.setScaleY(ResHandler.aspectScaleY);
		this.addChild(backgroundSprite, 4);
		
		CCSpriteFrame buttonFrame = cache.spriteFrameByName("but_back.png");
		CCSprite buttonNormal = CCSprite.spriteWithSpriteFrame(buttonFrame);
		CCMenuItemImage backsButton = CCMenuItemImage.itemFromNormalSprite(buttonNormal, buttonNormal, this, "onBackKey");
		backsButton.setAnchorPoint(0,0f);
		backsButton.setPosition(0,0);
		
		if (Config.cheatsEnabled) {
			createKeyIcon("circle", backsButton);
		}
		
		backMenu = new CCMenu();
		backMenu.initWithItems(backsButton, null);
		backMenu.setPosition(0,0);
		backMenu.setAnchorPoint(0, 0);		
		this.addChild(backMenu, 100);
		
		if (Main.getInstance().isIapAllowed() && Main.getInstance().canDisplayBilling()) {
			CCSpriteFrame nextButtonFrame = cache.spriteFrameByName("but_bank.png");
			
			CCSprite nextButtonNormal = CCSprite.spriteWithSpriteFrame(nextButtonFrame);
			
			CCMenuItemImage nextButton = CCMenuItemImage.itemFromNormalSprite(nextButtonNormal, nextButtonNormal, this, "goToBank");
			nextButton.setAnchorPoint(1, 0);
			nextButton.setPosition(Globals.getScreenW(), 0);
			
			backMenu.addChild(nextButton);
			
			if (Config.cheatsEnabled) {
				String controllerIcon = "psx_triangle.png";
				CCSprite keyCtrl = ScaledSpriteFactory.createScaledSprite(controllerIcon, 1, 0, 0.5f);
				SpriteLayout.placeSprite(nextButton.contentSize().width, 0.3f, keyCtrl, 0, nextButton, keyCtrl, 1);
			}
		}
		
		createCurMoney(Globals.money, false);
		
		// Count of carried weapon types and Globals.boatCapacity, joined by "=" in the white atlas
		// font; it is refreshed after each trade.
		String capacityText = Globals.currentWeapons.size() + "=" + Globals.boatCapacity; 
		
		weaponCountLabel = CCLabelAtlas.labelAtlasWithString(capacityText, "images/ui/font_white.png", 16, 21, '0');
		weaponCountLabel.setAnchorPoint(0,1);
		weaponCountLabel.setPosition(Globals.getScreenW2() + 16f * ResHandler.aspectScaleX, Globals.getScreenH() - (moneyLabel.contentSize().height) / 3);
		this.addChild(weaponCountLabel, 100);
		
		// The shelf rests at 1/16 of the screen height.
		shelfPosition = CGPointExtension.ccp(0, Globals.getScreenH2() / 8);
		
		createShelf();
		// Starts six shelf widths off-screen to the left, slides in over 1.5 s, then greets
		// through startTalkingHello once it arrives.
		shelfSprite.setPosition(-shelfSprite.contentSize().width * 6, shelfPosition.y);
		shelfSprite.runAction(CCSequence.actions(CCActionEase.actionWithAction(CCEaseSineInOut.class, CCMoveTo.actionWithDuration(CCMoveTo.class, 1.5f, CGPointExtension.ccp(0, Globals.getScreenH2() / 8))), CCCallFunc.actionWithTarget(CCCallFunc.class, this, "startTalkingHello")));
		
		tableSprite = CCSprite.spriteWithSpriteFrame(cache.spriteFrameByName("weaponshop_table.png"));
		tableSprite.setAnchorPoint(0, 0);
		tableSprite.setPosition(0, 0);
		tableSprite.setScaleX(ResHandler.aspectScaleX);
		tableSprite.setScaleY(ResHandler.aspectScaleY);
		this.addChild(tableSprite, 10);
		
		createCurrentWeapons();
		
		vendorSprite = CCSprite.spriteWithSpriteFrame(cache.spriteFrameByName("weaponshop_vendor_m.png"));
		vendorSprite.setAnchorPoint(1, 0);
		// The vendor is right-aligned and stands at 45% of the scaled table height.
		vendorSprite.setPosition(Globals.getScreenW(), tableSprite.contentSize().height * ResHandler.aspectScaleY * 0.45f);
		vendorSprite.setScaleX(ResHandler.aspectScaleX);
		vendorSprite.setScaleY(ResHandler.aspectScaleY);
		this.addChild(vendorSprite, 9);
		
		if (Config.cheatsEnabled) {
			String controllerIcon = "psx_select.png";
			CCSprite keyCtrl = ScaledSpriteFactory.createScaledSprite(controllerIcon, 0.5f, 0.5f, 0.6f);
			keyCtrl.setPosition(Globals.getScreenW2(), tableSprite.contentSize().height * ResHandler.aspectScaleY * 0.7f);
			this.addChild(keyCtrl, 11);
		}
		
		talkAnimation = null;
		
		String spriteName = "weaponshop_vendor_m.png";
		
		// Ten frames at 0.15 s each give 1.5 s of talking, mixing the m, a and o vendor images.
		talkAnimation = CCAnimation.animationWithName(CCAnimation.class, "weaponmantalk", 0.15f);
		AnimationFrames.addFrame(spriteName, talkAnimation);
		AnimationFrames.addFrame(spriteName, talkAnimation);
		AnimationFrames.addFrame(spriteName, talkAnimation);
		spriteName = "weaponshop_vendor_a.png";
		AnimationFrames.addFrame(spriteName, talkAnimation);
		spriteName = "weaponshop_vendor_m.png";
		AnimationFrames.addFrame(spriteName, talkAnimation);
		spriteName = "weaponshop_vendor_o.png";
		AnimationFrames.addFrame(spriteName, talkAnimation);
		spriteName = "weaponshop_vendor_a.png";
		AnimationFrames.addFrame(spriteName, talkAnimation);
		spriteName = "weaponshop_vendor_m.png";
		AnimationFrames.addFrame(spriteName, talkAnimation);
		spriteName = "weaponshop_vendor_o.png";
		AnimationFrames.addFrame(spriteName, talkAnimation);
		spriteName = "weaponshop_vendor_m.png";
		AnimationFrames.addFrame(spriteName, talkAnimation);
			
		// The animation is followed by stopTalking, so talking clears when the animation ends.
		talkAction = CCSequence.actions(CCAnimate.actionWithAnimation(CCAnimate.class, talkAnimation, false), CCCallFunc.actionWithTarget(CCCallFunc.class, this, "stopTalking"));
		
		// The initial cursor points at shelfMenu with no element chosen yet.
		if (Config.cheatsEnabled) {
			cursor = new Cursor();
			cursor = Cursor.spriteWithSpriteFrameName("cursor.png");
			cursor.setMenu(shelfMenu);
			shelfSprite.addChild(cursor, 50);
		}
		
		// Disables every menu and starts the popup chain: startTutorialText2, then 3, then 4, then
		// endTutorial, which re-enables the menus.
		if (Globals.weaponTutorialActive) {
			
			if(Config.cheatsEnabled)
				cursor.setVisible(false);
			
			if (inventoryMenuRow1 != null) 
				inventoryMenuRow1.setIsTouchEnabled(false);
			
			if (inventoryMenuRow2 != null)
				inventoryMenuRow2.setIsTouchEnabled(false);
			
			if (backMenu != null)
				backMenu.setIsTouchEnabled(false);
			
			String text = ResHandler.getString(2131755560);
			showTutorial(text, 2.5f, "startTutorialText2");
			
			if (shelfMenu != null)
				shelfMenu.setIsTouchEnabled(false);
			
			// Hidden until startTutorialText4 shows it again.
			weaponCountLabel.setVisible(false);
		}
		
	}
	
	public static CCScene scene() {
		CCScene scene = new WeaponScene();
		((WeaponScene)scene).init();
		return scene;
	}
	
	/**
	 * Closes the detail box after trading. It plays one fixed sound when quantity is 0 or below
	 * and a random one of three otherwise, then makes the vendor talk. It rebuilds the shelf and
	 * inventory so stock and counts match, re-enables input and backMenu, clears textboxSprite,
	 * and removes actionMenu and buyMenu.
	 */
	public void afterBuyUpdate() {
	
		unselectAllSelectors();
		inputEnabled = true;
		
		if (quantity <= 0)
			Globals.audioBundle.playSound(2131689559);
		else {
			int offSet = Globals.random.nextInt(3);
			switch (offSet)
			{
				case 0:
					Globals.audioBundle.playSound(2131689560);
					break;
				case 1:
					Globals.audioBundle.playSound(2131689561);
					break;
				case 2:
					Globals.audioBundle.playSound(2131689563);
					break;
			}
		}
		
		startTalking();
		
		shelfSprite.removeAllChildrenWithCleanup(true);
		shelfSprite.removeFromParentAndCleanup(true);
		
		createShelf();
		
		// Empties the old rows before createCurrentWeapons replaces the fields.
		if (inventoryMenuRow1 != null)
			inventoryMenuRow1.removeAllChildrenWithCleanup(true);
		if (inventoryMenuRow2 != null)
			inventoryMenuRow2.removeAllChildrenWithCleanup(true);
		createCurrentWeapons();
		
		if (shelfMenu != null)
			shelfMenu.setIsTouchEnabled(true);
		
		backMenu.setVisible(true);
		backMenu.setIsTouchEnabled(true);
		
		if (textboxSprite != null) {
			textboxSprite.removeAllChildrenWithCleanup(true);
			textboxSprite.setOpacity(0);
		}
		if (actionMenu != null)
			actionMenu.removeFromParentAndCleanup(true);
		
		if (buyMenu != null) {
			buyMenu.removeFromParentAndCleanup(true);
			buyMenu = null;
		}
		
		createCurMoney(Globals.money, false);
		
		String capacityText = Globals.currentWeapons.size() + "=" + Globals.boatCapacity; 
		
		weaponCountLabel.setString(capacityText);
	}
	
	/**
	 * Buys one stack of weaponToBuy after repeating buyWeapon's availability test. It sets
	 * quantity to the carried count plus stackSize, charges the price, lowers the daily stock by
	 * one, and lets updateStock write quantity into the map. For example, with 4 carried,
	 * stackSize 3, price 50 and money 120, quantity becomes 7, money 70, and stock drops by one.
	 */
	public void buyOne () {	
		if (weaponToBuy.locked <= Globals.progress && Globals.dailyWeaponsShop.get(weaponToBuy) > 0 && (Globals.currentWeapons.size() + 1 <= Globals.currentBoat.weaponSlots || Globals.currentWeapons.containsKey(weaponToBuy)) && Globals.money >= weaponToBuy.price) {
			
			if (Globals.dailyWeaponsShop.get(weaponToBuy) < 1) {
				return;
			}
			quantity = weaponToBuy.stackSize;
			if (Globals.currentWeapons.containsKey(weaponToBuy))
				quantity += (float)Globals.currentWeapons.get(weaponToBuy);
			
			// The charged price is truncated to int.
			cost = (int)weaponToBuy.price;
						
			if (cost <= Globals.money) {
				Globals.money -= cost;
				createCurMoney(Globals.money, false);
							
				int currentInStock = Globals.dailyWeaponsShop.get(weaponToBuy);
				currentInStock--;
				Globals.dailyWeaponsShop.put(weaponToBuy, currentInStock);
				
				updateStock();
				String capacityText = Globals.currentWeapons.size() + "=" + Globals.boatCapacity;
				weaponCountLabel.setString(capacityText);
			}
		}
	}
	
	/**
	 * Closes the detail box without trading, as in the no-slot case. It re-enables the menus,
	 * clears weaponToBuy and quantity, refreshes the labels, and clears textboxSprite, which also
	 * drops buyMenu as its child.
	 */
	public void cancel () {
				
		unselectAllSelectors();
		inputEnabled = true;
		
		if (shelfMenu != null)
			shelfMenu.setIsTouchEnabled(true);
		
		backMenu.setVisible(true);
		backMenu.setIsTouchEnabled(true);
		
		if (inventoryMenuRow1 != null) 
			inventoryMenuRow1.setIsTouchEnabled(true);
		if (inventoryMenuRow2 != null)
			inventoryMenuRow2.setIsTouchEnabled(true);
		
		quantity = 0;
		weaponToBuy = null;
		createCurMoney(Globals.money, false);
		String capacityText = Globals.currentWeapons.size() + "=" + Globals.boatCapacity; 
		
		weaponCountLabel.setString(capacityText);
		textboxSprite.removeAllChildrenWithCleanup(true);
		textboxSprite.setOpacity(0);
		
		actionMenu.removeFromParentAndCleanup(true);	
	}
	
	/**
	 * Consumes every key press; all handling happens on key up.
	 */
	public boolean ccKeyDown(KeyEvent event, int keyCode) {
		
		return true;
	}
	
	/**
	 * Ignored during the tutorial. D-pad keys move the cursor, center fires buySelector or clicks
	 * the cursor's item, X fires sellSelector, back and Z go through onBackKey, Y requests the
	 * bank, and select switches the cursor between the shelf and the inventory.
	 */
	public void ccKeyUp(KeyEvent event, int keyCode) {
		
		if (Globals.weaponTutorialActive)
			return;
		
		switch (keyCode) {
			
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				
				if (!inputEnabled)
					return;
				
				if (cursor != null) {
					
					cursor.nextDistanceMenuElement(keyCode);
					
					// A move on the shelf turns on auto scrolling, so update centers the newly
					// selected item.
					if (cursor.getMenu() == shelfMenu) {
						
						autoScrolling = true;
					}
				}
			break;
			
			case KeyEvent.KEYCODE_DPAD_DOWN:
			{
				
				if (!inputEnabled)
					return;

				// Down from row one jumps to row two when it exists, instead of moving within row
				// one.
				if (cursor != null && cursor.getMenu() == inventoryMenuRow1) {
					
					if (inventoryMenuRow2 != null) {
						cursor.setMenu(inventoryMenuRow2);
						return;
					}
				}
				
				if (cursor != null) {				
					cursor.nextDistanceMenuElement(keyCode);
					
					if (cursor.getMenu() == shelfMenu) {
						
						autoScrolling = true;
					}
				}
			}			
			break;	
			
			case KeyEvent.KEYCODE_DPAD_UP:
			{
				
				if(!inputEnabled)
					return;
						
				// Up from row two lands on element 2 of row one, the middle of a full five-item
				// row.
				if(cursor != null && cursor.getMenu() == inventoryMenuRow2) {				
					cursor.setMenu(inventoryMenuRow1);
					cursor.selectMenuElement(2);
					return;
				}
					
				if (cursor != null) {				
					cursor.nextDistanceMenuElement(keyCode);
						
					if (cursor.getMenu() == shelfMenu) {						
						autoScrolling = true;
					}
				}
			}			
			break;			
			
			case KeyEvent.KEYCODE_DPAD_CENTER:
				
				// buyOne and sellOne keep the selectors, so the key can trade repeatedly; any
				// other callback clears every selector before it runs.
				if(!buySelector.equals("")) {
					String callback = buySelector;
					if(callback.equals("buyOne") || buySelector.equals("sellOne"))
						runAction(CCCallFunc.actionWithTarget(CCCallFunc.class, buyTarget, callback));
					else {
						unselectAllSelectors();
						runAction(CCCallFunc.actionWithTarget(CCCallFunc.class, buyTarget, callback));
					}
				}
				else {
					if (cursor != null)
						cursor.klickSelected();
				}
				break;
			
			case KeyEvent.KEYCODE_BACK:
				onBackKey();
				break;
			
			case KeyEvent.KEYCODE_BUTTON_SELECT:				
				if (cursor == null)
					return;
				changeKeyControlMenu();
				if (cursor.getMenu() == shelfMenu) {						
					autoScrolling = true;
				}
				else
					autoScrolling = false;
				break;
				
			case KeyEvent.KEYCODE_BUTTON_X:
					
				// Same rule as the center key, using the sell binding.
				if(!sellSelector.equals("")) {
					String callback = sellSelector;
					if(callback.equals("buyOne") || sellSelector.equals("sellOne"))
						runAction(CCCallFunc.actionWithTarget(CCCallFunc.class, sellTarget, callback));
					else {
						unselectAllSelectors();
						runAction(CCCallFunc.actionWithTarget(CCCallFunc.class, sellTarget, callback));
					}
				}
	
				break;
				
			case KeyEvent.KEYCODE_BUTTON_Y:
				goToBank();
				break;
				
			case KeyEvent.KEYCODE_BUTTON_Z:
				onBackKey();
				break;
				
		}
	}
	
	/**
	 * Records the start point and allows shelf activation again; returning true keeps this
	 * delegate receiving moved and ended events, even when it skips recording during the tutorial.
	 */
	public boolean ccTouchBegan(UITouch touch) {
		
		if (Globals.weaponTutorialActive)
			return true;
		
		touchStartX = touch.locationInView().x;
		touchStartY = touch.locationInView().y;
		
		if (shelfMenu != null)
			shelfMenu.suppressActivate = false;
		
		CGPoint point = touch.locationInView();
		point = CCDirector.sharedDirector().convertToGL(point);
		
		return true;
	}
	
	public void ccTouchCancelled(UITouch touch) {
		
	}

	/**
	 * A tap within half the vendor's height of its center makes him talk with a random sound,
	 * unless he is already talking or the touch was a swipe. The vendor is anchored at
	 * bottom-right, so the offset of half a width left and half a height up gives the center in
	 * unscaled content units.
	 */
	public void ccTouchEnded(UITouch touch) {
		
		if (Globals.weaponTutorialActive)
			return;
		
		CGPoint point = touch.locationInView();
		point = CCDirector.sharedDirector().convertToGL(point);
		
		if (!talking) {		
			CGPoint p1 = CGPointExtension.ccpAdd(vendorSprite.position, CGPointExtension.ccp(-vendorSprite.contentSize().width / 2, vendorSprite.contentSize().height / 2));			
			float dist = CGPointExtension.ccpDistance(p1, point);
			if (dist < (vendorSprite.contentSize().height / 2) && !swiped) {
				int offSet = Globals.random.nextInt(3);
				switch (offSet) {
					case 0:
						Globals.audioBundle.playSound(2131689560);
						break;
					case 1:
						Globals.audioBundle.playSound(2131689559);
						break;
					case 2:
						Globals.audioBundle.playSound(2131689563);
						break;
				}		
				startTalking();
			}
		}
		
		// Resets the swipe flag for the next touch.
		swiped = false;
	}
	
	public void ccTouchMoved(UITouch touch) {
		
		if(Globals.weaponTutorialActive)
			return;		
		
		// A move of more than Config.dragThreshold view pixels on either axis turns the touch into
		// a drag, so releasing it won't activate a shelf item.
		if (Math.abs(touch.locationInView().x - touchStartX) > Config.dragThreshold || Math.abs(touch.locationInView().y - touchStartY) > Config.dragThreshold) {
			if (shelfMenu != null)
				shelfMenu.suppressActivate = true;
		}
		
		CGPoint point = touch.locationInView();
		point = CCDirector.sharedDirector().convertToGL(point);
		
		//Only slides above the table move the shelf
		if (point.y > (tableSprite.contentSize().height * 0.7f)) {
		
			CGPoint previousTouchPos = touch.previousLocationInView();
			CGPoint diff = CGPointExtension.ccpSub(point, CCDirector.sharedDirector().convertToGL(previousTouchPos));
			CGPoint currentViewPos = CGPointExtension.ccp(shelfSprite.position.x, shelfSprite.position.y);
			// The shelf moves twice the finger's horizontal travel; a 10-point move shifts it 20.
			shelfSprite.setPosition(CGPointExtension.ccpAdd(currentViewPos, CGPointExtension.ccp(diff.x * 2, 0)));
		
			if (Math.abs(diff.x) > 3.f) {
				swiped = true;
				autoScrolling = false;
			}
			
			// Clamps x between 0 and the point where the shelf's right end reaches 3/4 of the
			// screen width. With a 400-wide segment, 3 columns and an 800 screen, x can go as low
			// as 600 - 1200 = -600.
			float rightEdge = shelfSprite.contentSize().width * shelfColumns;
			if (shelfSprite.position.x + rightEdge < Globals.getScreenW() * 3f / 4) {
				//Don't allow the user to scroll too far right
				shelfSprite.setPosition(Globals.getScreenW() * 3f / 4 - rightEdge, shelfSprite.position.y);
			}
			else
			if (shelfSprite.position.x > 0) {
				//Don't allow the user to scroll too far left
				shelfSprite.setPosition(0,shelfSprite.position.y);
			}
			
			// Saved so createShelf rebuilds at this scroll position.
			shelfPosition = CGPointExtension.ccp(shelfSprite.position.x, shelfSprite.position.y);
		}
	}
	
	/**
	 * Toggles the cursor between shelfMenu, parented to shelfSprite so it scrolls, and
	 * inventoryMenuRow1 at element 0, parented to the scene. It does nothing unless
	 * Config.cheatsEnabled is set, input is enabled and a cursor exists.
	 */
	public void changeKeyControlMenu() {
		
		if (!Config.cheatsEnabled)
			return;
		
		if (!inputEnabled)
			return;
		
		if (cursor == null)
			return;
		
		if (cursor.getMenu() == shelfMenu) {
			cursor.removeFromParentAndCleanup(true);
			cursor = new Cursor();
			cursor = Cursor.spriteWithSpriteFrameName("cursor.png");				
			cursor.setMenu(inventoryMenuRow1);
			cursor.selectMenuElement(0);
			this.addChild(cursor, 15);
		}
		else {
			cursor.removeFromParentAndCleanup(true);
			cursor = new Cursor();
			cursor = Cursor.spriteWithSpriteFrameName("cursor.png");				
			cursor.setMenu(shelfMenu);
			shelfSprite.addChild(cursor, 50);
		}
	}
	
	/**
	 * Stops the update tick and all scheduled selectors before the base cleanup.
	 */
	public void cleanup() {
		unscheduleUpdate();
		unscheduleAllSelectors();
		super.cleanup();
	}
	
	/**
	 * Replaces moneyLabel, using the red font when amount is below Globals.dailyBill and white
	 * otherwise. From 10000 money up it scales to 0.7 when aspectScaleX is under 0.9 and to 0.8
	 * otherwise; that test reads Globals.money, which every call here passes as amount. blink true
	 * blinks it every 0.6 s forever, and false stops its actions.
	 */
	public void createCurMoney(int amount, boolean blink) {
		
		if (moneyLabel != null)
			moneyLabel.removeFromParentAndCleanup(true);
		
		String currentFont = "";
		
		if (amount < Globals.dailyBill) {
			currentFont = "images/ui/font_red.png";
		}
		else
			currentFont = "images/ui/font_white.png";
		
		moneyLabel = CCLabelAtlas.labelAtlasWithString(amount + ";", currentFont, 16, 21, '0');
		moneyLabel.setAnchorPoint(1, 1);
		// Right-anchored 16 scaled points left of center; weaponCountLabel mirrors it to the right
		// of center.
		moneyLabel.setPosition(Globals.getScreenW2() - 16f * ResHandler.aspectScaleX, Globals.getScreenH() - (moneyLabel.contentSize().height) / 3);
		if (Globals.money >= 10000) {
			if (ResHandler.aspectScaleX < 0.9)
				moneyLabel.setScale(0.7f);
			else
			moneyLabel.setScale(0.8f);
		}

		this.addChild(moneyLabel, 100);
		
		
		if (blink)
			moneyLabel.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class, CCBlink.actionWithDuration(CCBlink.class, 0.6f, 1)));
		else
			moneyLabel.stopAllActions();
	}
	
	/**
	 * Final tutorial callback: re-enables every menu and clears the tutorial flag. When
	 * Config.cheatsEnabled is set it relies on the cursor that init created.
	 */
	public void endTutorial () {
		if (shelfMenu != null)
			shelfMenu.setIsTouchEnabled(true);
		
		if (inventoryMenuRow1 != null) 
			inventoryMenuRow1.setIsTouchEnabled(true);
		if (inventoryMenuRow2 != null)
			inventoryMenuRow2.setIsTouchEnabled(true);
		
		if (backMenu != null)
			backMenu.setIsTouchEnabled(true);
		
		Globals.weaponTutorialActive = false;
		
		if (Config.cheatsEnabled)
			cursor.setVisible(true);
	}
	
	/**
	 * Only sets the flag; update switches scenes on its next frame.
	 */
	public void goToBank () {
		
		if (Main.getInstance().isIapAllowed())
			goToBank = true;	
	}
	
	/**
	 * Fades textBox and dimLayer out over 0.5 s and restores the menus; it relies on showBox
	 * having created dimLayer and boxMenu.
	 */
	public void hideBox () {
		
		CCCallFunc hide = CCCallFunc.actionWithTarget(CCCallFunc.class, this, "hideBoxFinished");			
		CCFadeTo fadeTo = CCFadeTo.actionWithDuration(CCFadeTo.class, 0.5f, 0);
		textBox.runAction(CCSequence.actions(fadeTo, hide, null));
		// A cocos2d action instance runs on a single node, so the dim layer gets its own copy.
		dimLayer.runAction((CCAction)fadeTo.copy());
		boxMenu.setVisible(false);
		backMenu.setVisible(true);
		backMenu.setIsTouchEnabled(true);
		
		if (shelfMenu != null)
			shelfMenu.setIsTouchEnabled(true);
	}
	
	public void hideBoxFinished () {
		textBox.setVisible(false);
		
		if (shelfMenu != null)
			shelfMenu.setIsTouchEnabled(true);
		
		if (dimLayer != null)
			dimLayer.removeAllChildrenWithCleanup(true);
	}
	
	/**
	 * When a back selector is bound, it clears every selector and runs that callback as an action
	 * on this scene; otherwise it requests the map on the next update.
	 */
	public void onBackKey() {
		
		if(!backSelector.equals("")) {
			String callback = backSelector;
			unselectAllSelectors();
			runAction(CCCallFunc.actionWithTarget(CCCallFunc.class, backTarget, callback));
		}
		else {
			if (backgroundSprite != null) {
				backgroundSprite.removeAllChildrenWithCleanup(true);
				backgroundSprite = null;
			}
			
			goToMap = true;
		}
	}
	
	/**
	 * Registers for touches at priority 1 without swallowing them, so the menus still receive
	 * them, then names the loop and schedules audioBundle's fadeOutAndIn every 0.1 s.
	 */
	public void onEnter () {
		
		super.onEnter();
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, 1, false);
		
		Globals.saveName = "weapon_loop";
		Globals.audioBundle.loopFadingUp = false;
		CCScheduler.sharedScheduler().scheduleSelector("fadeOutAndIn", Globals.audioBundle, 0.1f, false);
	}
	
	/**
	 * update is scheduled only after the transition finishes, so the scene-change flags and auto
	 * scrolling take effect from then on.
	 */
	public void onEnterTransitionDidFinish () {
		scheduleUpdate();
		super.onEnterTransitionDidFinish();
	}
	
	/**
	 * Unregisters the touch delegate and stops update before leaving.
	 */
	public void onExit () {
		
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		unscheduleUpdate();	
		super.onExit();
	}
	
	/**
	 * Sells one stack, making quantity the carried count minus stackSize. A full stack refunds the
	 * whole price and returns one to the daily stock; a partial stack refunds the price times the
	 * fraction held and leaves the stock unchanged. For example, with stackSize 3, price 60 and 2
	 * carried, quantity is -1 and cost is 60 - 1/3*60 = 40.
	 */
	public void sellOne () {
		
		if (Globals.currentWeapons.containsKey(weaponToBuy)) {
			
			quantity = -1.0f * weaponToBuy.stackSize;
				
			quantity += (float)Globals.currentWeapons.get(weaponToBuy);
			
			if (quantity < 0) 
				cost = (int)(weaponToBuy.price - (Math.abs(quantity) / weaponToBuy.stackSize * weaponToBuy.price));
			else
				cost = (int)weaponToBuy.price;
			
			Globals.money += cost;
			createCurMoney(Globals.money, false);	
			
			if (quantity >= 0) {
				int currentInStock = Globals.dailyWeaponsShop.get(weaponToBuy);
				currentInStock++;
				Globals.dailyWeaponsShop.put(weaponToBuy, currentInStock);
			}
			
			updateStock();

			String capacityText = Globals.currentWeapons.size() + "=" + Globals.boatCapacity; 
			weaponCountLabel.setString(capacityText);			
		}
	}
	
	/**
	 * Shows textBox fading in over 0.5 s above a new dim layer that fades to alpha 150, and locks
	 * the shelf and hides backMenu; hideBox reverses this.
	 */
	public void showBox (String title, String message) {
		
		textBox.setHeader(title, Paint.Align.CENTER);
		textBox.setBody(message, Paint.Align.CENTER);
		textBox.setVisible(true);

		textBox.setOpacity(0);
		textBox.setScale(0.6f);
		CCCallFunc show = CCCallFunc.actionWithTarget(CCCallFunc.class, this, "showBoxFinished");			
		CCSequence animation = CCSequence.actions(CCFadeIn.actionWithDuration(CCFadeIn.class, 0.5f), show, null);
		textBox.runAction(animation);
		dimLayer = CCLayerColor.layerWithColor(CCLayerColor.class, Globals.shadowColor);
		dimLayer.runAction(CCSequence.actions(CCFadeTo.actionWithDuration(CCFadeTo.class, 0.5f, 150), null));
		this.addChild(dimLayer, 49);
				
		if (shelfMenu != null)
			shelfMenu.setIsTouchEnabled(false);
		backMenu.setVisible(false);
	}
	
	/**
	 * Also covers the screen with a transparent item that calls selector on t, and binds the back
	 * and center keys to the same selector, with this scene as their target whatever t is.
	 */
	public void showBox (String title, String message, Object t, String selector) {
		
		showBox(title, message);
		
		CCSprite fullSpriteN1 = (CCSprite) CCSprite.node(CCSprite.class);
		fullSpriteN1.setTextureRect(CGGeometry.CGRectMake(0, 0, Globals.getScreenW(), Globals.getScreenH()));
		fullSpriteN1.setOpacity(0);

		CCMenuItemImage full1 = CCMenuItemImage.itemFromNormalSprite(fullSpriteN1, fullSpriteN1, t, selector);
		full1.setAnchorPoint(1, 0);
		full1.setPosition(Globals.getScreenW(), 0);
		
		backTarget = this;
		buyTarget = this;
		
		backSelector = selector;
		buySelector = selector;
		
		boxMenu = CCMenu.menuWithItems(full1, null);
		boxMenu.setAnchorPoint(0,0);
		boxMenu.setPosition(0, 0);
		
		this.addChild(boxMenu, 51);
	}

	public void showBoxFinished () {
		
	}
	
	public void showTutorial(String message, float time) {
		popup.showString(message, time);
	}
	
	public void showTutorial(String message, float time, String selector) {
		popup.showString(message, time, selector);
	}
	
	/**
	 * Runs the shared talkAction from the start; while talking is set, a new call is ignored so a
	 * running animation is not restarted.
	 */
	public void startTalking() {
		
		if (!talking) {
			vendorSprite.stopAllActions();
			vendorSprite.runAction(talkAction);		
			talking = true;
		}
	}
	
	public void startTalkingHello() {
		
		Globals.audioBundle.playSound(2131689562);		
		startTalking();
	}
	
	/**
	 * Each tutorial step moves the popup and names the next step as the popup's callback.
	 */
	public void startTutorialText2 () {
		
		popup.setPosition(Globals.getScreenW2(), Globals.getScreenH2() * 0.7f);
		String controlString = ResHandler.getString(2131755561);
		showTutorial(controlString, 2.5f, "startTutorialText3");
	}	
	
	public void startTutorialText3 () {
		
		popup.setPosition(Globals.getScreenW2(), Globals.getScreenH2());
		String controlString = "";
		if (!Config.cheatsEnabled)
			controlString = ResHandler.getString(2131755562);
		else
			controlString = ResHandler.getString(2131755563);
		showTutorial(controlString, 2.5f, "startTutorialText4");
	}
	
	public void startTutorialText4 () {
		
		popup.setPosition(Globals.getScreenW2() * 1.1f, Globals.getScreenH2() * 1.5f);
		String controlString;
		controlString = ResHandler.getString(2131755564);
		showTutorial(controlString, 2.5f, "endTutorial");		
		weaponCountLabel.setVisible(true);
	}
	
	public void stopTalking() {
		talking = false;
	}
	
	/**
	 * Empty strings mean no binding: center then clicks the cursor's item, back leaves for the
	 * map, and X does nothing.
	 */
	public void unselectAllSelectors () {
	
		backSelector = "";
		buySelector = "";
		sellSelector = "";
	}
	
	/**
	 * Carries out requested scene changes with the in-game loader shown around image loading;
	 * goToMap wins over goToBank when both are set in the same frame.
	 */
	public void update (float dt) {
		
		if (goToMap) {
			goToMap = false;
			Main.getInstance().setIngameLoaderVisibility(true);
			ImagesLoader.loadMapImages();
			
			CCDirector.sharedDirector().replaceScene(MapScene.scene());
			Main.getInstance().setIngameLoaderVisibility(false);
		}
		else
		if (goToBank) {
			goToBank = false;
			Main.getInstance().setIngameLoaderVisibility(true);
			ImagesLoader.loadBankImages();
			
			CCDirector.sharedDirector().replaceScene(BankScene.scene());
			Main.getInstance().setIngameLoaderVisibility(false);
		}
		
		if (Config.cheatsEnabled) {
			if (cursor != null) {
				
				int hardKeyboardHidden = Main.getInstance().getResources().getConfiguration().hardKeyboardHidden;
				int navigationHidden = Main.getInstance().getResources().getConfiguration().navigationHidden;
				
				//if they are not equal then there was a change
				if (hardKeyboardHidden != lastHardKeyboardHidden || navigationHidden != lastNavigationHidden) {
					
					//keyboard is being slid out
					if (hardKeyboardHidden != lastHardKeyboardHidden && hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
						cursor.setVisible(true);
						//set the variables for the next iteration
						lastHardKeyboardHidden = hardKeyboardHidden;
						lastNavigationHidden = navigationHidden;
					}
					else
					//dPad is being slid out
					if (navigationHidden != lastNavigationHidden && navigationHidden == Configuration.NAVIGATIONHIDDEN_NO) {
						cursor.setVisible(true);
						//set the variables for the next iteration
						lastHardKeyboardHidden = hardKeyboardHidden;
						lastNavigationHidden = navigationHidden;
					}
					else
					//keyboard is being slid in
					if (hardKeyboardHidden != lastHardKeyboardHidden && hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
						cursor.setVisible(false);
						//set the variables for the next iteration
						lastHardKeyboardHidden = hardKeyboardHidden;
						lastNavigationHidden = navigationHidden;
					}
					else
					//dPad is being slid in
					if (navigationHidden != lastNavigationHidden && navigationHidden == Configuration.NAVIGATIONHIDDEN_YES) {
						cursor.setVisible(false);
						//set the variables for the next iteration
						lastHardKeyboardHidden = hardKeyboardHidden;
						lastNavigationHidden = navigationHidden;
					}
				}
			}
		}
		
		// Moves the shelf 10% of the remaining distance each frame toward the x that centers the
		// selected item, and stops at either clamp edge. For example, an item at x 900 with a half
		// screen of 400 gives a target of -500, so from 0 the first step is -50.
		if (Config.cheatsEnabled && autoScrolling && !Globals.rewardPending) {
						
			if (shelfMenu == null || shelfMenu.children().size() <= 0) 
				return;			
			
			// The cursor's index picks the child of shelfMenu to center.
			CCNode childToCenter = (CCNode) shelfMenu.children().get(cursor.selectedIndex);
			float direction = 0;
			
			if (shelfSprite.position.x < (childToCenter.position.x - Globals.getScreenW2()) * -1)
				direction = 1;
			else
				direction = -1;
			
			float amount = direction * CGPointExtension.ccpDistance(CGPointExtension.ccp(shelfSprite.position.x, 0), CGPointExtension.ccp((childToCenter.position.x - Globals.getScreenW2()) * -1, 0)) * 0.1f;
			shelfSprite.setPosition(shelfSprite.position.x + amount, shelfSprite.position.y);
			
			float rightEdge = shelfSprite.contentSize().width * shelfColumns;
			if (shelfSprite.position.x + rightEdge < Globals.getScreenW() * 3f / 4) {
				//Don't allow the user to scroll too far right
				shelfSprite.setPosition(Globals.getScreenW() * 3f / 4 - rightEdge, shelfSprite.position.y);
				autoScrolling = false;
			}
			else
			if (shelfSprite.position.x > 0) {
				//Don't allow the user to scroll too far left
				shelfSprite.setPosition(0,shelfSprite.position.y);
				autoScrolling = false;
			}
			
			shelfPosition = CGPointExtension.ccp(shelfSprite.position.x, shelfSprite.position.y);
		}
	}
	
	/**
	 * Writes quantity into Globals.currentWeapons, removing the weapon when quantity is 0 or
	 * below, then refreshes the sell and buy button states and both labels.
	 */
	public void updateStock () {
		//apply the new quantity to the carried weapons
		if (quantity >= 0) {
			if (Globals.currentWeapons.containsKey(weaponToBuy)) {
				if (quantity == 0) {
					Globals.currentWeapons.remove(weaponToBuy);
				}
				else
					Globals.currentWeapons.put(weaponToBuy, (int)quantity);
			}
			else
				if (quantity != 0)
					Globals.currentWeapons.put(weaponToBuy, (int)quantity);
		}
		else
			if (Globals.currentWeapons.containsKey(weaponToBuy))
				Globals.currentWeapons.remove(weaponToBuy);
				
		if (Globals.currentWeapons.containsKey(weaponToBuy)) {
			sellButton.setVisible(true);
			sellButton.setIsEnabled(true);
			sellButton.setOpacity(255);
		}
		else {
			sellButton.setIsEnabled(false);
			sellButton.setOpacity(150);
		}
		
		if (weaponToBuy.locked <= Globals.progress && Globals.dailyWeaponsShop.get(weaponToBuy) > 0 && weaponToBuy.price <= Globals.money) {
			buyButton.setVisible(true);
			buyButton.setIsEnabled(true);
			buyButton.setOpacity(255);
		}
		else {
			buyButton.setIsEnabled(false);
			buyButton.setOpacity(150);
		}
		
		String currentInStock;
		
		
		currentInStock = ResHandler.getString(2131755507);
		
		// Shown in whole stacks, as in buyWeapon.
		if (Globals.currentWeapons.containsKey(weaponToBuy)) {
			currentInStock = currentInStock + " " + (((Integer)Globals.currentWeapons.get(weaponToBuy)) / weaponToBuy.stackSize);
			stockLabel.setString(currentInStock);
		}
		else
			stockLabel.setString(currentInStock + " 0");
		
		stockLabel.setVisible(true);
		
		if (Globals.dailyWeaponsShop.get(weaponToBuy) <= 0)
			ownedLabel.setString(ResHandler.getString(2131755511) + " " + ResHandler.getString(2131755509));
		else
			ownedLabel.setString(ResHandler.getString(2131755511) + " " + Globals.dailyWeaponsShop.get(weaponToBuy));
	}
}
