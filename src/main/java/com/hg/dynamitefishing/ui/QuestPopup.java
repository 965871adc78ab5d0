/*
 * Builds a Popup for quest messages; its solved flag makes showAction size the background by the
 * longer of two lines, and solved popups also get a check sprite anchored at their origin.
 */
package com.hg.dynamitefishing.ui;

import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.extra.CCSprite;

public class QuestPopup extends Popup {

	static CCSprite checkIcon;
	public boolean solved = false;
	
	public static QuestPopup spawn(boolean solved, int fontSize) {
		
		QuestPopup p = new QuestPopup();
		p.fontSize = fontSize;
		p.container = Globals.gameScene;
		// An empty callback name makes afterCallFunction do nothing.
		p.callbackName = "";
		p.solved = solved;

		if (solved) {
			p.initWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("quest_solved_bg.png"));

			// checkIcon holds the most recently created check sprite and is shared by all
			// instances.
			CCSprite check = QuestPopup.checkIcon = CCSprite.spriteWithSpriteFrameName("quest_solved_check.png");
			check.setAnchorPoint(0, 0);
			p.addChild(check, 1);
			
		} else {
			
			p.initWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("quest_solved_bg.png"));
		
		}
		
		return p;
	}

	public static QuestPopup spawn(boolean solved) {
		return QuestPopup.spawn(solved, Globals.questPopupFontSize);
	}


	
}
