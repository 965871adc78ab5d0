package com.hg.android.UI;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/** Listener handling sensor events. */
final class UIAccelerometer$DefaultSensorEventListener implements SensorEventListener
{
	final UIAccelerometer accelerometer;

	/**
	 * One UIAcceleration is reused for every event, so a delegate that keeps it sees it
	 * overwritten by the next reading.
	 */
	private UIAcceleration acceleration;

	UIAccelerometer$DefaultSensorEventListener(UIAccelerometer accel)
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
