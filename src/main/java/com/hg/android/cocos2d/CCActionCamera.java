/*
 * Camera actions read the target node's camera when they start and compute new camera values from
 * that snapshot on each update. CCOrbitCamera places the eye on a sphere around the saved centre.
 * Its radius and two angles move linearly from their start values by their deltas as t goes from 0
 * to 1.
 */
package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;

/**
 * Actions that move the camera of their node, starting from where it stands.
 */
public class CCActionCamera extends CCActionInterval {

	/**
	 * Three floats each, for x, y and z, filled in startWithTarget.
	 */
	protected float[] centerOrig_ = new float[3], eyeOrig_ = new float[3], upOrig_ = new float[3];

	@Override
	public void startWithTarget(NSObject aTarget) {
		// super runs first so that target_ is set before the camera is read from it.
		super.startWithTarget(aTarget);
		CCCamera camera = ((CCNode) target_).camera();
		camera.center(centerOrig_);
		camera.eye(eyeOrig_);
		camera.up(upOrig_);
	}

	@Override
	public CCActionInterval reverse() {
		// The reverse wraps this same action in CCReverseTime instead of building a mirrored
		// camera action.
		return CCActionInterval.CCReverseTime.actionWithAction(CCActionInterval.CCReverseTime.class, this);
	}

	/** moves the eye over a sphere around the centre: radius and angles from start to start + delta */
	public static class CCOrbitCamera extends CCActionCamera {
		protected float radius_, deltaRadius_, angleZ_, deltaAngleZ_, angleX_, deltaAngleX_;

		public static CCOrbitCamera actionWithDuration(Class cls, float t, float radius, float deltaRadius, float angleZ, float deltaAngleZ, float angleX, float deltaAngleX) {
			CCOrbitCamera ret = (CCOrbitCamera) NSObject.alloc(cls);
			ret.initWithDuration(t);
			ret.radius_ = radius;
			ret.deltaRadius_ = deltaRadius;
			ret.angleZ_ = angleZ;
			ret.deltaAngleZ_ = deltaAngleZ;
			ret.angleX_ = angleX;
			ret.deltaAngleX_ = deltaAngleX;
			return ret;
		}

		@Override
		protected void copy(Object zone) {
			super.copy(zone);
			CCOrbitCamera o = (CCOrbitCamera) zone;
			radius_ = o.radius_;
			deltaRadius_ = o.deltaRadius_;
			angleZ_ = o.angleZ_;
			deltaAngleZ_ = o.deltaAngleZ_;
			angleX_ = o.angleX_;
			deltaAngleX_ = o.deltaAngleX_;
		}

		@Override
		public void update(float t) {
			// The radius counts in units of CCCamera.getZEye(), so a radius of 1 puts the eye at
			// that distance from the centre.
			float r = (radius_ + deltaRadius_ * t) * CCCamera.getZEye();
			// The angles are in degrees. At za = 0 the eye sits on the z axis at distance r above
			// the saved centre; xa turns it around that axis.
			double za = Math.toRadians(angleZ_ + deltaAngleZ_ * t);
			double xa = Math.toRadians(angleX_ + deltaAngleX_ * t);
			((CCNode) target_).camera().setEye(
					(float) (Math.sin(za) * Math.cos(xa) * r) + centerOrig_[0],
					(float) (Math.sin(za) * Math.sin(xa) * r) + centerOrig_[1],
					(float) (Math.cos(za) * r) + centerOrig_[2]);
		}
	}
}
