package com.hg.android.cocos2d;

/**
 * Same transition, but it sweeps clockwise. Only the progress timer type differs.
 */
public class CCTransitionRadial$CCTransitionRadialCW extends CCTransitionRadial$CCTransitionRadialCCW
{
    public CCTransitionRadial$CCTransitionRadialCW() {
        super();
    }
    
    /** orientation: CW */
    @Override
    public CCProgressTimer$CCProgressTimerType radialType() {
        return CCProgressTimer$CCProgressTimerType.kCCProgressTimerTypeRadialCW;
    }
}
