// Stand-in for cocos2d-android's CCTouchDispatcher: hands the GL view's touches to targeted
// delegates in priority order (lowest first; among equal priorities the one added last comes first,
// so a popup opened over a menu gets the touch). A delegate that returns true
// from ccTouchesBegan claims the touch and gets its moves and end; one that swallows stops it there.
package org.cocos2d.events;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.layers.CCLayer;

public class CCTouchDispatcher {
	private static final CCTouchDispatcher instance = new CCTouchDispatcher();

	private static class Handler {
		final CCLayer delegate;
		final int priority;
		final boolean swallows;
		boolean claimed;

		Handler(CCLayer delegate, int priority, boolean swallows) {
			this.delegate = delegate;
			this.priority = priority;
			this.swallows = swallows;
		}
	}

	private final List<Handler> handlers = new ArrayList<Handler>();

	public static CCTouchDispatcher sharedDispatcher() {
		return instance;
	}

	public void addTargetedDelegate(CCLayer delegate, int priority, boolean swallowsTouches) {
		removeDelegate(delegate);
		int i = handlers.size();
		while (i > 0 && handlers.get(i - 1).priority >= priority)
			i--;
		handlers.add(i, new Handler(delegate, priority, swallowsTouches));
	}

	public void removeDelegate(CCLayer delegate) {
		for (Handler h : handlers) {
			if (h.delegate == delegate) {
				handlers.remove(h);
				return;
			}
		}
	}

	public void onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		for (Handler h : new ArrayList<Handler>(handlers)) {
			if (!handlers.contains(h))
				continue;
			boolean claimed = false;
			if (action == MotionEvent.ACTION_DOWN) {
				claimed = h.claimed = h.delegate.ccTouchesBegan(event);
			} else if (h.claimed) {
				claimed = true;
				if (action == MotionEvent.ACTION_MOVE) {
					h.delegate.ccTouchesMoved(event);
				} else {
					h.claimed = false;
					h.delegate.ccTouchesEnded(event);
				}
			}
			if (claimed && h.swallows)
				return;
		}
	}
}
