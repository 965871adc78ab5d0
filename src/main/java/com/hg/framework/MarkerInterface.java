/*
 * Declares an empty package-private interface with no members.
 */
package com.hg.framework;

interface MarkerInterface { }
