package com.hg.dynamitefishing;

/**
 * An empty class; it declares no fields or methods.
 */
public class Images$ui {
}
