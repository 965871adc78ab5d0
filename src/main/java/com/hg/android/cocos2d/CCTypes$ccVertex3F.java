package com.hg.android.cocos2d;

/**
 * 3D Vertex.
 */
public class CCTypes$ccVertex3F
{
    /**
     * Coordinates default to 0. There is no constructor that takes values.
     */
    public float x;
    public float y;
    public float z;
};
