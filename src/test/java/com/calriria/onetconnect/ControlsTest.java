/*
 * Checks the reusable controls and utilities on their own. Each control is placed on the running
 * menu layer and touched through the GL view, and each press is recorded by the clicked callback.
 * The second test covers how the timer formats time and tracks validity, and how the sound
 * singletons are played and rebuilt.
 */
package com.calriria.onetconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.junit.Test;

public class ControlsTest extends GameTestBase {
	/**
	 * Every sender passed to clicked, in order, so a test can tell which control fired and that a
	 * cancelled press did not.
	 */
	final List<Object> clicks = new ArrayList<Object>();

	public void clicked(Object sender) {
		clicks.add(sender);
	}

	<T extends CCNode> T place(T control, float x, float y) {
		control.setPosition(x, y);
		// Controls go on the scene's first child, the menu layer, at z 50, so they draw above its
		// lower children and receive the same touches.
		children(scene()).get(0).addChild(control, 50);
		return control;
	}

	@Test
	public void buttonsPressReleaseAndCallBack() {
		CCButtonImage image = place(new CCButtonImage("Button/bt_play.png"), 20, 200);
		image.addEventListener(this, "clicked");
		// The two state sprites are private, so they are read by reflection; field also searches
		// superclasses.
		CCSprite normal = field(image, "ccNormalImg"), selected = field(image, "ccSelectedImg");
		assertEquals(110, selected.getContentSize().width, 0);
		assertEquals(110, selected.getTextureRect().origin.x, 0);
		CGPoint p = centre(image);
		touch(MotionEvent.ACTION_DOWN, p);
		assertTrue(selected.getVisible() && !normal.getVisible());
		touch(MotionEvent.ACTION_UP, p);
		assertTrue(normal.getVisible() && !selected.getVisible());
		assertEquals(List.of(image), clicks);
		// setCurrent(true) switches to the selected image without any touch.
		image.setCurrent(true);
		assertTrue(selected.getVisible() && !normal.getVisible());
		// With the button disabled, clearing current and then setting state 2 is expected to leave
		// both images visible.
		image.setEnable(false);
		image.setCurrent(false);
		image.setState(2);
		assertTrue(selected.getVisible() && normal.getVisible());

		ButtonImageCustomize custom = place(new ButtonImageCustomize("Button/bt_rate.png", 0.9f), 120, 100);
		custom.setClickTarget(this, "clicked");
		CCSprite sprite = field(custom, "selected");
		// This control is touched at its node-space origin rather than its centre.
		p = screenPoint(custom, 0, 0);
		touch(MotionEvent.ACTION_DOWN, p);
		assertEquals(0.9f, sprite.getScale(), 0);
		// Dragging 200 points away restores scale 1, and the UP that follows is not counted as a
		// click, so clicks still holds one entry.
		touch(MotionEvent.ACTION_MOVE, CGPoint.make(p.x, p.y + 200));
		assertEquals(1f, sprite.getScale(), 0);
		touch(MotionEvent.ACTION_UP, p);
		assertEquals(1, clicks.size());
		// A fresh press and release on the control does fire, which makes it the second click.
		tap(p);
		assertEquals(List.of(image, custom), clicks);

		SpriteButton toggle = place(new SpriteButton("animals/music_on.png", "animals/music_off.png"), 700, 300);
		toggle.setClickTarget(this, "clicked");
		// The toggle starts selected, so one tap turns it off and reports itself as the third
		// click.
		tap(screenPoint(toggle, 0, 0));
		assertFalse(toggle.getIsSelected());
		assertEquals(toggle, clicks.get(2));

		CCNode fireworks = place(Particlefirework.node(50), 400, 240);
		// Half a second of looper time lets the particle node be scheduled and run.
		idle(0.5);
		assertTrue(fireworks.isRunning());
	}

	@Test
	public void timerAndSoundUtilities() {
		// 65000 ms is 1 min 5 s, giving "01:05". 3725000 ms is 1 h 2 min 5 s, giving "01:02:05";
		// the hour field is shown only in the second case.
		assertEquals("01:05", Timer.getTimeStr(65000));
		assertEquals("01:02:05", Timer.getTimeStr(3725000));
		// Stamping the time makes the timer valid. Adding 60 s makes it invalid, and pausing keeps
		// it invalid. Resuming and taking the 60 s back makes it valid again.
		Timer.setMyTime();
		assertTrue(Timer.checkValid());
		Timer.addTime(60000);
		assertFalse(Timer.checkValid());
		Timer.pause();
		assertFalse(Timer.checkValid());
		Timer.resume();
		Timer.addTime(-60000);
		assertTrue(Timer.checkValid());

		// Clears the shadow pool's record so the counts below start from zero.
		clearPlayed();
		CCSound.playSound(CCSound.WRONG);
		CCSound.playSound(CCSound.WRONG);
		// An unknown sound id plays nothing, so both counts stay at the two WRONG plays.
		CCSound.playSound(42);
		assertEquals(2, soundPool().getResourcePlaybacks(R.raw.bad_sound).size());
		assertEquals(2, ((List<?>) field(soundPool(), "playedSounds")).size());

		CCSound sound = CCSound.getInstance();
		SoundEngine engine = SoundEngine.sharedEngine();
		// clearInstance drops both the CCSound instance and the shared SoundEngine, so the next
		// calls build new ones.
		CCSound.clearInstance();
		assertNotSame(sound, CCSound.getInstance());
		assertNotSame(engine, SoundEngine.sharedEngine());
	}
}
