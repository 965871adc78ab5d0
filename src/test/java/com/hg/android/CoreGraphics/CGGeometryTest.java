/*
 * Checks rectangle hit-testing at its edges, and checks that a child transform composed with its
 * parent's maps a point out while the inverse maps it back.
 */
package com.hg.android.CoreGraphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGRect;

import org.junit.Test;

public class CGGeometryTest
{
	@Test
	public void rectContainsPointsInsideButNotOnItsFarEdges() {
		CGRect rect = CGGeometry.CGRectMake(10, 20, 30, 40);

		assertTrue(CGGeometry.CGRectContainsPoint(rect, CGGeometry.CGPointMake(10, 20)));
		assertTrue(CGGeometry.CGRectContainsPoint(rect, CGGeometry.CGPointMake(39, 59)));
		// The rect spans x 10 to 40 and y 20 to 60; x 40 lies on the far edge and is excluded, and
		// y 19 lies below the origin.
		assertFalse(CGGeometry.CGRectContainsPoint(rect, CGGeometry.CGPointMake(40, 30)));
		assertFalse(CGGeometry.CGRectContainsPoint(rect, CGGeometry.CGPointMake(15, 19)));
	}

	@Test
	public void aNodeTransformConcatenatedWithItsParentsAndInvertedMapsPointsBack() {
		// as CCNode builds it: translate to the position, rotate, scale, then the parent's transform
		CGAffineTransform child = new CGAffineTransform();
		child.setIdentity();
		child.translate(100, 50);
		child.rotate((float) (-Math.PI / 2));
		child.scale(2, 2);
		CGAffineTransform parent = CGAffineTransform.CGAffineTransformMake(1, 0, 0, 1, 10, 0);
		child.concat(parent);

		CGPoint world = CGAffineTransform.CGPointApplyAffineTransform(CGGeometry.CGPointMake(1, 0), child);
		// (1,0) scaled by 2 is (2,0), rotated by -90° it becomes (0,-2), translated it is
		// (100,48), and the parent then shifts x by 10, giving (110,48).
		assertEquals(110, world.x, 1e-4);
		assertEquals(48, world.y, 1e-4);

		CGPoint local = CGAffineTransform.CGPointApplyAffineTransform(world,
				CGAffineTransform.CGAffineTransformInvert(child));
		assertEquals(1, local.x, 1e-4);
		assertEquals(0, local.y, 1e-4);
	}
}
