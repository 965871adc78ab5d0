package com.hg.android.cocos2d;

import android.opengl.GLES10;
import android.view.MotionEvent;

import com.hg.android.CoreGraphics.CGAffineTransform;
import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGRect;
import com.hg.android.CoreGraphics.CGGeometry.CGSize;
import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.CCGrid.CCGridBase;
import com.hg.android.cocos2d.CCProtocols.CCUpdateProtocol;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.android.cocos2d.support.UITouch;

import java.util.ArrayList;

/** CCNode is the main element. Anything that gets drawn or contains things that get drawn is a CCNode.
 *
 * The main features of a CCNode are:
 - They can contain other CCNode nodes (addChild, getChildByTag, removeChild, etc)
 - They can schedule periodic callback (schedule, unschedule, etc)
 - They can execute actions (CCAction)

 Default values:
 - rotation: 0
 - position: (x=0,y=0)
 - scale: (x=1,y=1)
 - contentSize: (x=0,y=0)
 */
public class CCNode extends NSObject implements CCUpdateProtocol {
	/**
	 * Applies this node's transform to the current GL matrix; the flag chooses whether positions
	 * may stay fractional or are snapped.
	 */
	private native void transform(boolean renderSubpixel);

	// rotation angle
	float rotation_;

	// scaling factors
	float scaleX_, scaleY_;
	
	// openGL Z vertex
	float vertexZ_;
	
	// position in points
	public CGPoint position = new CGPoint();
	
	/**
	 * Kept in step with position: pixels = points * CC_CONTENT_SCALE_FACTOR(), e.g. with factor 2,
	 * point (10,5) is pixel (20,10). Transforms are built from this copy.
	 */
	protected CGPoint positionInPixels_ = new CGPoint();

	/**
	 * contentSizeInPixels_ times anchorPoint_, recomputed by the anchor and content-size setters
	 * so it never lags either.
	 */
	CGPoint anchorPointInPixels_ = new CGPoint();
	CGPoint anchorPoint_ = new CGPoint();

	// untransformed size of the node
	CGSize contentSize_;
	/**
	 * Kept in step with contentSize_ by both content-size setters, each one deriving the other
	 * unit.
	 */
	CGSize contentSizeInPixels_;

	boolean isRelativeAnchorPoint_;	// is using "relative anchor point"
	boolean isTransformDirty_ = true;		// transform dirty flag
	boolean isInverseDirty_ = true;		// inverse transform dirty flag

	// opengl matrix
	float[] transformGL_ = new float[16];
	
