/*
 * Plays the board itself. It covers dealing after the level title, matching and its score and
 * burst, and wrong picks with the red marker. It also covers routes of at most two bends,
 * including ones through the outer ring, sliding tiles on level 2 and reshuffling when no pair is
 * left. Tests set up exact boards by emptying and filling cells in the shared map.
 */
package com.calriria.onetconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.junit.Test;

public class PlayTest extends GameTestBase {
	@Test
	public void playDealsFullBoardAfterLevelTitle() {
		press("newGame");
		GameScreen game = game();
		CCLabel title = field(game, "levelTitle");
		assertEquals("Level 1", text(title));
		// At 2 s the title sits at y 240 and is still visible, and play has not started. By 3 s it
		// has faded out and play has begun.
		idle(2.0);
		assertEquals(240, title.getPosition().y, 0.01);
		assertTrue((int) field(title, "opacity") > 0);
		assertFalse(GameScreen.isGameStart);
		idle(1.0);
		assertEquals(0, (int) field(title, "opacity"));
		assertTrue(GameScreen.isGameStart);

		AnimalSprite[][] map = map();
		// Indexed by animal number 1 to 34. Number 0 must never be dealt, and each animal appears
		// an even number of times so every tile can be paired.
		int[] counts = new int[35];
		for (int i = 0; i <= 15; i++)
			for (int j = 0; j <= 7; j++) {
				// The outer ring, index 0 and 15 across and 0 and 7 down, is always empty.
				boolean inside = i >= 1 && i <= 14 && j >= 1 && j <= 6;
				assertEquals(inside ? 1 : 0, map[i][j].value);
				if (inside)
					counts[map[i][j].getAniNum()]++;
			}
		assertEquals(0, counts[0]);
		for (int n = 1; n <= 34; n++)
			assertEquals(0, counts[n] % 2);
		assertNotNull(field(game, "aniHint1"));
		assertEquals(1f, ((CCSprite) field(game, "progress")).getScaleX(), 0);
		assertEquals("Score: 0", text(field(game, "scoreStampAtlas")));
		assertEquals("3", text(field(game, "findCountLabel")));

		// Back during play keeps the game screen on and running.
		activity.onBackPressed();
		idle(0.1);
		assertSame(game, children(scene()).get(0));
		assertTrue(GameScreen.isGameStart);
	}

	@Test
	public void matchRemovesPairScoresAndPlaysBurst() {
		GameScreen game = startGame();
		AnimalSprite a = field(game, "aniHint1"), b = field(game, "aniHint2");
		int children = children(game).size();
		tapTile(a);
		tapTile(b);
		// A valid pair plays the good sound and clears both values at once. The sprites stay
		// visible for at least 0.1 s and are gone by 0.3 s.
		assertTrue(played(R.raw.good_sound));
		assertEquals(0, a.value + b.value);
		idle(0.1);
		assertTrue(a.getCCSprite().getVisible());
		idle(0.2);
		assertFalse(a.getCCSprite().getVisible());
		assertFalse(b.getCCSprite().getVisible());
		// Until swapAction has run, a second pair's taps are ignored.
		AnimalSprite[][] map = map();
		// Steps two columns at a time along the top row until neither cell of the pair is a or b.
		int i = 1;
		while (map[i][6] == a || map[i][6] == b || map[i + 1][6] == a || map[i + 1][6] == b)
			i += 2;
		// d takes c's animal and sits next to it, so the two connect directly.
		AnimalSprite c = map[i][6], d = fill(map[i + 1][6], c.getAniNum());
		tapTile(c);
		tapTile(d);
		assertEquals(2, c.value + d.value);
		// The first pair alone gave 2 points and brought the count from 84 to 82.
		assertEquals(2, ScoreManager.getScore());
		assertEquals(82, (int) field(game, "aniCount"));
		// The burst adds six nodes, and all are removed within a second.
		assertEquals(children + 6, children(game).size());
		idle(1);
		assertEquals(children, children(game).size());
		assertEquals("Score : 2", text(field(game, "scoreStampAtlas")));
		assertNotNull(field(game, "aniHint1"));
		// Once the effects are over, the same taps do remove the pair.
		tapTile(c);
		tapTile(d);
		assertEquals(0, c.value + d.value);
	}

