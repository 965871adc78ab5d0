package com.hg.android.UI;

import android.hardware.Sensor;

/** Receives the accelerometer's readings from UIAccelerometer. */
public interface UIAccelerometerDelegate
{
	void accelerometer(Sensor sensor, UIAcceleration acceleration);
}
