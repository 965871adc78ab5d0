/*
 * Base game actor: a sprite with a Chipmunk body and circle shape in Globals.physicsSpace. Each
 * update pushes it toward target with an impulse. Position and rotation changes are copied onto
 * the body, and the x coordinate wraps across the playfield width. Shapes are added and actors
 * detached through post-step callbacks named as strings and run after the current physics step.
 * cleanup or finalize later frees the body and shapes. The constructor sets defaults, and init or
 * initWithTexture turns on wrapping.
 */
package com.hg.dynamitefishing.actors;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGRect;
import com.hg.android.chipmunk.cpBody;
import com.hg.android.chipmunk.cpShape;
import com.hg.android.chipmunk.cpSpace;
import com.hg.android.cocos2d.CCTexture2D;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.dynamitefishing.Config;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.extra.CCSprite;
import com.hg.dynamitefishing.weapons.Weapon;
import com.hg.android.chipmunk.Chipmunk.cpGroup;
import com.hg.android.chipmunk.Chipmunk.cpCollisionType;

public class Actor extends CCSprite {
    /**
     * Scratch vector reused by move for the steering direction.
     */
    protected CGGeometry.CGPoint direction;
    /**
     * Defaults to 10, but initShape always creates the body with mass 30.
     */
    public float mass;
    public float detectRange;
    public cpBody body;
    public cpShape shape;
    /**
     * Optional shape, removed and freed only when it is non-null.
     */
    public cpShape sensorShape;
    /**
     * Point that move steers toward.
     */
    public CGGeometry.CGPoint target;
    /**
     * Scales each impulse: the default 10 gives an impulse length of 30.
     */
    public float thrust;
    public int type;
    /**
     * setPosition wraps only while this is true; init and initWithTexture set it.
     */
    protected boolean wrapEnabled;

    public Actor() {
        super();
        this.detectRange = 40f;
        this.mass = 10f;
        this.thrust = 10f;
        this.type = 0;
        this.target = new CGGeometry.CGPoint();
        this.direction = new CGGeometry.CGPoint();
    }

    /**
     * Post-step callback that adds the shape to the space and, when a body is passed as data,
     * stores the shape in that body's data.
     */
    public static void postAddShape(cpSpace space, Object obj, Object data) {
        cpShape shape = (cpShape)obj;
        cpSpace.cpSpaceAddShape(space, shape);
        if(data != null) {
            ((cpBody)data).setData(shape);
        }
    }

    /**
     * Post-step callback that detaches whatever body and shapes are non-null and stops all
     * scheduled selectors. It frees nothing; freeing is left to cleanup or finalize.
     */
    public static void postRemove(cpSpace space, Object actor_obj, Object ignore) {
        Actor actor = (Actor)actor_obj;
        if(actor.body != null) {
            cpSpace.cpSpaceRemoveBody(space, actor.body);
        }

        if(actor.shape != null) {
            cpSpace.cpSpaceRemoveShape(space, actor.shape);
        }

        if(actor.sensorShape != null) {
            cpSpace.cpSpaceRemoveShape(space, actor.sensorShape);
        }

        actor.unscheduleAllSelectors();
    }

    /**
     * The callback is found by the name "postAddShape" on the runtime class, so renaming that
     * method breaks shape registration; body travels as callback data.
     */
    public void addShape(cpSpace space, cpShape shape, cpBody body) {
        cpSpace.cpSpaceAddPostStepCallback(space, this.getClass(), "postAddShape", shape, body);
    }

    /**
     * No-op in Actor; the position argument is unused here.
     */
    public void alarmed(CGGeometry.CGPoint position) {
    }

    @Override
    public void cleanup() {
        cpSpace.cpSpaceRemoveShape(Globals.physicsSpace, this.shape);
        cpSpace.cpSpaceRemoveBody(Globals.physicsSpace, this.body);
        if(this.sensorShape != null) {
            cpSpace.cpSpaceRemoveShape(Globals.physicsSpace, this.sensorShape);
            cpShape.cpShapeFree(this.sensorShape);
            this.sensorShape = null;
        }

        cpShape.cpShapeFree(this.shape);
        this.shape = null;
        cpBody.cpBodyFree(this.body);
        this.body = null;
        super.cleanup();
    }

    @Override
    protected final void finalize() {
        if(this.shape != null) {
            cpShape.cpShapeFree(this.shape);
            this.shape = null;
        }

        if(this.sensorShape != null) {
            cpShape.cpShapeFree(this.sensorShape);
            this.sensorShape = null;
        }

        if(this.body != null) {
            cpBody.cpBodyFree(this.body);
            this.body = null;
        }

        super.finalize();
    }

