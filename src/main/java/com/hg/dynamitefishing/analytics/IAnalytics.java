/*
 * Declares an empty interface with no methods, so implementers take on no obligations.
 */
package com.hg.dynamitefishing.analytics;

public interface IAnalytics {
}
