/*
 * Checks the state right after launch. The main menu is running with four menus whose buttons call
 * the expected selectors and two toggle buttons. The banner ad is visible, and every sound
 * resource is loaded.
 */
package com.calriria.onetconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import org.cocos2d.menus.CCMenu;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.sound.SoundEngine;
import org.junit.Test;

public class LaunchTest extends GameTestBase {
	@Test
	public void launchShowsMainMenuWithBannerAndSounds() {
		CCNode scene = scene();
		assertTrue(scene.isRunning());
		CCNode layer = children(scene).get(0);
		assertTrue(layer instanceof MenuLayer);
		assertSame(layer, MainActivity.getInstance().mCurrentMenuGame);
		// Four separate menus, one for each of the four buttons named below.
		assertEquals(4, all(layer, CCMenu.class).size());
		for (String s : new String[] { "newGame", "RateGame", "gotoMoreGames", "quitGame" })
			assertNotNull(s, item(s));
		// The music and effects toggles.
		assertEquals(2, all(layer, SpriteButton.class).size());

		RelativeLayout overlay = activity.mLayout;
		// The first child of the overlay layout is the banner.
		View banner = overlay.getChildAt(0);
		assertTrue(banner instanceof AdView);
		assertEquals(View.VISIBLE, banner.getVisibility());

		// SoundEngine maps each resource to a pool id. A zero entry means the resource was never
		// loaded.
		SparseIntArray loaded = field(SoundEngine.sharedEngine(), "soundIds");
		for (int res : new int[] { R.raw.bad_sound, R.raw.click_sound, R.raw.finish_sound, R.raw.gameover_sound,
				R.raw.good_sound, R.raw.musicbg, R.raw.random_sound })
			assertTrue(loaded.get(res) != 0);
	}
}
