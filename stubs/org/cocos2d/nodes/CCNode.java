// Stand-in for cocos2d-android's CCNode: the scene-graph node. It keeps children, transform,
// actions and scheduled selectors; CCDirector ticks and draws the running scene through it.
package org.cocos2d.nodes;

import android.view.MotionEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCNode {
	private final List<CCNode> children = new ArrayList<CCNode>();
	private final List<CCAction> actions = new ArrayList<CCAction>();
	private final Map<String, float[]> timers = new LinkedHashMap<String, float[]>();
	private CCNode parent;
	private int zOrder;
	private int tag = -1;
	private boolean visible = true;
	private boolean running;
	private CGPoint position = CGPoint.make(0, 0);
	private CGPoint anchorPoint = CGPoint.make(0, 0);
	private CGSize contentSize = new CGSize(0, 0);
	private float scaleX = 1;
	private float scaleY = 1;
	// Layers and scenes place their origin at their position, whatever their anchor point.
	protected boolean isRelativeAnchorPoint = true;

	public void addChild(CCNode child) {
		addChild(child, child.zOrder);
	}

	public void addChild(CCNode child, int z) {
		addChild(child, z, child.tag);
	}

	public void addChild(CCNode child, int z, int tag) {
		if (child.parent != null)
			child.parent.removeChild(child, false);
		child.zOrder = z;
		child.tag = tag;
		int i = children.size();
		while (i > 0 && children.get(i - 1).zOrder > z)
			i--;
		children.add(i, child);
		child.parent = this;
		if (running)
			child.onEnter();
	}

	private void removeChild(CCNode child, boolean cleanup) {
		if (!children.remove(child))
			return;
		detach(child, cleanup);
	}

	private void detach(CCNode child, boolean cleanup) {
		if (child.running)
			child.onExit();
		if (cleanup)
			child.cleanup();
		child.parent = null;
	}

	public void removeFromParentAndCleanup(boolean cleanup) {
		if (parent != null)
			parent.removeChild(this, cleanup);
	}

	public void removeSelf() {
		removeFromParentAndCleanup(true);
	}

	public void removeAllChildren(boolean cleanup) {
		List<CCNode> old = new ArrayList<CCNode>(children);
		children.clear();
		for (CCNode child : old)
			detach(child, cleanup);
	}

	public void removeChildByTag(int tag, boolean cleanup) {
		for (CCNode child : children) {
			if (child.tag == tag) {
				removeChild(child, cleanup);
				return;
			}
		}
	}

	public CCNode getParent() {
		return parent;
	}

	public void cleanup() {
		stopAllActions();
		unscheduleAllSelectors();
		for (CCNode child : new ArrayList<CCNode>(children))
			child.cleanup();
	}

	public void onEnter() {
		running = true;
		for (CCNode child : new ArrayList<CCNode>(children))
			child.onEnter();
	}

	public void onExit() {
		running = false;
		for (CCNode child : new ArrayList<CCNode>(children))
			child.onExit();
	}

	public boolean isRunning() {
		return running;
	}

	public void setPosition(float x, float y) {
		position = CGPoint.make(x, y);
	}

	public void setPosition(CGPoint p) {
		setPosition(p.x, p.y);
	}

	public CGPoint getPosition() {
		return CGPoint.make(position.x, position.y);
	}

	public void setAnchorPoint(float x, float y) {
		anchorPoint = CGPoint.make(x, y);
	}

	public void setContentSize(float w, float h) {
		contentSize = new CGSize(w, h);
	}

	public void setContentSize(CGSize size) {
		setContentSize(size.width, size.height);
	}

	public CGSize getContentSize() {
		return new CGSize(contentSize.width, contentSize.height);
	}

	public void setScale(float s) {
		scaleX = s;
		scaleY = s;
	}

	public float getScale() {
		return scaleX;
	}

	public void setScaleX(float s) {
		scaleX = s;
	}

	public float getScaleX() {
		return scaleX;
	}

	public void setScaleY(float s) {
		scaleY = s;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setVisible(boolean v) {
		visible = v;
	}

	public boolean getVisible() {
		return visible;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public CCAction runAction(CCAction action) {
		action.start(this);
		actions.add(action);
		return action;
	}

	public void stopAllActions() {
		actions.clear();
	}

	/** Calls the public method name(float dt) every interval seconds while this node runs. */
	public void schedule(String name, float interval) {
		timers.put(name, new float[] { interval, 0 });
	}

	public void unschedule(String name) {
		timers.remove(name);
	}

	public void unscheduleAllSelectors() {
		timers.clear();
	}

	public void unscheduleUpdate() {
		timers.remove("update");
	}

	/** Undoes the transforms of this node and its parents: from world (GL) to node space. */
	public CGPoint convertToNodeSpace(CGPoint p) {
		CGPoint q = parent == null ? p : parent.convertToNodeSpace(p);
		float ax = anchorPoint.x * contentSize.width, ay = anchorPoint.y * contentSize.height;
		float ox = position.x + (isRelativeAnchorPoint ? 0 : ax);
		float oy = position.y + (isRelativeAnchorPoint ? 0 : ay);
		return CGPoint.make((q.x - ox) / scaleX + ax, (q.y - oy) / scaleY + ay);
	}

	public CGPoint convertToNodeSpace(float x, float y) {
		return convertToNodeSpace(CGPoint.make(x, y));
	}

	public CGPoint convertTouchToNodeSpace(MotionEvent event) {
		return convertToNodeSpace(CCDirector.sharedDirector().convertToGL(
				CGPoint.make(event.getX(), event.getY())));
	}

	public void draw(GL10 gl) {
	}

	/**
	 * Draws this node before all its children, whatever their z order, and applies no transform;
	 * cocos2d-android draws children with a negative z before their parent.
	 */
	void visit(GL10 gl) {
		if (!visible)
			return;
		draw(gl);
		for (CCNode child : new ArrayList<CCNode>(children))
			child.visit(gl);
	}

	/** One frame: advances this node's actions and timers, then its children's. */
	void tick(float dt) {
		for (CCAction action : new ArrayList<CCAction>(actions)) {
			if (!running || !actions.contains(action))
				continue;
			action.step(dt);
			if (action.isDone())
				actions.remove(action);
		}
		for (Map.Entry<String, float[]> e : new ArrayList<Map.Entry<String, float[]>>(timers.entrySet())) {
			float[] t = e.getValue();
			if (!running || timers.get(e.getKey()) != t)
				continue;
			t[1] += dt;
			if (t[1] >= t[0]) {
				float elapsed = t[1];
				t[1] = 0;
				invoke(this, e.getKey(), new Class[] { float.class }, elapsed);
			}
		}
		for (CCNode child : new ArrayList<CCNode>(children))
			if (child.running && child.parent == this)
				child.tick(dt);
	}

	/** Calls target's public method by name; a runtime exception from it reaches the caller. */
	public static void invoke(Object target, String name, Class<?>[] types, Object... args) {
		try {
			Method m = target.getClass().getMethod(name, types);
			m.invoke(target, args);
		} catch (InvocationTargetException e) {
			if (e.getTargetException() instanceof RuntimeException)
				throw (RuntimeException) e.getTargetException();
			if (e.getTargetException() instanceof Error)
				throw (Error) e.getTargetException();
			throw new RuntimeException(e.getTargetException());
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
