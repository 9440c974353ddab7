/*
 * Plays each level to its end: a board cleared, the timer run out, or the last level finished. It
 * checks the dialogs each end shows, the bonus and score carried forward, and the high score kept
 * in shared preferences. clearLastPair reduces the board to one pair, so a single match ends the
 * level.
 */
package com.calriria.onetconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.junit.Test;

public class EndTest extends GameTestBase {
	/**
	 * The same preferences file the game reads and writes for saves and the high score.
	 */
	SharedPreferences prefs() {
		return activity.getSharedPreferences(MainActivity.HIGHSCOREGAME, 0);
	}

	@Test
	public void levelCompleteAddsBonusAndNextKeepsScoreAndHints() throws Exception {
		GameScreen game = startGame();
		press("findAnis");
		// Twenty seconds drain part of the progress bar, so the bonus read from it is below the
		// full 45.
		idle(20);
		int bonus = clearLastPair(game);
		assertTrue(bonus < 45);
		CCLayer dialog = field(game, "levelLayer");
		assertTrue(shown(dialog));
		assertEquals("Bonus : " + bonus, text(field(game, "bonusLabel")));
		// Two points for the pair plus the bonus. For example, a bar at 0.8 gives a bonus of 36
		// and a score of 38.
		assertEquals(2 + bonus, ScoreManager.getScore());

		press("nextGame");
		idle(3);
		game = game();
		assertEquals("Level 2", text(field(game, "levelTitle")));
		assertEquals("Score: " + (2 + bonus), text(field(game, "scoreStampAtlas")));
		// The hint used on level 1 carries over, leaving 2 instead of the fresh count of 3, and
		// the new board is full again with 84 tiles.
		assertEquals("2", text(field(game, "findCountLabel")));
		assertEquals(84, (int) field(game, "aniCount"));
	}

	@Test
	public void levelCompleteNewGameAsksFirst() throws Exception {
		GameScreen game = startGame();
		clearLastPair(game);
		// New Game first asks for confirmation. Resuming leaves the level dialog in place at x 0
		// with its Next button still shown.
		press("newGame");
		press("resumeGame");
		CCLayer dialog = field(game, "levelLayer");
		assertEquals(0, dialog.getPosition().x, 0);
		assertNotNull(item("nextGame"));

		press("newGame");
		press("ConfirmNewGame");
		idle(3);
		assertEquals("Level 1", text(field(game(), "levelTitle")));
		// Confirming starts over at level 1 with score 0 and the full three hints.
		assertEquals(0, ScoreManager.getScore());
		assertEquals("3", text(field(game(), "findCountLabel")));
	}

	@Test
	public void lastLevelShowsFinishWithHighScore() throws Exception {
		// A stored high score of 100, below the score this run reaches, so it should be replaced.
		prefs().edit().putInt(MainActivity.HIGH_SCORE_SAVE, 100).commit();
		// Continues at level 29, which the test treats as the last level.
		GameScreen game = continueNewLevel(29, 200, 3);
		int bonus = clearLastPair(game);
		// The 200 stored plus 2 for the pair plus the bonus.
		int score = 202 + bonus;
		assertTrue(shown(field(game, "finishLayer")));
		assertTrue(played(R.raw.finish_sound));
		assertEquals("Your-Score : " + score, text(field(game, "scoreTextAtlas")));
		assertEquals("Your-High Score : " + score, text(field(game, "scoreStamp")));
		assertEquals(score, prefs().getInt(MainActivity.HIGH_SCORE_SAVE, 0));

		press("newGame");
		assertNotNull(item("ConfirmNewGame"));
		press("resumeGame");
		press("quit");
		idle(0.1);
		assertTrue(children(scene()).get(0) instanceof MenuLayer);

		// Play after finishing starts a new game.
		press("newGame");
		// After finishing there is no Continue choice, so Play goes straight to a new game.
		assertNull(item("cbContinue"));
		idle(3);
		assertEquals(84, (int) field(game(), "aniCount"));
		assertEquals(1, (int) field(GameScreen.class, "level"));
	}

	@Test
	public void timeOutShowsGameOverAndStoresHighScore() throws Exception {
		GameScreen game = startGame();
		matchHint(game);
		tapTile(field(game, "aniHint1"));
		// After 200 s the game is still running. Six more seconds run the timer out.
		idle(200);
		assertTrue(GameScreen.isGameStart);
		idle(6);
		assertFalse(GameScreen.isGameStart);
		assertTrue(shown(field(game, "ccMenuLayer")));
		assertTrue(played(R.raw.gameover_sound));
		assertEquals("Your-Score : 2", text(field(game, "scoreTextAtlas")));
		assertEquals("Your-High Score : 2", text(field(game, "scoreStamp")));

		press("quit");
		idle(0.1);
		// Quitting after game over leaves no saved game flagged.
		assertEquals(0, prefs().getInt(MainActivity.IS_SAVEGAME, 0));
		press("newGame");
		idle(3);
		game = game();
		// The score of 2 kept as high score is loaded by the new game.
		assertEquals(2, game.highScore);
		// The tile left selected on the timed-out board is not a first pick on the new one.
		clearPlayed();
		AnimalSprite a = field(game, "aniHint1"), b = field(game, "aniHint2");
		tapTile(a);
		assertFalse(played(R.raw.bad_sound));
		assertSame(a, field(GameScreen.class, "currentAni"));
		tapTile(b);
		idle(0.5);
		assertEquals(82, (int) field(game, "aniCount"));
		assertFalse(a.getCCSprite().getVisible() || b.getCCSprite().getVisible());
		((CCSprite) field(game, "progress")).setScaleX(0.001f);
		idle(1.5);
		assertEquals("Your-High Score : 2", text(field(game, "scoreStamp")));
		press("newGameNow");
		assertNotSame(game, game());
		assertEquals(1, (int) field(GameScreen.class, "level"));
	}
}
