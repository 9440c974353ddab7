// Stand-in for cocos2d-android's CCMenuItemSprite: a menu entry drawn with a normal and a selected
// sprite. Activating it calls the target's public method selector(Object) with the item.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

public class CCMenuItemSprite extends CCNode {
	private final CCSprite normalImage;
	private final CCSprite selectedImage;
	private final Object target;
	private final String selector;

	private CCMenuItemSprite(CCSprite normal, CCSprite selected, Object target, String selector) {
		normalImage = normal;
		selectedImage = selected;
		this.target = target;
		this.selector = selector;
		setAnchorPoint(0.5f, 0.5f);
		setContentSize(normal.getContentSize());
		normal.setAnchorPoint(0, 0);
		selected.setAnchorPoint(0, 0);
		selected.setVisible(false);
		addChild(normal);
		addChild(selected);
	}

	public static CCMenuItemSprite item(CCSprite normal, CCSprite selected, Object target, String selector) {
		return new CCMenuItemSprite(normal, selected, target, selector);
	}

	void setSelected(boolean selected) {
		normalImage.setVisible(!selected);
		selectedImage.setVisible(selected);
	}

	void activate() {
		invoke(target, selector, new Class[] { Object.class }, this);
	}
}
