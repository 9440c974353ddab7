// Stand-in for cocos2d-android's action base: an action changes its target node over its duration,
// advanced by the director's ticks while the node runs.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCAction {
	protected CCNode target;
	public final float duration;
	protected float elapsed;

	protected CCAction(float duration) {
		this.duration = duration;
	}

	public void start(CCNode node) {
		target = node;
		elapsed = 0;
	}

	/** Advances the action by dt and returns the part of dt left over once it is done. */
	public float step(float dt) {
		elapsed += dt;
		update(duration <= 0 ? 1 : Math.min(1, elapsed / duration));
		return Math.max(0, elapsed - duration);
	}

	public boolean isDone() {
		return elapsed >= duration;
	}

	/** Applies the action at progress t, from 0 to 1. */
	protected abstract void update(float t);

	public abstract CCAction copy();
}
