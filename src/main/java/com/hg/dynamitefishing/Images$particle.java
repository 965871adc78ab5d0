package com.hg.dynamitefishing;

/**
 * Contains no members at all, only the bare class declaration.
 */
public class Images$particle {
}
