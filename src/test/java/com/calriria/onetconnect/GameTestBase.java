/*
 * Gives game tests a launched MainActivity and helpers that act like a player. Touches are sent to
 * the GL view at screen points computed from the node tree, and time passes only when idle
 * advances the main looper. Private game state is read and written by reflection, and menu items
 * are found by their selector name. The setup helpers startGame and continueNewLevel each pass
 * through the level title before returning the GameScreen.
 */
package com.calriria.onetconnect;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Launches MainActivity on an 800x480 landscape screen and drives it as a player would: touches go
 * to the GL view at a node's screen point and the main looper runs the frames.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public abstract class GameTestBase {
	/**
	 * Kept so tests can pause and resume the activity's lifecycle.
	 */
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// One second lets the menu scene start before any test touches it.
		idle(1);
	}

	@After
	public void resetStatics() {
		CCSound.isSelectedMusic = true;
		CCSound.isSelectedEffect = true;
		CCSound.clearInstance();
		MainActivity.bmMoreGame = null;
		GameScreen.isGameStart = false;
		GameScreen.isMenuOn = false;
	}

	static void idle(double seconds) {
		// Advances the paused main looper's clock by the given time and runs every task that falls
		// due, so scheduled frames, actions and delays happen in step with it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		// A Class owner means a static field, read with a null receiver.
		Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		// Walks up the superclass chain so private fields declared in a parent class are found. A
		// missing name fails the test with an AssertionError.
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(owner instanceof Class ? null : owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	static void setField(Object owner, String name, Object value) throws Exception {
		// Unlike field, this looks only at the owner's own class and not at its superclasses.
		Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
		f.setAccessible(true);
		f.set(owner instanceof Class ? null : owner, value);
	}

	static List<CCNode> children(CCNode node) {
		return field(node, "children");
	}

	static String text(CCLabel label) {
		return field(label, "string");
	}

	static CCNode scene() {
		return MainActivity.mainScene;
	}

	static boolean shown(CCNode node) {
		// A node counts as shown only if it and every ancestor are visible.
		for (; node != null; node = node.getParent())
			if (!node.getVisible())
				return false;
		return true;
	}

	/**
	 * Depth-first and pre-order, including the root itself if it matches.
	 */
	static List<CCNode> all(CCNode root, Class<?> type) {
		List<CCNode> found = new ArrayList<CCNode>();
		if (type.isInstance(root))
			found.add(root);
		for (CCNode child : children(root))
			found.addAll(all(child, type));
		return found;
	}

	/** The shown menu item of the running scene that calls the given method. */
	static CCMenuItemSprite item(String selector) {
		// Hidden items are skipped, so a button of the same name in a dialog that is not shown
		// does not match.
		for (CCNode n : all(scene(), CCMenuItemSprite.class))
			if (selector.equals(field(n, "selector")) && shown(n))
				return (CCMenuItemSprite) n;
		return null;
	}

	/** Screen point of a point in a node's space. */
	static CGPoint screenPoint(CCNode node, float x, float y) {
		// Maps the point up through each ancestor using only position, anchor and scale. Ordinary
		// nodes place their anchor at their position, while layers and scenes place their
		// bottom-left corner there. For example, a sprite 100 wide with anchor 0.5 at x 200 maps
		// local x 50 to 200.
		for (CCNode n = node; n != null; n = n.getParent()) {
			CGPoint anchor = field(n, "anchorPoint");
			float ax = anchor.x * n.getContentSize().width;
			float ay = anchor.y * n.getContentSize().height;
			boolean relative = !(n instanceof CCLayer || n instanceof CCScene);
			x = n.getPosition().x + (relative ? 0 : ax) + n.getScaleX() * (x - ax);
			y = n.getPosition().y + (relative ? 0 : ay) + n.getScaleY() * (y - ay);
		}
		// Node y grows upward from the bottom, while touch y grows downward from the top, so y is
		// flipped against the window height: y 100 becomes 380 in a window 480 high.
		return CGPoint.make(x, CCDirector.sharedDirector().winSize().height - y);
	}

	static CGPoint centre(CCNode node) {
		return screenPoint(node, node.getContentSize().width / 2, node.getContentSize().height / 2);
	}

	void touch(int action, CGPoint p) {
		long now = SystemClock.uptimeMillis();
		// Same down time and event time, with meta state 0.
		MotionEvent e = MotionEvent.obtain(now, now, action, p.x, p.y, 0);
		// Sent to the GL surface view so the director handles it as a real finger.
		activity._glSurfaceView.dispatchTouchEvent(e);
		e.recycle();
	}

	void tap(CGPoint p) {
		touch(MotionEvent.ACTION_DOWN, p);
		touch(MotionEvent.ACTION_UP, p);
	}

	void tap(CCNode node) {
		tap(centre(node));
	}

	/** Taps the shown toggle whose "on" image is the given one. */
	void toggle(String image) {
		// Toggles are matched by the texture path of their "selected" sprite. Every shown match is
		// tapped at its node-space origin.
		for (CCNode n : all(scene(), SpriteButton.class))
			if (shown(n) && image.equals(((CCSprite) field(n, "selected")).getTexture().path))
				tap(screenPoint(n, 0, 0));
		idle(0.1);
	}

	void press(String selector) {
		CCMenuItemSprite item = item(selector);
		// Fails with the selector's name when no shown item calls it.
		assertNotNull("no shown button for " + selector, item);
		tap(item);
		// A tenth of a second lets the callback's work run.
		idle(0.1);
	}

	static GameScreen game() {
		return field(GameScreen.class, "gameScreen");
	}

	static AnimalSprite[][] map() {
		return field(GameScreen.class, "aniMap");
	}

	/** Play from the menu with no saved game, past the level title. */
	GameScreen startGame() {
		press("newGame");
		// Three seconds let the level title finish, after which play has started.
		idle(3);
		return game();
	}

	/** Play, then Continue, with the next level stored as the level-complete dialog's Menu stores it. */
	GameScreen continueNewLevel(int level, int score, int hints) {
		// Writes the same keys the level-complete Menu button writes, with the new-level flag set
		// to 1.
		activity.getSharedPreferences(MainActivity.HIGHSCOREGAME, 0).edit().putInt(MainActivity.LEVEL_SAVE, level)
				.putInt(MainActivity.SCORE_SAVE, score).putInt(MainActivity.COUNTFIND_SAVE, hints)
				.putInt(MainActivity.IS_SAVE_NEW_LEVEL, 1).commit();
		press("newGame");
		// The Continue choice in the dialog that Play opens when a save exists.
		press("cbContinue");
		idle(3);
		return game();
	}

	void tapTile(AnimalSprite a) {
		tap(a.getCCSprite());
	}

	/** Taps the pair that the game itself found connectable, and lets the match finish. */
	void matchHint(GameScreen game) {
		tapTile(field(game, "aniHint1"));
		tapTile(field(game, "aniHint2"));
		idle(0.5);
	}

	/** Leaves only the game's hint pair on the board and matches it. */
	int clearLastPair(GameScreen game) throws Exception {
		AnimalSprite a = field(game, "aniHint1"), b = field(game, "aniHint2");
		AnimalSprite[][] map = map();
		// Only the interior, 1 to 14 by 1 to 6, holds tiles; the outer ring of the map stays
		// empty.
		for (int i = 1; i <= 14; i++)
			for (int j = 1; j <= 6; j++)
				if (map[i][j] != a && map[i][j] != b)
					empty(map[i][j]);
		// With the count at 2, matching the last pair completes the level.
		setField(game, "aniCount", 2);
		// Read before the match, as the level's bonus: 45 times the bar scale, truncated. For
		// example, a scale of 0.5 gives 22.
		int bonus = (int) (((CCSprite) field(game, "progress")).getScaleX() * 45);
		matchHint(game);
		return bonus;
	}

	static void empty(AnimalSprite a) {
		// Value 0 marks an empty cell, both for routing and for the test's own checks.
		a.value = 0;
		a.getCCSprite().setVisible(false);
	}

	static AnimalSprite fill(AnimalSprite a, int animal) {
		a.value = 1;
		a.setAniNum(animal);
		a.getCCSprite().setVisible(true);
		return a;
	}

	static ShadowSoundPool soundPool() {
		// The SoundEngine's private pool, wrapped in Robolectric's shadow, which records every
		// play.
		return shadowOf((SoundPool) field(SoundEngine.sharedEngine(), "soundPool"));
	}

	static boolean played(int res) {
		return soundPool().wasResourcePlayed(res);
	}

	static float volume(String name) {
		// Reads one of the SoundEngine's volume fields by name.
		return field(SoundEngine.sharedEngine(), name);
	}

	static void clearPlayed() {
		soundPool().clearPlayed();
	}
}
