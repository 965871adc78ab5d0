/*
 * Tracks connected game controllers and turns Android key and motion events into InputManager
 * button, axis and device events for one named backend. The constructor registers this object for
 * input and lifecycle callbacks and hands a RegisterTask to the UI thread, which subscribes a
 * DeviceListener and adds the devices already present. Device changes first go into addedDeviceIds
 * and removedDeviceIds, and reach connectedDeviceIds only when commitDeviceChanges runs, so every
 * add or removal path ends with that call.
 */
package com.hg.framework.input;

import android.annotation.SuppressLint;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.hg.android.cocos2dx.Application;
import com.hg.framework.FrameworkWrapper;
import com.hg.framework.IActivityLifecycleListener;
import com.hg.framework.IInputListener;
import com.hg.framework.PluginRegistry;
import com.hg.framework.manager.InputBackend;
import com.hg.framework.manager.InputManager;

import java.util.ArrayList;
import java.util.HashMap;

public class InputBackendSystem implements InputBackend, IInputListener, IActivityLifecycleListener {
	// Object Fields //////////////////////////////////////////////////////////

	final String backendName;

	/**
	 * When true, each input callback also logs, and axis handling logs once per changed axis,
	 * which can mean many lines per motion event.
	 */
	private final boolean debugEnabled;

	/**
	 * The constructor sets this false before posting the RegisterTask; update does its polling
	 * scan only while it is true.
	 */
	private boolean ready = true;
	/**
	 * Holds, per device id, the last value seen for axis indices 0 to 24. An axis event is fired
	 * only when its value differs from that device's cached one.
	 */
	private HashMap deviceAxisValues = new HashMap();
	/**
	 * Ids already committed as connected. addDevice checks this list so a device is not reported
	 * twice, and onPause resets keys for each entry.
	 */
	private ArrayList connectedDeviceIds;
	/**
	 * Ids reported connected by addDevice but not yet moved into connectedDeviceIds.
	 */
	private ArrayList addedDeviceIds;
	/**
	 * Ids reported disconnected and waiting for commitDeviceChanges; it is package-private so
	 * DeviceListener can queue into it.
	 */
	ArrayList removedDeviceIds;
		
	// Object Methods /////////////////////////////////////////////////////////
	
	@Override
	public void init() {
	}

	@Override
	public void dispose() {
		if (debugEnabled) {
			FrameworkWrapper.logDebug("InputBackendSystem(" + backendName + "): dispose()\n"
					+ "    Thread: " + FrameworkWrapper.getThreadInfo());
		}

        PluginRegistry.unregisterInputListener(this);
        PluginRegistry.unregisterActivityLifecycleListener(this);
	}
	
	@Override
	@SuppressLint("NewApi")
	public void update() {
		if (ready) {
            // Polling pass: every device the system currently knows is offered to addDevice, which
            // ignores non-joysticks and ids already connected.
            int[] deviceIds = InputDevice.getDeviceIds();
            InputDevice device;
            for (int i = 0; i < deviceIds.length; i++) {
                device = InputDevice.getDevice(deviceIds[i]);
                if (device != null) addDevice(device);
            }

            int oldDeviceCount = connectedDeviceIds.size();
            int newDeviceCount = deviceIds.length;
            // Any connected id that is absent from the fresh id list counts as unplugged. With
            // connected [5, 7] and system ids [7, 9], id 5 is queued for removal and its
            // disconnect event fires.
            for (int i = 0; i < oldDeviceCount; i++) {
                int id = (Integer) connectedDeviceIds.get(i);
                boolean deviceNotFound = true;

                for (int j = 0; j < newDeviceCount; j++) {
                    if (deviceIds[j] == id) {
                        deviceNotFound = false;
                        break;
                    }
                }

                // add remove id and notify
                if (deviceNotFound) {
                    removedDeviceIds.add(Integer.valueOf(id));
                    InputManager.fireOnDeviceDisconnected(backendName, String.valueOf(id));
                }
            }
            commitDeviceChanges();
        }
	}

	// IInputListener /////////////////////////////////////////////////////////
	
