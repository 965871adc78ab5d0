/*
 * Drives the physics space through the Java binding. Each test starts from a space with gravity of
 * -500 and a static ground segment along y 0, adds circle bodies, steps at 1/30 s and checks
 * positions, velocities, queries and callbacks. The callbacks are static methods that the binding
 * finds by class and method name. They append to the shared list calls, which setUp clears, so
 * each assertion compares the exact order of what was recorded. tearDown frees whichever space the
 * test left in the field.
 */
package com.hg.android.chipmunk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The physics through the Java binding and libchipmunk, set up the way the game does it. */
@RunWith(RobolectricTestRunner.class)
public class cpSpaceTest
{
	/**
	 * Collision types given to shapes and to handler registrations; a handler fires for the pair
	 * of constants it was registered with.
	 */
	enum Type implements Chipmunk.cpCollisionType { none, ball, ground, sensor }

	/**
	 * Static because the callbacks are static and have no test instance; setUp clears it so each
	 * test sees only its own entries.
	 */
	static final List<Object> calls = new ArrayList<>();
	cpSpace space;
	cpShape ground;

	@Before
	public void setUp() {
		calls.clear();
		Chipmunk.cpInitChipmunk();
		space = cpSpace.cpSpaceNew();
		// With a step of 1/30 s this adds about -16.67 to a free body's vertical velocity per
		// step, the figure the sensor test relies on.
		space.setGravity(cpVect.cpv(0, -500));
		// the ground as Globals.initSpace makes it: a segment on an infinite-mass body
		cpBody staticBody = cpBody.cpBodyNew(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY);
		// Radius 0, so a circle of radius 10 lying on it has its centre at y 10.
		ground = cpShape.cpSegmentShapeNew(staticBody, cpVect.cpv(-100, 0), cpVect.cpv(100, 0), 0);
		ground.setCollision_type(Type.ground);
		ground.setData("ground");
		cpSpace.cpSpaceAddShape(space, ground);
	}

	@After
	public void tearDown() {
		cpSpace.cpSpaceFree(space);
	}

	/**
	 * Mass 1 with an infinite moment, so the body falls but never spins; the circle of radius 10
	 * sits centred on the body.
	 */
	cpBody ball(float x, float y, Type type) {
		cpBody body = cpBody.cpBodyNew(1, Float.POSITIVE_INFINITY);
		cpSpace.cpSpaceAddBody(space, body);
		body.setP(x, y);
		cpShape shape = cpShape.cpCircleShapeNew(body, 10, new CGPoint());
		shape.setCollision_type(type);
		shape.setData("ball");
		cpSpace.cpSpaceAddShape(space, shape);
		return body;
	}

	/**
	 * Fixed steps of 1/30 s, so 30 steps are one simulated second.
	 */
	void step(int n) {
		for (int i = 0; i < n; i++) cpSpace.cpSpaceStep(space, 1 / 30f);
	}

	static CGPoint p(cpBody body) {
		CGPoint p = new CGPoint();
		body.p(p);
		return p;
	}

	@Test
	public void aCircleFallsOntoTheSegmentAndRestsThere() {
		cpBody body = ball(0, 50, Type.ball);
		step(5);
		// After a sixth of a second under gravity the ball must already have left its start at 50.
		assertTrue(p(body).y < 49);
		step(85);
		CGPoint v = new CGPoint();
		body.v(v);
		// At rest the centre is one radius above the segment: 0 + 10, within 0.5, and a vertical
		// speed near 0 means it has settled rather than still bouncing.
		assertEquals(10, p(body).y, 0.5);
		assertEquals(0, v.y, 1);
	}

	@Test
	public void aForceAppliedOnceKeepsActingAsInChipmunk5() {
		// the fish hold themselves up against gravity with one force at creation
		cpBody body = ball(0, 100, Type.ball);
		// 500 up on mass 1 cancels the gravity of -500 exactly, so y stays at 100 within 1e-3 over
		// 30 steps only if the force acts in every step and not just the first.
		cpBody.cpBodyApplyForce(body, cpVect.cpv(0, 500), new CGPoint());
		step(30);
		assertEquals(100, p(body).y, 1e-3);
	}

	@Test
	public void theSpaceHashesHandOutTheirShapes() {
		ball(0, 50, Type.ball);
		// Active shapes are walked before static ones, which is why "ball" comes before "ground".
		cpSpaceHash.cpSpaceHashEach(space.activeShapes(), cpSpaceTest.class, "eachShape", null);
		cpSpaceHash.cpSpaceHashEach(space.staticShapes(), cpSpaceTest.class, "eachShape", null);
		assertEquals(List.of("ball", "ground"), calls);
	}

	/**
	 * The walk passes a native pointer; wrapping it in a cpShape gives access to the data set in
	 * setUp or ball.
	 */
	public static void eachShape(long ptr, Object data) {
		calls.add(new cpShape(ptr).data());
	}

	@Test
	public void aRejectingBeginHandlerLetsTheShapesPassAndSeparateFollows() {
		// the callback gets the shapes in the order of the registration, here the reverse of Chipmunk's
		cpSpace.cpSpaceAddCollisionHandler(space, Type.ground, Type.ball, cpSpaceTest.class, "begin", null, null, "separate", "user");
		// Starting at 15, the circle's bottom is at 5, so it falls into the segment within the
		// first steps.
		cpBody body = ball(0, 15, Type.ball);
		step(30);
		assertTrue(p(body).y < -20);
		// begin adds four entries (its tag, the data of both shapes, the handler's data), and
		// separate adds its tag once the ball has passed fully below the ground.
		assertEquals(List.of("begin", "ground", "ball", "user", "separate"), calls);
	}

