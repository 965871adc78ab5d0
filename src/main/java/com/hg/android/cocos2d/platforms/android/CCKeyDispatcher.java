/*
 * Buffers Android key events from keyPress under a private lock, then replays them on
 * processEvents to registered key delegates, ordered by ascending priority. A delegate that
 * returns true from ccKeyDown for a fresh press claims that key's scan code, and only claiming
 * handlers then receive its repeats and its release. Adding or removing delegates while keys() is
 * dispatching is deferred through queues and flags, and applied once the pass ends. Non-system
 * keys also switch the GL view out of touch mode, and the Xperia Play back key can be remapped to
 * a game key code.
 */
package com.hg.android.cocos2d.platforms.android;

import android.view.KeyEvent;

import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.support.GLRenderer;

import java.util.ArrayList;
import java.util.Iterator;

public class CCKeyDispatcher extends NSObject {
	/**
	 * Created lazily by sharedDispatcher(); destroy() only drops the reference, so the next call
	 * builds a new dispatcher with no delegates.
	 */
	static CCKeyDispatcher sharedDispatcher = null;
	ArrayList handlers;
	ArrayList handlersToAdd;
	ArrayList handlersToRemove;
	boolean dispatchEvents;
	/**
	 * True only while keys() walks the handler list; while it is set, add and remove calls are
	 * queued rather than altering the list under iteration.
	 */
	boolean locked;
	boolean toRemove;
	boolean toAdd;
	boolean toQuit;
	boolean enableXperiaBackKeyHack;
	boolean hasPsxKeys;
	/**
	 * Filled by keyPress and drained by processEvents; both hold lock, so the buffer never changes
	 * during a dispatch pass.
	 */
	private ArrayList keyCache = new ArrayList(10);
	private final Object lock = new Object();
	public static final int XPERIA_PLAY_BACK_KEY_SCANCODE = 305;
	public static final int XPERIA_PLAY_BACK_KEY_MAPPING = 101;
	
	public CCKeyDispatcher() {
		
	}

	public static void destroy() {
		sharedDispatcher = null;
	}

	public static CCKeyDispatcher sharedDispatcher() {
		if (sharedDispatcher == null) {
			sharedDispatcher = new CCKeyDispatcher();
			sharedDispatcher.init();
		}

		return sharedDispatcher;
	}

	public void addDelegate(CCKeyDelegate del, int priority,
			boolean swallowsTouches) {
		CCKeyHandler h;
		h = CCKeyHandler.handlerWithDelegate(CCKeyHandler.class, del, priority,
				swallowsTouches);

		if (locked == false) {
			forceAddHandler(h, handlers);
		} else {
			handlersToAdd.add(h);
			toAdd = true;
		}
	}

	public boolean dispatchEvents() {
		return dispatchEvents;
	}

	/**
	 * Inserts at u, the count of handlers with strictly lower priority, which keeps the list
	 * sorted; with priorities [0,5,5] a new 5 lands at index 1, before the older equal-priority
	 * handlers. The duplicate check runs before insertion, so a repeated delegate throws and
	 * leaves the list unchanged.
	 */
	protected void forceAddHandler(CCKeyHandler h, ArrayList array) {
		int u = 0;

		for (Iterator it = array.iterator(); it.hasNext();) {
			CCKeyHandler a = (CCKeyHandler) it.next();

			if (a.priority() < h.priority())
				++u;

			if (a.delegate() == h.delegate())
				throw new IllegalArgumentException(
						"Delegate already added to touch dispatcher.");
		}

		array.add(u, h);
	}

	protected void forceRemoveAllDelegates() {
		handlers.clear();
	}

	/**
	 * Matches the delegate by identity and removes only the first match; the break ends iteration
	 * right after the removal.
	 */
	protected void forceRemoveDelegate(Object index) {
		for (Iterator it = handlers.iterator(); it.hasNext();) {
			CCKeyHandler a = (CCKeyHandler) it.next();

			if (a.delegate() == index) {
				handlers.remove(a);
				break;
			}
		}
	}

