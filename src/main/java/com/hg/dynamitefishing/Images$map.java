package com.hg.dynamitefishing;

/**
 * Empty class with no fields or methods of its own.
 */
public class Images$map {
}