	@Override
	@SuppressLint("NewApi")
    public void onGenerericMotionEvent(MotionEvent event) {
	    if (debugEnabled) {
            FrameworkWrapper.logVerbose(new StringBuffer().append("InputBackendSystem(").append(backendName).append("): onGenerericMotionEvent()\n")
                    .append("    Thread: ").append(FrameworkWrapper.getThreadInfo()).toString());
        }
	    
	    // Only joystick-class sources with ACTION_MOVE are handled; other motion events are
	    // dropped.
	    if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
	        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
	            int deviceId = event.getDeviceId();
	            // The cache array is created on a device's first move event and starts at zeros.
	            // An axis first read as 0.0 therefore fires nothing, while one read as 0.5 fires
	            // once.
	            float[] axisValues = (float[]) deviceAxisValues.get(Integer.valueOf(deviceId));
	            if (axisValues == null) {
	                axisValues = new float[25];
	                deviceAxisValues.put(Integer.valueOf(deviceId), axisValues);
	            }
	            
                for (int i = 0; i < 25; i++) {
	                float value = event.getAxisValue(i);
	                // Exact float comparison: any change, however small, updates the cache and
	                // fires one axis event for that index.
	                if (value != axisValues[i]) {
	                    axisValues[i] = value;
	                    
	                    if (debugEnabled) {
	                        FrameworkWrapper.logVerbose("fireOnAxisChanged: (" + i + ")" + value);
	                    }
	                    
	                    InputManager.fireOnAxisChanged(backendName, String.valueOf(deviceId), i, value);
	                }
	            }
	        }
	    }
    }
	
	@Override
	public void onKeyDown(int keyCode, KeyEvent event) {
		if (debugEnabled) {
			FrameworkWrapper.logVerbose("InputBackendSystem(" + backendName + "): onKeyDown()\n"
					+ "    KeyCode: " + keyCode + "\n"
					+ "    Thread: " + FrameworkWrapper.getThreadInfo());
		}
		
		// Events with no device, or from a joystick-class device, are reported under their numeric
		// device id with both the scan code and the key code. Keys from other devices use the id
		// "<internal>" and pass the key code in both slots.
		final InputDevice device = event.getDevice();
		if (device == null || (device.getSources() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) InputManager.fireOnButtonPressed(backendName, String.valueOf(event.getDeviceId()), event.getScanCode(), event.getKeyCode());
		else InputManager.fireOnButtonPressed(backendName, "<internal>", event.getKeyCode(), event.getKeyCode());
		
	}
	
	@Override
	public void onKeyUp(int keyCode, KeyEvent event) {
		if (debugEnabled) {
			FrameworkWrapper.logVerbose("InputBackendSystem(" + backendName + "): onKeyUp()\n"
					+ "    KeyCode: " + keyCode + "\n"
					+ "    Thread: " + FrameworkWrapper.getThreadInfo());
		}
		
		final InputDevice device = event.getDevice();
		if (device == null || (device.getSources() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) InputManager.fireOnButtonReleased(backendName, String.valueOf(event.getDeviceId()), event.getScanCode(), event.getKeyCode());
		else InputManager.fireOnButtonReleased(backendName, "<internal>", event.getKeyCode(), event.getKeyCode());
	}

	// IActivityLifecycleListener /////////////////////////////////////////////
	
	@Override
	public void onCreate() {}
	@Override
	public void onResume() {}
	@Override
	public void onPause() {
	    // Fires a reset-keys event for each committed connected id; ids still waiting in
	    // addedDeviceIds get none.
	    int size = connectedDeviceIds.size();
	    for (int i=0;i<size;++i) {
	        Integer deviceId = (Integer) connectedDeviceIds.get(i);
	        InputManager.fireOnResetKeys(backendName, String.valueOf(deviceId));
	    }
	}
	@Override
	public void onDestroy() {}
	@Override
	public void onStart() {}
	@Override
	public void onRestart() {}
	@Override
	public void onStop() {}

	// Methods ////////////////////////////////////////////////////////////////

	@SuppressLint("NewApi")
    public InputBackendSystem(String name, HashMap properties)
	{
		backendName = name;
		debugEnabled = FrameworkWrapper.getBooleanProperty("system.debug.logs", properties, false);
		
		if (debugEnabled) {
			FrameworkWrapper.logDebug(new StringBuffer().append("InputBackendSystem(").append(backendName).append("): init()\n")
					.append("    Thread: ").append(FrameworkWrapper.getThreadInfo()).toString());
		}

		// The lists exist before the RegisterTask is posted, because its run calls addDevice and
		// commitDeviceChanges on them.
		connectedDeviceIds = new ArrayList();
		addedDeviceIds = new ArrayList();
		removedDeviceIds = new ArrayList();

		ready = false;

        // Device listener registration and the first device scan are handed to the UI thread
        // through RegisterTask.
        Application.getInstance().runOnUiThread(new RegisterTask(this));

        PluginRegistry.registerInputListener(this);
        PluginRegistry.registerActivityLifecycleListener(this);
    }

	/**
	 * Removals are applied before additions, so an id that is removed and re-added in the same
	 * batch ends up connected. The Integer object is passed to remove, so the list removes by
	 * value rather than by index.
	 */
	final void commitDeviceChanges() {
        int N = this.removedDeviceIds.size();
        // remove all removed ids from the connected devices list
        for(int i = 0; i < N; i++)
        {
            Integer id = (Integer) this.removedDeviceIds.get(i);
            this.connectedDeviceIds.remove(id);
        }
        this.removedDeviceIds.clear();

        // add all newly added ids to the connected devices list
        this.connectedDeviceIds.addAll(this.addedDeviceIds);
        this.addedDeviceIds.clear();
    }
	
	@SuppressLint("NewApi")
    final boolean addDevice(InputDevice device) {
	    // Returns true only when the device is newly reported. False means it is already
	    // connected, is not a joystick, or is excluded by the vendor id or name checks.
	    int deviceId = device.getId();
	    // only joysticks not yet known, skipping an excluded vendor id and device name
	    if (!connectedDeviceIds.contains(Integer.valueOf(deviceId)) 
	                && (device.getSources() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0
	                && device.getVendorId() != 1638
	                && !device.getName().equals("uinput-fpc")
	                ) {
	        String name = String.valueOf(deviceId);
	        
	        // Ids are rendered as lowercase hex left-padded to four digits; vendor 0x45e becomes
	        // "045e".
	        String vendorId = Integer.toHexString(device.getVendorId());
	        while(vendorId.length() < 4) vendorId = new StringBuffer().append('0').append(vendorId).toString();
	        
	        String productId = Integer.toHexString(device.getProductId());
            while(productId.length() < 4) productId = new StringBuffer().append('0').append(productId).toString();
	        
	        // When either id is zero, both ids are asked of InputManager using the device name
	        // plus a duplicate index: the count of devices with the same name and a smaller id.
	        // Two pads with the same name and ids 4 and 6 get indexes 0 and 1.
	        if (device.getVendorId() == 0 || device.getProductId() == 0) {
	            String deviceName;
	            int duplicateCount;
	            
	            int[] devices = InputDevice.getDeviceIds();
                deviceName = device.getName();
	            duplicateCount = 0;
	            for (int i = 0; i < devices.length; i++) {
	                InputDevice d = InputDevice.getDevice(devices[i]);
	                if (device.getId() > d.getId() && deviceName.equals(d.getName())) duplicateCount++;
	            }
                vendorId = InputManager.getNativeVendorId(backendName, deviceName, duplicateCount);
                
                int[] devices2 = InputDevice.getDeviceIds();
                deviceName = device.getName();
                duplicateCount = 0;
                for (int i = 0; i < devices2.length; i++) {
                    InputDevice d = InputDevice.getDevice(devices2[i]);
                    if (device.getId() > d.getId() && deviceName.equals(d.getName()))
                        duplicateCount++;
                }
                productId = InputManager.getNativeProductId(backendName, deviceName, duplicateCount);
	        }
	        
	        // The id is only queued here and joins connectedDeviceIds when commitDeviceChanges
	        // runs, but the connect event fires at once with the padded or native ids.
	        addedDeviceIds.add(Integer.valueOf(deviceId));
	        InputManager.fireOnDeviceConnected(backendName, name, device.getName(), vendorId, productId);
	        return true;
	    } else {
	        return false;
	    }
	}

}
