/*
 * A "more games" banner node. The static factory builds it from a dictionary, and the first build
 * in the process loads the shared sprite sheet. Each button then shows one randomly chosen banner
 * sprite and keeps that banner's url. Touches open the more-games screen through MoreGamesManager.
 */
package com.hg.dynamitefishing.ui;

import android.view.MotionEvent;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreTypes.NSDictionary;
import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.CCTextureCache;
import com.hg.dynamitefishing.Globals;
import com.hg.framework.manager.MoreGamesManager;

import java.util.ArrayList;

public class HGMoreGamesButton extends NodeGroup
{
	/**
	 * Shared by every instance and set after the first load, so later buttons reuse the frames
	 * already in the sprite frame cache.
	 */
	static boolean banners_cached = false;
	String url;
	
	public boolean touch(MotionEvent touch){
		
		boolean handled=false;
		
		// Only reacts while attached to a parent, visible and fully opaque (opacity 255).
		if(parent()!=null && visible() && opacity()>=255){
			CGGeometry.CGPoint location = CGGeometry.CGPointMake(touch.getX(), touch.getY());
			location = CCDirector.sharedDirector().convertToGL(location);

			// The hit area is fixed to the screen, not to this node's position. With a screen
			// width of 800, x must be 650 to 800 and GL y must be 0 to 50.
			if (CGGeometry.CGRectContainsPoint(CGGeometry.CGRectMake(Globals.getScreenW()-150.0F, 0.0F, 150.0F, 50.0F), location)){
				openMoreGames();
				handled=true;
			}
		}
		
		return handled;
	}
	
	public void openMoreGames(){
		stopAllActions();
		MoreGamesManager.displayMoreGames("MyMoreGames");
	}
	
	public void initWithDictionary(NSDictionary dict){
		super.init();

		if(!banners_cached){
			String plistFile = dict.getStringValue("image.plist");
			// Strips the last extension only, so "a.b.plist" becomes "a.b".
			if(plistFile.contains(".")){
				plistFile = plistFile.substring(0, plistFile.lastIndexOf("."));
			}
			String textureFile = dict.getStringValue("image.file");
			if(textureFile.contains(".")){
				textureFile = textureFile.substring(0, textureFile.lastIndexOf("."));
			}
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile("images/" + plistFile, CCTextureCache.sharedTextureCache().addImage(textureFile));
			banners_cached=true;
		}
		
		@SuppressWarnings("unchecked")
		ArrayList<NSDictionary>bannerList = (ArrayList<NSDictionary>)dict.objectForKey("banners");
		int count = bannerList.size();
		// Picks a random index below count.
		int rnd = Globals.random.nextInt(count);
		NSDictionary banner = bannerList.get(rnd);
		
		String bannerName = banner.getStringValue("banner");
		
		CCSprite buttonBanner = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(bannerName));
		url=banner.getStringValue("url");
		// Matches the 150 by 50 touch rectangle.
		setContentSize(CGGeometry.CGSizeMake(150.0F, 50.0F));
		addChild(buttonBanner);
	}
	
	public static HGMoreGamesButton hgMoreGamesButtonWithDictionary(NSDictionary dict){
		HGMoreGamesButton moreGamesButton = new HGMoreGamesButton();
		moreGamesButton.initWithDictionary(dict);
		return moreGamesButton;
	}
	
	@Override
	public void dealloc(){
		super.dealloc();
	}
}
