/*
 * Covers the pause dialog, hints, the rewarded-video offer and saving and continuing. Each test
 * starts a game, changes it through buttons and reflected fields, and then checks the board, the
 * progress bar, the score and the hint label against what was there before.
 */
package com.calriria.onetconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.unity3d.ads.UnityAds;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor3B;
import org.junit.Test;

public class PauseSaveTest extends GameTestBase {
	/**
	 * Scans only the 14 by 6 interior, where tiles can be.
	 */
	static boolean anyTileShown() {
		AnimalSprite[][] map = map();
		for (int i = 1; i <= 14; i++)
			for (int j = 1; j <= 6; j++)
				if (map[i][j].getCCSprite().getVisible())
					return true;
		return false;
	}

	@Test
	public void pauseStopsTimeAndResumeRestoresTiles() throws Exception {
		GameScreen game = startGame();
		matchHint(game);
		CCSprite bar = field(game, "progress");
		press("pauseGame");
		// Pausing hides every tile and shows the pause layer, and the bar holds its length for
		// five seconds.
		assertFalse(anyTileShown());
		assertTrue(shown(field(game, "menuLayer")));
		float left = bar.getScaleX();
		idle(5);
		assertEquals(left, bar.getScaleX(), 0);

		// The pause dialog's toggles use their own images but change the same engine volumes.
		toggle("Dialog/bt_music_on.png");
		toggle("Dialog/bt_sound_on.png");
		assertFalse(CCSound.isSelectedMusic || CCSound.isSelectedEffect);
		assertEquals(0f, volume("soundVolume"), 0);
		assertEquals(0f, volume("effectsVolume"), 0);
		toggle("Dialog/bt_music_on.png");
		assertEquals(1f, volume("soundVolume"), 0);

		press("resumeGame");
		AnimalSprite[][] map = map();
		// Resuming shows exactly the cells that still hold a tile.
		for (int i = 1; i <= 14; i++)
			for (int j = 1; j <= 6; j++)
				assertEquals(map[i][j].value == 1, map[i][j].getCCSprite().getVisible());
		idle(2);
		assertTrue(bar.getScaleX() < left);

		press("pauseGame");
		// New Game from pause asks first, and Resume returns to a running game. Confirming builds
		// a new screen with score 0.
		press("newGame");
		press("resumeGame");
		assertTrue(GameScreen.isGameStart);
		press("pauseGame");
		press("newGame");
		press("ConfirmNewGame");
		assertNotSame(game, game());
		assertEquals(0, ScoreManager.getScore());
	}

	@Test
	public void hintsFlashPairAndVideoAddsMore() throws Exception {
		GameScreen game = startGame();
		CCLabel hints = field(game, "findCountLabel");
		press("findAnis");
		// Using a hint costs one and colours the pair. A second press while the pair is still
		// marked costs nothing; after it is matched, the next press costs one again.
		assertEquals("2", text(hints));
		AnimalSprite a = field(game, "aniHint1");
		idle(0.2);
		assertNotEquals(ccColor3B.ccWHITE.toString(), a.getCCSprite().getColor().toString());
		press("findAnis");
		assertEquals("2", text(hints));
		matchHint(game);
		press("findAnis");
		assertEquals("1", text(hints));

		// With no hints left and no pair marked, the hint button stops the game and hides the
		// board to offer a video.
		setField(GameScreen.class, "findCount", 0);
		setField(game, "found", false);
		press("findAnis");
		assertFalse(GameScreen.isGameStart);
		assertFalse(anyTileShown());
		// A skipped video grants nothing, even with the reward flag set.
		setField(activity, "isGetReward", true);
		activity.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.SKIPPED);
		assertFalse(GameScreen.isGameStart);
		// Accepting the reward brings the count to 3 and resumes play with the board shown.
		press("showReward");
		assertEquals("3", text(hints));
		assertTrue(GameScreen.isGameStart);
		assertTrue(anyTileShown());

		setField(GameScreen.class, "findCount", 0);
		press("findAnis");
		// Declining the offer with Resume restarts play and hides the offer dialog.
		press("resumeGame");
		assertTrue(GameScreen.isGameStart);
		assertFalse(shown(field(game, "getMoreSearch")));
	}

	@Test
	public void saveAndContinueRestoresTheGame() throws Exception {
		GameScreen game = startGame();
		matchHint(game);
		press("findAnis");
		idle(5);
		AnimalSprite[][] map = map();
		float bar = ((CCSprite) field(game, "progress")).getScaleX();
		press("pauseGame");
		press("quit");
		assertTrue(children(scene()).get(0) instanceof MenuLayer);

		press("newGame");
		press("cbContinue");
		idle(3);
		game = game();
		AnimalSprite[][] loaded = map();
		// The whole map is compared, including the empty outer ring.
		for (int i = 0; i <= 15; i++)
			for (int j = 0; j <= 7; j++) {
				assertEquals(map[i][j].value, loaded[i][j].value);
				assertEquals(map[i][j].getAniNum(), loaded[i][j].getAniNum());
				assertEquals(map[i][j].value == 1, loaded[i][j].getCCSprite().getVisible());
			}
		// The saved bar length is restored exactly, with the score of 2, the 2 hints left and the
		// 82 tiles.
		assertEquals(bar, ((CCSprite) field(game, "progress")).getScaleX(), 0);
		assertEquals(2, ScoreManager.getScore());
		assertEquals("2", text(field(game, "findCountLabel")));
		assertEquals(82, (int) field(game, "aniCount"));

		press("pauseGame");
		press("quit");
		press("newGame");
		// Choosing New Game instead of Continue discards the save and deals a full board with 3
		// hints.
		press("cbNewGame");
		idle(3);
		assertEquals(84, (int) field(game(), "aniCount"));
		assertEquals("3", text(field(game(), "findCountLabel")));
	}

	@Test
	public void levelCompleteMenuThenContinueStartsNextLevel() throws Exception {
		GameScreen game = startGame();
		press("findAnis");
		clearLastPair(game);
		int score = ScoreManager.getScore();
		// Quit on the level-complete dialog saves the next level, so Continue opens level 2 with
		// the same score and the hints left.
		press("quit");
		press("newGame");
		press("cbContinue");
		idle(3);
		assertEquals("Level 2", text(field(game(), "levelTitle")));
		assertEquals(score, ScoreManager.getScore());
		assertEquals("2", text(field(game(), "findCountLabel")));
	}
}
