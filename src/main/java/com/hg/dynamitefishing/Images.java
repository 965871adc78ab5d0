/*
 * Empty nested classes map, ui, particle and menu, without members.
 */
package com.hg.dynamitefishing;

public class Images {

	public static class map {
	}

	public static class ui {
	}

	public static class particle {
	}

	public static class menu {
	}
}
