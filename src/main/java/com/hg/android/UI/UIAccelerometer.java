package com.hg.android.UI;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.WindowManager;

import com.hg.android.CoreGraphics.ResHandler;

import java.util.List;

/**
 * Singleton that forwards accelerometer readings, remapped to the current screen rotation, to a
 * single delegate.
 */
public class UIAccelerometer
{
	private static UIAccelerometer sharedAccelerometer_;

	UIAccelerometerDelegate delegate_;

	private Sensor accelerometer_;

	private SensorManager sensorManager_;

	/** rotationIndex:
	 * 0 - screen orientation is portrait
	 * 1 - screen orientation is landscape and MASK_LANDSCAPE_LEFT
	 * 2 - screen orientation is upside down
	 * 3- screen orientation is landscape and MASK_LANDSCAPE_RIGHT */
	int rotationIndex;

	private UIAccelerometer$DefaultSensorEventListener sensorListener = new UIAccelerometer$DefaultSensorEventListener(this);

	/**
	 * Synchronized so that concurrent first calls create only one instance, and init runs before
	 * any caller gets it.
	 */
	public static synchronized UIAccelerometer sharedAccelerometer()
	{
		if (sharedAccelerometer_ == null)
		{
			sharedAccelerometer_ = new UIAccelerometer();
			sharedAccelerometer_.init();
		}

		return sharedAccelerometer_;
	}

	public boolean hasAccelerometer()
	{
		return this.accelerometer_ != null;
	}

	public void init()
	{
		// ResHandler's context must already be set before the first sharedAccelerometer call.
		this.sensorManager_ = (SensorManager) ResHandler.getContext().getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> sensors = sensorManager_.getSensorList(Sensor.TYPE_ACCELEROMETER);
		// Without an accelerometer the field stays null, so setDelegate and updateRotation do
		// nothing.
		if (sensors.size() > 0)
		{
			this.accelerometer_ = sensors.get(0);
		}
		this.updateRotation();
	}

	/** Sets the delegate which receives the accelerometer data. */
	public void setDelegate(UIAccelerometerDelegate delegate)
	{
		this.delegate_ = delegate;

		// Each non-null delegate registers the listener, and null unregisters it. On a device
		// without a sensor only the field changes.
		if (this.accelerometer_ != null)
		{
			if (delegate != null)
				sensorManager_.registerListener(this.sensorListener, accelerometer_,
					SensorManager.SENSOR_DELAY_GAME);
			else
				sensorManager_.unregisterListener(sensorListener);
		}
	}

	/** Gets interface orientation (again) and sets up axis */
	public void updateRotation()
	{
		/** rotationIndex:
		 * 0 - screen orientation is portrait
		 * 1 - screen orientation is landscape and MASK_LANDSCAPE_LEFT
		 * 2 - screen orientation is upside down
		 * 3- screen orientation is landscape and MASK_LANDSCAPE_RIGHT */
		if (this.accelerometer_ != null)
		{
			// rotation means screen orientation
			this.rotationIndex = ((WindowManager) ResHandler.getContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getOrientation();
		}
	}

}
