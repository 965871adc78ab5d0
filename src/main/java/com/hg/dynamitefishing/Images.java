package com.hg.dynamitefishing;

/**
 * Has no fields or methods; only the name is declared.
 */
public class Images {
}
