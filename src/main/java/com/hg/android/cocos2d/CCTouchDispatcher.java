/*
 * Collects Android motion events and routes them to registered touch delegates in cocos2d style.
 * touch() copies each incoming MotionEvent into touchCache under a lock, merging consecutive moves
 * into one. processEvents() later drains that cache through touches(ArrayList), which maps each
 * pointer id to a pooled UITouch kept in activeTouches. Targeted handlers, sorted by ascending
 * priority, see each pointer first and may claim and swallow it; standard handlers then get the
 * remaining events as one list. While dispatch runs, the locked flag defers handler additions and
 * removals into queues that are applied when it ends, and joystick-type events go to
 * CCSonyJoystickDispatcher instead.
 */
package com.hg.android.cocos2d;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.platforms.android.CCDeviceConfig;
import com.hg.android.cocos2d.platforms.android.CCSonyJoystickDispatcher;
import com.hg.android.cocos2d.platforms.android.CCSonyJoystickEvent;
import com.hg.android.cocos2d.platforms.android.CCSonyJoystickEventAPI9;
import com.hg.android.cocos2d.support.CCScaleGestureDetector;
import com.hg.android.cocos2d.support.GLRenderer;
import com.hg.android.cocos2d.support.UITouch;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CCTouchDispatcher extends NSObject {
	/**
	 * Phase codes for touches(UITouch,int). ccTouchBegan and ccTouchCancelled also equal
	 * MotionEvent.ACTION_DOWN (0) and ACTION_CANCEL (3), which lets the standard-handler switch in
	 * touches(ArrayList) use them as action cases.
	 */
	public static final int						ccTouchBegan		= 0;
	public static final int						ccTouchMoved		= 1;
	public static final int						ccTouchEnded		= 2;
	public static final int						ccTouchCancelled	= 3;
	public static final int						ccTouchMax			= 4;

	/** active touches by pointer id */
	private HashMap							activeTouches				= new HashMap();

	/** pool of reuseable {@link UITouch} instances */
	private ArrayList						touchPool					= new ArrayList( MAX_UITOUCH_OBJECTS );

	/** The maximum number of recycable {@link UITouch} objects */
	private static final int				MAX_UITOUCH_OBJECTS			= 10;

	/**
	 * X of the first pointer of the last event that went through targeted dispatch; reset to 0 on
	 * ACTION_DOWN so a new gesture starts with no previous position.
	 */
	public float							touchPrevX					= 0;

	public float							touchPrevY					= 0;

	/**
	 * Wall-clock time of the last event cached by touch(); stays 0 until the first one arrives.
	 */
	private long							lastTouchTime				= 0;

	/**
	 * MotionEvent copies waiting for processEvents(); touch() fills it and processEvents() empties
	 * it, both while holding lock.
	 */
	private ArrayList						touchCache					= new ArrayList( MAX_UITOUCH_OBJECTS );

	/**
	 * Guards touchCache so touch() and processEvents() never work on it at the same time.
	 */
	private final Object					lock						= new Object();

	/**
	 * Read once at construction from the device features; when false, setMultipleTouchEnable and
	 * setScaleDetector change nothing.
	 */
	boolean									multiTouchSupported			= ResHandler.getContext().getPackageManager().hasSystemFeature( PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH );

	/**
	 * When false, touch() caches nothing, processEvents() discards the cache, and the touchesXxx
	 * methods do nothing.
	 */
	boolean									dispatchEvents				= true;

	/**
	 * When false, only pointer index 0 of each event is processed.
	 */
	boolean									enableMultiTouch			= false;				// off by default

	/** A list of targeted handlers that have subscribed to touch events */
	ArrayList								targetedHandlers			= new ArrayList( 8 );

	/** A list of standard handlers that have subscribed to touch event events */
	ArrayList								standardHandlers			= new ArrayList( 4 );

	/**
	 * Handlers created by the add*Delegate methods while dispatch is running; they are inserted
	 * once touches(ArrayList) finishes.
	 */
	ArrayList								handlersToAdd				= new ArrayList( 8 );

	/**
	 * Holds delegates, not handlers, whose removal was asked for during dispatch.
	 */
	ArrayList								handlersToRemove			= new ArrayList( 8 );

	/**
	 * Set together with its queue so touches(ArrayList) only walks queues that received entries.
	 */
	boolean									toRemove					= false;

	boolean									toAdd						= false;

	/**
	 * Set by removeAllDelegates during dispatch. It is applied after the queued removes and adds,
	 * so it also drops handlers added during the same dispatch.
	 */
	boolean									toQuit						= false;

	/**
	 * True only while touches(ArrayList) runs. It makes add and remove calls made by delegates go
	 * to the queues instead of changing the lists being iterated.
	 */
	boolean									locked						= false;

	/**
	 * Created lazily by sharedDispatcher() and cleared by destroy().
	 */
	static CCTouchDispatcher				sharedDispatcher;
	CCScaleGestureDetector					scaleDetector;
	/**
	 * When true, targeted dispatch, touch recycling and the touchPrev updates are skipped for the
	 * current pointer. It is cleared before each event is given to scaleDetector.
	 */
	boolean									handleGesture;

	/**
	 * Enables routing of joystick-type events; the constructor sets it on XPeria Play devices.
	 */
	boolean									enableSETouchPad;

	/**
	 * Decides which MotionEvents count as joystick events. It is the API9 variant when that class
	 * loads, otherwise the plain one.
	 */
	CCSonyJoystickEvent						eventAPI;

	/**
	 * Does nothing unless enableSETouchPad is set. It calls setProcessPositionEvents(process) by
	 * reflection on the parent of the window's root view, so it only has an effect where that
	 * parent class has such a method; any failure is logged and not rethrown.
	 */
	public void setProcessTouchpadAsPointer( boolean process ) {
		if ( enableSETouchPad ) {
			try {
				View root = ( (Activity) CCDirector.sharedDirector().openGLView().app ).getWindow().getDecorView().getRootView();
				if ( root != null ) {
					ViewParent p = root.getParent();
					if ( p != null ) {
						Method m = p.getClass().getMethod( "setProcessPositionEvents", new Class[] { boolean.class } );
						m.invoke( p, process );
					}
				}

			}
			catch ( Exception e ) {
				Log.e( "cocos2d", "Unable to set processTouchpadAsPointer: " + e.toString() );
			}
		}
	}

	/**
	 * On XPeria Play devices the touchpad is enabled and switched to pointer processing before the
	 * event API is chosen. The early return keeps the API9 event object; every other path ends
	 * with the plain CCSonyJoystickEvent.
	 */
	protected CCTouchDispatcher() {
		if ( CCDeviceConfig.is_SonyEricsson_XPeriaPlay() ) {
			enableSETouchPad = true;
			setProcessTouchpadAsPointer( true );

			try {

				eventAPI = (CCSonyJoystickEvent) NSObject.alloc( CCSonyJoystickEventAPI9.class );
				return;
			}
			catch ( Exception e ) {
				// only a missing class falls back to the plain joystick event
				if ( !( e instanceof ClassNotFoundException ) ) {
					throw e;
				}
			}
		}
		eventAPI = new CCSonyJoystickEvent();
	}

	public static CCTouchDispatcher allocWithZone() {
		throw new UnsupportedOperationException( "CCTouchDispatcher::allocWithZone not implemented" );
	}

	/**
	 * Drops the singleton; the next sharedDispatcher() call builds a new dispatcher with a fresh
	 * pool and no handlers.
	 */
	public static void destroy() {
		sharedDispatcher = null;
	}

	/**
	 * Lets an Activity pass events straight in. A joystick event is forwarded to touch(), which
	 * sends it on to CCSonyJoystickDispatcher, and true reports it consumed; anything else returns
	 * false so it gets normal handling.
	 */
	public static boolean handleActivityEvent( MotionEvent e ) {
		if ( sharedDispatcher != null && sharedDispatcher.enableSETouchPad && sharedDispatcher.eventAPI != null && sharedDispatcher.eventAPI.isJoystickEvent( e ) ) {
			sharedDispatcher.touch( e );
			return true;
		}
		return false;
	}

	/**
	 * The pool is filled with MAX_UITOUCH_OBJECTS touches only when the singleton is created;
	 * extra demand later grows it one UITouch at a time in touches(ArrayList).
	 */
	public static CCTouchDispatcher sharedDispatcher() {
		if ( sharedDispatcher == null ) {
			sharedDispatcher = new CCTouchDispatcher();

			// bootstrap the touch pool
			for ( int i = 0; i < MAX_UITOUCH_OBJECTS; i++ )
				sharedDispatcher.touchPool.add( new UITouch() );
		}
		return sharedDispatcher;
	}

	public void addStandardDelegate( CCTouchDelegateProtocol.CCStandardTouchDelegate delegate, int priority ) {
		CCTouchHandler.CCStandardTouchHandler handler = (CCTouchHandler.CCStandardTouchHandler) CCTouchHandler.handlerWithDelegate( CCTouchHandler.CCStandardTouchHandler.class, delegate, priority );

		// During dispatch the handler is queued rather than inserted, so the list being iterated
		// is not modified.
		if ( !locked ) {
			forceAddHandler( handler, standardHandlers );
		}
		else {
			handlersToAdd.add( handler );
			toAdd = true;
		}
	}

	public void addTargetedDelegate( CCTouchDelegateProtocol.CCTargetedTouchDelegate delegate, int priority, boolean swallowsTouches ) {
		CCTouchHandler.CCTargetedTouchHandler handler = CCTouchHandler.CCTargetedTouchHandler.handlerWithDelegate( CCTouchHandler.CCTargetedTouchHandler.class, delegate, priority, swallowsTouches );

		if ( !locked ) {
			forceAddHandler( handler, targetedHandlers );
		}
		else {
			handlersToAdd.add( handler );

			toAdd = true;
		}
	}

	public boolean dispatchEvents() {
		return dispatchEvents;
	}

	/**
	 * Keeps the list sorted by ascending priority and inserts the new handler before existing ones
	 * of equal priority. Example: for priorities [-1, 0, 5] and a new handler of priority 0, only
	 * -1 is lower, so index is 1 and the result is [-1, new, 0, 5]. If the same delegate already
	 * has a handler anywhere in the list, nothing is added.
	 */
	protected void forceAddHandler( CCTouchHandler handler, ArrayList array ) {
		int index = 0;
		Iterator iter = array.iterator();
		CCTouchHandler h;
		while ( iter.hasNext() ) {
			h = (CCTouchHandler) iter.next();

			if ( h.priority() < handler.priority() ) {
				++index;
			}

			if ( h.delegate() == handler.delegate() ) {
				return;
			}
		}

		array.add( index, handler );
	}

	protected void forceRemoveAllDelegates() {
		standardHandlers.clear();
		targetedHandlers.clear();
	}

	/**
	 * Removes at most one handler per list for the delegate. Breaking right after remove keeps the
	 * iterator from being advanced over a modified list.
	 */
	protected void forceRemoveDelegate( Object delegate ) {
		Iterator iter = targetedHandlers.iterator();
		CCTouchHandler h;
		while ( iter.hasNext() ) {
			h = (CCTouchHandler) iter.next();

			if ( h.delegate() == delegate ) {
				targetedHandlers.remove( h );
				break;
			}
		}

		iter = standardHandlers.iterator();
		while ( iter.hasNext() ) {
			h = (CCTouchHandler) iter.next();

			if ( h.delegate() == delegate ) {
				standardHandlers.remove( h );
				break;
			}
		}
	}

	/**
	 * Returns the number of milliseconds since last touch occurred event
	 * 
	 * @return last age of last touch event in milliseconds
	 */
	public long getLastTouchAge() {
		// Before any touch lastTouchTime is 0, so the age equals the current epoch time in
		// milliseconds.
		return System.currentTimeMillis() - getLastTouchTime();
	}

	/**
	 * Returns the system time (in {@link System#currentTimeMillis()}) of the last touch event
	 * 
	 * @return system age of last touch in milliseconds
	 */
	public long getLastTouchTime() {
		return lastTouchTime;
	}

	/**
	 * Process any cached input events.
	 */
	public void processEvents() {
		// The cache is cleared even when dispatch is off, so events captured before dispatch was
		// disabled are dropped rather than delivered later.
		synchronized ( lock ) {
			if ( dispatchEvents ) {
				touches( touchCache );
			}
			touchCache.clear();

			if ( dispatchEvents ) {
				if ( enableSETouchPad ) {
					CCSonyJoystickDispatcher.sharedDispatcher().processEvents();
				}
			}
		}
	}

	/**
	 * Immediately returns the {@link UITouch} object to the pool
	 */
	public void recycleTouch( UITouch p ) {
		// Removing the pointer id from activeTouches first means the next event for that id takes
		// a fresh touch from the pool.
		activeTouches.remove( p.getPointerID() );
		p.dispose();
		touchPool.add( p );
	}

	public void removeAllDelegates() {
		// During dispatch the clearing is deferred until touches(ArrayList) finishes.
		if ( !locked )
			forceRemoveAllDelegates();
		else
			toQuit = true;
	}

	public void removeDelegate( Object delegate ) {
		if ( delegate == null )
			return;

		if ( !locked ) {
			forceRemoveDelegate( delegate );
		}
		else {
			// The delegate itself is queued; forceRemoveDelegate runs for it after dispatch.
			handlersToRemove.add( delegate );

			toRemove = true;
		}
	}

	public void setDispatchEvents( boolean dispatchEvents ) {
		this.dispatchEvents = dispatchEvents;
	}

	public void setEnableSETouchPad( boolean enabled ) {
		enableSETouchPad = enabled;
	}

	public void setHandleGeture( boolean state ) {
		handleGesture = state;
	}

	public void setMultipleTouchEnable( boolean enable ) {
		if ( multiTouchSupported ) {
			enableMultiTouch = enable;
		}
	}

	public void setPriority( int priority, Object delegate ) {
		throw new UnsupportedOperationException( "Set priority no implemented yet. Don't forget to report this bug!" );
	}

	public void setScaleDetector( CCScaleGestureDetector detect ) {
		if ( multiTouchSupported ) {
			scaleDetector = detect;
		}
	}

	public ArrayList targetedHandlers() {
		return targetedHandlers;
	}

	/**
	 * Only copies the event into touchCache; delegates are called later from processEvents().
	 * Joystick events skip the cache and go straight to CCSonyJoystickDispatcher.
	 */
	public void touch( MotionEvent e ) {
		synchronized ( lock ) {
			if ( dispatchEvents ) {
				if ( eventAPI.isJoystickEvent( e ) ) {
					CCSonyJoystickDispatcher.sharedDispatcher().touch( e );
					return;
				}

				GLRenderer g = CCDirector.sharedDirector().openGLView_;

				if ( g != null ) {
					g.setIsInTouchMode( true );

					// An event at or beyond the view's pixel size, or below 0, on either axis is
					// turned into ACTION_UP, so a finger leaving the view ends the touch. For
					// example, x = 480 on a 480-pixel-wide view already counts as outside.
					if ( e.getY() >= g.sizeInPixels().height || e.getX() >= g.sizeInPixels().width || e.getY() < 0 || e.getX() < 0 ) {
						e.setAction( MotionEvent.ACTION_UP );
					}
				}

				/*
				 * A new ACTION_MOVE event replaces a cached ACTION_MOVE event at the end of the cache, so only one
				 * instance is kept; all other events are appended.
				 */
				if ( touchCache.size() > 0 && e.getAction() == MotionEvent.ACTION_MOVE ) {
					MotionEvent last = (MotionEvent) touchCache.get( touchCache.size() - 1 );

					if ( last.getAction() == MotionEvent.ACTION_MOVE ) {
						// obtain makes a copy, so the cached event stays valid after the caller's
						// event is reused.
						touchCache.set( touchCache.size() - 1, MotionEvent.obtain( e ) );
					}
					else {
						touchCache.add( MotionEvent.obtain( e ) );
					}
				}
				else {
					touchCache.add( MotionEvent.obtain( e ) );
				}

				// The time is stamped only for events that reached the cache.
				lastTouchTime = System.currentTimeMillis();
			}
		}
	}

	/**
	 * Sends a single UITouch to targeted handlers only, in priority order. A begin asks each
	 * delegate whether it claims the pointer; other phases go only to handlers that already
	 * claimed it, and a claiming handler that swallows stops the walk.
	 */
	protected void touches( UITouch touch, int primaryTouch ) {
		Iterator iter = targetedHandlers.iterator();
		CCTouchHandler.CCTargetedTouchHandler targedHandler;
		while ( iter.hasNext() ) {
			targedHandler = (CCTouchHandler.CCTargetedTouchHandler) iter.next();

			boolean claimed = false;

			if ( primaryTouch == ccTouchBegan ) {
				claimed = ( (CCTouchDelegateProtocol.CCTargetedTouchDelegate) targedHandler.delegate() ).ccTouchBegan( touch );

				if ( claimed )
					targedHandler.claimedTouches().add( Integer.valueOf( touch.getPointerID() ) );

			}

			else if ( targedHandler.claimedTouches.contains( touch.getPointerID() ) ) {
				// 1 = ended, 2 = moved, 3 and 4 = cancelled
				claimed = true;

				// The switch uses the UITouch phase numbering from the comment above, which is why
				// touchesEnded passes 1 and touchesMoved passes 2.
				switch ( primaryTouch ) {
					case 2:
						( (CCTouchDelegateProtocol.CCTargetedTouchDelegate) targedHandler.delegate() ).ccTouchMoved( touch );
						break;
					case 1:
						( (CCTouchDelegateProtocol.CCTargetedTouchDelegate) targedHandler.delegate() ).ccTouchEnded( touch );
						targedHandler.claimedTouches().remove( Integer.valueOf( touch.getPointerID() ) );
						break;
					case 3:
					case 4:
						( (CCTouchDelegateProtocol.CCTargetedTouchDelegate) targedHandler.delegate() ).ccTouchCancelled( touch );
						targedHandler.claimedTouches().remove( Integer.valueOf( touch.getPointerID() ) );
						break;
				}

			}

			if ( claimed && targedHandler.swallowsTouches() ) {
				break;
			}
		}

	}

	/**
	 * Runs one batch of cached events: targeted handlers per pointer first, then standard handlers
	 * per event, and finally the add and remove requests queued while locked.
	 */
	protected void touches( ArrayList touches ) {

		locked = true;

		boolean mutualInteraction = false;
		ArrayList touchArray;
		boolean claimed = false;
		// optimization to prevent a mutable copy when it is not necessary
		int numberOfTargeted = targetedHandlers.size();
		int numberOfHandlers = standardHandlers.size();

		// A copy is needed only when both handler kinds exist, because swallowed events are
		// removed from it so standard handlers never see them. With no targeted handlers the cache
		// list is used directly.
		if ( numberOfTargeted > 0 && numberOfHandlers > 0 ) {
			mutualInteraction = true;
		}

		if ( mutualInteraction ) {
			touchArray = new ArrayList( touches.size() );
			touchArray.addAll( touches );
		}
		else {
			touchArray = touches;
		}

		if ( numberOfTargeted > 0 ) {
			int numberOfEvents = touches.size();
			CCTouchHandler.CCTargetedTouchHandler targedHandler;
			int motionEventAction;
			for ( int eventIndex = 0; eventIndex < numberOfEvents; eventIndex++ ) {
				MotionEvent _event = (MotionEvent) touches.get( eventIndex );

				// handleGesture is cleared before the detector sees the event. If it becomes true
				// during that call, through setHandleGeture, targeted dispatch is skipped for this
				// event's pointers.
				if ( multiTouchSupported && scaleDetector != null ) {
					handleGesture = false;
					scaleDetector.onTouchEvent( _event );
				}

				if ( _event.getAction() == MotionEvent.ACTION_DOWN ) {
					touchPrevX = 0;
					touchPrevY = 0;
				}

				// Without multi-touch only pointer index 0 is examined.
				int index = enableMultiTouch ? _event.getPointerCount() : 1;

				for ( int i = 0; i < index; i++ ) {
					//obtain the POINTER_ID
					int pointerId = _event.getPointerId( i );
					motionEventAction = _event.getAction();

					// A move updates every pointer; other actions only reach the pointer whose
					// index is encoded in the action's high byte. ACTION_DOWN (0) selects index 0,
					// and a second-finger pointer-down, action 0x0105, gives (0x0105 & 0xff00) >>
					// 8 = 1, so only i = 1 passes.
					if ( !( motionEventAction == MotionEvent.ACTION_MOVE || i == ( ( motionEventAction & MotionEvent.ACTION_POINTER_ID_MASK ) >> MotionEvent.ACTION_POINTER_ID_SHIFT ) ) ) {
						continue;
					}

					UITouch touch = (UITouch) activeTouches.get( pointerId );

					//Get pointer
					if ( touch == null ) {
						// An empty pool is refilled one touch at a time, so the pool can grow past
						// MAX_UITOUCH_OBJECTS.
						if ( touchPool.size() == 0 ) {
							Log.w( "cc", "Running out of UITouch events, this is possibly a leak in the framework" );
							touchPool.add( new UITouch() );
						}

						//take a touch from the pool
						touch = (UITouch) touchPool.remove( 0 );

						//set the pointer for the touch
						touch.setPointerId( pointerId );
					}

					//update pointer from event
					touch.updateFromMotionEvent( i, _event );

					//register in active set
					activeTouches.put( Integer.valueOf( pointerId ), touch );

					// Swallowing begins here:
					if ( !handleGesture ) {
						// A touch in phase 0 is offered to each handler in turn until one claims
						// and swallows it; later phases reach only handlers whose claimedTouches
						// holds the pointer id.
						Iterator handlerIter = targetedHandlers.iterator();
						while ( handlerIter.hasNext() ) {
							targedHandler = (CCTouchHandler.CCTargetedTouchHandler) handlerIter.next();

							int phase = touch.phase();
							if ( phase == 0 ) {
								claimed = ( (CCTouchDelegateProtocol.CCTargetedTouchDelegate) targedHandler.delegate() ).ccTouchBegan( touch );

								if ( claimed )
									targedHandler.claimedTouches().add( Integer.valueOf( pointerId ) );
							}
							else if ( targedHandler.claimedTouches.contains( pointerId ) ) {
								// 1 = ended, 2 = moved, 3 and 4 = cancelled
								if ( phase == 1 ) {
									( (CCTouchDelegateProtocol.CCTargetedTouchDelegate) targedHandler.delegate() ).ccTouchEnded( touch );
									targedHandler.claimedTouches().remove( Integer.valueOf( pointerId ) );
								}
								else if ( phase == 2 ) {
									( (CCTouchDelegateProtocol.CCTargetedTouchDelegate) targedHandler.delegate() ).ccTouchMoved( touch );
								}
								else if ( phase == 3 || phase == 4 ) {
									( (CCTouchDelegateProtocol.CCTargetedTouchDelegate) targedHandler.delegate() ).ccTouchCancelled( touch );
									targedHandler.claimedTouches().remove( Integer.valueOf( pointerId ) );
								}
								claimed = true;
							}
							else {
								claimed = false;
							}

							// Swallowing stops the lower-ranked handlers and, when a copy exists,
							// drops the event from the standard handlers' list. The whole event is
							// removed, so its other pointers are lost to standard handlers as
							// well.
							if ( claimed && targedHandler.swallowsTouches() ) {
								if ( mutualInteraction ) {
									touchArray.remove( _event );
								}
								break;
							}
						}

						// Recycle touches that have ended or been cancelled
						switch ( touch.phase() ) {
							case 1:
							case 3:
							case 4:
								recycleTouch( touch );
								break;
							default:
								break;
						}
						// getX() and getY() read pointer index 0, so with multi-touch these hold
						// the first pointer's position whichever pointer was processed.
						touchPrevX = _event.getX();
						touchPrevY = _event.getY();
					}
				}
			}
		}
		// traversal standardDelegates,they are sorted by priority by default
		if ( numberOfHandlers > 0 && touchArray.size() > 0 ) {
			// Each standard delegate is called once per remaining event and always gets the whole
			// touchArray, not the single event. The raw action is switched on, so pointer actions
			// with an index in the high byte, e.g. 0x0105, fall to default and are not delivered.
			Iterator iter = standardHandlers.iterator();
			CCTouchHandler standardHandler;
			while ( iter.hasNext() ) {
				standardHandler = (CCTouchHandler) iter.next();

				Iterator uIter = touchArray.iterator();
				MotionEvent _event = null;
				while ( uIter.hasNext() ) {
					_event = (MotionEvent) uIter.next();

					int action = _event.getAction();

					switch ( action ) {
						case ccTouchBegan:
							( (CCTouchDelegateProtocol.CCStandardTouchDelegate) standardHandler.delegate() ).ccTouchBegan( touchArray );
							break;
						case ccTouchCancelled:
							( (CCTouchDelegateProtocol.CCStandardTouchDelegate) standardHandler.delegate() ).ccTouchCancelled( touchArray );
							break;
						case MotionEvent.ACTION_UP:
							( (CCTouchDelegateProtocol.CCStandardTouchDelegate) standardHandler.delegate() ).ccTouchEnded( touchArray );
							break;
						case MotionEvent.ACTION_MOVE:
							( (CCTouchDelegateProtocol.CCStandardTouchDelegate) standardHandler.delegate() ).ccTouchMoved( touchArray );
							break;
						default:
							break;
					}
				}
			}

		}
		// Clearing the copy releases its references; the original cache list is cleared by
		// processEvents().
		if ( mutualInteraction == true ) {
			touchArray.clear();
		}

		// Unlocked before the queues are applied, so add and remove calls from here on act
		// directly. Removes run first, then adds, then a queued remove-all.
		locked = false;

		if ( toRemove ) {
			toRemove = false;
			Iterator iter = handlersToRemove.iterator();
			while ( iter.hasNext() ) {
				forceRemoveDelegate( iter.next() );

			}
			handlersToRemove.clear();
		}

		if ( toAdd ) {
			toAdd = false;

			Iterator iter = handlersToAdd.iterator();

			CCTouchHandler h;

			while ( iter.hasNext() ) {
				h = (CCTouchHandler) iter.next();

				// Queued handlers keep their kind, so each one returns to its own list.
				if ( h instanceof CCTouchHandler.CCTargetedTouchHandler ) {
					forceAddHandler( (CCTouchHandler.CCTargetedTouchHandler) h, targetedHandlers );
				}
				else {
					forceAddHandler( (CCTouchHandler.CCStandardTouchHandler) h, standardHandlers );
				}
			}

			handlersToAdd.clear();
		}

		if ( toQuit ) {
			toQuit = false;
			forceRemoveAllDelegates();
		}

	}

	/**
	 * These single-touch entry points bypass the cache and call targeted handlers at once.
	 */
	public void touchesBegan( UITouch touch ) {
		if ( dispatchEvents ) {
			touches( touch, ccTouchBegan );
		}
	}

	public void touchesCancelled( UITouch touch ) {
		if ( dispatchEvents ) {
			touches( touch, ccTouchCancelled );
		}
	}

	public void touchesEnded( UITouch touch ) {
		if ( dispatchEvents ) {
			touches( touch, 1 );
		}

	}

	public void touchesMoved( UITouch touch ) {
		if ( dispatchEvents ) {
			touches( touch, 2 );
		}

	}

}
