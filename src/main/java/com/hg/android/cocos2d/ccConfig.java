package com.hg.android.cocos2d;

/**
 * Compile-time switches of the engine. The debug drawings and profilers are off; the FPS label
 * is drawn as text, so no FPS image sheet is needed.
 */
public class ccConfig {
	public static final boolean CC_DIRECTOR_FAST_FPS = false;
	public static final boolean CC_COCOSNODE_RENDER_SUBPIXEL = true;
	public static final boolean CC_SPRITEBATCHNODE_RENDER_SUBPIXEL = true;
	public static final boolean CC_NODE_TRANSFORM_USING_AFFINE_MATRIX = true;
	public static final boolean CC_TEXTURE_NPOT_SUPPORT = false;
	public static final boolean CC_USES_VBO = true;
	public static final boolean CC_FIX_ARTIFACTS_BY_STRECHING_TEXEL = false;
	public static final boolean CC_ENABLE_PROFILERS = false;
	public static final boolean CC_SPRITE_DEBUG_DRAW = false;
	public static final boolean CC_LABELATLAS_DEBUG_DRAW = false;
	public static final boolean CC_BITMAPFONTATLAS_DEBUG_DRAW = false;
}
