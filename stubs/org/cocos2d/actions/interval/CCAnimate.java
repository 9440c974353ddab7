// Stand-in for cocos2d-android's CCAnimate: shows an animation's frames on a sprite, spread evenly
// over its duration; with restore set, the sprite's first texture comes back at the end.
package org.cocos2d.actions.interval;

import java.util.List;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCTexture2D;

public class CCAnimate extends CCAction {
	private final CCAnimation animation;
	private final boolean restore;
	private CCTexture2D original;

	private CCAnimate(float duration, CCAnimation animation, boolean restore) {
		super(duration);
		this.animation = animation;
		this.restore = restore;
	}

	public static CCAnimate action(float duration, CCAnimation animation, boolean restoreOriginalFrame) {
		return new CCAnimate(duration, animation, restoreOriginalFrame);
	}

	@Override
	public void start(CCNode node) {
		super.start(node);
		original = ((CCSprite) node).getTexture();
	}

	@Override
	protected void update(float t) {
		List<CCTexture2D> frames = animation.frames();
		CCSprite sprite = (CCSprite) target;
		if (t >= 1 && restore)
			sprite.setTexture(original);
		else if (!frames.isEmpty())
			sprite.setTexture(frames.get(Math.min(frames.size() - 1, (int) (t * frames.size()))));
	}

	@Override
	public CCAnimate copy() {
		return new CCAnimate(duration, animation, restore);
	}
}
