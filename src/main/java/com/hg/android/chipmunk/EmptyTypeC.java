/*
 * Declares a final package-private class that has no members.
 */
package com.hg.android.chipmunk;

final class EmptyTypeC
{

}
