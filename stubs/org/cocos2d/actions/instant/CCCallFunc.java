// Stand-in for cocos2d-android's CCCallFunc: calls the target's public no-argument method once.
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class CCCallFunc extends CCAction {
	private final Object callTarget;
	private final String selector;
	private boolean called;

	private CCCallFunc(Object callTarget, String selector) {
		super(0);
		this.callTarget = callTarget;
		this.selector = selector;
	}

	public static CCCallFunc action(Object target, String selector) {
		return new CCCallFunc(target, selector);
	}

	@Override
	public void start(CCNode node) {
		super.start(node);
		called = false;
	}

	@Override
	protected void update(float t) {
		if (!called) {
			called = true;
			CCNode.invoke(callTarget, selector, new Class[0]);
		}
	}

	@Override
	public CCCallFunc copy() {
		return new CCCallFunc(callTarget, selector);
	}
}
