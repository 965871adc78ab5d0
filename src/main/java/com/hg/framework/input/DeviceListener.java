/*
 * Relays system input-device callbacks to the backend held by its RegisterTask. An added device is
 * offered to addDevice. A removed id is queued and reported as disconnected. Each change is then
 * committed, and changed devices are ignored.
 */
package com.hg.framework.input;

import android.hardware.input.InputManager;
import android.view.InputDevice;

final class DeviceListener implements InputManager.InputDeviceListener {
    final RegisterTask task;

    DeviceListener(RegisterTask task) {
        this.task = task;
    }

    @Override
    public final void onInputDeviceAdded(int id) {
        this.task.backend.addDevice(InputDevice.getDevice(id));
        this.task.backend.commitDeviceChanges();
    }

    @Override
    public final void onInputDeviceChanged(int id) {
    }

    @Override
    public final void onInputDeviceRemoved(int id) {
        this.task.backend.removedDeviceIds.add(Integer.valueOf(id));
        com.hg.framework.manager.InputManager.fireOnDeviceDisconnected(this.task.backend.backendName, String.valueOf(id));
        this.task.backend.commitDeviceChanges();
    }
}