	@Test
	public void wrongPicksPlayErrorAndRemoveNothing() throws Exception {
		GameScreen game = startGame();
		AnimalSprite[][] map = map();
		AnimalSprite a = map[3][3], b = map[6][3];
		// Moves b along row 6 until its animal differs from a's.
		for (int j = 4; a.getAniNum() == b.getAniNum(); j++)
			b = map[6][j];
		tapTile(a);
		tapTile(b);
		assertTrue(played(R.raw.bad_sound));
		CCColorLayer red = field(GameScreen.class, "layerRed");
		assertTrue(red.getVisible());
		// The red marker is centred across b's x.
		assertEquals(b.getPosition().x - red.getWidth() / 2, red.getPosition().x, 0.01);
		// Real time as well as looper time passes before the marker is hidden.
		Thread.sleep(400);
		idle(1);
		assertFalse(red.getVisible());
		assertEquals(84, (int) field(game, "aniCount"));
		assertEquals(2, a.value + b.value);

		// Equal animals with every route blocked.
		clearPlayed();
		// Same animal, but the full interior around both cells leaves no route, so the pick fails
		// and the selection is cleared.
		b.setAniNum(a.getAniNum());
		tapTile(a);
		tapTile(b);
		assertTrue(played(R.raw.bad_sound));
		assertTrue(red.getVisible());
		assertEquals(b.getPosition().y - red.getHeight() / 2, red.getPosition().y, 0.01);
		assertEquals(null, field(GameScreen.class, "currentAni"));
		Thread.sleep(400);
		idle(1);
		assertFalse(red.getVisible());
		assertEquals(2, a.value + b.value);
		assertTrue(b.getCCSprite().getVisible());

		tapTile(a);
		// A tap where no tile lies drops the selection without the red marker.
		tap(CGPoint.make(400, 470));
		assertFalse(red.getVisible());
		assertEquals(null, field(GameScreen.class, "currentAni"));
	}

	@Test
	public void routeAllowsTwoBendsAndTheRing() {
		startGame();
		AnimalSprite[][] map = map();
		// A staircase corridor from (10,2): right, up, right, then up to (13,4) needs three bends.
		for (int[] c : new int[][] { { 11, 2 }, { 11, 3 }, { 12, 3 }, { 13, 3 } })
			empty(map[c[0]][c[1]]);
		// The target is given the same animal, so only the three-bend route decides the result,
		// and it is refused.
		map[13][4].setAniNum(map[10][2].getAniNum());
		tapTile(map[10][2]);
		tapTile(map[13][4]);
		assertEquals(2, map[10][2].value + map[13][4].value);
		assertTrue(played(R.raw.bad_sound));

		// Right, up, right from (5,3) to (8,4) has two bends.
		for (int[] c : new int[][] { { 6, 3 }, { 6, 4 }, { 7, 4 } })
			empty(map[c[0]][c[1]]);
		map[8][4].setAniNum(map[5][3].getAniNum());
		tapTile(map[5][3]);
		tapTile(map[8][4]);
		assertEquals(0, map[5][3].value + map[8][4].value);
		idle(1);

		// Corners of the full bottom row meet through the empty ring below it.
		map[14][1].setAniNum(map[1][1].getAniNum());
		tapTile(map[1][1]);
		tapTile(map[14][1]);
		// The route runs below row 1 through the ring cells at j 0.
		assertEquals(0, map[1][1].value + map[14][1].value);
	}

	@Test
	public void levelTwoSlidesTilesTowardColumnOne() {
		GameScreen game = continueNewLevel(2, 10, 3);
		assertEquals(2, (int) field(GameScreen.class, "level"));
		for (int n = 0; n < 3; n++)
			matchHint(game);
		AnimalSprite[][] map = map();
		for (int j = 1; j <= 6; j++)
			for (int i = 1; i <= 14; i++) {
				if (i > 1)
					assertTrue(map[i - 1][j].value >= map[i][j].value);
				assertEquals(i, map[i][j].PosX);
				if (map[i][j].value == 1)
					assertEquals(map[i][j].getPosition().x, map[i][j].getCCSprite().getPosition().x, 0.01);
			}
		assertEquals(16, ScoreManager.getScore());
	}

	@Test
	public void reshuffleWhenNoPairIsLeft() throws Exception {
		GameScreen game = startGame();
		AnimalSprite[][] map = map();
		for (int i = 1; i <= 14; i++)
			for (int j = 1; j <= 6; j++)
				empty(map[i][j]);
		// Only two pairs are left on the board: a and b, which are adjacent, and x and y, whose
		// animals differ. Matching a and b leaves no valid pair.
		AnimalSprite a = fill(map[1][1], 5), b = fill(map[2][1], 5);
		AnimalSprite x = fill(map[6][4], 7), y = fill(map[10][4], 8);
		setField(game, "aniCount", 4);
		tapTile(a);
		tapTile(b);
		idle(0.6);
		// The reshuffle gives x and y the same animal and makes x the new hint.
		assertEquals(x.getAniNum(), y.getAniNum());
		assertSame(x, field(game, "aniHint1"));
		assertNotSame(a, field(game, "aniHint1"));
	}
}