	public boolean hasPsxKeys() {
		return hasPsxKeys;
	}

	public void init() {
		super.init();

		dispatchEvents = true;
		handlers = new ArrayList(8);
		handlersToAdd = new ArrayList(8);
		handlersToRemove = new ArrayList(8);
		toRemove = false;
		toAdd = false;
		toQuit = false;
		locked = false;
		hasPsxKeys = false;
		
		if (CCDeviceConfig.is_SonyEricsson_XPeriaPlay()) {
			hasPsxKeys = true;
			enableXperiaBackKeyHack = true;
		}
	}

	/**
	 * A key-down drops one earlier buffered key-up of the same key code, so a cache of [DOWN A, UP
	 * A] becomes [DOWN A, DOWN A] and handlers see no release between the presses.
	 */
	public void keyPress(KeyEvent ke) {
		synchronized (lock) {
            if(dispatchEvents) {
            	
            	// leave touch mode, except for system keys (the remapped Xperia Play back key counts as a game key)
            	int keyCode = ke.getKeyCode();
				boolean systemKey = keyCode == android.view.KeyEvent.KEYCODE_BACK
						|| keyCode == android.view.KeyEvent.KEYCODE_CALL
						|| keyCode == android.view.KeyEvent.KEYCODE_ENDCALL
						|| keyCode == android.view.KeyEvent.KEYCODE_EXPLORER
						|| keyCode == android.view.KeyEvent.KEYCODE_ENVELOPE
						|| keyCode == android.view.KeyEvent.KEYCODE_FOCUS
						|| keyCode == android.view.KeyEvent.KEYCODE_MENU
						|| keyCode == android.view.KeyEvent.KEYCODE_SEARCH
						|| keyCode == android.view.KeyEvent.KEYCODE_VOLUME_UP
						|| keyCode == android.view.KeyEvent.KEYCODE_VOLUME_DOWN
						|| keyCode == android.view.KeyEvent.KEYCODE_POWER
						|| keyCode == android.view.KeyEvent.KEYCODE_CAMERA;
				// The Xperia back scan code still leaves touch mode even though KEYCODE_BACK is
				// otherwise a system key.
				if (!systemKey || (hasPsxKeys && enableXperiaBackKeyHack
							&& ke.getKeyCode() == KeyEvent.KEYCODE_BACK
							&& ke.getScanCode() == XPERIA_PLAY_BACK_KEY_SCANCODE)) {
					GLRenderer glv = CCDirector.sharedDirector()
							.openGLView();
					if (glv != null) {
						glv.setIsInTouchMode(false);
					}
				}
            	
            	
            	// remove a pending UP of the same key
            	if(ke.getAction() == KeyEvent.ACTION_DOWN) {
            		KeyEvent tke;
        			for(int i=0; i<keyCache.size(); i++) {
        				tke = (KeyEvent)keyCache.get(i);
        				if(tke.getKeyCode()==keyCode && tke.getAction()==KeyEvent.ACTION_UP) {
        					keyCache.remove(i);
        					break;
        				}
        			}         		
            	}            	
            	keyCache.add(ke);
            }
			
		}
	}
	
