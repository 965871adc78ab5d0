/*
 * Shows the player's fishing totals and, on a second tab, a scrollable list of achievement rows,
 * switching between the two with fades. init builds the score view and a menu whose tab buttons
 * call startScore and startAchiev by selector name. makeScoreTable fills the groups list with one
 * NodeGroup per achievement, and update places those rows each frame by easing displayedScroll
 * toward targetScroll, which touch drags and the up/down keys change. Touch handling is registered
 * in onEnter, per-frame updates start in onEnterTransitionDidFinish, and onExit undoes both.
 */
package com.hg.dynamitefishing.scenes;

import android.graphics.Paint;
import android.view.KeyEvent;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.cocos2d.CCActionInstant.CCCallFunc;
import com.hg.android.cocos2d.CCActionInterval;
import com.hg.android.cocos2d.CCActionInterval.CCFadeIn;
import com.hg.android.cocos2d.CCActionInterval.CCFadeOut;
import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.CCLabelAtlas;
import com.hg.android.cocos2d.CCLayer.CCLayerColor;
import com.hg.android.cocos2d.CCMenuItem;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCScene;
import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.CCTouchDelegateProtocol;
import com.hg.android.cocos2d.CCTouchDispatcher;
import com.hg.android.cocos2d.CCTypes;
import com.hg.android.cocos2d.CCTypes.ccColor3B;
import com.hg.android.cocos2d.SpriteFrameSprites;
import com.hg.android.cocos2d.support.UITouch;
import com.hg.dynamitefishing.Achievements;
import com.hg.dynamitefishing.Config;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.Main;
import com.hg.dynamitefishing.R;
import com.hg.dynamitefishing.extra.CCLabel;
import com.hg.dynamitefishing.extra.CCMenu;
import com.hg.dynamitefishing.extra.CCMenuItemImage;
import com.hg.dynamitefishing.ui.NodeGroup;

import app.scene.LabelColorizer;
import app.scene.ScaledSpriteFactory;
import app.scene.SpriteLayout;

import java.util.ArrayList;

public class HighscoreScene extends CCScene implements CCTouchDelegateProtocol.CCTargetedTouchDelegate {
	CCSprite hudSprite;
	CCLayerColor background;
	CCLabel scoreLabel;
	CCLabel statLabel;
	CCSprite fishStackSprite;
	CCSprite panelSprite;
	CCMenu menu;
	CCLabel titleLabel;
	CCLabel subtitleLabel;
	CCLabelAtlas scoreAtlas;
	CCLabelAtlas valueAtlas;
	CCMenuItemImage scoreButton;
	CCMenuItemImage achievButton;
	CCLabel scoreButtonLabel;
	CCLabel achievButtonLabel;
	/**
	 * Per-frame position of the row list; update eases it toward targetScroll and rounds it to
	 * whole pixels.
	 */
	float displayedScroll; // slightly lags behind the requested scroll position
	float targetScroll;

	boolean achievementsShown;
	boolean scoresShown;

	/**
	 * Achievement rows currently on screen, in display order; empty on the score tab, which also
	 * keeps update idle.
	 */
	ArrayList groups;

	String pendingAction = ""; // selector run when DPAD_CENTER is released;
								// empty if none is pending

	@Override
	public void init() {
		// Builds everything top-down: each element's position is taken from the one above it, so
		// the order of these blocks matters when editing the layout.
		super.init();

		Main.getInstance().trackPageView("game/home/achievements", false);

		menu = new CCMenu();
		groups = new ArrayList();

		hudSprite = SpriteFrameSprites.spriteWithFrameName("ach_hud.png");
		hudSprite.setAnchorPoint(0, 1);
		hudSprite.setPosition(0, Globals.getScreenH());
		hudSprite.setScaleX(ResHandler.aspectScaleX);
		hudSprite.setScaleY(ResHandler.aspectScaleY);
		this.addChild(hudSprite, 4);

		// fixed positions on screen through hudSprite
		listTop = Globals.getScreenH() - (hudSprite.contentSize().height * 2.4f);

		// Full-screen backdrop at z 0, below the achievement rows (z 3) and the HUD (z 4), so rows
		// scrolled upward pass under the HUD.
		background = CCLayerColor.layerWithColor(CCLayerColor.class, CCTypes.ccc4(184, 164, 163, 255));

		this.addChild(background, 0, 555);

		titleLabel = CCLabel.labelWithString(ResHandler.getString(R.string.headline), Globals.getScreenW() * 4 / 5,
				Paint.Align.CENTER, Globals.activeTypeface, 20);
		titleLabel.setAnchorPoint(0.5f, 1f);
		LabelColorizer.setLabelColor(97, 84, 93, titleLabel);
		titleLabel.setPosition(Globals.getScreenW2(), Globals.getScreenH() - hudSprite.contentSize().height
				* ResHandler.aspectScaleY);
		this.addChild(titleLabel, 11);

		panelSprite = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(
				"quest_solved_bg.png"));
		panelSprite.setAnchorPoint(0.5f, 1f);
		panelSprite.setPosition(Globals.getScreenW() * 48 / 100, titleLabel.position.y
				- (titleLabel.contentSize().height * 1.1f));
		this.addChild(panelSprite, 11);

