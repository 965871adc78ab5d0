package com.hg.dynamitefishing;

/**
 * Declares nothing beyond the class name itself; it stays empty.
 */
public class Images$menu {
}