	/**
	 * Walks every buffered event through the handlers in priority order, then applies the requests
	 * queued meanwhile.
	 */
	protected void keys(ArrayList events) 
	{
		locked = true;		
		
		boolean sw;
		boolean claimed;
		if (handlers.size() > 0) {
			int eventCount = events.size();
			
			for (int evtIndex = 0; evtIndex < eventCount; ++evtIndex) {
				KeyEvent event = (KeyEvent)events.get(evtIndex);
				int keyCode = event.getKeyCode();
				
				// Workaround for the Sony Xperia Play build-in keys
				if(hasPsxKeys && enableXperiaBackKeyHack) {
					// Delegates receive keyCode, which may be remapped, while claims are tracked
					// by the raw scan code.
					if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getScanCode() == XPERIA_PLAY_BACK_KEY_SCANCODE) {
						keyCode = XPERIA_PLAY_BACK_KEY_MAPPING;
					}
				}
				
				for (Iterator it = handlers.iterator(); it.hasNext();) {
					CCKeyHandler handler = (CCKeyHandler) it.next();
					
					int eventType = event.getAction();

					// Only an initial press, with repeat count 0, can be claimed; this is the only
					// branch that sets claimed to true.
					if ((eventType == KeyEvent.ACTION_DOWN) && (event.getRepeatCount()==0)) {
						sw = ((CCKeyDelegate) handler.delegate()).ccKeyDown(event, keyCode);
						claimed = sw;
						if (sw) {
							handler.claimedEvents().add(event.getScanCode());
						}
						
					}	
					else {
						if (handler.claimedEvents().contains(event.getScanCode())) {
						
							if(eventType == KeyEvent.ACTION_DOWN) {
								((CCKeyDelegate) handler.delegate()).ccKeyDown(event, keyCode);
							}
							else if (eventType == KeyEvent.ACTION_UP) {
								((CCKeyDelegate) handler.delegate()).ccKeyUp(event, keyCode);
								// Integer.valueOf makes this remove the scan code by value;
								// passing the bare int would remove by list index instead.
								handler.claimedEvents().remove(Integer.valueOf(event.getScanCode()));
							}
						}
						// repeats and releases are never swallowed
						claimed = false;
					}
					// Only a claimed initial press stops lower-priority handlers; repeats and
					// releases always reach every claiming handler.
					if (claimed && handler.swallowsTouches())
						break;
				}

			}
		
		}
		
		// done iterating. follwing code relevant only when some handler delegate actions cause an alteration to handler list(s) directly.
		
		locked = false;

		// Queued work runs as removals, then additions, then remove-all, so a remove-all requested
		// during dispatch also drops handlers added during that same pass.
		if (toRemove) {
			toRemove = false;
			Object obj;
			Iterator iter = handlersToRemove.iterator();
			while (iter.hasNext()) {
				obj = iter.next();
				forceRemoveDelegate(obj);
			}
			handlersToRemove.clear();
		}

		if (toAdd) {
			toAdd = false;
			CCKeyHandler obj;
			for (Iterator it = handlersToAdd.iterator(); it.hasNext();) {
				obj = (CCKeyHandler) it.next();
				forceAddHandler(obj, handlers);
			}

			handlersToAdd.clear();
		}

		if (toQuit) {
			toQuit = false;
			forceRemoveAllDelegates();
		}
	}

	public void processEvents() {
		synchronized (lock) {
            if (dispatchEvents) {
            	keys(keyCache);
            }
            // The buffer is cleared even when dispatching is off, so events buffered while
            // disabled are discarded rather than delivered later.
            keyCache.clear();
		}
	}

	public void removeAllDelegates() {
		if (locked == false) {
			forceRemoveAllDelegates();
		} else {
			toQuit = true;
		}
	}

	public void removeDelegate(Object android) {
		if (android == null) {
			return;
		}
		if (locked == false) {
			forceRemoveDelegate(android);
		} else {
			handlersToRemove.add(android);
			toRemove = true;
		}
	}

	public void setDispatchEvents(boolean disp) {
		dispatchEvents = disp;
	}

	public void setEnableXperiaBackKeyHack(boolean enableXperiaBackKeyHack) {
		this.enableXperiaBackKeyHack = enableXperiaBackKeyHack;
	}
	
	public void setHasPsxKeys(boolean hasPsxKeys) {
		this.hasPsxKeys = hasPsxKeys;
		// Turning PSX keys off also disables the back-key remapping; turning them on leaves the
		// remapping setting as it was.
		if(!hasPsxKeys)
			enableXperiaBackKeyHack = false;
	}

	public void setPriority(int pri, Object delegate) {
		// Always throws; a priority change means removing the delegate and adding it again.
		throw (new UnsupportedOperationException("Set priority no implemented yet. Don't forget to report this bug!"));
	}
}