		// Digit atlas with 16x21 glyphs starting at the character '0'; it is a child of the panel,
		// so its position is in panel coordinates.
		scoreAtlas = CCLabelAtlas.labelAtlasWithString(Globals.catchedFishHighscore + "", "images/ui/font_white.png",
				16, 21, '0');
		scoreAtlas.setAnchorPoint(0.5f, 0.5f);
		scoreAtlas.setColor(new ccColor3B(97, 84, 93));
		scoreAtlas.setPosition(panelSprite.contentSize().width * 54 / 100, panelSprite.contentSize().height / 2);
		panelSprite.addChild(scoreAtlas, 5);

		subtitleLabel = CCLabel.labelWithString(ResHandler.getString(R.string.score), Globals.activeTypeface, 20);
		subtitleLabel.setAnchorPoint(0.5f, 1f);
		LabelColorizer.setLabelColor(97, 84, 93, subtitleLabel);
		subtitleLabel.setPosition(Globals.getScreenW2(),
				panelSprite.position.y - panelSprite.contentSize().height);
		this.addChild(subtitleLabel, 5);

		valueAtlas = CCLabelAtlas.labelAtlasWithString(Globals.catches + "", "images/ui/font_white.png", 16, 21, '0');
		valueAtlas.setAnchorPoint(0.5f, 1.0f);
		valueAtlas.setPosition(Globals.getScreenW2(), subtitleLabel.position.y
				- (subtitleLabel.contentSize().height * 1.1f));
		this.addChild(valueAtlas, 5);

		scoreLabel = CCLabel.labelWithString(
				ResHandler.getString(R.string.scoreLabel1) + " " + Globals.playtime + " "
						+ ResHandler.getString(R.string.scoreLabel2), Globals.defaultTypeface, 16);
		scoreLabel.setAnchorPoint(0.5f, 1f);
		LabelColorizer.setLabelColor(97, 84, 93, scoreLabel);
		// Places the playtime line lower on screen when the value atlas already sits below
		// mid-height, then scales the y by the aspect factor, e.g. screen height 480 gives 182.4
		// or 134.4 before scaling.
		CGPoint scorePosition = null;
		if (valueAtlas.position.y < Globals.getScreenH2())
			scorePosition = CGGeometry.CGPointMake(Globals.getScreenW2(), Globals.getScreenH() * 38 / 100);
		else
			scorePosition = CGGeometry.CGPointMake(Globals.getScreenW2(), Globals.getScreenH() * 28 / 100);

		scorePosition.y = scorePosition.y * ResHandler.aspectScaleY;
		scoreLabel.setPosition(scorePosition);

		this.addChild(scoreLabel, 5);

		statLabel = CCLabel.labelWithString(ResHandler.getString(R.string.totalLabel) + " " + Globals.allFishCount,
				Globals.defaultTypeface, 16);
		statLabel.setAnchorPoint(0.5f, 0.5f);
		LabelColorizer.setLabelColor(97, 84, 93, statLabel);
		statLabel.setPosition(Globals.getScreenW2(), scoreLabel.position.y
				- (scoreLabel.contentSize().height * 2f));
		this.addChild(statLabel, 5);

