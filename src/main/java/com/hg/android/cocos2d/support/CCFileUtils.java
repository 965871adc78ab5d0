package com.hg.android.cocos2d.support;

import java.io.File;

/**
 * Paths of the engine's files, which are assets: relative paths inside the asset folder.
 */
public class CCFileUtils {

	private static final String HD_SUFFIX = "-hd";

	/** the asset path of a file the engine loads */
	public static String fullPathFromRelativePath(String relPath) {
		return relPath;
	}

	/** "a/b-hd.png" becomes "a/b.png", so both names share one cache key */
	public static String ccRemoveHDSuffixFromFile(String path) {
		int dot = path.lastIndexOf('.');
		int end = dot > path.lastIndexOf('/') ? dot : path.length();
		if (path.startsWith(HD_SUFFIX, end - HD_SUFFIX.length()))
			return path.substring(0, end - HD_SUFFIX.length()) + path.substring(end);
		return path;
	}

	/** the folder part of a path: "a/b/c.tmx" gives "a/b" */
	public static String stringByDeletingLastPathComponent(String path) {
		int slash = path.lastIndexOf('/');
		return slash < 0 ? "" : path.substring(0, slash);
	}

	/** resolves "." and ".." parts: "maps/../images/t.png" gives "images/t.png" */
	public static String fixPath(String path) {
		return new File("/" + path).toPath().normalize().toString().substring(1);
	}
}