    /**
     * Actor ignores hits and always reports false.
     */
    public boolean hit(float amount, Weapon weapon) {
        return false;
    }

    @Override
    public void init() {
        super.init();
        this.wrapEnabled = true;
    }

    public void initShape() {
        // The body is added to the space at once, but the shape only after the step. Infinite
        // moment means impulses never spin the body.
        this.body = cpBody.cpBodyNew(30f, Float.POSITIVE_INFINITY);
        cpSpace.cpSpaceAddBody(Globals.physicsSpace, this.body);
        // Circle radius is fixed at 10, independent of mass.
        this.shape = cpShape.cpCircleShapeNew(this.body, 10f, CGGeometry.CGPointZero);
        this.shape.setGroup(Actor.eColissionGroup.groupAll);
        this.shape.setE(0.5f);
        this.shape.setU(0.5f);
        // The shape's data points back to this actor, so code holding the shape can reach the
        // actor.
        this.shape.setData(this);
        this.addShape(Globals.physicsSpace, this.shape, this.body);
    }

    @Override
    public void initWithTexture(CCTexture2D tex, CGGeometry.CGRect rect) {
        super.initWithTexture(tex, rect);
        // initShape must come before setRotation, because setRotation passes the body to
        // cpBodySetAngle.
        this.initShape();
        this.wrapEnabled = true;
        this.setRotation(0f);
    }

    public void move() {
        if(this.body != null) {
            // Example: target (100,0) and position (0,0) normalize to direction (1,0). Velocity is
            // first damped by 5%, then with thrust 10 an impulse of (30,0) is applied at the
            // centre.
            CGGeometry.CGPoint offset = CGPointExtension.ccpSub(this.target, this.position);
            this.direction.set(offset);
            this.direction.normalize();
            CGGeometry.CGPoint velocity = new CGGeometry.CGPoint();
            // Fills velocity with the body's current velocity.
            this.body.v(velocity);
            this.body.setV(velocity.x * 0.95f, velocity.y * 0.95f);
            this.direction.mult(this.thrust * 3f + 0f);
            cpBody.cpBodyApplyImpulse(this.body, this.direction.x, this.direction.y, 0f, 0f);
        }
    }

    public CGGeometry.CGRect rect() {
        // Origin is the bottom-left corner from the anchor: position (50,50), size 20x10 and
        // anchor (0.5,0.5) give origin (40,45).
        return CGGeometry.CGRectMake(this.position.x - this.contentSize().width * this.anchorPoint().x, this.position.y - this.contentSize().height * this.anchorPoint().y, this.contentSize().width, this.contentSize().height);
    }

    public void remove() {
        // Detaching is deferred to after the step through the callback named "postRemove" on the
        // runtime class.
        cpSpace.cpSpaceAddPostStepCallback(Globals.physicsSpace, this.getClass(), "postRemove", this, null);
    }

    public void setNodeRotation(float newRotation) {
        // Rotates only the sprite; the body's angle stays as it was.
        super.setRotation(newRotation);
    }

    @Override
    public void setPosition(float x, float y) {
        // Wrap horizontally at the playfield edges.
        if(this.wrapEnabled && (!(this instanceof Weapon) || !((Weapon)this).inactive)) {
            if(x - this.contentSize().width / 2f < 0f) {
                x += Globals.segmentHalfWidth;
            }
            else if(x - this.contentSize().width / 2f > Globals.segmentHalfWidth) {
                x -= Globals.segmentHalfWidth;
            }
        }

        super.setPosition(x, y);
        if(this.body != null) {
            this.body.setP(x, y);
        }
    }

    @Override
    public void setRotation(float newRotation) {
        // Negated because cocos2d rotation is clockwise in degrees, while the body angle is in
        // radians. Requires a non-null body.
        cpBody.cpBodySetAngle(this.body, -Config.CC_DEGREES_TO_RADIANS(newRotation));
        super.setRotation(newRotation);
    }

    public void updateState(float tickDelta) {
        // tickDelta is unused; each update applies one move step.
        this.move();
    }

	/**
	 * initShape places every base actor shape in groupAll.
	 */
	public enum eColissionGroup implements cpGroup {
	    gropeNone,
	    groupAll,
	    groupFish,
	    groupBoat,
	    groupWeapon,
	    groupWater
	}

	public enum eColissionType implements cpCollisionType {
	    typeNone,
	    typeAll,
	    typeFish,
	    typeDeadFish,
	    typeFishSeeing,
	    typeBoat,
	    typeBoatSeeing,
	    typeWeapon,
	    typeWeaponSeeing,
	    typeBird,
	    typeDeadBird,
	    typeTreasure,
	    typeTreasureBroken,
	    typeWater
	}
}
