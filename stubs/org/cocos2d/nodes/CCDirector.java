// Stand-in for cocos2d-android's CCDirector: runs the frame loop on the main looper instead of a
// GL thread. Each tick advances the running scene's actions and timers, then visits it with a GL10
// that draws nothing.
package org.cocos2d.nodes;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.layers.CCScene;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCDirector {
	private static final CCDirector instance = new CCDirector();
	private static final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class[] { GL10.class }, (proxy, method, args) -> null);

	private View view;
	private int orientation;
	private long periodMillis = 16;
	private Handler handler;
	private CCNode runningScene;
	private CCNode nextScene;
	private boolean paused;
	private long lastTick;
	private final Runnable loop = this::mainLoop;

	public static CCDirector sharedDirector() {
		return instance;
	}

	public void attachInView(View view) {
		this.view = view;
	}

	Context context() {
		return view.getContext();
	}

	public void setDeviceOrientation(int orientation) {
		this.orientation = orientation;
	}

	public void setAnimationInterval(double seconds) {
		periodMillis = Math.max(1, Math.round(seconds * 1000));
	}

	public CGSize winSize() {
		DisplayMetrics m = view.getContext().getResources().getDisplayMetrics();
		float w = m.widthPixels, h = m.heightPixels;
		if (orientation == 2)
			return new CGSize(Math.max(w, h), Math.min(w, h));
		return new CGSize(w, h);
	}

	public CGPoint convertToGL(CGPoint p) {
		return CGPoint.make(p.x, winSize().height - p.y);
	}

	public void runWithScene(CCScene scene) {
		if (runningScene != null) {
			runningScene.onExit();
			runningScene.cleanup();
		}
		nextScene = null;
		runningScene = scene;
		scene.onEnter();
		paused = false;
		startLoop();
	}

	public void replaceScene(CCScene scene) {
		nextScene = scene;
	}

	/**
	 * Pausing stops the loop outright, so nothing is drawn until resume; cocos2d-android's
	 * director keeps drawing at a low frame rate while paused and stops only timers and actions.
	 */
	public void pause() {
		paused = true;
		if (handler != null)
			handler.removeCallbacks(loop);
	}

	public void resume() {
		paused = false;
		startLoop();
	}

	private void startLoop() {
		if (handler == null || handler.getLooper() != Looper.getMainLooper())
			handler = new Handler(Looper.getMainLooper());
		handler.removeCallbacks(loop);
		lastTick = SystemClock.uptimeMillis();
		handler.postDelayed(loop, periodMillis);
	}

	private void mainLoop() {
		if (paused)
			return;
		handler.postDelayed(loop, periodMillis);
		long now = SystemClock.uptimeMillis();
		float dt = (now - lastTick) / 1000f;
		lastTick = now;
		if (nextScene != null) {
			CCNode old = runningScene;
			runningScene = nextScene;
			nextScene = null;
			if (old != null) {
				old.onExit();
				old.cleanup();
			}
			runningScene.onEnter();
		}
		if (runningScene != null) {
			runningScene.tick(dt);
			runningScene.visit(gl);
		}
	}
}
