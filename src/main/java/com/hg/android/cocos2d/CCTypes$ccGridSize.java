package com.hg.android.cocos2d;

public class CCTypes$ccGridSize 
{
    public CCTypes$ccGridSize(int xx, int yy)
    {
        x = xx;
        y = yy;
    }
    
    /**
     * Copies both fields, so later changes to gridSize are not reflected.
     */
    public CCTypes$ccGridSize(CCTypes$ccGridSize gridSize)
    {
        x = gridSize.x;
        y = gridSize.y;
    }
    
    public int x;
    public int y;
};