	/**
	 * Returning 0 rejects the contact, so the ball falls through; without that it would rest at y
	 * 10.
	 */
	public static int begin(cpArbiter arb, cpSpace space, Object data) {
		cpShape a = new cpShape();
		cpShape b = new cpShape();
		cpArbiter.cpArbiterGetShapes(arb, a, b);
		calls.addAll(List.of("begin", a.data(), b.data(), data));
		return 0;
	}

	public static void separate(cpArbiter arb, cpSpace space, Object data) {
		calls.add("separate");
	}

	@Test
	public void aSensorReportsTheOverlapWithoutPushing() {
		cpBody boat = cpBody.cpBodyNew(1, Float.POSITIVE_INFINITY);
		boat.setP(0, 60);
		// The sensor, centred at y 60 with radius 20, spans y 40 to 80; the ball falling from 100
		// reaches it once its bottom passes 80.
		cpShape sensor = cpShape.cpCircleShapeNew(boat, 20, new CGPoint());
		sensor.setSensor(true);
		sensor.setCollision_type(Type.sensor);
		sensor.setData("sensor");
		cpSpace.cpSpaceAddShape(space, sensor);
		cpSpace.cpSpaceAddCollisionHandler(space, Type.ball, Type.sensor, cpSpaceTest.class, "accept", null, null, null, null);
		cpBody body = ball(0, 100, Type.ball);
		step(10);
		CGPoint v = new CGPoint();
		body.v(v);
		assertEquals(List.of("sensor"), calls);
		// 10 steps of free fall give -500 * 10 / 30 ≈ -166.67; matching this shows the sensor
		// never pushed the ball.
		assertEquals(-500 * 10 / 30f, v.y, 1e-2);
	}

	public static int accept(cpArbiter arb, cpSpace space, Object data) {
		cpShape a = new cpShape();
		cpShape b = new cpShape();
		cpArbiter.cpArbiterGetShapes(arb, a, b);
		// The handler was registered as ball then sensor, so b is the sensor; a single entry shows
		// begin fired once for the whole overlap.
		calls.add(b.data());
		return 1;
	}

	@Test
	public void pointAndSegmentQueriesFindTheShapeWhereItIs() {
		ball(0, 50, Type.ball);
		// (3, 52) lies about 3.6 from the centre (0, 50), inside radius 10; (30, 52) lies outside
		// it; the layer mask 0 matches no shape, so the same point finds nothing.
		assertEquals("ball", cpSpace.cpSpacePointQueryFirst(space, cpVect.cpv(3, 52), -1, 0).data());
		assertNull(cpSpace.cpSpacePointQueryFirst(space, cpVect.cpv(30, 52), -1, 0));
		assertNull(cpSpace.cpSpacePointQueryFirst(space, cpVect.cpv(3, 52), 0, 0));

		cpShape.cpSegmentQueryInfo info = new cpShape.cpSegmentQueryInfo();
		// The segment meets the circle's left edge at x -10, which is 40 of its 100 units, so t is
		// 0.4, and the normal there points back along -x.
		cpShape hit = cpSpace.cpSpaceSegmentQueryFirst(space, cpVect.cpv(-50, 50), cpVect.cpv(50, 50), -1, 0, info);
		assertEquals("ball", hit.data());
		assertEquals("ball", info.shape.data());
		assertEquals(0.4f, info.t, 1e-4);
		assertEquals(-1, info.n.x, 1e-4);
	}

	@Test
	public void aPostStepCallbackRunsOnceAfterTheStep() {
		cpBody body = ball(0, 50, Type.ball);
		cpSpace.cpSpaceAddPostStepCallback(space, cpSpaceTest.class, "afterStep", body, "user");
		assertTrue(calls.isEmpty());
		step(1);
		// afterStep ran once after the step and recorded space, key and data; the second step adds
		// nothing, so the callback is dropped after it runs.
		assertEquals(List.of(space, body, "user"), calls);
		step(1);
		assertEquals(3, calls.size());
		// the game removes an actor's body in a post-step callback and again in cleanup
		cpSpace.cpSpaceRemoveBody(space, body);
	}

	@Test
	public void aFreedSpaceDropsItsWaitingCallbacks() {
		// the harbor frees its space with the boats' sensor adds still waiting
		cpBody body = ball(0, 50, Type.ball);
		cpSpace.cpSpaceAddPostStepCallback(space, cpSpaceTest.class, "afterStep", body, "freed");
		// The pending callback belongs to the freed space; the new space, stepped once, must not
		// run it, and tearDown later frees this new space.
		cpSpace.cpSpaceFree(space);
		space = cpSpace.cpSpaceNew();
		step(1);
		assertTrue(calls.isEmpty());
		cpSpace.cpSpaceAddPostStepCallback(space, cpSpaceTest.class, "afterStep", body, "new");
		step(1);
		assertEquals(List.of(space, body, "new"), calls);
	}

	/**
	 * Records its arguments, then removes the key body from the space passed in.
	 */
	public static void afterStep(cpSpace space, Object key, Object data) {
		calls.addAll(List.of(space, key, data));
		cpSpace.cpSpaceRemoveBody(space, (cpBody)key);
	}
}
