/*
 * Builds a two-state button from one image whose left half is the normal look and whose right half
 * is the pressed look. Both halves are overlaid sprites, and only one is normally visible. Touches
 * are tested against the layer's content box, which is half the image wide. Pressing inside shows
 * the pressed half, and dragging out or releasing brings back the normal half. Releasing inside
 * calls the method named in addEventListener, passing the button. All touch handling is skipped
 * while the parent is hidden, and setCurrent and setEnable both re-derive visibility from
 * isCurrent.
 */
package com.calriria.onetconnect;

import android.view.MotionEvent;

import java.lang.reflect.Method;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class CCButtonImage extends CCLayer {

	private boolean isEnable = true;
	private boolean isCurrent = false;
	private CCSprite ccNormalImg = null ;
	private CCSprite ccSelectedImg = null;
	private String mAct = null;
	private Object mTarget = null;
	private Method mCallback;
	private int mPriority = 0;



	public CCButtonImage(String pic){
		this.setIsTouchEnabled(true);

		CCSprite tmpSprite = CCSprite.sprite(pic);

		// The button is half the sheet's width: a 200x60 image gives a 100x60 button.
		this.setContentSize( tmpSprite.getContentSize().getWidth() / 2f,
				tmpSprite.getContentSize().getHeight() );

		// OFF picture
		this.ccNormalImg = CCSprite.sprite(pic);
		// Normal look is the left half of the sheet, from x 0 to half the width.
		this.ccNormalImg
				.setTextureRect(CGRect.make(
						(0.0f) * ccNormalImg.getContentSize().getWidth() / 2f,
						0.0f, ccNormalImg.getContentSize().getWidth() / 2f,
						ccNormalImg.getContentSize().getHeight()));
		this.ccNormalImg.setAnchorPoint(0.5f, 0.5f);
		// Centred in the button box so both halves overlap exactly.
		this.ccNormalImg.setPosition(getContentSize().getWidth() / 2f,
				getContentSize().getHeight() / 2f);
		this.addChild(ccNormalImg);


		// ON picture
		this.ccSelectedImg = CCSprite.sprite(pic);
		// Pressed look is the right half: for a 200-wide image the rect starts at x 100 with width
		// 100.
		this.ccSelectedImg.setTextureRect(CGRect.make( 1.0f * ccSelectedImg.getContentSize().getWidth() / 2f, 0.0f,
				ccSelectedImg.getContentSize().getWidth() / 2f, ccSelectedImg.getContentSize().getHeight() ));
		this.ccSelectedImg.setAnchorPoint(0.5f, 0.5f);
		this.ccSelectedImg.setPosition(getContentSize().getWidth() / 2f,
				getContentSize().getHeight() / 2f);
		this.addChild(ccSelectedImg);
		// With isCurrent still false, this leaves only the normal half visible.
		setEnable(this.isEnable);
	}

	/**
	 * Same construction as the one-argument constructor, plus a touch priority handed to the
	 * dispatcher.
	 */
	public CCButtonImage(String pic, int priority){
		mPriority = priority;
		this.setIsTouchEnabled(true);

		CCSprite tmpSprite = CCSprite.sprite(pic);

		this.setContentSize( tmpSprite.getContentSize().getWidth() / 2f,
				tmpSprite.getContentSize().getHeight() );

		this.ccNormalImg = CCSprite.sprite(pic);
		this.ccNormalImg
				.setTextureRect(CGRect.make(
						(0.0f) * ccNormalImg.getContentSize().getWidth() / 2f,
						0.0f, ccNormalImg.getContentSize().getWidth() / 2f,
						ccNormalImg.getContentSize().getHeight()));
		this.ccNormalImg.setAnchorPoint(0.5f, 0.5f);
		this.ccNormalImg.setPosition(getContentSize().getWidth() / 2f,
				getContentSize().getHeight() / 2f);
		this.addChild(ccNormalImg);


		this.ccSelectedImg = CCSprite.sprite(pic);
		this.ccSelectedImg.setTextureRect(CGRect.make( 1.0f * ccSelectedImg.getContentSize().getWidth() / 2f, 0.0f,
				ccSelectedImg.getContentSize().getWidth() / 2f, ccSelectedImg.getContentSize().getHeight() ));
		this.ccSelectedImg.setAnchorPoint(0.5f, 0.5f);
		this.ccSelectedImg.setPosition(getContentSize().getWidth() / 2f,
				getContentSize().getHeight() / 2f);
		this.addChild(ccSelectedImg);
		setEnable(this.isEnable);
	}

	public void addEventListener(Object target, String actname){
		this.mTarget = target;
		this.mAct = actname;
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		boolean flag =false; 

		// The button must have a parent while it is registered for touches, because every handler
		// asks the parent for its visibility.
		if(this.getParent().getVisible())
		{
			CGPoint touchLocation = CCDirector.sharedDirector().convertToGL(
					CGPoint.ccp(event.getX(), event.getY()));

			touchLocation = convertToNodeSpace(touchLocation.x, touchLocation.y);
			// The box runs from (0,0) to the content size in node space, since the sprites are
			// centred inside it rather than at the origin.
			CGRect checkBounds = CGRect.make( 0.0f, 0.0f, getContentSize().getWidth(),getContentSize().getHeight());

			// While disabled, a press leaves the images unchanged but is still passed on to the
			// superclass.
			if (CGRect.containsPoint(checkBounds, touchLocation)) {
				if (isEnable) {
					if (this.ccNormalImg != null) {
						this.ccNormalImg.setVisible(false);
					}

					if (this.ccSelectedImg != null) {
						this.ccSelectedImg.setVisible(true);
					}

				}
				flag = super.ccTouchesBegan(event);
			}
		}
		return flag;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		boolean flag =false; 

		if(this.getParent().getVisible())
		{
			CGPoint touchLocation = CCDirector.sharedDirector().convertToGL(
					CGPoint.ccp(event.getX(), event.getY()));

			touchLocation = convertToNodeSpace(touchLocation.x, touchLocation.y);
			CGRect checkBounds = CGRect.make( 0.0f, 0.0f, getContentSize().getWidth(),getContentSize().getHeight());

			// No press state is kept, so the listener fires on any release inside, even while
			// disabled or if the press began outside. A release outside fires nothing.
			if (CGRect.containsPoint(checkBounds, touchLocation)) {
				if (isEnable) {
					if (this.ccNormalImg != null) {
						this.ccNormalImg.setVisible(true);
					}

					if (this.ccSelectedImg != null) {
						this.ccSelectedImg.setVisible(false);
					}
				}
				// The method is looked up on every release. It must be public, named mAct, and
				// take one Object. Any exception, including one thrown by the callback, is
				// printed.
				if(mTarget != null && mAct != null){
					Class c = mTarget.getClass();
					mCallback = null;
					try{

						mCallback = c.getMethod(mAct,new Class[] { Object.class });
						mCallback.invoke(mTarget, this);
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
				flag =super.ccTouchesEnded(event);
			}
		}
		return flag;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		boolean flag =false; 
		if(this.getParent().getVisible())
		{
			//Lấy position trên gamespace
			CGPoint touchLocation = CCDirector.sharedDirector().convertToGL(
					CGPoint.ccp(event.getX(), event.getY()));
			//Chuyển position vào trong tọa độ button
			touchLocation = convertToNodeSpace(touchLocation.x, touchLocation.y);
			CGRect checkBounds = CGRect.make( 0.0f, 0.0f, getContentSize().getWidth(),getContentSize().getHeight());

			// Only leaving the box changes the look; moving back inside does not show the pressed
			// half again.
			if (!CGRect.containsPoint(checkBounds, touchLocation)) 
			{
				if (isEnable) {
					if (this.ccNormalImg != null) {
						this.ccNormalImg.setVisible(true);
					}

					if (this.ccSelectedImg != null) {
						this.ccSelectedImg.setVisible(false);
					}

				}
			}
			// Every move while the parent is visible returns true, whether it is inside the box or
			// not.
			flag =true;
		}
		return flag;
	}


	@Override
	public boolean isTouchEnabled() {

		return super.isTouchEnabled();
	}
	@Override
	protected void registerWithTouchDispatcher() {
		// mPriority is 0 with the one-argument constructor.
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, mPriority, false);

	}
	//Trạng thái hiện tại của button
	public void setCurrent(Boolean current) {
		this.isCurrent = current;
		this.updateImagesVisibility();
	}
	//Trạng thái On-Off
	public void setEnable(Boolean enable) {
		// isEnable is stored and only gates touch feedback; which half updateImagesVisibility
		// shows depends only on isCurrent.
		this.isEnable = enable;
		this.updateImagesVisibility();
	}

	@Override
	public void setIsTouchEnabled(boolean enabled) {

		super.setIsTouchEnabled(enabled);
	}
	/**
	 * Only makes the chosen half visible without hiding the other; values other than 1 and 2 are
	 * ignored.
	 */
	public void setState(int state) {
		switch (state) {
		case 1:
			this.ccNormalImg.setVisible(true);
			break;
		case 2:
			this.ccSelectedImg.setVisible(true);
			break;
		}
	}
	public void updateImagesVisibility() {
		if (isCurrent) {
			if (this.ccSelectedImg != null) {
				this.ccSelectedImg.setVisible(true);
			}

			if (this.ccNormalImg != null) {
				this.ccNormalImg.setVisible(false);
			}

		} else {
			if (this.ccNormalImg != null) {
				this.ccNormalImg.setVisible(true);
			}

			if (this.ccSelectedImg != null) {
				this.ccSelectedImg.setVisible(false);
			}
		}
	}
}
