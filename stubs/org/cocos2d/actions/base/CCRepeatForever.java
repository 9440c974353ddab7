// Stand-in for cocos2d-android's CCRepeatForever: restarts its action each time it ends, until
// the node's actions are stopped.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public class CCRepeatForever extends CCAction {
	private final CCAction other;

	private CCRepeatForever(CCAction other) {
		super(Float.MAX_VALUE);
		this.other = other;
	}

	public static CCRepeatForever action(CCAction other) {
		return new CCRepeatForever(other);
	}

	@Override
	public void start(CCNode node) {
		super.start(node);
		other.start(node);
	}

	@Override
	public float step(float dt) {
		float left = other.step(dt);
		while (other.isDone()) {
			other.start(target);
			if (left <= 0 || other.duration <= 0)
				break;
			left = other.step(left);
		}
		return 0;
	}

	@Override
	public boolean isDone() {
		return false;
	}

	@Override
	protected void update(float t) {
	}

	@Override
	public CCRepeatForever copy() {
		return new CCRepeatForever(other.copy());
	}
}
