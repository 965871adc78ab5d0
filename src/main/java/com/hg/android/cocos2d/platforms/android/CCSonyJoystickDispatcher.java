/*
 * Turns touch MotionEvents into two virtual joystick pads and dispatches them to delegates by
 * priority. touch(MotionEvent) copies each event into a cache under a lock, and processEvents
 * replays the cache through touch(ArrayList). Each active pointer id is tracked by a PointerData
 * drawn from a pool and returned to it on UP, CANCEL or OUTSIDE. Additions and removals made
 * during a pass are queued, as in the key dispatcher.
 */
package com.hg.android.cocos2d.platforms.android;

import android.util.Log;
import android.view.MotionEvent;

import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.support.GLRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CCSonyJoystickDispatcher extends NSObject {
	static CCSonyJoystickDispatcher sharedDispatcher = null;
	ArrayList handlers;
	ArrayList handlersToAdd;
	ArrayList handlersToRemove;
	boolean locked;
	boolean toRemove;
	boolean toAdd;
	boolean toQuit;
	private ArrayList touchCache = new ArrayList(10);
	private final Object lock = new Object();
	/**
	 * Maps each boxed pointer id to its live PointerData from one event to the next.
	 */
	private HashMap activeTouches = new HashMap();
	/**
	 * Holds released PointerData objects for reuse; a new one is created only when the pool is
	 * empty.
	 */
	private ArrayList touchPool = new ArrayList(10);
	
	
	public static class PointerData {
		public static final int POINTER_DATA_TOUCH_CENTER	= 127;
		
		public float touchX, touchY;
		public float prevTouchX, prevTouchY;
		public int padID;
		public int action;
		
		public int pointerID;
		
		
		public int action() {
			return action;
		}
		
		/**
		 * Pads sit at x=193.2 and x=772.8, y=180 on a fixed 966x360 area, with half-size 180 on
		 * each axis. For x=300, y=100, pad 0 is nearer (106.8 against 472.8) and inside, giving
		 * touchX=106.8/180*127+127≈202.4 and touchY=80/180*127+127≈183.4, with Y inverted so that
		 * up grows. A touch outside resets to the centre (127,127), keeps the old padID and
		 * returns false.
		 */
		public boolean calculateJoystickData(int pointerIndex, MotionEvent event) {
			boolean success = false;
			
			final float w = 966;
			final float h = 360;
			final float rw = w / 5;
			
			float x = event.getX(pointerIndex);
			float y = event.getY(pointerIndex);
			float d1x = x - (rw);
			float d1 = (float) Math.sqrt((d1x * d1x));
			float d2x = x - (w - rw);
			float d2 = (float) Math.sqrt((d2x * d2x));
			float dy = y - (h / 2);
			float dy2 = (float) Math.sqrt((dy * dy));
			
			int tmpPadID = -1;

			// the nearer pad decides; touches outside its radius are invalid
			if (d1 < d2) {
				if ((d1 < (h / 2)) && (dy2 < (h / 2))) {
					tmpPadID = 0;
				} else {
					d1x = dy = 0.0f;
				}
			} else if ((d2 <= (h / 2)) && (dy2 <= (h / 2))) {
				d1x = d2x;
				tmpPadID = 1;
			} else {
				d1x = dy = 0.0f;
			}

			touchX = d1x / (h / 2) * POINTER_DATA_TOUCH_CENTER + 127.0f;
			touchY = -dy / (h / 2) * POINTER_DATA_TOUCH_CENTER + 127.0f;

			if (tmpPadID >= 0) {
				success = true;
				padID = tmpPadID;
			}
				
			return success;
		}

		public void dispose() {
			pointerID = -1;
		}
		
		public void setPointerId(int id) {
			pointerID = id;
		}
		
		public boolean updateFromMotionEvent(int pi, MotionEvent event) {
			
			// ignore events that belong to a different pointer
			if(event.getAction() != android.view.MotionEvent.ACTION_MOVE && event.getAction() != android.view.MotionEvent.ACTION_CANCEL) {
				// For actions other than MOVE and CANCEL the changed pointer's index is encoded in
				// the action bits; other pointers are rejected once pointerID is set.
				int ui_action = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK)>>MotionEvent.ACTION_POINTER_ID_SHIFT;
				if(pointerID>=0 && pi!=ui_action) {
					Log.w("PointerData", "Ignoreing pointer event with invalid ID: " + ui_action + " Expected: " + pointerID);
					return false;
				}
			}
			
			// The previous values are saved before recalculating, so prevTouchX/Y hold the last
			// position even when the new one is invalid.
			prevTouchX = touchX;
			prevTouchY = touchY;
			
			final boolean isValid = calculateJoystickData(pi, event);
			
			// POINTER_DOWN is treated as DOWN, POINTER_UP as UP
			action = (event.getAction() & MotionEvent.ACTION_MASK);
			if (action == MotionEvent.ACTION_POINTER_DOWN) {
				action = 0;
			} else if(action == MotionEvent.ACTION_POINTER_UP) {
				action = 1;
			}
			
			return isValid;
		}
	}
	
	

	public static void destroy() {
		sharedDispatcher = null;
	}

	/**
	 * Created lazily; destroy() only clears the reference.
	 */
	public static CCSonyJoystickDispatcher sharedDispatcher() {
		if (sharedDispatcher == null) {
			sharedDispatcher = new CCSonyJoystickDispatcher();
			sharedDispatcher.init();
		}

		return sharedDispatcher;
	}

	public void addDelegate(CCSonyJoystickDelegate del, int priority,
			boolean swallowsTouches) {
		CCSonyJoystickHandler h;
		h = CCSonyJoystickHandler.handlerWithDelegate(CCSonyJoystickHandler.class, del, priority,
				swallowsTouches);

		if (locked == false) {
			forceAddHandler(h, handlers);
		} else {
			handlersToAdd.add(h);
			toAdd = true;
		}
	}

	/**
	 * Inserts after every handler of strictly lower priority, so among equal priorities the newest
	 * comes first; a delegate already present throws before anything is inserted.
	 */
	protected void forceAddHandler(CCSonyJoystickHandler h, ArrayList array) {
		int u = 0;

		for (Iterator it = array.iterator(); it.hasNext();) {
			CCSonyJoystickHandler a = (CCSonyJoystickHandler) it.next();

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

	protected void forceRemoveDelegate(Object index) {
		for (Iterator it = handlers.iterator(); it.hasNext();) {
			CCSonyJoystickHandler a = (CCSonyJoystickHandler) it.next();

			if (a.delegate() == index) {
				handlers.remove(a);
				break;
			}
		}
	}

	public void init() {
		super.init();

		handlers = new ArrayList(8);
		handlersToAdd = new ArrayList(8);
		handlersToRemove = new ArrayList(8);
		toRemove = false;
		toAdd = false;
		toQuit = false;
		locked = false;
	}

	public void processEvents() {
		synchronized (lock) {
			
			 touch(touchCache);
			 touchCache.clear();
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

	public void setPriority(int pri, Object delegate) {
		throw (new UnsupportedOperationException("Set priority no implemented yet. Don't forget to report this bug!"));
	}
	
	/**
	 * MotionEvent.obtain stores a copy, since the caller's event may be reused after it returns. A
	 * MOVE that directly follows a buffered MOVE replaces it, so only the latest position reaches
	 * delegates.
	 */
	public void touch(MotionEvent event) {
		synchronized (lock) {
			
			GLRenderer glv = CCDirector.sharedDirector().openGLView();
			if(glv!=null) {
				glv.setIsInTouchMode(false);
			}
			
			if(touchCache.size()>0 && event.getAction()==MotionEvent.ACTION_MOVE && ((MotionEvent)touchCache.get(touchCache.size()-1)).getAction()==MotionEvent.ACTION_MOVE) {
				touchCache.set(touchCache.size()-1, MotionEvent.obtain(event));
			} 
			else {
				touchCache.add(MotionEvent.obtain(event));
			}		
		}
	}

	protected void touch(ArrayList events) {
		locked = true;
		if (handlers.size() > 0) {
			int eventCount = events.size();
			for (int evtIndex = 0; evtIndex < eventCount; ++evtIndex) {
				MotionEvent event = (MotionEvent)events.get(evtIndex);
	
				int id;
				int pointerCount = event.getPointerCount();
				for (int pointerIndex = 0; pointerIndex < pointerCount; pointerIndex++) {
					id = event.getPointerId(pointerIndex);

					// allows us to ignore pointers not associated with the current movements
					boolean ignoreEvent = false;
					// For non-MOVE, non-CANCEL events only the pointer whose index the action names
					// is processed.
					if(event.getAction()==android.view.MotionEvent.ACTION_MOVE || event.getAction()==android.view.MotionEvent.ACTION_CANCEL || pointerIndex==( (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK)>>MotionEvent.ACTION_POINTER_ID_SHIFT) ) {
						// intentionally empty - nothing to do 
					} else {
						ignoreEvent = true;
					}
					
					if(ignoreEvent) {
						continue;
					}
					
					PointerData pd = (PointerData) activeTouches.get(id);
					// A new pointer that lands outside both pads is put back in the pool at once
					// and never reaches a delegate.
					if(pd==null) { // didnt find it			
						if(touchPool.size()==0) {
							Log.w("cc","Running out of PointerData events, this is possibly a leak in the framework");
							touchPool.add(new PointerData());
						}
						// grab one from the pool
						pd = (PointerData)touchPool.remove(0);
						
						pd.setPointerId(id); // holds the id we're after
						
						if(!pd.updateFromMotionEvent(pointerIndex, event)) {
							pd.dispose();
							touchPool.add(pd);
							continue;
						}
					}
					else {
						// A tracked pointer that leaves its pad is turned into an UP, so claimers
						// get ccJoystickUp and the record is recycled below.
						if(!pd.updateFromMotionEvent(pointerIndex, event)) {
							pd.action = 1;
						}
					}

					activeTouches.put(id, pd);
					
					for (Iterator touchIt = handlers.iterator(); touchIt.hasNext();) {
						CCSonyJoystickHandler handler = (CCSonyJoystickHandler) touchIt.next();
						boolean claimed = false;
						switch (pd.action()) {
						case 0: // DOWN

							claimed = ((CCSonyJoystickDelegate) handler.delegate()).ccJoystickDown(pd);

							if (claimed) {
								// The boxed pointer id is stored; the UP and CANCEL branches
								// remove it again by value with Integer.valueOf.
								handler.claimedTouches().add(id);
							}

							break;

						default:
							if (handler.claimedTouches.contains(id)) {
								// Unlike key dispatching, claimed moves and releases also count as
								// claimed, so a swallowing handler hides them from lower-priority
								// handlers.
								claimed = true;
								switch (pd.action()) {
								case 1: // UP
								{
									((CCSonyJoystickDelegate) handler.delegate()).ccJoystickUp(pd);
									handler.claimedTouches().remove(Integer.valueOf(id));
								}
									break;
								case 2: // MOVED
									((CCSonyJoystickDelegate) handler.delegate()).ccJoystickMoved(pd);
									break;
								case 3: // CANCEL
								case 4: // OUTSIDE
									((CCSonyJoystickDelegate) handler.delegate()).ccJoystickUp(pd);
									handler.claimedTouches().remove(Integer.valueOf(id));
								}
							}

						}

						if (claimed
								&& handler.swallowsTouches())
								break;
					}
					
					// Ended pointers are removed from activeTouches and pooled after every handler
					// has seen them, so a later event with the same id starts a new record.
					switch(pd.action()) { 
					case 1: // UP
					case 3: // CANCEL
					case 4: // OUTSIDE
						pd.dispose();
						activeTouches.remove(id);
						touchPool.add(pd); // back in the pool
						continue; 
					default:
						continue;
					}
				}
			}
		}
		
		locked = false;

		// Removals run before additions and remove-all runs last, so a remove-all requested during
		// the pass also discards handlers added in it.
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
			CCSonyJoystickHandler obj;
			for (Iterator it = handlersToAdd.iterator(); it.hasNext();) {
				obj = (CCSonyJoystickHandler) it.next();
				forceAddHandler(obj, handlers);
			}

			handlersToAdd.clear();
		}

		if (toQuit) {
			toQuit = false;
			forceRemoveAllDelegates();
		}
	}
}
