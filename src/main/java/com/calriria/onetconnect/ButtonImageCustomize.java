/*
 * Makes a touchable button from one image centred on the layer's origin. A press inside the
 * content box scales the image to the given factor. Dragging out restores scale 1 and cancels the
 * press. Releasing inside after a press calls a reflected callback with the button as its
 * argument. setClickTarget must first supply a target and the name of a public method taking one
 * Object, or releases do nothing. The layer registers as a targeted touch delegate at priority
 * -200 without swallowing touches.
 */
package com.calriria.onetconnect;

import android.view.MotionEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class ButtonImageCustomize extends CCLayer{


	private float mScale  ;
	boolean isTouchBegan = false;
	CCSprite selected;
	protected Object targetCallback;
	protected String selector;
	private Method callback;


	public void activate() {
		
		// Does nothing unless both a target and a resolved method exist; a RuntimeException thrown
		// inside the callback is rethrown unwrapped, while other failures are only printed.
		boolean isTargetCallbackActive = (targetCallback != null);
		boolean isCallbackActive = (callback != null);
		
		if (isTargetCallbackActive & isCallbackActive) {
			try {
				callback.invoke(targetCallback, this); // the callback takes one
														// parameter
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {

				if (e.getTargetException() instanceof RuntimeException)
					throw (RuntimeException) e.getTargetException();
				else
					e.printStackTrace();
			}
		}
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		
		super.ccTouchesBegan(event);
		if (getVisible()) {
			CGPoint touchLocation = CCDirector.sharedDirector().convertToGL(
					CGPoint.make(event.getX(), event.getY()));

			touchLocation = convertToNodeSpace(touchLocation);
			// The image sits at the origin with anchor 0.5, so the hit box is centred on it: a
			// 100x40 image gives x from -50 to 50 and y from -20 to 20.
			CGRect checkBounds = CGRect.make(
					-getContentSize().width / 2.0f,
					-getContentSize().height / 2.0f,
					getContentSize().width, getContentSize().height);

			if (CGRect.containsPoint(checkBounds, touchLocation)) {
				isTouchBegan = true;
				selected.setScale(mScale);
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		super.ccTouchesEnded(event);
		CGPoint touchLocation = CCDirector.sharedDirector().convertToGL(
				CGPoint.make(event.getX(), event.getY()));

		touchLocation = convertToNodeSpace(touchLocation);
		CGRect checkBounds = CGRect.make(-getContentSize().width / 2.0f,
				-getContentSize().height / 2.0f, getContentSize().width,
				getContentSize().height);

		// Fires only when the press began inside and was not dragged out since; otherwise the
		// release just returns true.
		if (isTouchBegan && CGRect.containsPoint(checkBounds, touchLocation) && getVisible()) {
			isTouchBegan = false;
			selected.setScale(1.0f);
			activate();
		}
		return true;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		super.ccTouchesMoved(event);
		CGPoint touchLocation = CCDirector.sharedDirector().convertToGL(
				CGPoint.make(event.getX(), event.getY()));

		touchLocation = convertToNodeSpace(touchLocation);
		CGRect checkBounds = CGRect.make(-getContentSize().width / 2.0f,
				-getContentSize().height / 2.0f, getContentSize().width,
				getContentSize().height);

		if (!CGRect.containsPoint(checkBounds, touchLocation)) {
			if (isTouchBegan) {
				selected.setScale(1.0f);
				isTouchBegan = false;
			}
		} else {
			// Re-applies the pressed scale on moving back inside only while the press is still
			// live; once dragged out, isTouchBegan is false and returning does not re-arm it.
			if (selected.getScale() == 1.0f && isTouchBegan)
				selected.setScale(mScale);
		}
		return true;
	}
	

	@Override
	protected void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this,
				-200, false);
	}

	public void setClickTarget(Object target, String selector) {
		this.targetCallback = target;
		this.selector = selector;

		// Cleared first, so a failed lookup keeps no method from an earlier target and activate
		// then does nothing.
		this.callback = null;

		if (target != null && selector != null) {
			Class c = target.getClass();

			try {
				callback = c.getMethod(selector,
						new Class[] { Object.class });
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
	}
	public ButtonImageCustomize(String imagePath , float scale) {
		selected = CCSprite.sprite(imagePath);
		selected.setAnchorPoint(0.5f, 0.5f);
		selected.setPosition(0f,0f);
		selected.setVisible(true);
		addChild(selected);
		this.mScale = scale;
		// Enables touch through the field, so registerWithTouchDispatcher runs when the layer
		// enters the scene.
		isTouchEnabled_ = true;
		// The content size matches the image so the hit box follows the image's size.
		setContentSize(selected.getContentSize());
	}

}
