/*
 * A cocos2d layer that acts as a two-state toggle button, stacking two sprites at its origin with
 * exactly one visible. A touch that starts inside the content rectangle shrinks the visible
 * sprite, and dragging out restores it and cancels the press. A release inside flips which sprite
 * shows and then calls a method found by reflection on a target object, passing the button. The
 * isTouchBegan flag links the began, moved and ended handlers, and setClickTarget must run first
 * or activate does nothing.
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

public class SpriteButton extends CCLayer {

	/**
	 * Set only by a touch that begins inside the button, and cleared by a release inside or a drag
	 * outside; ccTouchesEnded fires the click only while it is true.
	 */
	boolean isTouchBegan = false;
	CCSprite selected;
	CCSprite deSelected;

	public SpriteButton(String textureClick, String textureClickDisable) {
		selected = CCSprite.sprite(textureClick);
		deSelected = CCSprite.sprite(textureClickDisable);

		// Set gia tri cho hinh se hien thi

		selected.setAnchorPoint(0.5f, 0.5f);
		selected.setPosition(0, 0);
		selected.setVisible(true);

		deSelected.setAnchorPoint(0.5f, 0.5f);
		deSelected.setPosition(0, 0);
		deSelected.setVisible(false);

		addChild(selected);
		addChild(deSelected);

		isTouchEnabled_ = true;
		// The hit rectangle is sized from the selected sprite's texture, so both textures are
		// expected to share that size.
		setContentSize(selected.getContentSize());

	}

	protected Object targetCb;
	protected String selector;

	/**
	 * Resolved by setClickTarget; while it is null, activate calls nothing.
	 */
	private Method mMethod;

	/**
	 * Calls the callback only when both target and method are set; a RuntimeException thrown
	 * inside the callback is rethrown unwrapped, while other failures are printed and swallowed.
	 */
	public void activate() {
		boolean isTargetSelectorOk = false;

		isTargetSelectorOk = (targetCb != null);
		isTargetSelectorOk &= (mMethod != null);

		if (isTargetSelectorOk) {
			try {				
				mMethod.invoke(targetCb, this);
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
		
		// Android reports touches with a top-left origin, so the point goes to GL coordinates and
		// then into this node's space.
		CGPoint nodePoint = convertToNodeSpace(CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY())));
		// Centred on the origin because both sprites sit there with a 0.5 anchor; for a 100x40
		// button the rectangle runs from (-50,-20) with size 100x40.
		CGRect rect = CGRect.make(-getContentSize().width / 2, -getContentSize().height / 2, getContentSize().width, getContentSize().height);
		if (CGRect.containsPoint(rect, nodePoint)) {
			isTouchBegan = true;
			if (selected.getVisible()) {
				selected.setScale(0.95f);
			} if (deSelected.getVisible()) {
				deSelected.setScale(0.95f);
			}
			
		}
		return true;
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		super.ccTouchesEnded(event);
		CGPoint nodePoint = convertToNodeSpace(CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY())));
		CGRect rect = CGRect.make(-getContentSize().width / 2, -getContentSize().height / 2, getContentSize().width, getContentSize().height);
		if (isTouchBegan && CGRect.containsPoint(rect, nodePoint)) {
			if (selected.getVisible()) {
				selected.setScale(1);
			} if (deSelected.getVisible()) {
				deSelected.setScale(1);
			}
			isTouchBegan = false;
			// The toggle runs before activate, so the callback already sees the new state through
			// getIsSelected.
			toggleSelected();
			activate();
			
		}
		return true;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		super.ccTouchesMoved(event);
		CGPoint nodePoint = convertToNodeSpace(CCDirector.sharedDirector()
				.convertToGL(CGPoint.make(event.getX(), event.getY())));
		CGRect rect = CGRect.make(-getContentSize().width / 2,
				-getContentSize().height / 2, getContentSize().width,
				getContentSize().height);
		// Leaving the area cancels the press, so a later release outside cannot fire the click.
		if (!CGRect.containsPoint(rect, nodePoint)) {
			if (isTouchBegan) {
				if (selected.getVisible()) {
					selected.setScale(1);
				} if (deSelected.getVisible()) {
					deSelected.setScale(1);
				}
				isTouchBegan = false;
			}
		} else {
			// Re-applies the pressed scale while a press is still active and the selected sprite
			// is back at full scale.
			if (selected.getScale() == 1 && isTouchBegan) {
				if (selected.getVisible()) {
					selected.setScale(0.95f);
				} if (deSelected.getVisible()) {
					deSelected.setScale(0.95f);
				}
			}
		}
		return true;
	}
	

	public boolean getIsSelected()
	{
		return selected.getVisible();
	}
	@Override
	protected void registerWithTouchDispatcher() {
		// Priority -200 puts this button ahead of delegates with higher numbers, and passing false
		// lets other delegates still receive the same touches.
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, -200,
				false);
	}

	public void setClickTarget(Object target, String selector) {

		targetCb = target;
		this.selector = selector;

		// Cleared first, so a failed lookup disables the callback instead of keeping the old
		// method.
		mMethod = null;

		if (target != null && selector != null) {

			Class cls = target.getClass();

			try {
				// The target needs a public method with this name taking a single Object, for
				// example onClick(Object).
				mMethod = cls.getMethod(selector, new Class[] { Object.class });

			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
	}

	public void toggleSelected() {
		if (selected.getVisible()) {
			setSelected(false);
		} else {
			setSelected(true);
		}
	}

	public void setSelected(boolean isSelect) {
		if (isSelect) {
			selected.setVisible(true);
			deSelected.setVisible(false);

		} else {
			deSelected.setVisible(true);
			selected.setVisible(false);
		}
	}
}
