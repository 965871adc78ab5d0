package com.hg.android.UI;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.WindowManager;

import com.hg.android.CoreGraphics.ResHandler;

import java.util.List;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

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

	private UIAccelerometer.DefaultSensorEventListener sensorListener = new UIAccelerometer.DefaultSensorEventListener(this);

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

	/** Listener handling sensor events. */
	static final class DefaultSensorEventListener implements SensorEventListener
	{
		final UIAccelerometer accelerometer;

		/**
		 * One UIAcceleration is reused for every event, so a delegate that keeps it sees it
		 * overwritten by the next reading.
		 */
		private UIAcceleration acceleration;

		DefaultSensorEventListener(UIAccelerometer accel)
		{
			this.accelerometer = accel;
			this.acceleration = new UIAcceleration();
		}

		@Override
		public final void onAccuracyChanged(Sensor sensor, int accuracy)
		{

		}

		@Override
		public final void onSensorChanged(SensorEvent event)
		{
			// Maps device axes to screen axes. In case 1 a reading of (2, 5, 9.8) becomes x=5, y=-2,
			// z=9.8. Any other index leaves the previous values unchanged.
			switch (accelerometer.rotationIndex)
			{
				case 0:
					this.acceleration.x = event.values[0] * -1;
					this.acceleration.y = event.values[1] * -1;
					this.acceleration.z = event.values[2];
					break;
				case 1:
					//Landscape - left edge pointing down
					this.acceleration.x = event.values[1] * 1;
					this.acceleration.y = event.values[0] * -1;
					this.acceleration.z = event.values[2];
					break;
				case 2:
					//upside down
					this.acceleration.x = event.values[0] * 1;
					this.acceleration.y = event.values[1] * 1;
					this.acceleration.z = event.values[2];
					break;
				case 3:
					//Landscape - right edge pointing down
					this.acceleration.x = event.values[1] * -1;
					this.acceleration.y = event.values[0] * 1;
					this.acceleration.z = event.values[2];
					break;
			}

			// Events that arrive after the delegate is cleared are dropped here.
			if (accelerometer.delegate_ != null)
			{
				accelerometer.delegate_.accelerometer(event.sensor, this.acceleration);
			}
		}	
	}
}
