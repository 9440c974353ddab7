// Stand-in for cocos2d-android's CCScaleTo: scales the node to a value over its duration.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class CCScaleTo extends CCAction {
	private final float end;
	private float beginX;
	private float beginY;

	private CCScaleTo(float duration, float scale) {
		super(duration);
		end = scale;
	}

	public static CCScaleTo action(float duration, float scale) {
		return new CCScaleTo(duration, scale);
	}

	@Override
	public void start(CCNode node) {
		super.start(node);
		beginX = node.getScaleX();
		beginY = node.getScaleY();
	}

	@Override
	protected void update(float t) {
		target.setScaleX(beginX + (end - beginX) * t);
		target.setScaleY(beginY + (end - beginY) * t);
	}

	@Override
	public CCScaleTo copy() {
		return new CCScaleTo(duration, end);
	}
}
