// Stand-in for cocos2d-android's CCMenu: a layer of menu items that claims and swallows a touch
// going down on one of its items while it and all its parents are visible; lifting the touch on
// that item activates it.
package org.cocos2d.menus;

import android.view.MotionEvent;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class CCMenu extends CCLayer {
	private final CCMenuItemSprite[] items;
	private CCMenuItemSprite selectedItem;

	private CCMenu(CCMenuItemSprite[] items) {
		this.items = items;
		isTouchEnabled_ = true;
		for (CCMenuItemSprite item : items)
			addChild(item);
	}

	public static CCMenu menu(CCMenuItemSprite... items) {
		return new CCMenu(items);
	}

	@Override
	protected void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, -128, true);
	}

	private CCMenuItemSprite itemForTouch(MotionEvent event) {
		CGPoint p = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));
		for (CCMenuItemSprite item : items) {
			CGPoint local = item.convertToNodeSpace(p);
			CGRect r = CGRect.make(0, 0, item.getContentSize().width, item.getContentSize().height);
			if (item.getVisible() && CGRect.containsPoint(r, local))
				return item;
		}
		return null;
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		for (CCNode n = this; n != null; n = n.getParent())
			if (!n.getVisible())
				return false;
		selectedItem = itemForTouch(event);
		if (selectedItem == null)
			return false;
		selectedItem.setSelected(true);
		return true;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		CCMenuItemSprite item = selectedItem;
		selectedItem = null;
		if (item != null) {
			item.setSelected(false);
			if (itemForTouch(event) == item)
				item.activate();
		}
		return true;
	}
}
