/*
 * Menu button that shows a DlcItem's icon with its title drawn on top. Tapping it asks the item to
 * request payment, then notifies the BankScene if setScene supplied one. It accepts the D-pad
 * center key as a key delegate. All of its purchase-observer callbacks are empty, so it does not
 * react to purchase results.
 */
package com.hg.dynamitefishing.dlc;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.KeyEvent;

import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.platforms.android.CCKeyDelegate;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.Main;
import com.hg.dynamitefishing.extra.CCLabel;
import com.hg.dynamitefishing.extra.CCMenuItemImage;
import com.hg.dynamitefishing.scenes.BankScene;

public class DlcItemNode extends CCMenuItemImage implements CCKeyDelegate, IapCallbackObserver {

	private DlcItem item;
	private BankScene bankScene;


	/**
	 * initWithDlcItem must run before use, since it creates the sprite and stores the item.
	 */
	public static DlcItemNode createWithDlcItem(DlcItem item) {
		DlcItemNode dlcItemNode = new DlcItemNode();
		dlcItemNode.initWithDlcItem(item);
		return dlcItemNode;
	}


	// ======================================
	// ======== CCKeyDelegate Methods =======
	// ======================================

	@Override
	public boolean ccKeyDown(KeyEvent keyEvent, int action) {
		// Reports the key as handled only when the action argument equals the D-pad center code.
		return action == KeyEvent.KEYCODE_DPAD_CENTER;
	}

	@Override
	public void ccKeyUp(KeyEvent keyEvent, int action) {
	}


	public void initWithDlcItem(DlcItem item) {
		CCSprite buyNormal = CCSprite.spriteWithSpriteFrameName(item.icon());
		// One sprite serves the normal, selected and disabled states; the selector names
		// onBuyClicked on this node.
		initFromNormalSprite(buyNormal, buyNormal, buyNormal, this, "onBuyClicked");

		this.item = item;
		// Stays null until setScene is called; until then a click only requests payment.
		this.bankScene = null;

		{
			String title = item.title();
			// Text wraps at 65% of the icon width, so a 200-wide icon gives 130.
			float maxTextWidth = buyNormal.contentSize().width * 0.65f;
			Paint.Align align = Paint.Align.CENTER;
			Typeface typeface = Globals.activeTypeface;

			int fontSize = 14;
			CCSprite textLabel =
					CCLabel.labelWithString(
							title,
							maxTextWidth,
							align,
							typeface,
							fontSize);
			// The label is left-anchored at 30% of the width and vertically centred; 30% plus 65%
			// keeps the text inside 95% of the icon.
			textLabel.setAnchorPoint(0f, 0.5f);
			textLabel.setPosition(0.3f * buyNormal.contentSize().width,
					buyNormal.contentSize().height / 2f);
			textLabel.setColor(0, 0, 0);
			// Z-order 1 draws the black label above the button sprite.
			addChild(textLabel, 1);
		}
	}

	public void onBuyClicked(Object sender) {
		// Payment is requested before the scene is notified.
		item.requestPayment(Main.getInstance());

		if (bankScene != null) {
			bankScene.onBuyClicked();
		}
	}

	public void setScene(BankScene scene) {
		bankScene = scene;
	}

	@Override
	public void onBillingSupported() {
	}

	@Override
	public void onBuyFail(String itemId) {
	}

	@Override
	public void onBuyPending(String itemId) {
	}

	@Override
	public void onBuySuccess(String itemId, int quantity) {
	}

	@Override
	public void onCurrencyChange(int newBalance) {
	}
}
