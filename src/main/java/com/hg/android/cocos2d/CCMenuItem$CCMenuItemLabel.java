package com.hg.android.cocos2d;

public class CCMenuItem$CCMenuItemLabel extends CCMenuItem implements CCProtocols$CCRGBAProtocol {

	/**
	 * Must implement CCRGBAProtocol, and CCLabelProtocol for setString; the casts throw
	 * ClassCastException otherwise.
	 */
	CCNode label_;
	/**
	 * Color the label had before being disabled, put back on enable; starts as white.
	 */
	CCTypes$ccColor3B colorBackup = new CCTypes$ccColor3B();
	/**
	 * Grey applied to the label while the item is disabled.
	 */
	CCTypes$ccColor3B disabledColor_= new CCTypes$ccColor3B();
	float originalScale_;

	/** creates a menu item with a label. The target and the selector will be used when an item is activated */
	public static CCMenuItem$CCMenuItemLabel itemWithLabel(CCNode label, Object target, String selectorName)
	{
		CCMenuItem$CCMenuItemLabel item = new CCMenuItem$CCMenuItemLabel();
		item.initWithLabel(label, target, selectorName);
		return item;
	}

	public void initWithLabel(CCNode label, Object target, String selectorName) {
		super.initWithTarget(target, selectorName);

		originalScale_ = 1.0f;

		this.colorBackup.set(CCTypes.ccWHITE);
		this.disabledColor_.set(126,126,126);

		this.setLabel(label);
	}

	@Override
	public void dealloc() {


		label_.release();

		super.dealloc();
	}

	public void setString(String label){
		((CCProtocols$CCLabelProtocol)label_).setString(label);
		this.setContentSize(label_.contentSize());
	}

	@Override
	public void setIsEnabled(boolean enabled) {
		// Acting only on a real change keeps a second disable from overwriting the backup with the
		// disabled grey.
		if (isEnabled_ != enabled) {
			if (enabled == false) {
				colorBackup.set(((CCProtocols$CCRGBAProtocol)label_).color());
				((CCProtocols$CCRGBAProtocol)label_).setColor(disabledColor_);
			} else {
				((CCProtocols$CCRGBAProtocol)label_).setColor(colorBackup);
			}
		}
		super.setIsEnabled(enabled);
	}

	public CCNode label() {
		return label_;
	}

	public void setLabel(CCNode label) {


		if(label_!= null){
			label_.release();
		}

		// The item retains its label and releases the previous one; content size follows the
		// label.
		label_ = (CCNode) label.retain();
		this.setContentSize(label_.contentSize()) ;
	}

	@Override
	public void reloadTextures() {

		super.reloadTextures();

		if( label_!= null)
			label_.reloadTextures();
	}

	@Override
	public void selected() {

		if(isEnabled_) {
			super.selected();

			// Any running zoom is stopped first so two scale actions never run at once. The base
			// scale is taken from the current scale, so 1.0 zooms to 1.2 over 0.1 s.
			this.stopActionByTag(kZoomActionTag);
			originalScale_ = this.scale();
			CCAction zoomAction = CCActionInterval$CCScaleTo.actionWithDuration(  CCActionInterval$CCScaleTo.class, 0.1f, originalScale_ * 1.2f);
			zoomAction.setTag(kZoomActionTag);
			this.runAction(zoomAction);
		}
	}

	/** draw method will be called to render the image  */
	@Override
	public void draw() {
		label_.draw();
	}

	@Override
	public void unselected() {

		if(isEnabled_) {
			super.unselected();
			this.stopActionByTag(kZoomActionTag);
			// Returns to the scale captured in selected.
			CCAction action = CCActionInterval$CCScaleTo.actionWithDuration(  CCActionInterval$CCScaleTo.class, 0.1f, originalScale_);
			action.setTag(kZoomActionTag);
			this.runAction(action);
		}
	}

	@Override
	public void activate() {
		if(isEnabled_) {
			// Cancels the zoom and snaps back so the callback sees the item at its resting scale.
			this.stopAllActions();
			this.setScale(originalScale_);
			super.activate();
		}
	}

	/** CCRGBA protocol. */
	@Override
	public void setOpacity(int opacity)
	{
		((CCProtocols$CCRGBAProtocol)label_).setOpacity(opacity);
	}
	@Override
	public int opacity()
	{
		return ((CCProtocols$CCRGBAProtocol)label_).opacity();
	}
	@Override
	public CCTypes$ccColor3B color()
	{
		return ((CCProtocols$CCRGBAProtocol)label_).color();
	}
	@Override
	public void setColor(int r, int g, int b)
	{
		((CCProtocols$CCRGBAProtocol)label_).setColor(r,g,b);
	}

	@Override
	public void setColor(CCTypes$ccColor3B color)
	{
		setColor(color.r ,color.g , color.b);
	}


	@Override
	public void setOpacityModifyRGB(boolean modify)
	{
		// not supported
	}
	public boolean doesOpacityModifyRGB()
	{
		return false;
	}

	public CCTypes$ccColor3B disabledColor() {
		return disabledColor_;
	}
	public void setDisabledColor(CCTypes$ccColor3B disabledColor) {
		// Copies the components so later changes to the caller's object do not carry over.
		disabledColor_.r = disabledColor.r;
		disabledColor_.g = disabledColor.g;
		disabledColor_.b = disabledColor.b;
	}

}
