/*
 * Drives the main menu, the exit popup and dialog, the more-games image, ads and lifecycle
 * pausing. Store links are checked through the next started activity, and exits are caught by a
 * security manager that turns System.exit into an exception. Sound settings changed on the menu
 * are checked in the engine's volumes and in the pause dialog's toggles.
 */
package com.calriria.onetconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.view.View;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.sound.SoundEngine;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class MenuTest extends GameTestBase {
	void assertOpened(String uri) {
		idle(0.1);
		// Each press should start exactly one view intent, which this takes from the shadow's
		// queue.
		Intent i = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(uri, i.getDataString());
	}

	/** Runs r with System.exit turned into a SecurityException. */
	static void assertExits(Runnable r) {
		// checkPermission allows everything, while checkExit throws, so System.exit inside r
		// becomes a SecurityException that assertThrows can catch.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			assertThrows(SecurityException.class, r::run);
		} finally {
			// Removed in finally so an exit outside this helper is not intercepted.
			System.setSecurityManager(null);
		}
	}

	int popups() {
		// Counts the popups under the scene's current main layer.
		return all(children(scene()).get(0), PopupDialog.class).size();
	}

	@Test
	public void menuButtonsExitPopupAndToggles() {
		press("RateGame");
		assertOpened("market://details?id=com.calriria.onetconnect");
		press("gotoMoreGames");
		assertOpened("market://developer?id=Sample+Games");

		// Quit opens the exit popup. A back press while it is open does not add a second one.
		press("quitGame");
		activity.onBackPressed();
		assertEquals(1, popups());
		press("confirmCbNo");
		assertEquals(0, popups());
		press("RateGame");
		assertOpened("market://details?id=com.calriria.onetconnect");
		// Back also opens the popup, and its Yes button exits the app.
		activity.onBackPressed();
		assertExits(() -> tap(item("confirmCbYes")));

		press("confirmCbNo");
		// Turning both toggles off drops both engine volumes to 0. Turning effects back on
		// restores 1.
		toggle("animals/music_on.png");
		toggle("animals/sound_on.png");
		assertFalse(CCSound.isSelectedMusic || CCSound.isSelectedEffect);
		assertEquals(0f, volume("soundVolume"), 0);
		assertEquals(0f, volume("effectsVolume"), 0);
		toggle("animals/sound_on.png");
		assertEquals(1f, volume("effectsVolume"), 0);
		startGame();
		press("pauseGame");
		List<Boolean> states = new ArrayList<Boolean>();
		for (CCNode n : all(scene(), SpriteButton.class))
			states.add(((SpriteButton) n).getIsSelected());
		// The pause dialog's toggles follow the menu's choices in tree order: music off, effects
		// on.
		assertEquals(List.of(false, true), states);
	}

	@Test
	public void exitDialogRatesReturnsAndQuits() {
		activity.exitGame();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Connect Animal", shadowOf(dialog).getTitle());
		// The neutral button opens the store page, and the negative button just closes the dialog.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		assertOpened("market://details?id=com.calriria.onetconnect");

		activity.exitGame();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0.1);
		assertFalse(dialog.isShowing());

		activity.exitGame();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button's exit happens only once the looper runs, so the idle is what exits.
		assertExits(() -> idle(0.1));
	}

	@Test
	public void moreGamesImageShowsHidesAndOpensDeveloperPage() {
		View image = activity.mLayout.getChildAt(1);
		// While no more-games bitmap is set, showMoreGame leaves the image hidden.
		activity.showMoreGame();
		assertEquals(View.INVISIBLE, image.getVisibility());
		MainActivity.bmMoreGame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		activity.showMoreGame();
		assertEquals(View.VISIBLE, image.getVisibility());
		activity.hideImageMoreGame();
		assertEquals(View.INVISIBLE, image.getVisibility());
		image.performClick();
		assertOpened("market://developer?id=Sample+Games");
	}

	@Test
	public void bannerShowsAndFullScreenAdFallsBackToUnityVideo() {
		View banner = activity.mLayout.getChildAt(0);
		// The banner already holds an ad request.
		assertTrue(field(banner, "request") != null);
		activity.hideAdBanner();
		assertEquals(View.GONE, banner.getVisibility());
		startGame();
		// Starting a game makes the hidden banner visible again.
		assertEquals(View.VISIBLE, banner.getVisibility());

		List<String> started = new ArrayList<String>();
		UnityAds.initialize(activity, "test", new IUnityAdsListener() {
			public void onUnityAdsReady(String p) {
			}

			public void onUnityAdsStart(String p) {
				started.add(p);
			}

			public void onUnityAdsFinish(String p, UnityAds.FinishState s) {
			}

			public void onUnityAdsError(UnityAds.UnityAdsError e, String m) {
			}
		});
		// At first the interstitial is loaded. The first full-screen call shows it and starts no
		// video. The second call starts the "video" placement instead and leaves the interstitial
		// loaded again.
		assertTrue(activity.interstitial.isLoaded());
		activity.initAdMobFull();
		assertFalse(activity.interstitial.isLoaded());
		assertTrue(started.isEmpty());
		activity.initAdMobFull();
		assertTrue(activity.interstitial.isLoaded());
		assertEquals(List.of("video"), started);
	}

	@Test
	public void activityPauseStopsGameTimeAndMusic() {
		// Registers a 600 s duration for the music resource so the shadow player can prepare and
		// play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + activity.getPackageName() + "/"
				+ R.raw.musicbg), new ShadowMediaPlayer.MediaInfo(600000, 0));
		CCSound.playMusic(CCSound.MUSICBACKGROUND);
		MediaPlayer music = field(SoundEngine.sharedEngine(), "music");
		GameScreen game = startGame();
		CCSprite bar = field(game, "progress");
		// Pausing the activity freezes the progress bar and stops the music. Resuming restarts
		// both.
		controller.pause();
		float left = bar.getScaleX();
		idle(5);
		assertEquals(left, bar.getScaleX(), 0);
		assertFalse(music.isPlaying());
		controller.resume();
		idle(2);
		assertTrue(bar.getScaleX() < left);
		assertTrue(music.isPlaying());
	}
}