		fishStackSprite = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(
				"fishstack.png"));
		fishStackSprite.setAnchorPoint(0.5f, 1f);
		fishStackSprite.setPosition(Globals.getScreenW2(),
				statLabel.position.y - (statLabel.contentSize().height * 1.5f));
		this.addChild(fishStackSprite, 11);

		CCSprite scoreSprite_n = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
				.spriteFrameByName("statistics_button.png"));
		CCSprite achievSprite = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
				.spriteFrameByName("statistics_button.png"));
		achievSprite.setFlipX(true);
		// The same sprite is passed as normal and selected image, and the selector names must
		// match the public methods below because they are called by name.
		scoreButton = CCMenuItemImage.itemFromNormalSprite(scoreSprite_n, scoreSprite_n, this, "startScore");
		scoreButton.setAnchorPoint(0.5f, 1f);
		scoreButton.setPosition(Globals.getScreenW2() / 2, Globals.getScreenH());
		scoreButtonLabel = CCLabel.labelWithString(ResHandler.getString(R.string.achievements_tab_scores),
				scoreSprite_n.contentSize().width, Paint.Align.CENTER, Globals.activeTypeface,
				Globals.labelFontSize);
		LabelColorizer.setLabelColor(97, 84, 93, scoreButtonLabel);
		scoreButtonLabel.setAnchorPoint(0.5f, 0.5f);
		scoreButtonLabel.setPosition(scoreSprite_n.contentSize().width / 2,
				scoreSprite_n.contentSize().height * 0.6f);
		scoreButton.addChild(scoreButtonLabel, 1);

		achievButton = CCMenuItemImage.itemFromNormalSprite(achievSprite, achievSprite, this, "startAchiev");
		achievButton.setAnchorPoint(0.5f, 1f);
		achievButton.setPosition(Globals.getScreenW2() * 1.5f, Globals.getScreenH());
		achievButtonLabel = CCLabel.labelWithString(ResHandler.getString(R.string.achievements),
				scoreSprite_n.contentSize().width, Paint.Align.CENTER, Globals.activeTypeface,
				Globals.labelFontSize);
		LabelColorizer.setLabelColor(97, 84, 93, achievButtonLabel);
		achievButtonLabel.setAnchorPoint(0.5f, 0.5f);
		achievButtonLabel.setPosition(scoreSprite_n.contentSize().width / 2,
				scoreSprite_n.contentSize().height * 0.6f);
		achievButton.addChild(achievButtonLabel, 1);

		CCSprite backSprite = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
				.spriteFrameByName("but_back.png"));
		CCMenuItemImage backButton = CCMenuItemImage.itemFromNormalSprite(backSprite, backSprite, this, "onBackKey");
		backButton.setAnchorPoint(0, 0);
		backButton.setPosition(0, 0);
		// When the cheats flag in Config is set, a half-scale icon is attached to the back button
		// at 0.7 of its width.
		if (Config.cheatsEnabled) {
			float backButtonScale = 0.50f;
			CCSprite icon = ScaledSpriteFactory.createScaledSprite("psx_o.png", 0, 0, backButtonScale);
			SpriteLayout.placeSprite(backButton.contentSize().width, 0.7f, icon, 0, backButton,
					icon, 1);
		}

		// The item array ends with null, which marks the end of the item list for the menu.
		menu.initWithItems(new CCMenuItem[] { backButton, scoreButton, achievButton, null });
		menu.setAnchorPoint(0, 0);
		menu.setPosition(0, 0);
		this.addChild(menu, 111);

		// The score tab starts active: the active tab is tinted (129,103,109) with a white label,
		// the inactive one white with the dark label; startScore and startAchiev apply the same
		// scheme.
		achievementsShown = false;
		scoresShown = true;
		scoreButton.setColor(new ccColor3B(129, 103, 109));
		LabelColorizer.setLabelColor(255, 255, 255, scoreButtonLabel);
		achievButton.setColor(new ccColor3B(255, 255, 255));
		LabelColorizer.setLabelColor(97, 84, 93, achievButtonLabel);
	}

	float listTop; // Y-position of list (on screen) considering hudSprite

	/**
	 * Rebuilds the achievement rows from scratch: old groups are removed from the scene and the
	 * list is cleared, so calling it again does not duplicate rows.
	 */
	public void makeScoreTable() {
		clearScores();
		int i, j;
		NodeGroup group;
		CCSprite rekord;
		CCSprite achIcon;

		groups.clear();

		// achieved entries first, locked ones after them
		ArrayList<Integer> idxs = new ArrayList<Integer>();
		// Two passes over the 27 achievement indices put unlocked ones first while keeping
		// ascending index order inside each half.
		for (i = 0; i < 27; ++i)
			if (Globals.achievements.isAchieved(i))
				idxs.add(i);
		for (i = 0; i < 27; ++i)
			if (!Globals.achievements.isAchieved(i))
				idxs.add(i);

		for (int ii : idxs) {
			i = ii;

			group = new NodeGroup();
			group.init();
			groups.add(group);

			group.setAnchorPoint(0, 0.5f);
			// The group's tag is the achievement index, not its row position.
			this.addChild(group, 3, i);

			rekord = (CCSprite) CCNode.node(CCSprite.class);
			rekord.setTextureRect(CGGeometry.CGRectMake(0, 0, Globals.getScreenW() * 0.875f, 63f));
			String str = "ach_";
			// Zero-pads the index to two digits, e.g. 7 gives "ach_07.png" and 12 gives
			// "ach_12.png".
			if (i < 10)
				str += "0";
			str += i + ".png";

			achIcon = SpriteFrameSprites.spriteWithFrameName(str);

			// each achievement has a title and a description string in a row
			int resStartAt = R.string.score_1a;
			CCLabel headerLabel = CCLabel.labelWithString(
					ResHandler.getString(resStartAt + i * 2), rekord.contentSize().width * 4 / 5, Paint.Align.LEFT,
					Globals.activeTypeface, 18);

			CCSprite subHeaderLabel = CCLabel.labelWithString(ResHandler.getString(resStartAt + i * 2 + 1), rekord
					.contentSize().width * 4 / 5, Paint.Align.LEFT, Globals.defaultTypeface, 12);

			// Progress text reads "current / threshold" from the shared Achievements data; it is
			// only attached for locked entries.
			CCSprite progressLabel = CCLabel.labelWithString(Achievements.sharedInstance().dataFor(i) + " / "
					+ Achievements.sharedInstance().thresholds.get(i), rekord.contentSize().width * 4 / 5,
					Paint.Align.RIGHT, Globals.titleTypeface, 12);

			rekord.setAnchorPoint(0, 0.5f);

			achIcon.setAnchorPoint(0, 0.5f);

			headerLabel.setAnchorPoint(0, 0);
			subHeaderLabel.setAnchorPoint(0, 1);
			progressLabel.setAnchorPoint(1f, 0);
			
			rekord.setPosition(-5 * ResHandler.aspectScaleX, 35f);
			achIcon.setPosition(0, 35f);
			headerLabel.setPosition(achIcon.contentSize().width
					+ ResHandler.aspectScaleX * 5, 70f
					- headerLabel.contentSize().height
					- ResHandler.getScaledValue(5f));
			// Shares the header's position but is anchored at its top edge, so the header sits
			// just above this baseline and the description hangs just below it.
			subHeaderLabel.setPosition(achIcon.contentSize().width
					+ ResHandler.aspectScaleX * 5, 70f
					- headerLabel.contentSize().height
					- ResHandler.getScaledValue(5f));
			progressLabel.setPosition(rekord.contentSize().width
					- ResHandler.getScaledValue(15f), ResHandler.getScaledValue(5f));

			rekord.setColor(new ccColor3B(97, 84, 93));
			headerLabel.setColor(CCTypes.ccc3(184, 164, 163));
			subHeaderLabel.setColor(CCTypes.ccc3(184, 164, 163));
			progressLabel.setColor(CCTypes.ccc3(184, 164, 163));

			// Unlocked rows keep their own icon and hide the progress text, while locked rows swap
			// in the "ach_locked.png" frame.
			if (Globals.achievements.isAchieved(i)) {
				achIcon.setVisible(true);
				progressLabel.setVisible(false);
			} else {
				achIcon.setDisplayFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("ach_locked.png"));
			}

			// Child tags are fixed per role: background 4, icon 1, title 2, description 3,
			// progress 5.
			j = 0;
			group.addChild(rekord, -1, 4);
			group.addChild(achIcon, 0, j + 1);
			group.addChild(headerLabel, 0, j + 2);
			group.addChild(subHeaderLabel, 0, j + 3);

			if (!Globals.achievements.isAchieved(i)) {
				group.addChild(progressLabel, 0, j + 5);
			}
		}

		// Starts the list one screen height below its rest position, so update's easing slides it
		// up into place; with height 480 the first frame moves it to -432.
		displayedScroll = -Globals.getScreenH();
		targetScroll = 0;
	}

	/**
	 * Switches to the achievement tab: fades the score widgets out over 0.5 s and builds the rows.
	 * Returns at once if that tab is already active.
	 */
	public void startAchiev() {
		if (achievementsShown)
			return;
		titleLabel.runAction(CCActionInterval.actionWithDuration(CCFadeOut.class, 0.5f));
		panelSprite.runAction(CCActionInterval.actionWithDuration(CCFadeOut.class, 0.5f));
		scoreAtlas.runAction(CCActionInterval.actionWithDuration(CCFadeOut.class, 0.5f));
		fishStackSprite.runAction(CCActionInterval.actionWithDuration(CCFadeOut.class, 0.5f));
		subtitleLabel.runAction(CCActionInterval.actionWithDuration(CCFadeOut.class, 0.5f));
		valueAtlas.runAction(CCActionInterval.actionWithDuration(CCFadeOut.class, 0.5f));
		scoreLabel.runAction(CCActionInterval.actionWithDuration(CCFadeOut.class, 0.5f));
		statLabel.runAction(CCActionInterval.actionWithDuration(CCFadeOut.class, 0.5f));
		makeScoreTable();
		achievementsShown = true;
		scoresShown = false;
		achievButton.setColor(new ccColor3B(129, 103, 109));
		LabelColorizer.setLabelColor(255, 255, 255, achievButtonLabel);
		scoreButton.setColor(new ccColor3B(255, 255, 255));
		LabelColorizer.setLabelColor(97, 84, 93, scoreButtonLabel);
	}

	/**
	 * Switches back to the score tab: removes the rows, empties groups so update stops laying them
	 * out, and fades the score widgets back in.
	 */
	public void startScore() {
		if (scoresShown)
			return;
		clearScores();
		groups.clear();
		titleLabel.runAction(CCActionInterval.actionWithDuration(CCFadeIn.class, 0.5f));
		panelSprite.runAction(CCActionInterval.actionWithDuration(CCFadeIn.class, 0.5f));
		scoreAtlas.runAction(CCActionInterval.actionWithDuration(CCFadeIn.class, 0.5f));
		fishStackSprite.runAction(CCActionInterval.actionWithDuration(CCFadeIn.class, 0.5f));
		subtitleLabel.runAction(CCActionInterval.actionWithDuration(CCFadeIn.class, 0.5f));
		valueAtlas.runAction(CCActionInterval.actionWithDuration(CCFadeIn.class, 0.5f));
		scoreLabel.runAction(CCActionInterval.actionWithDuration(CCFadeIn.class, 0.5f));
		statLabel.runAction(CCActionInterval.actionWithDuration(CCFadeIn.class, 0.5f));
		achievementsShown = false;
		scoresShown = true;
		scoreButton.setColor(new ccColor3B(129, 103, 109));
		LabelColorizer.setLabelColor(255, 255, 255, scoreButtonLabel);
		achievButton.setColor(new ccColor3B(255, 255, 255));
		LabelColorizer.setLabelColor(97, 84, 93, achievButtonLabel);
	}

	/**
	 * Runs only while more than five rows exist. It clamps targetScroll, eases displayedScroll
	 * toward it and stacks the rows 70 units apart downward from listTop, fading rows near either
	 * edge.
	 */
	@Override
	public void update(float delta) {
		if (groups != null && groups.size() > 5) {
			targetScroll = Math.max(0, targetScroll);
			// Upper bound is the row count minus the rows that fit below the HUD, times 70; e.g.
			// screen 480 and HUD 60 give 420/70 = 6, so 27 rows allow 1470.
			targetScroll = Math.min(targetScroll,
					(groups.size() - (int) (Globals.getScreenH() - hudSprite.contentSize().height) / 70) * 70);

			// Exponential easing: each frame covers 10% of the remaining distance, e.g. from -480
			// toward 0 gives -432, then -389.
			displayedScroll = displayedScroll * 0.9f + targetScroll * 0.1f;
			displayedScroll = Math.round(displayedScroll);

			float y = 0.0f + displayedScroll;
			for (Object o : groups) {
				NodeGroup group = (NodeGroup) o;

				CGPoint p = CGGeometry.CGPointMake(Globals.getScreenW() / 10, listTop + y);

				float U2 = 21f;

				float a = 0;

				// Below the bottom edge the opacity follows a cosine curve over 70 units, e.g. p.y
				// = -14 gives t = 35, r = 0.5 and a = 0.5; at p.y of -49 or lower a is 0 and the
				// row is hidden.
				if (p.y < 0) { // center approaching bottom
					float t;
					t = U2 - p.y;
					if (t < 0)
						t = 0;
					else if (t > 70)
						t = 70;

					double r;
					r = t / 70f;
					r = (Math.cos(Math.PI * r) + 1) / 2f;
					a = (float) (r * 1 + (1 - r) * 0);
				} else if (p.y > listTop && y >= 6) { // center behind top
					float t = p.y - (listTop - U2);

					if (t < 0)
						t = 0;
					if (t > 70)
						t = 70;

					float r = t / 70f;
					a = (1 - r) * 1 + r * 0;
				} else {
					a = 1;
				}

				// Rows that are fully faded are also hidden, not just transparent.
				group.setOpacity((int) (a * 255));
				group.setVisible(a > 0);

				group.setPosition(p);
				y -= 70;
			}
		}
	}

	/**
	 * Factory used by other scenes; init must run before the scene is shown because every node is
	 * built there.
	 */
	public static CCScene scene() {
		HighscoreScene s = new HighscoreScene();
		s.init();

		return s;
	}

	/**
	 * Up and down only change targetScroll, 10 units scaled by the aspect factor, and update
	 * applies it; every key is reported as handled.
	 */
	@Override
	public boolean ccKeyDown(KeyEvent event, int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			targetScroll -= 10 * ResHandler.aspectScaleY;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			targetScroll += 10 * ResHandler.aspectScaleY;
			break;
		}

		return true;
	}

	@Override
	public void ccKeyUp(KeyEvent event, int keyCode) {
		// This local variable hides the field of the same name, so the left/right cases below
		// never touch the field.
		String pendingAction = "";

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_BUTTON_Z:
			onBackKey();
			break;

		// Left falls through into the right case with "startScore" already set, so left opens the
		// score tab and right opens the achievement tab.
		case KeyEvent.KEYCODE_DPAD_LEFT:
			pendingAction = "startScore";
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (pendingAction.equals("")) // reached DPAD_RIGHT directly
				pendingAction = "startAchiev";
			// Calls the chosen tab method by selector name through an instant action on this
			// scene.
			runAction(CCCallFunc.actionWithTarget(CCCallFunc.class, this, pendingAction));
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (!this.pendingAction.equals("")) {
				runAction(CCCallFunc.actionWithTarget(CCCallFunc.class, null, this.pendingAction));

				this.pendingAction = "";
			}
			break;
		}
	}

	/**
	 * Claims every touch so that move events are delivered to ccTouchMoved.
	 */
	@Override
	public boolean ccTouchBegan(UITouch touch) {
		return true;
	}

	@Override
	public void ccTouchCancelled(UITouch touch) {
	}

	@Override
	public void ccTouchEnded(UITouch touch) {
	}

	/**
	 * Converts both points to GL coordinates, where y grows upward, and adds the vertical drag to
	 * targetScroll; a 20-unit drag upward raises it by 20 and moves the rows up.
	 */
	@Override
	public void ccTouchMoved(UITouch touch) {
		CGPoint tapPoint = touch.locationInView();
		tapPoint = CCDirector.sharedDirector().convertToGL(tapPoint);

		CGPoint prevPoint = touch.previousLocationInView();
		prevPoint = CCDirector.sharedDirector().convertToGL(prevPoint);

		targetScroll -= prevPoint.y - tapPoint.y;
	}

	/**
	 * Removes the row nodes from the scene but leaves the groups list itself to the caller to
	 * clear.
	 */
	public void clearScores() {
		for (Object o : groups) {
			NodeGroup group = (NodeGroup) o;
			removeChild(group, true);
		}
	}

	/**
	 * Stops updates before leaving and goes to HomeScene in debug mode, otherwise to MenuScene.
	 */
	public void onBackKey() {
		this.unscheduleUpdate();
		if (Globals.isDebugMode)
			CCDirector.sharedDirector().replaceScene(HomeScene.scene());
		else
			CCDirector.sharedDirector().replaceScene(MenuScene.scene());

	}

	/**
	 * Registers for targeted touches at priority 1 without swallowing them, so other handlers
	 * still receive them.
	 */
	@Override
	public void onEnter() {
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, 1, false);
		super.onEnter();
	}

	/**
	 * Per-frame updates start only after the entry transition ends, so the list's slide-in begins
	 * once the scene is fully shown.
	 */
	@Override
	public void onEnterTransitionDidFinish() {
		scheduleUpdate();
		super.onEnterTransitionDidFinish();
	}

	/**
	 * Removes the touch delegate and stops updates so the dispatcher no longer refers to a scene
	 * that is leaving.
	 */
	@Override
	public void onExit() {
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		this.unscheduleUpdate();

		super.onExit();
	}

}
