/*
 * Runs on the UI thread. It subscribes a DeviceListener to the system input service, offers every
 * present device to the backend, then commits.
 */
package com.hg.framework.input;

import android.content.Context;
import android.hardware.input.InputManager;
import android.view.InputDevice;

import com.hg.android.cocos2dx.Application;

final class RegisterTask implements Runnable {
    final InputBackendSystem backend;

    RegisterTask(InputBackendSystem backend) {
        this.backend = backend;
    }

    @Override
    public final void run() {
        ((InputManager) Application.getInstance().getSystemService(Context.INPUT_SERVICE))
        .registerInputDeviceListener(new DeviceListener(this), null);
        int[] devices = InputDevice.getDeviceIds();
        for(int i = 0; i < devices.length; i++) this.backend.addDevice(InputDevice.getDevice(devices[i]));
        this.backend.commitDeviceChanges();
    }
}
