package com.hg.android.cocos2d;

public class CCTMXXMLParser {
    /* TMX Layer attribute */
    public static final int TMXLayerAttribNone = (1 << 0);
    /**
     * Layer attributes are single bits, so Base64 and Gzip can be combined in one int.
     */
    public static final int TMXLayerAttribBase64 = (1 << 1);
    public static final int TMXLayerAttribGzip = (1 << 2);

    /* TMX parser current values */
    public static final int TMXPropertyNone = 0;
    /**
     * These values mark which element is being parsed; they are kept in the map info's
     * parentElement.
     */
    public static final int TMXPropertyMap = 1;
    public static final int TMXPropertyLayer = 2;
    public static final int TMXPropertyObjectGroup = 3;
    public static final int TMXPropertyObject = 4;
    public static final int TMXPropertyTile = 5;
}
