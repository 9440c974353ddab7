// Stand-in for cocos2d-android's CCTintTo: changes a sprite's colour over its duration.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor3B;

public class CCTintTo extends CCAction {
	private final ccColor3B end;
	private ccColor3B begin;

	private CCTintTo(float duration, ccColor3B color) {
		super(duration);
		end = color;
	}

	public static CCTintTo action(float duration, ccColor3B color) {
		return new CCTintTo(duration, color);
	}

	@Override
	public void start(CCNode node) {
		super.start(node);
		begin = ((CCSprite) node).getColor();
	}

	@Override
	protected void update(float t) {
		((CCSprite) target).setColor(ccColor3B.ccc3((int) (begin.r + (end.r - begin.r) * t),
				(int) (begin.g + (end.g - begin.g) * t), (int) (begin.b + (end.b - begin.b) * t)));
	}

	@Override
	public CCTintTo copy() {
		return new CCTintTo(duration, end);
	}
}
