/*
 * A weapon with no visible sprite, drop or movement that acts through touches. init hides it and
 * starts the boat's voodoo animation, and every touch calls explode, which strikes one fish near
 * the boat. killCount and attempts carry over between touches. After a miss or the fourth attempt
 * the weapon is used up, dropped from touch handling and removed.
 */
package com.hg.dynamitefishing.weapons;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.cocos2d.CCTouchDelegateProtocol.CCTargetedTouchDelegate;
import com.hg.android.cocos2d.CCTouchDispatcher;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.android.cocos2d.support.UITouch;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.actors.Boat;
import com.hg.dynamitefishing.actors.Fish;

public class Voodoo extends DropWeapon implements CCTargetedTouchDelegate {

  int killCount = 0;
  int attempts = 0;
  
  public Voodoo(int typeElemental) {
    super(typeElemental);
  }

  @Override
  public boolean ccTouchBegan(UITouch touch) {
    explode();
    return true;
  }

  @Override
  public void ccTouchCancelled(UITouch touch) {
  }

  @Override
  public void ccTouchEnded(UITouch touch) {
  }

  @Override
  public void ccTouchMoved(UITouch touch) {
  }

  /**
   * Empty, so dropping does nothing and the weapon acts only through touches.
   */
  @Override
  public void drop() {
  }

  @Override
  public void move() {
    
  }

  @Override
  public void init() {
    super.init();
    this.setVisible(false);
    this.setOpacity(0);
    ((Boat) Globals.boatsOnScreen.get(0)).redFistman.startVoodooAnimation();
    killCount = 0;
    attempts = 0;
  }

  @Override
  public int kill(CGPoint touchLoc) {
    int points = super.kill(touchLoc);
    if (Globals.achievements.update(14, points)) {
      Globals.gameScene.showAchievement(14);
    }
    return points;
  }

  @Override
  public void deselect() {
    super.deselect();
  }

  @Override
  public void explode() {
    int hit = 0;
    // Strikes are measured from the top of the first boat's redFistman sprite.
    CGPoint touchedHand = CGPointExtension.ccpAdd(((Boat) Globals.boatsOnScreen.get(0)).position, CGPointExtension.ccp(0, ((Boat) Globals.boatsOnScreen.get(0)).redFistman.contentSize().height));
    if (attempts < 4) {
      ((Boat) Globals.boatsOnScreen.get(0)).redFistman.startVoodooAnimation();
      Fish target = null;
      // Scanning from the end and overwriting target leaves the matching fish with the lowest
      // index. Type 6 fish, immune fish and fish farther than getScreenW2() are skipped.
      for (int i = Globals.fishesOnScreen.size() - 1; i >= 0; i--) {
        Fish m = (Fish) Globals.fishesOnScreen.get(i);
        if (m.type == 6) {
          continue;
        }
        float distance = CGPointExtension.ccpDistance(m.position, touchedHand);
        if (distance < 0) {
          distance *= -1;
        }
        if (distance <= Globals.getScreenW2() && !m.isImmunity(type)) {
          target = m;
        }
      }
      if (target != null) {
        hit = 1;
        // killCount counts only strikes for which hit returns true, and the total feeds the
        // killing spree at the end.
        if (target.hit(damage, this)) {
          killCount++;
        }
      }
      attempts++;
    }
    // a miss or the last attempt uses the voodoo up
    if (hit == 0 || attempts >= 4) {
      // A hit that raises attempts from 3 to 4 also ends here, just as a miss does.
      armed = true;
      inactive = false;
      
      showKillingSpree(killCount);
      this.decreaseQuantity();
      CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
      removeFromParentAndCleanup(false);
      ((Boat) Globals.boatsOnScreen.get(0)).redFistman.selectIdleAnimation();
    }
  }
}