	// transform
	CGAffineTransform transform_ = CGAffineTransform.CGAffineTransformMake(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
	// transform inverse
	CGAffineTransform inverse_ = CGAffineTransform.CGAffineTransformMake(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);

	/**
	 * Only raised when CC_NODE_TRANSFORM_USING_AFFINE_MATRIX is on.
	 */
	boolean isTransformGLDirty_ = true;	// opengl dirty flag

	// a Grid
	protected CCGridBase grid_;

	// is visible
	protected boolean visible_;

	// a tag. base node are not tagged
	int tag_;
	/**
	 * Default tag of every node after init(), so getChildByTag(-1) finds the first untagged child.
	 */
	public static final int kCCNodeTagInvalid = -1;

	Object userData;

	// a camera
	CCCamera camera_;

	/**
	 * Set by addChild and cleared by detachChild, removeAllChildrenWithCleanup and dealloc;
	 * setParent alone does not touch any child list.
	 */
	protected CCNode parent_;

	// draw order
	int zOrder_;
	
	// array of CCNode
	protected ArrayList children_;
	
	/**
	 * Returned by boundingBox() and overwritten on the next call; callers must copy it to keep it.
	 */
	private CGRect __boundingBox = new CGRect();

	// scratch point used by setAnchorPoint
	protected CGPoint pDummy = new CGPoint();

	// reused result of nodeToWorldTransform
	private CGAffineTransform nodeTowWorldCache = new CGAffineTransform();

	// region Initialization

	/* Call the init method, create an object of instance CCNode */
	public static CCNode node( Class c ) {
		// The class needs an accessible no-argument constructor; any failure, including one thrown
		// by init(), is logged and yields null.
		try {
			CCNode cocosNode = (CCNode) c.newInstance();
			cocosNode.init();
			return cocosNode;
		} catch (Exception e) {
        	CCMacros.CCLOGERROR( "node() Class " + c, e );
			return null;
		}
	}

	@Override
	public void init() {
		super.init();

		isRunning_ = false;
		
		rotation_ = 0.0f;
		scaleY_ = scaleX_ = 1.0f;
		position = new CGPoint(CGGeometry.CGPointZero);
		positionInPixels_ = new CGPoint(CGGeometry.CGPointZero);
		anchorPointInPixels_ = new CGPoint(CGGeometry.CGPointZero); 
		anchorPoint_ = new CGPoint(CGGeometry.CGPointZero); 

		contentSize_ = CGGeometry.CGSizeMake(0, 0);
		contentSizeInPixels_ = CGGeometry.CGSizeMake(0, 0);

        // With a relative anchor, position places the anchor point; without one it places the
        // node's (0,0) corner.
        isRelativeAnchorPoint_ = true;
		isInverseDirty_ = true;
		isTransformDirty_ = true;
		if( ccConfig.CC_NODE_TRANSFORM_USING_AFFINE_MATRIX ) {
			isTransformGLDirty_ = true;
        }

		vertexZ_ = 0f;
		
		grid_ = null;

		visible_ = true;

		tag_ = kCCNodeTagInvalid;

		zOrder_ = 0;

		// lazy alloc
		camera_ = null;

		// Children start empty, never null, after init().
		childrenAlloc();

		// userData is always initialized as null
		userData = null;

		parent_ = null;
	}

    @Override
    protected void finalize() {
        try {
            super.finalize();
            // dealloc runs after the superclass finalizer, and anything either throws is passed on
            // unwrapped.
            dealloc();
        } catch (Throwable t) {
        	throw rethrowUnchecked(t);
        }
    }

    /**
     * Disguise a "checked" exception as a wild call-stack-shattering exception.
     * 
     * @param t
     *            Any throwable.
     * @return Returns a RuntimeException to satisfy "throw rethrowUnchecked(t);".
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        // The unchecked cast lets a checked Throwable leave without being declared or wrapped;
        // this method never returns normally.
        throw (T) t;
    }

    /** whether or not the node is running */
    protected boolean isRunning_;

	/**
	 * Recursive: stops actions and scheduled selectors for this node and its whole subtree, but
	 * leaves the tree linked.
	 */
	public void cleanup() {
		stopAllActions();
		unscheduleAllSelectors();
        for( int i = 0; i < children_.size(); i++ )
        {
            ((CCNode) children_.get(i)).cleanup();
        }
	}

	@Override
	public String toString() {
		StringBuilder sBuilder = new StringBuilder("<");
		sBuilder.append( getClass() ).append(" = ").append( this.hashCode() ).append( " | Tag = ");
		sBuilder.append( tag_ ).append( ">" );
		return sBuilder.toString();
	}

	@Override
	public void dealloc() {
		CCMacros.CCLOGINFO( "dealllocing " + this);

		// attributes
		if( camera_ != null )
			camera_.release();
		
		if( grid_ != null )
			grid_.release();

		// children
		if ( children_ != null ) {
			int size = children_.size();
			// Children only lose their parent link here; they stay in children_.
			for (int i = 0; i < size; i++) {
				((CCNode) children_.get(i)).setParent(null);
			}
		}
		super.dealloc();
	}
	
	//
	// Setters and Getters
	//

	// camera: lazy alloc
	public CCCamera camera() {
		// Created on first use, so nodes never asked for a camera never hold one.
		if( camera_ == null ) {
			camera_ = new CCCamera();
			camera_.init();
		}
		return camera_;
	}

	private void childrenAlloc() {
		children_ = new ArrayList(4);
	}

	private void _setZOrder(int z) {
		zOrder_ = z;
	}
	
	/// user data field
	public Object userData() {
		return userData;
	}

	/// parent_ getter 
	public CCNode parent() {
		return parent_;
	}

	public void setParent(CCNode parent) {
		parent_ = parent;
	}

	/// rotation in degrees
	public void setRotation( float newRotation ) {
		rotation_ = newRotation;
		
    	// Both flags must be raised together: parentToNodeTransform() caches inverse_ and only
    	// rebuilds it while isInverseDirty_ is set. Any new setter that changes the transform must
    	// do the same.
    	isInverseDirty_ = isTransformDirty_ = true;

    	if( ccConfig.CC_NODE_TRANSFORM_USING_AFFINE_MATRIX )
	    	isTransformGLDirty_ = true;
	}

	/// rotation in degrees
	public float rotation() {
		return rotation_;
	}

	/// The scale factor 
	public void setScale(float s) {
		scaleY_ = scaleX_ = s;

    	isInverseDirty_ = isTransformDirty_ = true;

    	if( ccConfig.CC_NODE_TRANSFORM_USING_AFFINE_MATRIX )
	    	isTransformGLDirty_ = true;
	}

	/// The scale factor 
	public float scale() {
		return scaleX_;
	}

	/// The scale factor 
	public void setScaleX(float newScaleX) {
		scaleX_ = newScaleX;

    	isInverseDirty_ = isTransformDirty_ = true;

    	if( ccConfig.CC_NODE_TRANSFORM_USING_AFFINE_MATRIX )
	    	isTransformGLDirty_ = true;
	}

	/// The scale factor 
	public float scaleX() {
		return scaleX_;
	}

	/// The scale factor 
	public void setScaleY(float newScaleY) {
		scaleY_ = newScaleY;

    	isInverseDirty_ = isTransformDirty_ = true;

    	if( ccConfig.CC_NODE_TRANSFORM_USING_AFFINE_MATRIX )
	    	isTransformGLDirty_ = true;
	}

	/// The scale factor 
	public float scaleY() {
		return scaleY_;
	}

	/* Sets the position in pixels; position in points is derived from it. */
	public void setPositionInPixels( float x, float y ) {
        positionInPixels_.x = x;
        positionInPixels_.y = y;
        // Inverse of setPosition: with factor 2, pixel (20,10) gives point (10,5).
        position.x = (float)x * 1/CCMacros.CC_CONTENT_SCALE_FACTOR();
        position.y = (float)y * 1/CCMacros.CC_CONTENT_SCALE_FACTOR();

    	isInverseDirty_ = isTransformDirty_ = true;

    	if( ccConfig.CC_NODE_TRANSFORM_USING_AFFINE_MATRIX )
	    	isTransformGLDirty_ = true;
	}

	// wrapper
	public void setPositionInPixels(CGPoint p) {
		setPositionInPixels(p.x, p.y);
	}

	/// position in pixels
	public CGPoint positionInPixels() {
		return positionInPixels_;
	}

	/// position in points
	public void setPosition( float x, float y ) {
		position.x = x;
		position.y = y;
		positionInPixels_.x = x * CCMacros.CC_CONTENT_SCALE_FACTOR();
		positionInPixels_.y = y * CCMacros.CC_CONTENT_SCALE_FACTOR();
		
		isInverseDirty_ = isTransformDirty_ = true;

		if( ccConfig.CC_NODE_TRANSFORM_USING_AFFINE_MATRIX )
	    	isTransformGLDirty_ = true;
	}

	// wrapper
	public void setPosition(CGPoint p) {
		setPosition(p.x, p.y);
	}

	// anchor point in pixels
	public CGPoint anchorPointInPixels() {
		return anchorPointInPixels_;
	}

	/// The anchorPoint is normalized, like a percentage. (0,0) means the bottom-left corner and (1,1) means the top-right corner.
	public void setAnchorPoint( float x, float y ) {
		pDummy.x = x;
		pDummy.y = y;
		// Setting the same anchor again leaves the cached transforms untouched.
		if (CGGeometry.CGPointEqualToPoint(this.pDummy, this.anchorPoint_) == false) {

			anchorPoint_.x = x;
			anchorPoint_.y = y;

			// The product is truncated: 101 px wide with anchor 0.5 gives 50.
			anchorPointInPixels_.x = (int) (contentSizeInPixels_.width
					* x);
			anchorPointInPixels_.y = (int) (contentSizeInPixels_.height
					* y);

			isInverseDirty_ = isTransformDirty_ = true;

			if (ccConfig.CC_NODE_TRANSFORM_USING_AFFINE_MATRIX)
				isTransformGLDirty_ = true;
		}

	}

	// wrapper
	public void setAnchorPoint( CGPoint point ) {
		setAnchorPoint( point.x, point.y );
	}

	/** The anchorPoint, normalized */
	public CGPoint anchorPoint() {
		return anchorPoint_;
	}

	/** The untransformed size of the node in Points */
	public void setContentSize( float width, float height ) {
		if( CGGeometry.CGSizeEqualToSize( contentSize_, width, height ) == false) {

			contentSize_.width = width;
			contentSize_.height = height;

			contentSizeInPixels_.width = width * CCMacros.CC_CONTENT_SCALE_FACTOR(); 
			contentSizeInPixels_.height = height * CCMacros.CC_CONTENT_SCALE_FACTOR();

			// Here only the width is truncated before multiplying, so the result can keep a
			// fraction: 101.6 px with anchor 0.5 gives 50.5.
			anchorPointInPixels_.x = (int) contentSizeInPixels_.width * anchorPoint_.x;
			anchorPointInPixels_.y = (int) contentSizeInPixels_.height * anchorPoint_.y;

			isInverseDirty_ = isTransformDirty_ = true;

	    	if( ccConfig.CC_NODE_TRANSFORM_USING_AFFINE_MATRIX )
		    	isTransformGLDirty_ = true;
    	}
	}

	/** The untransformed size of the node in Points */
	public void setContentSize( CGSize size) {
		setContentSize(size.width, size.height);
	}

	/** The untransformed size of the node in Pixels */
	public void setContentSizeInPixels( float width, float height ) {
		if( CGGeometry.CGSizeEqualToSize(contentSizeInPixels_, width, height) == false) {

			contentSizeInPixels_.width = width;
			contentSizeInPixels_.height = height;

			contentSize_.width = width / CCMacros.CC_CONTENT_SCALE_FACTOR();
			contentSize_.height = height / CCMacros.CC_CONTENT_SCALE_FACTOR();

			anchorPointInPixels_.x = (int) contentSizeInPixels_.width * anchorPoint_.x;
			anchorPointInPixels_.y = (int) contentSizeInPixels_.height * anchorPoint_.y;

			isInverseDirty_ = isTransformDirty_ = true;

	    	if( ccConfig.CC_NODE_TRANSFORM_USING_AFFINE_MATRIX )
	    		isTransformGLDirty_ = true;
    	}
	}

	/** The untransformed size of the node in Pixels */
	public void setContentSizeInPixels( CGSize size) {
		setContentSizeInPixels(size.width, size.height);
	}

	/** The untransformed size of the node in Points */
	public CGSize contentSize() {
		return contentSize_;
	}

	/** The contentSize in pixels */
	public CGSize contentSizeInPixels()
	{
		return contentSizeInPixels_;
	}

	/** Rectangle of the content in points, with the origin at (0,0) */
	public CGRect contentRect() {
		CGSize s = contentSize_;
		return CGGeometry.CGRectMake(0, 0, s.width, s.height);
	}

	/** Rectangle of the content in points, with the origin shifted by the anchor point */
	public CGRect contentRectAR() {
		CGSize s = contentSize_;
		// The rectangle is shifted so the anchor sits at the origin: size 100x50 with anchor
		// (0.5,0.5) gives (-50,-25,100,50).
		return CGGeometry.CGRectMake(-s.width * anchorPoint_.x, -s.height * anchorPoint_.y, s.width, s.height);
	}

	/// whether or not the node is visible
	public void setVisible( boolean v ) {
		visible_ = v;
	}

	/// whether or not the node is visible
	public boolean visible() {
		return visible_;
	}

	public void setIsRelativeAnchorPoint( boolean newValue ) {
		isRelativeAnchorPoint_ = newValue;
		isInverseDirty_ = true;

		isTransformDirty_ = true;

    	if( ccConfig.CC_NODE_TRANSFORM_USING_AFFINE_MATRIX )
	    	isTransformGLDirty_ = true;
	}

	public boolean isRelativeAnchorPoint() {
		return isRelativeAnchorPoint_;
	}

	public boolean isRunning() {
		return isRunning_;
	}

	/** A TAG used to identify the node easily */
	public void setTag( int newTag ) {
		tag_ = newTag;
	}

	/** A TAG used to identify the node easily */
	public int tag() {
		return tag_;
	}

	/** A custom user data pointer */
	public void setUserData(Object newUserData) {
		userData = newUserData;
	}

	/** Sets the openGL z vertex, scaled to pixels */
	public void setVertexZ( float f ) {
		// Stored in pixels; vertexZ() divides the factor back out: with factor 2, setVertexZ(3)
		// stores 6 and vertexZ() gives 3.
		vertexZ_ = f * CCMacros.CC_CONTENT_SCALE_FACTOR(); 
	}

    public int zOrder()
    {
        return zOrder_;
    }

	/** z position in abstract units */
	public float vertexZ() {
		return vertexZ_ / CCMacros.CC_CONTENT_SCALE_FACTOR();
	}

	/** A grid */
	public CCGridBase grid() {
		return grid_;
	}

	public void setGrid(CCGridBase grid) {
		grid_ = grid;
	}

    // Children
    public ArrayList children() {
		return children_;
	}

	public CCNode getChildByTag( int tag ) {
		int size = children_.size();
		for (int i = 0; i < size; i++) {
			CCNode child = (CCNode) children_.get(i);
			// Returns the first match in z-order, so duplicate tags hide later children.
			if (child.tag() == tag) {
				return child;
			}
		}
		return null;
	}

	public void visit() {
        // quick return if not visible. children won't be drawn.
        if ( visible_ == false) {
            return;
        }
		// The push/pop pair keeps this node's transform from reaching its siblings.
		GLES10.glPushMatrix();
        if ( (grid_!= null) && grid_.active()) {
            grid_.beforeDraw();
            // With an active grid, the ancestors' transforms are applied again after
            // grid_.beforeDraw() and before this node's own transform.
            transformAncestors();
        }

        transform();

        if (children_ != null) {
			// nodes with a zOrder < 0 are drawn
			// before itself and nodes with a zOrder >= 0 
			// after it.
            int i = 0;

            // draw children zOrder < 0 
            int count = children_.size();
            
            // Relies on children_ being sorted by zOrder_: the first child with z >= 0 ends the
            // negative block, and i carries over to the second loop.
            for( ; i < count; i++ ) {
            	CCNode child = (CCNode) children_.get(i);
                
            	if (child.zOrder() >= 0 ) {
                    break;
                }
                
            	child.visit();
            }

            // self draw
            draw();

            // draw children zOrder >= 0
            for(; i< count; i++ ) {
            	CCNode child = (CCNode) children_.get(i);
                
            	if( child.zOrder() >= 0)
            		child.visit();
            }
        } else {
        	draw();
        }

        if (  grid_ != null)
        {
        	if ( grid_.active() ) {
        		grid_.afterDraw( this );
        	}
        }
        GLES10.glPopMatrix();
	}

	// overridden by subclasses to render the node
	public void draw() {
	}

	// 
	// Transformations
	// 

	public void transformAncestors() {
		if (parent_ != null) {
			parent_.transformAncestors();
			parent_.transform();
		}
	}
	
	public void transform() {
		transform(ccConfig.CC_COCOSNODE_RENDER_SUBPIXEL);
	}
    
	/// transformation matrix.
	/// The matrix is in Pixels.
	public CGAffineTransform nodeToParentTransform() {
		if( isTransformDirty_ ) {

			// Steps are chained as position, rotation, scale, then the anchor offset, which is the
			// first to act on a node point.
			transform_.setIdentity();

			// Without a relative anchor this translation cancels the final -anchor one, so
			// position places the (0,0) corner: anchor (50,25) px at position (100,100) puts the
			// corner at (100,100) rather than (50,75).
			if( isRelativeAnchorPoint_ == false  && ! CGGeometry.CGPointEqualToPoint(anchorPointInPixels_, CGGeometry.CGPointZero ) )
				transform_.translate( anchorPointInPixels_.x, anchorPointInPixels_.y );

			if( ! CGGeometry.CGPointEqualToPoint( positionInPixels_, CGGeometry.CGPointZero ) )
				transform_.translate(positionInPixels_.x, positionInPixels_.y);
			 
			// Negated so positive degrees turn the node clockwise.
			if( rotation_ != 0f )
				transform_.rotate( -(float)Math.toRadians(rotation_) );

			if( scaleX_ != 1f || scaleY_ != 1f )
				transform_.scale( scaleX_, scaleY_ );

			if(!CGGeometry.CGPointEqualToPoint(anchorPointInPixels_, CGGeometry.CGPointZero))
				transform_.translate(-anchorPointInPixels_.x, -anchorPointInPixels_.y);
			isTransformDirty_ = false;
		}
		return transform_;
	}

	/// transformation matrix to world space.
	public CGAffineTransform nodeToWorldTransform() {
		// The result is one shared object overwritten on every call; callers must copy it to keep
		// it. Each ancestor's transform is concatenated walking up to the root.
		nodeTowWorldCache.set(nodeToParentTransform());

		for (CCNode p = parent_; p != null; p = p.parent_ ) {
			nodeTowWorldCache.concat(p.nodeToParentTransform());
		}

		return nodeTowWorldCache;
	}

	/// inverse transformation matrix. 
	/// The matrix is in Pixels.
	public CGAffineTransform parentToNodeTransform() {
		if ( isInverseDirty_ ) {
			inverse_ = CGAffineTransform.CGAffineTransformInvert( nodeToParentTransform() );
			isInverseDirty_ = false;
		}
		return inverse_;
	}

	/// Returns the inverse world transform matrix. The matrix is in Pixels.
	public CGAffineTransform worldToNodeTransform() {
		// Not cached: the world transform is rebuilt and inverted on every call.
		return CGAffineTransform.CGAffineTransformInvert(this.nodeToWorldTransform());
	}

	/// converts a node point to window (UI) coordinates
	public CGPoint convertToWindowSpace( CGPoint nodePoint) {
		CGPoint worldPoint = this.convertToWorldSpace(nodePoint);
		return CCDirector.sharedDirector().convertToUI(worldPoint);
	}

    /// converts a world point to the node space
	public CGPoint convertToNodeSpace( CGPoint worldPoint) {
		if (CCMacros.CC_CONTENT_SCALE_FACTOR() == 1){
            worldPoint = CGAffineTransform.CGPointApplyAffineTransform(worldPoint, worldToNodeTransform());
		} else {
            // Transforms work in pixels, so the point is scaled into pixels, transformed, and
            // scaled back to points: with factor 2, (10,5) goes in as (20,10).
            worldPoint = CGPointExtension.ccpMult(worldPoint, CCMacros.CC_CONTENT_SCALE_FACTOR());
            worldPoint = CGAffineTransform.CGPointApplyAffineTransform(worldPoint, worldToNodeTransform());

            worldPoint = CGPointExtension.ccpMult(worldPoint, 1.0f/CCMacros.CC_CONTENT_SCALE_FACTOR());
		}
		return worldPoint;
	}

	/// converts a world point to the node space, relative to the anchor point
	public CGPoint convertToNodeSpaceAR( CGPoint worldPoint) {
		CGPoint nodePoint = convertToNodeSpace(worldPoint);

		// anchorPointInPixels_ is turned into points so it can be subtracted from a node point in
		// points.
		CGPoint anchorInPoints = anchorPointInPixels_;
		if (CCMacros.CC_CONTENT_SCALE_FACTOR() != 1) {
			anchorInPoints = CGPointExtension.ccpMult(anchorInPoints, 1.0f / CCMacros.CC_CONTENT_SCALE_FACTOR());
		}
		return CGPointExtension.ccpSub(nodePoint, anchorInPoints);
	}

	/// converts a node point to world space
	public CGPoint convertToWorldSpace( CGPoint nodePoint) {
        if ( CCMacros.CC_CONTENT_SCALE_FACTOR() == 1 ) {
            nodePoint = CGAffineTransform.CGPointApplyAffineTransform(nodePoint, nodeToWorldTransform() );
		} else {
            nodePoint = CGPointExtension.ccpMult(nodePoint,CCMacros.CC_CONTENT_SCALE_FACTOR());
            nodePoint = CGAffineTransform.CGPointApplyAffineTransform(nodePoint, nodeToWorldTransform() );

            nodePoint = CGPointExtension.ccpMult(nodePoint, 1/ CCMacros.CC_CONTENT_SCALE_FACTOR());
        }
		return nodePoint;
	}
	
	// stores the result in worldPoint
	public void convertToWindowSpace( CGPoint nodePoint, CGPoint worldPoint ) {	
		this.convertToWorldSpace(nodePoint, worldPoint);
		CCDirector.sharedDirector().convertToUI(worldPoint, worldPoint);
	}	
  	
    // stores the result in worldPoint
    public void convertToWorldSpace( CGPoint nodePoint, CGPoint worldPoint ) {
        if (CCMacros.CC_CONTENT_SCALE_FACTOR() == 1 ) {
            CGAffineTransform.CGPointApplyAffineTransform( nodePoint, nodeToWorldTransform(), worldPoint );
		} else {           
			// nodePoint is read before worldPoint is written, so on this path both may be the same
			// object.
			float x = nodePoint.x * CCMacros.CC_CONTENT_SCALE_FACTOR(), y = nodePoint.y * CCMacros.CC_CONTENT_SCALE_FACTOR();
            worldPoint.set(x, y);
            CGAffineTransform.CGPointApplyAffineTransform( worldPoint, nodeToWorldTransform(), worldPoint);

			x = worldPoint.x * 1/CCMacros.CC_CONTENT_SCALE_FACTOR(); y = worldPoint.y * 1/CCMacros.CC_CONTENT_SCALE_FACTOR();
            worldPoint.set( x, y );
		}
	}	    

	// converts a point relative to the anchor point to world space
	public CGPoint convertToWorldSpaceAR( CGPoint nodePoint) {
		CGPoint pos = CGPointExtension.ccpAdd( nodePoint, (CCMacros.CC_CONTENT_SCALE_FACTOR() == 1) ? anchorPointInPixels_: CGPointExtension.ccpMult(anchorPointInPixels_, 1/CCMacros.CC_CONTENT_SCALE_FACTOR()));
		
		return convertToWorldSpace(pos);
	}

	public CGPoint convertTouchToNodeSpace( MotionEvent event ) {
		CGPoint point = CGGeometry.CGPointMake( event.getX(), event.getY() );
		// Touch coordinates are view coordinates; the director converts them to GL space before
		// the node-space conversion.
		point = CCDirector.sharedDirector().convertToGL(point);
		return this.convertToNodeSpace(point);
	}

	public CGPoint convertTouchToNodeSpaceAR( UITouch touch ) {
		CGPoint point = touch.locationInView();

		point = CCDirector.sharedDirector().convertToGL(point);
		return this.convertToNodeSpaceAR(point);
	}

	// converts the previous touch position of the touch dispatcher to node space
	public CGPoint convertPreviousTouchToNodeSpace( MotionEvent event ) {
		// The position comes from the touch dispatcher's stored previous touch.
		CGPoint point = CGGeometry.CGPointMake( CCTouchDispatcher.sharedDispatcher().touchPrevX, CCTouchDispatcher.sharedDispatcher().touchPrevY );
		point = CCDirector.sharedDirector().convertToGL(point);
		return convertToNodeSpace(point);
	}

	//
	// Scheduler
	//

	public void schedule( String sel ) {
		schedule(sel, 0.0f);
	}

	public void schedule(String sel, float interval) {
		// A node that is not running registers the selector paused; onEnter resumes it through
		// resumeSchedulerAndActions().
		CCScheduler.sharedScheduler().scheduleSelector(sel, this, interval, ! isRunning_ );
	}

	public void unschedule( String sel) {
		// explicit nil handling
		if( sel == null)
			return;

		CCScheduler.sharedScheduler().unscheduleSelector( sel, this );
	}

	/* unschedules all selectors from the scheduler */
	public void unscheduleAllSelectors() {
		CCScheduler.sharedScheduler().unscheduleAllSelectorsForTarget(this);
	}

	/* resumes all scheduled selectors, actions */
	public void resumeSchedulerAndActions() {
		CCScheduler.sharedScheduler().resumeTarget(this);
		CCActionManager.sharedManager().resumeTarget(this);
	}

	/* pauses all scheduled selectors, actions */
	public void pauseSchedulerAndActions() {
		CCScheduler.sharedScheduler().pauseTarget(this);
		CCActionManager.sharedManager().pauseTarget(this);
	}

	/* Schedules the "update" method with priority 0. */
	public void scheduleUpdate() {
		scheduleUpdateWithPriority(0);
	}

	/* Schedules the "update" selector with a custom priority. */
	public void scheduleUpdateWithPriority( int priority) {
		// Paused until onEnter when the node is not running yet, as with schedule().
		CCScheduler.sharedScheduler().scheduleUpdateForTarget(this, priority, ! isRunning_);
	}

	/* unschedules the "update" selector. */
	public void unscheduleUpdate() {
		CCScheduler.sharedScheduler().unscheduleUpdateForTarget(this);
	}

	//
	// Actions
	//

	/** Runs an action */
	public CCAction runAction( CCAction action) {
		// As with scheduling, actions added before onEnter start paused.
		CCActionManager.sharedManager().addAction( action, this, ! isRunning_);

		return action;
	}

	/** Removes an action given an action reference. */
	public void stopAction( CCAction action) {
		CCActionManager.sharedManager().removeAction( action );
	}

	/** Removes an action given its tag. */
	public void stopActionByTag( int tag ) {
		CCActionManager.sharedManager().removeActionByTag( tag, this );
	}

	/** Remove all actions */
	public void stopAllActions() {
		CCActionManager.sharedManager().removeAllActionsFromTarget(this);
	}

	/** Gets an action given its tag */
	public CCAction getActionByTag( int tag ) {
		return CCActionManager.sharedManager().getActionByTag( tag, this );
	}

	/** Returns the numbers of actions */
	public int numberOfRunningActions() {
		return CCActionManager.sharedManager().numberOfRunningActionsInTarget(this);
	} 

	/** Stops all actions and runs the given one */
	public CCAction doAction( CCAction action) {
		stopAllActions();
		
		return runAction(action);
	}

	//
	// CCNode Composition
	//

	/** Adds a child to the container with its own z-order and tag. */
	public CCNode addChild( CCNode child ) {
		// Uses the child's current z-order and tag.
		return addChild(child, child.zOrder(),child.tag());
	}

	/** Adds a child to the container with a z-order. 
		If the child is added to a 'running' node, then 'onEnter' will be called immediately.
		*/
	public CCNode addChild( CCNode child, int z ) {
		return addChild(child, z, child.tag());
	}

	/** Adds a child to the container with z order and tag */
	public CCNode addChild( CCNode child, int z, int aTag) {
		if( children_ == null) {
			childrenAlloc();
		}

		// insertChild also stores z in the child's zOrder_; tag and parent are set afterwards.
		insertChild(child, z);
		child.setTag(aTag);
		child.setParent(this);


		// A child added to a running node enters immediately; otherwise it enters with its parent.
		if( isRunning_ )
			child.onEnter();

		// Returns this parent, not the child.
		return this;
	}
	
	/** Removes a child from the container. It will also cleanup all running actions depending on the cleanup parameter. */
	public void removeChild( CCNode child, boolean cleanup ) {
		// explicit nil handling
		if( child == null )
			return;

		// Children not in this node are ignored.
		if( children_.contains(child)) {
			detachChild(child, cleanup);
		}
	}

	/* Removes a child from the container by tag value. It will also cleanup all running actions depending on the cleanup parameter */
	public void removeChildByTag( int tag, boolean cleanup) {
		// Only the first child with this tag is removed.
		CCNode child = getChildByTag(tag);

		if( child == null )
			CCMacros.CCLOG( "removeChildByTag: child not found!");
		else
			removeChild(child, cleanup);

	}

	/** Removes all children from the container, cleaning them up if requested. */
	public void removeAllChildrenWithCleanup( boolean cleanup) {
		// not using detachChild here for improved speed
		int childrenCount = children_.size();

		// Same per-child order as detachChild, but the list is cleared once at the end instead of
		// per child.
		for(int i = 0; i < childrenCount; i++) {
			CCNode node = (CCNode) children_.get(i);
			if( isRunning_ )
				node.onExit();

			if( cleanup )
				node.cleanup();

			//set parent nil at the end
			node.setParent(null);
		}

		children_.clear();

	}

	/** Removes a node from its parent container. It will also cleanup all running actions depending on the cleanup parameter. */
	public void removeFromParentAndCleanup( boolean cleanup ) {
		if( parent_ != null )
			parent_.removeChild(this, cleanup);
	}

	/** Removes a node from its parent container without cleanup. */
	public void dropParent() {
		if( parent_ != null )
			parent_.removeChild(this, false);
	}

	//
	// Internal Methods
	//

	//* detach child from parent and clean running actions after it
	public void detachChild(CCNode child, boolean cleanup) {
		// IMPORTANT:
		//  -1st do onExit
		//  -2nd cleanup
		if( isRunning_ )
			child.onExit();


		// Cleanup after onExit: onExit pauses the child's scheduler and actions, cleanup then
		// removes them.
		if( cleanup )
			child.cleanup();

		// set parent nil at the end
		child.setParent(null);

		children_.remove(child);
	}

	//* Insert a child into the list in the correct position. 
	public void insertChild( CCNode child, int z) {
		// children_ stays sorted ascending by zOrder_, and equal z-orders keep insertion order.
		int l = children_.size() - 1;
		
		// A child whose z is not below the last child's goes straight to the end.
		if( l >= 0 && z < ((CCNode) children_.get(l)).zOrder_ ) {
			// Only reached when the last child's z is greater than z, which guarantees the forward
			// scan below stops inside the list.
			int half = l / 2, l0 = 0, r0 = l;
			int zmid = 0;

			// binary search for a child with the same z-order
			while( l0 <= r0 ) {
				half = ( l0 + r0 ) / 2;

				zmid = ((CCNode) children_.get(half)).zOrder_;
				
				if( z < zmid ) {
					r0 =  half-1;
				}
				else if( z > zmid)
					l0 = half+1;
				else {
					break;
				}
			}

			// move past all children whose z-order is not greater than z
			for( ; z >= zmid; zmid = ((CCNode) children_.get(half)).zOrder_ )
				half++;
				
			children_.add(half, child);
		} else {
			children_.add(child);
		}

		child._setZOrder(z);
	}

	//* reorder a child, moving it to an specific order*/
	public void reorderChild( CCNode child, int zOrder) {
		// Kept retained while briefly out of the list; reinsertion puts it after children with the
		// same z.
		child.retain();
		children_.remove(child);
		insertChild(child, zOrder);
		child.release();
	}

	public void onEnter() {
        // Children enter first; this node is resumed and marked running last.
        for( int i = 0; i < children_.size(); i++ ) {
            ((CCNode) children_.get(i)).onEnter();
        }
        resumeSchedulerAndActions();
		isRunning_ = true;
	}
	
	public void onEnterTransitionDidFinish() {
        for( int i = 0; i < children_.size(); i++ )
            ((CCNode) children_.get(i)).onEnterTransitionDidFinish();
	}
	
	@Override
	public void update( float dt) {

	}

	public void onExit() {
		// This node is paused and marked not running before its children exit.
		pauseSchedulerAndActions();
		isRunning_ = false;
		int i = 0;
        
		for(;i < children_.size(); i++ )
            ((CCNode) children_.get(i)).onExit();
	}
    
    public void reloadTextures() {
    	int i = 0, count = children_.size();
        
    	for(;i < count; i++ ) {
            ((CCNode) children_.get(i)).reloadTextures();
    	}
    }
    
	public CGRect boundingBox() {
		CGRect rect = new CGRect();
		rect.set(boundingBoxInPixels());
		// The pixel box is converted to points into __boundingBox, the shared object that is
		// returned.
		CCMacros.CC_RECT_PIXELS_TO_POINTS(rect, __boundingBox);
		
		return __boundingBox;
	}
	
	// same as the above, but in pixels
	public CGRect boundingBoxInPixels() {
		CGSize s = contentSizeInPixels_;
		// Axis-aligned box, in the parent's space, around the transformed content rectangle.
		return CGAffineTransform.CGRectApplyAffineTransform( CGGeometry.CGRectMake(0, 0, s.width, s.height), nodeToParentTransform() );
	}
}
