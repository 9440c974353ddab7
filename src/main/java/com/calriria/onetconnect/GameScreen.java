/*
 * Runs one level of a tile-matching board game on a cocos2d layer: a 14 by 6 grid of paired animal
 * images inside a ring of empty border cells, where two equal tiles vanish when a route through
 * empty cells joins them with at most two bends. The constructor plays a level-title animation
 * that ends by calling gameBusiness, which restores saved progress from SharedPreferences, builds
 * sprites and dialogs in initRes and fills the board in putAnimal. A tap goes through
 * ccTouchesEnded and process to the depth-first search in findRoute. draw then paints the route
 * and schedules myAction and swapAction, which remove the pair, shift the remaining tiles by level
 * and reshuffle when no move is left. Each frame draw also checks the shrinking time bar and the
 * tile count and opens the game-over, pause, level-complete or finish dialog. Level, hint count,
 * board and selection are static fields shared by every instance, and gameScreen holds the latest
 * one.
 */
package com.calriria.onetconnect;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCTintTo;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCDrawingPrimitives;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class GameScreen extends CCLayer {
	/**
	 * Set when play stops so that draw opens a dialog: while it is true and isGameStart is false,
	 * draw calls endGame or nextLevel, and both clear it so the dialog is set up once.
	 */
	public static boolean isMenuOn;
	/**
	 * Which dialog is up: menu after endGame (pause or game over), level after a completed level,
	 * finish after the last level, and null during play. exitAnimalNo reopens it, and PauseGame
	 * treats level specially.
	 */
	public static Menu currentMenu;
	/**
	 * Static, so it carries from one screen to the next: getInstance builds the next screen with
	 * level + 1, and resetGame sets 0 so the next screen starts at level 1 with score 0. A pending
	 * save can overwrite it in firstInit and in gameBusiness.
	 */
	private static int level;
	/**
	 * Latest instance, used by the static methods addReward, PauseGame, getMorePause and clearAll
	 * to reach the live screen.
	 */
	private static GameScreen gameScreen;
	/**
	 * True only while the board is in play; it gates taps, the time bar countdown and the
	 * per-frame checks in draw.
	 */
	public static boolean isGameStart = false;
	/**
	 * Completing this level opens the finish dialog instead of the level-complete dialog.
	 */
	private static final int MAX_LEVEL = 29;

	// Timer
	private static final int second = 1000; // millisecond
	/**
	 * 60 * 1000 = 60000 milliseconds; initRes multiplies it by the level length in minutes.
	 */
	private static final int minute = 60 * second; // minute

	/**
	 * Last tap converted to this layer's coordinates, tested against each tile's rectangle.
	 */
	private CGPoint cgTPoint;

	// Remaining hint searches
	private static int findCount;

	// Set after a wrong selection so the red marker is hidden shortly after
	private boolean isFalseSelect = false;

	/**
	 * Set by setupEndGame when time runs out so endGame shows the game-over dialog instead of the
	 * pause menu; endGame clears it again.
	 */
	boolean isEndGame = false;
	/**
	 * scoreStamp shows the high score and scoreTextAtlas the final score on end dialogs;
	 * scoreStampAtlas is the running score at the top left, bonusLabel the level bonus, levelTitle
	 * the intro title.
	 */
	private CCLabel scoreStamp;
	private CCLabel scoreStampAtlas;
	private CCLabel bonusLabel;
	private CCLabel scoreTextAtlas;
	private CCLabel levelTitle;
	private CCLayer menuLayer;

	/**
	 * False while the intro runs, true once gameBusiness has built the board, and false again when
	 * the finish dialog opens.
	 */
	public static boolean safeToBack;

	public int[] arrScore;

	/**
	 * Builds a level-1 screen with score, high score and shownScore set to 0, resetCount to 2 and
	 * a full hint count. The board itself is built later, when the title animation started in
	 * firstInit ends.
	 */
	public GameScreen() {
		arrScore = new int[5];

		this.setIsTouchEnabled(true);
		this.setPosition(0, 0);
		setAnchorPoint(0, 0);
		// Matches the 800 by 480 area that every dialog backdrop is stretched to.
		setContentSize(800, 480);
		cgTPoint = new CGPoint();

		level = 1;
		shownScore = 0;
		highScore = 0;
		ScoreManager.setScore(0);
		resetCount = 2;
		if (level == 1) {
			findCount = MAX_FIND_COUNT;
		}

		gameScreen = this;
		scale_progress = 1;
		// A full board holds 14 * 6 = 84 tiles; myAction subtracts two per match, and draw ends
		// the level at zero.
		aniCount = aniRow * aniHeigh;
		firstInit();
	}

	/**
	 * Builds the screen for a given level while carrying score and resetCount over; getInstance
	 * calls it with level + 1. findCount keeps its value from the previous screen unless level is
	 * 1.
	 */
	public GameScreen(int level, int score, int resetCount) {
		arrScore = new int[5];

		this.setIsTouchEnabled(true);
		this.setPosition(0, 0);
		setAnchorPoint(0, 0);
		setContentSize(800, 480);
		cgTPoint = new CGPoint();

		// Assigns the static field through the instance, so every later screen sees this level.
		this.level = level;
		this.shownScore = score;
		ScoreManager.setScore(score);
		this.resetCount = resetCount;
		if (level == 1) {
			findCount = MAX_FIND_COUNT;
		}

		gameScreen = this;
		scale_progress = 1;
		aniCount = aniRow * aniHeigh;
		firstInit();
	}

	private static final float aniScale = 1.0f;
	/**
	 * Tile images are clipped to 52 by 55 pixels; loadGame adds 1.25 to each to get the cell
	 * pitch.
	 */
	private static final float aniSizeX = 52.0f;
	private static final float aniSizeY = 55.0f;
	// Number of images per row
	private static final int aniRow = 14;
	/**
	 * Number of grid rows, the second index of aniMap; aniRow is the first index. Both exclude the
	 * border ring of empty cells.
	 */
	private static final int aniHeigh = 6;
	/**
	 * Images are animals/1.png to animals/34.png, so image numbers run 1 to 34.
	 */
	private static final int aniNum = 34;

	/**
	 * Names the dialog that exitAnimalNo restores.
	 */
	public enum Menu {
		finish, level, menu;
	}

	/**
	 * Level length in minutes; initRes lowers it for later levels, and progressBarCount empties
	 * the bar over timeLifeLevel * 60 seconds.
	 */
	float timeLifeLevel = 3.4f;

	/**
	 * Set by onExit so onEnter re-adds the background that onExit removed.
	 */
	public boolean exit = false;
	/**
	 * True from the first frame a route is drawn until swapAction runs; it keeps draw from
	 * scheduling myAction twice and keeps ccTouchesEnded from accepting taps meanwhile.
	 */
	boolean isDraw = false;

	/**
	 * Direction taken into each cell of the path findRoute is exploring, indexed by depth; index 0
	 * holds None.
	 */
	private Direction[] dirArr;
	/**
	 * Set by process when a pair connects; draw paints the route while it is true and myAction
	 * clears it.
	 */
	private boolean drawLine;

	/**
	 * None marks the start cell, so CountTurn counts the first real step as a change.
	 */
	public enum Direction {
		Down, Left, None, Right, Up;
	}

	/**
	 * (6 + 2) * (14 + 2) = 128 cells; it sizes the route buffers and stands for no route found in
	 * rCount.
	 */
	private int MAX;
	/**
	 * rX and rY hold the shortest route found so far as cell indexes, without the target until
	 * process appends it.
	 */
	private int[] rX;
	private int[] rY;
	/**
	 * tX and tY hold the path findRoute is walking now, indexed by depth, copied into rX and rY
	 * when a shorter route reaches the target.
	 */
	private int[] tX;
	private int[] tY;
	private AnimalSprite desAni;
	private boolean havePath;
	/**
	 * Length of the best route, MAX while none is found; after process appends the target it is
	 * the number of points draw connects.
	 */
	private int rCount;
	/**
	 * Static so that the static deselect can hide it.
	 */
	private static CCColorLayer layerRed;
	/**
	 * ani1 and ani2 are the pair being checked, shared by process, findRoute and myAction;
	 * validateMap overwrites them while it scans. aniHint1 and aniHint2 are the pair the last
	 * validateMap found, tinted by findAnis.
	 */
	private AnimalSprite ani1, ani2, aniHint1, aniHint2;
	/**
	 * Level time in milliseconds set by initRes, used by nextLevel.
	 */
	private long timePlay;
	private long timeBonus;
	/**
	 * anis holds one template per image, aniPool the shuffled pairs handed out to cells,
	 * currentAni the first selected tile or null.
	 */
	private static ArrayList<AnimalSprite> anis;
	private static ArrayList<AnimalSprite> aniPool;
	/**
	 * Grid with a one-cell border: indexes 0 and aniRow + 1, 0 and aniHeigh + 1 start empty and no
	 * shift or fill touches them, so routes can pass around the outside of the tiles.
	 */
	private static AnimalSprite[][] aniMap;
	private static AnimalSprite currentAni;
	/**
	 * Holds the hint button, its count and the pause button; hidden while an end dialog is up.
	 */
	private CCLayer topLayer;
	private CCLayer finishLayer;
	private CCMenu btnFind;
	private CCLabel findCountLabel;
	private CCLayer ccMenuLayer;
	private CCLayer getMoreSearch;
	private CCLayer confirmNewGameLayer;
	private CCLayer levelLayer;
	private CCLabel levelLabel;

	/**
	 * Detaches the live screen from its scene and drops its children so a new scene can be built;
	 * static fields such as level and findCount are left as they are.
	 */
	public static void clearAll() {
		if (gameScreen != null) {
			gameScreen.removeFromParentAndCleanup(true);
			gameScreen.removeAllChildren(true);
		}
		gameScreen = null;
	}

	public static void resetGame() {
		// With level 0, getInstance resets the score and the next screen starts at level 1.
		level = 0;
	}

	/**
	 * Makes a label from the Font's face, size and colour; the tag argument is passed to addChild
	 * as the z-order.
	 */
	public CCLabel drawString(CCNode object, String text, float x, float y,
			Font font, int tag) {
		CCLabel atlas = CCLabel.makeLabel(text, font.strFont, font.sizeFont);
		atlas.setPosition(x, y);
		atlas.setColor(font.color3b);
		object.addChild(atlas, tag);
		return atlas;
	}

	/**
	 * True while a hint is shown, so findAnis spends no second search; myAction clears it when a
	 * hinted tile is matched and resetAniMap when images are redealt.
	 */
	private boolean found = false;

	public void restartAniMap(Object sender) {

	}

	/**
	 * Stops play and flags a level change; the next draw frame takes the isMenuOn branch and calls
	 * nextLevel once.
	 */
	private void setupNextLevel() {
		isGameStart = false;
		isMenuOn = true;
		nextlvl = true;
	}

	private boolean isFinish;
	private boolean nextlvl;

	/**
	 * Stops play when time runs out; isFinish keeps draw from calling nextLevel and nextlvl stays
	 * false, so draw calls endGame, which sees isEndGame and opens the game-over dialog.
	 */
	private void setupEndGame() {
		isGameStart = false;
		isMenuOn = true;
		isEndGame = true;
		isFinish = true;
		deselect();
	}

	/**
	 * Searches given at level 1 and added by each reward.
	 */
	private static final int MAX_FIND_COUNT = 3;
	/**
	 * findAnis spends a search only while findCount is above this floor.
	 */
	private static final int FIND_COUNT = 0;

	private long startTime;
	/**
	 * Time spent on each level, slot level - 1, filled by nextLevel.
	 */
	private long[] timeList;
	private static int resetCount;
	/**
	 * Time bar: its X scale is the fraction of time left, 1 when full and 0 when out.
	 */
	CCSprite progress;
	private int aniCount;

	private void firstInit() {
		// The level title slides from y 1000, above the 480-high screen, to the centre in 1.6 s
		// and fades in 1.2 s; only then does gameBusiness build the board, about 2.8 s after
		// construction.
		System.gc();
		initBackground();
		safeToBack = false;
		CGPoint startPos = CGPoint.make(400, 1000);
		CCSequence seq = CCSequence.actions(CCMoveTo.action(1.6f, CGPoint.make(400, 240)),
				CCFadeOut.action(1.2f), CCCallFunc.action(this, "gameBusiness"));
		SharedPreferences settings = MainActivity.getInstance().getSharedPreferences(
				MainActivity.HIGHSCOREGAME, Context.MODE_PRIVATE);
		// Either pending save decides the level shown in the title; gameBusiness reads the rest of
		// that save later.
		if (settings.getInt(MainActivity.IS_SAVEGAME, 0) == 1
				|| settings.getInt(MainActivity.IS_SAVE_NEW_LEVEL, 0) == 1) {
			level = settings.getInt(MainActivity.LEVEL_SAVE, 0);
		}
		levelTitle = CCLabel.makeLabel("Level " + level, "fonts/Felt.ttf", 70);
		levelTitle.setPosition(startPos);
		levelTitle.runAction(seq);
		// Loaded here for the end dialogs; updateHightScore replaces it only when the score beats
		// the stored value.
		highScore = settings.getInt(MainActivity.HIGH_SCORE_SAVE, 0);
		addChild(levelTitle);
	}

	private void initBackground() {
		CCSprite bg = CCSprite.sprite("background/bg_play.jpg");
		bg.setAnchorPoint(0, 0);
		bg.setPosition(0, 0);
		// Tag 100 lets onExit remove the background by tag; z -1 keeps it behind tiles and
		// dialogs.
		this.addChild(bg, -1, 100);
	}

	/**
	 * Builds the pause dialog: a backdrop stretched to 800 by 480, the dialog image, and Resume,
	 * New game and Save buttons, where Save calls quit. Buttons are children of the dialog sprite,
	 * so positions are in its local coordinates, 84 apart around a point 10 below its centre. The
	 * layer starts hidden until endGame shows it.
	 */
	private void initMenuLayer() {
		menuLayer.setVisible(false);
		CCSprite sprite = CCSprite.sprite("Dialog/dlg_gray_theme.png");
		// Target size over image size stretches any image to fill the screen; a 400 by 240 image
		// gets scale 2 on both axes.
		sprite.setScaleX(800 / sprite.getContentSize().width);
		sprite.setScaleY(480 / sprite.getContentSize().height);
		sprite.setPosition(400, 240);
		menuLayer.addChild(sprite, -1);
		sprite = CCSprite.sprite("Dialog/dlg_pause.png");
		sprite.setPosition(400, 270);
		menuLayer.addChild(sprite, 20);

		this.addChild(menuLayer, 20, 101);
		CCSprite title = CCSprite.sprite("Dialog/pause_lbl.png");
		title.setAnchorPoint(0.5f, 0.5f);
		title.setPosition(sprite.getContentSize().width / 2,
				sprite.getContentSize().height / 2 + 160);
		sprite.addChild(title);

		CCMenu item = getButton("Dialog/bt_resume.png", "resumeGame");
		item.setPosition(sprite.getContentSize().width / 2, sprite
				.getContentSize().height / 2 - 10 + 84);
		sprite.addChild(item);

		item = getButton("Dialog/bt_newgame.png", "newGame");
		item.setPosition(sprite.getContentSize().width / 2, sprite
				.getContentSize().height / 2 - 10);
		sprite.addChild(item);

		item = getButton("Dialog/bt_save.png", "quit");
		item.setPosition(sprite.getContentSize().width / 2, sprite
				.getContentSize().height / 2 - 10 - 84);
		sprite.addChild(item);

		SpriteButton musicButton = new SpriteButton("Dialog/bt_music_on.png",
				"Dialog/bt_music_off.png");
		musicButton.setClickTarget(this, "clickMusic");
		musicButton.setAnchorPoint(0, 0);
		musicButton.setPosition(musicButton.getContentSize().width / 2 + 25,
				musicButton.getContentSize().height / 2 + 25);
		// Starts from the current CCSound flags so the toggle matches the present setting.
		musicButton.setSelected(CCSound.isSelectedMusic);
		sprite.addChild(musicButton, 20);

		SpriteButton soundButton = new SpriteButton("Dialog/bt_sound_on.png",
				"Dialog/bt_sound_off.png");
		soundButton.setClickTarget(this, "clickSoundEffect");
		soundButton.setAnchorPoint(0, 0);
		soundButton.setPosition(
				sprite.getContentSize().width - 25
						- soundButton.getContentSize().width / 2,
				soundButton.getContentSize().height / 2 + 25);
		soundButton.setSelected(CCSound.isSelectedEffect);
		sprite.addChild(soundButton, 20);
	}
	
	/**
	 * Flips the stored music flag, then turns music on (1) or off (0) from the button's own
	 * selected state.
	 */
	public void clickMusic(Object sender) {
		CCSound.isSelectedMusic = !CCSound.isSelectedMusic;
		SpriteButton musicButton = (SpriteButton) sender;
		if (musicButton.getIsSelected())
			CCSound.getInstance().setMusic(1);
		else
			CCSound.getInstance().setMusic(0);
	
	}

	/**
	 * Same as clickMusic for sound effects: flag flipped, level set from the button's selected
	 * state.
	 */
	public void clickSoundEffect(Object sender) {
		CCSound.isSelectedEffect = !CCSound.isSelectedEffect;
		SpriteButton soundButton = (SpriteButton) sender;
		if (soundButton.getIsSelected())
			CCSound.getInstance().setEffect(1);
		else
			CCSound.getInstance().setEffect(0);
	}

	public void commitScore(int score, int level) {

	}

	/**
	 * Builds the dialog shown after the last level; it is filled only when nextLevel reaches
	 * MAX_LEVEL, and it reuses the score labels placed on the game-over dialog.
	 */
	private void initFinishLayer() {

		finishLayer.setVisible(false);
		CCSprite sprite = CCSprite.sprite("Dialog/dlg_gray_theme.png");
		sprite.setScaleX(800 / sprite.getContentSize().width);
		sprite.setScaleY(480 / sprite.getContentSize().height);
		sprite.setPosition(400, 240);
		finishLayer.addChild(sprite, -1);
		sprite = CCSprite.sprite("Dialog/dlg_gameover.png");
		sprite.setPosition(400, 265);
		finishLayer.addChild(sprite, 20);

		this.addChild(finishLayer, 20, 101);
		CCSprite title = CCSprite.sprite("Dialog/win_lbl.png");
		title.setPosition(sprite.getContentSize().width / 2,
				sprite.getContentSize().height
						- title.getContentSize().height / 2 - 15);
		sprite.addChild(title);

		scoreTextAtlas.setAnchorPoint(0.5f, 0);
		scoreTextAtlas.setPosition(sprite.getContentSize().width / 2,
				sprite.getContentSize().height - 135);
		sprite.addChild(scoreTextAtlas, 30);

		scoreStamp.setAnchorPoint(0.5f, 0);
		scoreStamp.setPosition(sprite.getContentSize().width / 2, 180);
		sprite.addChild(scoreStamp, 30);

		CCMenu item = getButton("Dialog/bt_menu.png", "quit");
		item.setPosition(sprite.getContentSize().width / 2 + 100, 80);
		sprite.addChild(item);

		item = getButton("Dialog/bt_newgame.png", "newGame");
		item.setPosition(sprite.getContentSize().width / 2 - 100, 80);
		sprite.addChild(item);
	}

	/**
	 * The pressed image is the same picture at 95 percent, shifted by 2.5 percent of the width and
	 * height; a 100 by 40 image gives a 95 by 38 pressed image moved by 2.5 and 1.
	 */
	private CCMenu getButton(String normal, String selector) {
		CCSprite spriteUp = CCSprite.sprite(normal);
		CCSprite spriteDown = CCSprite.sprite(normal);
		spriteDown.setScale(.95f);
		spriteDown.setPosition(spriteUp.getPosition().x + spriteUp.getContentSize().width * .025f, spriteUp.getPosition().y + spriteUp.getContentSize().height * .025f);
		// selector is the name of a public method on this layer taking the sender, so renaming
		// such a method means changing the string as well.
		CCMenuItemSprite item = CCMenuItemSprite.item(spriteUp, spriteDown, this, selector);
		// Menu items only take touches inside a CCMenu, so each button gets its own.
		CCMenu menu = CCMenu.menu(item);
		
		return menu;
	}

	/**
	 * Builds the game-over dialog endGame opens when time runs out; its New game button calls
	 * newGameNow, which skips the confirmation.
	 */
	private void initGameOverMenuLayer() {
		ccMenuLayer.setVisible(false);
		CCSprite sprite = CCSprite.sprite("Dialog/dlg_gray_theme.png");
		sprite.setScaleX(800 / sprite.getContentSize().width);
		sprite.setScaleY(480 / sprite.getContentSize().height);
		sprite.setPosition(400, 240);
		ccMenuLayer.addChild(sprite, -1);
		sprite = CCSprite.sprite("Dialog/dlg_gameover.png");
		sprite.setPosition(400, 265);
		ccMenuLayer.addChild(sprite, 20);

		this.addChild(ccMenuLayer, 20, 101);
		CCSprite title = CCSprite.sprite("Dialog/go_lbl.png");
		title.setPosition(sprite.getContentSize().width / 2,
				sprite.getContentSize().height
						- title.getContentSize().height / 2 - 15);
		sprite.addChild(title);

		scoreTextAtlas.setAnchorPoint(0.5f, 0);
		scoreTextAtlas.setPosition(sprite.getContentSize().width / 2,
				sprite.getContentSize().height - 135);
		sprite.addChild(scoreTextAtlas, 30);

		scoreStamp.setAnchorPoint(0.5f, 0);
		scoreStamp.setPosition(sprite.getContentSize().width / 2, 180);
		sprite.addChild(scoreStamp, 30);

		CCMenu item = getButton("Dialog/bt_menu.png", "quit");
		item.setPosition(sprite.getContentSize().width / 2 - 100, 80);
		sprite.addChild(item);

		item = getButton("Dialog/bt_newgame.png", "newGameNow");
		item.setPosition(sprite.getContentSize().width / 2 + 100, 80);
		sprite.addChild(item);
	}

	/**
	 * Builds the offer shown when searches run out, at z 28 above the other dialogs at 20. Yes
	 * calls showReward; No calls resumeGame, which sees this layer visible and calls
	 * resumeFromGetMore.
	 */
	private void initGetMoreSearchLayer() {

		getMoreSearch.setVisible(false);
		// Parked off-screen as well as hidden, so its buttons are out of reach of taps until
		// findAnis moves it to (0, 0).
		getMoreSearch.setPosition(-1000, -1000);
		CCSprite sprite = CCSprite.sprite("Dialog/dlg_gray_theme.png");
		sprite.setScaleX(800 / sprite.getContentSize().width);
		sprite.setScaleY(480 / sprite.getContentSize().height);
		sprite.setPosition(400, 240);
		getMoreSearch.addChild(sprite, -1);
		sprite = CCSprite.sprite("Dialog/dlg_load.png");
		sprite.setPosition(400, 240);
		getMoreSearch.addChild(sprite, 20);

		this.addChild(getMoreSearch, 28, 101);
		CCMenu item = getButton("Dialog/bt_yes.png", "showReward");
		item
				.setPosition(
						sprite.getContentSize().width / 2 - 93,
						95 - 30);
		sprite.addChild(item);
		item = getButton("Dialog/bt_no.png", "resumeGame");
		item.setPosition(sprite.getContentSize().width / 2 + 93
						, 95 - 30);
		sprite.addChild(item);

		CCLabel label = CCLabel.makeLabel("Watch Video for additional searchs?", "fonts/ArialRoundedMT.ttf", 20);
		label.setAnchorPoint(0.5f, 0);
		label.setPosition(sprite.getContentSize().width / 2, 200 - 60);
		sprite.addChild(label, 30);
	}
	
	public void showReward(Object sender) {
		MainActivity.getInstance().showReward();
	}

	/**
	 * Builds the new-game confirmation at z 29, above every other dialog. Yes calls ConfirmNewGame
	 * and No calls resumeGame, which goes to resumeFromPause because the get-more offer is hidden.
	 */
	private void initConfirmNewGame() {

		confirmNewGameLayer.setVisible(false);
		confirmNewGameLayer.setPosition(-1000, -1000);
		CCSprite sprite = CCSprite.sprite("Dialog/dlg_gray_theme.png");
		sprite.setScaleX(800 / sprite.getContentSize().width);
		sprite.setScaleY(480 / sprite.getContentSize().height);
		sprite.setPosition(400, 240);
		confirmNewGameLayer.addChild(sprite, -1);
		sprite = CCSprite.sprite("Dialog/dlg_load.png");
		sprite.setPosition(400, 240);
		confirmNewGameLayer.addChild(sprite, 20);

		this.addChild(confirmNewGameLayer, 29, 101);
		CCMenu item = getButton("Dialog/bt_yes.png", "ConfirmNewGame");
		item
				.setPosition(
						sprite.getContentSize().width / 2 - 93,
						95 - 30);
		sprite.addChild(item);
		item = getButton("Dialog/bt_no.png", "resumeGame");
		item
				.setPosition(
						sprite.getContentSize().width / 2 + 93,
						95 - 30);
		sprite.addChild(item);

		CCLabel label = CCLabel.makeLabel("Do you want to reset game?", "fonts/ArialRoundedMT.ttf", 27);

		label.setAnchorPoint(0.5f, 0);

		label.setPosition(sprite.getContentSize().width / 2, 200 - 60);
		sprite.addChild(label, 30);
	}

	/**
	 * With level reset to 0, the fresh scene starts at level 1 with score 0.
	 */
	public void ConfirmNewGame(Object sender) {
		clearAll();
		resetGame();
		MainActivity.getInstance().initAdMobFull();
		MainActivity.replaceScene(GameScreen.scene());
		System.gc();
	}

	/**
	 * Builds the level-complete dialog, called from nextLevel. Next level calls nextGame; Menu
	 * calls quit, which saves the next level because this layer is then visible; New game asks for
	 * confirmation.
	 */
	private void initLvlLayer() {
		levelLayer.setVisible(false);
		CCSprite sprite = CCSprite.sprite("Dialog/dlg_gray_theme.png");
		sprite.setScaleX(800 / sprite.getContentSize().width);
		sprite.setScaleY(480 / sprite.getContentSize().height);
		sprite.setPosition(400, 240);
		levelLayer.addChild(sprite, -1);
		sprite = CCSprite.sprite("Dialog/dlg_gameover.png");
		sprite.setPosition(400, 265);
		levelLayer.addChild(sprite, 20);

		this.addChild(levelLayer, 20);
		CCSprite title = CCSprite.sprite("Dialog/complete_lbl.png");
		title.setPosition(sprite.getContentSize().width / 2,
				sprite.getContentSize().height - title.getContentSize().height);
		title.setScale(0.8f);
		sprite.addChild(title);

		bonusLabel.setAnchorPoint(0.5f, 0f);
		bonusLabel.setPosition(sprite.getContentSize().width / 4,
				200 - 40);
		sprite.addChild(bonusLabel, 30);

		CCMenu item = getButton("Dialog/bt_next_lv.png", "nextGame");
		item.setPosition(sprite.getContentSize().width / 2 + 100,
				200 - 20);
		sprite.addChild(item);

		item = getButton("Dialog/bt_menu.png", "quit");
		item.setPosition(sprite.getContentSize().width / 2 + 100, 80);
		sprite.addChild(item);

		item = getButton("Dialog/bt_newgame.png", "newGame");
		item.setPosition(sprite.getContentSize().width / 2 - 100, 80);
		sprite.addChild(item);
	}

	/**
	 * Spends a search to tint the pair validateMap last found, green and white in a loop; with
	 * none left it flashes the count and opens the get-more offer.
	 */
	public void findAnis(Object sender) {

		if (!found) {
			if (findCount > FIND_COUNT) {

				CCTintTo tint1 = CCTintTo.action(0.3f, ccColor3B.ccGREEN);
				CCTintTo tint2 = CCTintTo.action(0.3f, ccColor3B.ccWHITE);
				CCRepeatForever repForever = CCRepeatForever.action(CCSequence
						.actions(tint1, tint2, tint1, tint2));

				// Earlier tint actions are stopped first so the new loop does not mix with them.
				aniHint1.getCCSprite().stopAllActions();
				aniHint2.getCCSprite().stopAllActions();
				aniHint1.getCCSprite().runAction(repForever);
				// An action instance runs on one node only, so the second tile gets a copy.
				aniHint2.getCCSprite().runAction(repForever.copy());

				findCount--;
				findCountLabel.setString(String.valueOf(findCount));
				found = true;
			} else {

				CCTintTo red = CCTintTo.action(.1f, ccColor3B.ccRED);
				CCTintTo yelow = CCTintTo.action(.1f, ccColor3B.ccYELLOW);
				CCSequence seq = CCSequence.actions(red, yelow, red, yelow);
				findCountLabel.runAction(seq);
				Log.w("OnetGame", "Count Atlas = " + findCount);

				// getMorePause stops play without setting isMenuOn, so draw does not open the
				// pause menu under this offer.
				getMoreSearch.setVisible(true);
				getMoreSearch.setPosition(0, 0);
				getMorePause();
			}
		}
	}

	/**
	 * Adds MAX_FIND_COUNT searches, shows the new count and resumes play on the live screen
	 * through gameScreen.
	 */
	public static void addReward() {
		findCount += MAX_FIND_COUNT;
		gameScreen.findCountLabel.setString(String.valueOf(findCount));
		gameScreen.resumeFromGetMore();
	}

	/**
	 * Runs once, 0.2 s after draw first paints the route: scores the pair, hides both tiles and
	 * plays the particle effect.
	 */
	public void myAction(float dt) {

		// Increase the score
		ScoreManager.addScore(2);
		drawLine = false;
		ani1.getCCSprite().setVisible(false);
		ani2.getCCSprite().setVisible(false);
		// Two tiles leave the board; at zero draw moves to the next level.
		aniCount--;
		aniCount--;
		// Scheduled selectors repeat until unscheduled, so this makes the call one-shot.
		unschedule("myAction");

		// Matching a hinted tile ends the hint, so found is cleared and the next search can be
		// spent.
		if (ani1 == aniHint1 || ani1 == aniHint2 || ani2 == aniHint1
				|| ani2 == aniHint2) {
			found = false;
			// Stop images
			aniHint1.stop();
			aniHint2.stop();
		}

		timePlay += timeBonus;

		addPaticleAni(ani1.getPosition(), 100);
		addPaticleAni(ani2.getPosition(), 100);
		// swapAction shifts the remaining tiles 0.2 s later and lets taps through again.
		schedule("swapAction", .2f);

	}

	/**
	 * Starts an AnimationClass effect on this layer at the given point.
	 */
	public void addPaticleAni(CGPoint position, int width) {
		new AnimationClass(this, position);
	}

	/**
	 * Renders every frame and also drives game flow: it paints the connecting route, refreshes the
	 * score, watches for time up or an empty board, and once play stops opens the right dialog.
	 */
	@Override
	public void draw(GL10 gl) {
		super.draw(gl);
		if (isGameStart) {
			if (drawLine) {
				gl.glEnable(GL10.GL_LINE_SMOOTH);
				gl.glLineWidth(4);

				// OpenGL clamps colour components to 0..1, so 255 acts as 1 and the line is opaque
				// yellow.
				gl.glColor4f(255, 255, 0, 1);
				CGPoint[] points = new CGPoint[rCount];
				// Route points can be border cells, whose positions putAnimal or loadGame set, so
				// the line may run outside the grid.
				for (int i = 0; i < rCount; i++) {
					points[i] = aniMap[rX[i]][rY[i]].getPosition();
				}

				CCDrawingPrimitives.ccDrawPoly(gl, points, rCount, false);

				// Check isDraw
				if (!isDraw) {
					schedule("myAction", .2f);
					isDraw = true;
				}
			}

			// shownScore caches the displayed value, so the label string is rebuilt only when the
			// score changes.
			if (ScoreManager.getScore() != shownScore) {
				scoreStampAtlas.setString("Score : " + ScoreManager.getScore());
				shownScore = ScoreManager.getScore();
			}
			
			// Time up calls setupEndGame and an empty board setupNextLevel; both clear
			// isGameStart, so the next frame takes the isMenuOn branch.
			if(progress.getScaleX() <= 0)
				setupEndGame();
			if (aniCount == 0) {
				setupNextLevel();
			}
			
			// While play runs every dialog is pushed off-screen each frame, which is how resuming
			// removes a pause menu left at (0, 0).
			ccMenuLayer.setPosition(-800, -480);
			menuLayer.setPosition(-800, -480);
			levelLayer.setPosition(-800, -480);
			finishLayer.setPosition(-800, -480);
			
		} else if (isMenuOn) {
			// nextlvl false means time ran out or a pause, both handled by endGame; nextlvl true
			// opens the level dialog unless isFinish shows it was handled.
			if (!nextlvl)
				endGame();
			else {
				if (!isFinish) {
					nextLevel();
				}
			}
			
		}
	}

	/**
	 * Moves the dialog named by currentMenu back on screen.
	 */
	public void exitAnimalNo(Object sender) {
		switch (currentMenu) {
		case menu:
			menuLayer.setPosition(0, 0);
			break;
		case level:
			levelLayer.setPosition(0, 0);
			break;
		case finish:
			finishLayer.setPosition(0, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Drops all children and the static reference to the live screen.
	 */
	public void exitAnimalYes(Object sender) {
		gameScreen.removeAllChildren(true);
		gameScreen = null;
		releaseRes();
		System.gc();
	}

	/**
	 * Gives new images to the tiles still on the board without moving them. One pool entry is
	 * taken per cell with value 1, so aniCount must equal that number of cells. Recurses until
	 * validateMap finds a move; an empty board, as after the last match, has none to find.
	 */
	private void resetAniMap() {
		found = false;
		// Reset card array
		genAniPool(aniCount);

		// The pool was built from aniCount; with 10 tiles left it holds 5 pairs, 10 entries, read
		// in order through index.
		int index = 0;
		for (int i = 1; i <= aniRow; i++) {
			for (int j = 1; j <= aniHeigh; j++) {
				AnimalSprite ani = aniMap[i][j];
				if (ani.value == 1) {
					AnimalSprite temp = aniPool.get(index++);
					AnimalSprite aniNext = temp.getAniCopy();

					// Only the image number and texture change; the AnimalSprite stays in its cell
					// with its position and tags.
					ani.setAniNum(aniNext.getAniNum());
					ani.getCCSprite().setTexture(aniNext.getCCSprite().getTexture());
					ani.stop();
				}
			}
		}

		// validateMap also sets aniHint1 and aniHint2 to the pair it finds.
		boolean b = validateMap();
		// Regenerate until at least one connectable pair exists, while tiles remain
		if (!b && aniCount > 0)
			resetAniMap();
	}

	/**
	 * Saves level + 1 so the next launch starts on the following level; the board is not stored
	 * and will be dealt fresh. IS_SAVE_NEW_LEVEL makes gameBusiness call loadNewLevel.
	 */
	private void saveNewLevel() {
		SharedPreferences settings = MainActivity.getInstance().getSharedPreferences(
				MainActivity.HIGHSCOREGAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(MainActivity.LEVEL_SAVE, level + 1);
		editor.putInt(MainActivity.COUNTFIND_SAVE, findCount);
		editor.putInt(MainActivity.SCORE_SAVE, ScoreManager.getScore());
		editor.putInt(MainActivity.IS_SAVE_NEW_LEVEL, 1);
		editor.commit();

	}

	/**
	 * Restores level, searches and score from saveNewLevel, then clears the flag so the save is
	 * used once.
	 */
	private void loadNewLevel() {
		SharedPreferences settings = MainActivity.getInstance().getSharedPreferences(
				MainActivity.HIGHSCOREGAME, Context.MODE_PRIVATE);
		level = settings.getInt(MainActivity.LEVEL_SAVE, 0);
		findCount = settings.getInt(MainActivity.COUNTFIND_SAVE, 0);
		ScoreManager.setScore(settings.getInt(MainActivity.SCORE_SAVE, 0));
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(MainActivity.IS_SAVE_NEW_LEVEL, 0);
		editor.commit();
	}

	/**
	 * Stores every one of the 16 * 8 = 128 cells, border included, under key prefix + i * 8 + j;
	 * cell (2, 3) uses index 19. loadGame reads them back in the same order.
	 */
	public void saveGame() {
		SharedPreferences settings = MainActivity.getInstance().getSharedPreferences(
				MainActivity.HIGHSCOREGAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		int index = -1;
		for (int i = 0; i <= aniRow + 1; i++) {
			for (int j = 0; j <= aniHeigh + 1; j++) {
				index++;
				editor
						.putInt(MainActivity.ARR_VALUE + index, aniMap[i][j].value);
				editor.putInt(MainActivity.ARR_ANI_NUM + index, aniMap[i][j].getAniNum());
			}
		}
		editor.putInt(MainActivity.LEVEL_SAVE, level);
		editor.putInt(MainActivity.COUNTFIND_SAVE, findCount);
		editor.putInt(MainActivity.COUNTANI_SAVE, aniCount);
		// The bar's scale is saved so loadGameIndex can restore the time left through
		// scale_progress.
		editor.putFloat(MainActivity.SCALE_PROGRESS_SAVE, progress.getScaleX());
		editor.putInt(MainActivity.SCORE_SAVE, ScoreManager.getScore());
		// firstInit, gameBusiness and putAnimal read this flag; gameBusiness clears it once the
		// board is rebuilt.
		editor.putInt(MainActivity.IS_SAVEGAME, 1);

		editor.commit();
	}

	/**
	 * Rebuilds the board from saveGame's keys and makes a new sprite per cell; empty cells get a
	 * hidden image-0 sprite so every cell has one.
	 */
	public void loadGame() {

		SharedPreferences settings = MainActivity.getInstance().getSharedPreferences(
				MainActivity.HIGHSCOREGAME, Context.MODE_PRIVATE);
		int index = -1;
		for (int i = 0; i <= aniRow + 1; i++) {
			for (int j = 0; j <= aniHeigh + 1; j++) {
				index++;

				// Initialize all card images to load
				aniMap[i][j].value = settings.getInt(MainActivity.ARR_VALUE
						+ index, 0);

				aniMap[i][j].setAniNum(settings.getInt(MainActivity.ARR_ANI_NUM
						+ index, 0));
				aniMap[i][j].PosX = i;
				aniMap[i][j].PosY = j;

				// startX is 7 * 52 = 364 and startY 3 * 55 = 165, so the grid is placed around the
				// origin (397, 200).
				float startX = 7 * aniSizeX * aniScale, startY = 3 * aniSizeY
						* aniScale;

				CCSprite cc = null;
				CGPoint orgin = CGPoint.ccp(397, 200);
				float orginX = orgin.x;
				float orginY = orgin.y;

				if (aniMap[i][j].value == 1) {
					cc = CCSprite.sprite("animals/" + aniMap[i][j].getAniNum() + ".png", CGRect.make(0, 0, aniSizeX, aniSizeY));
					aniMap[i][j].setTexture(cc);
				} else {
					cc = CCSprite.sprite("animals/" + "0" + ".png", CGRect.make(0, 0, aniSizeX, aniSizeY));
					aniMap[i][j].setTexture(cc);
					aniMap[i][j].getCCSprite().setVisible(false);
				}

				// Pitch is 53.25 by 56.25. Cell (1, 1) lands at about (53.2, 91.25), border cell
				// (0, 0) at about (0, 35), and (15, 7) at about (798.7, 428.75), so the border
				// spans the 800-wide screen.
				orgin = CGPoint.ccp((aniSizeX + 1.25f) * (aniMap[i][j].PosX - .62f) + (orginX - startX),
						(aniSizeY + 1.25f) * aniMap[i][j].PosY + (orginY - startY));

				aniMap[i][j].setPosition(orgin);
				// Child tag index + 1 matches the k + 1 tags putAnimal gives a fresh board.
				addChild(aniMap[i][j].getCCSprite(), 0, index + 1);
			}
		}

		// A restored board with no legal pair gets new images from resetAniMap.
		boolean b = validateMap();
		// Regenerate until at least one connectable pair exists
		if (!b)
			resetAniMap();
	}

	/**
	 * Reads the saved counters; gameBusiness calls it before initRes, which uses level for the
	 * time limit, scale_progress for the bar and findCount for the hint label.
	 */
	public void loadGameIndex() {
		SharedPreferences settings = MainActivity.getInstance().getSharedPreferences(
				MainActivity.HIGHSCOREGAME, Context.MODE_PRIVATE);

		level = settings.getInt(MainActivity.LEVEL_SAVE, 0);
		findCount = settings.getInt(MainActivity.COUNTFIND_SAVE, 0);
		aniCount = settings.getInt(MainActivity.COUNTANI_SAVE, 0);
		scale_progress = settings.getFloat(MainActivity.SCALE_PROGRESS_SAVE, 0);
		ScoreManager.setScore(settings.getInt(MainActivity.SCORE_SAVE, 0));
	}

	/**
	 * Fills a fresh board or, when IS_SAVEGAME is set, restores the saved one through loadGame.
	 */
	public void putAnimal() {
		SharedPreferences settings = MainActivity.getInstance().getSharedPreferences(
				MainActivity.HIGHSCOREGAME, Context.MODE_PRIVATE);
		boolean isSaveGame = settings.getInt(MainActivity.IS_SAVEGAME, 0) == 1;

		if (!isSaveGame) {

			int k = 0;

			for (int i = 1; i <= aniRow; i++) {
				for (int j = 1; j <= aniHeigh; j++) {
					// initRes built the pool for 84 tiles, so k runs from 0 to 83 with one entry
					// per cell.
					AnimalSprite anim = aniPool.get(k).getAniCopy();
					anim.value = 1;
					aniMap[i][j] = anim;

					CCSprite sprite1 = anim.getCCSprite();
					sprite1.setTag(k);
					sprite1.setScale(aniScale);
					addChild(sprite1, 0, k + 1);
					k++;
				}

			}

			// The template's size sets the cell pitch; every template is clipped to 52 by 55, so
			// the pitch matches loadGame's.
			CCSprite sprite1 = anis.get(1).getCCSprite();
			CGPoint orgin = CGPoint.ccp(397, 200);
			float orginX = orgin.x;
			float orginY = orgin.y;
			float startX = 7 * sprite1.getContentSize().width * aniScale, startY = 3
					* sprite1.getContentSize().height * aniScale;
			CGSize size;

			for (int i = 0; i <= aniRow + 1; i++) {
				for (int j = 0; j <= aniHeigh + 1; j++) {
					AnimalSprite anim = aniMap[i][j];
					anim.PosX = i;
					anim.PosY = j;

					sprite1 = anim.getCCSprite();

					// A cell without a sprite of its own borrows the template's sprite, hidden,
					// just for its size; the position is still stored on the cell so routes
					// through the border reach screen points.
					if (sprite1 == null) {
						sprite1 = anis.get(1).getCCSprite();
						sprite1.setVisible(false);
					}
					size = sprite1.getContentSize();
					orgin = CGPoint.ccp((size.width + 1.25f) * (i - .62f) + (orginX - startX),
							(size.height + 1.25f) * j + (orginY - startY));

					// aniScale is 1, so this leaves the point unchanged.
					orgin = CGPoint.ccp(orgin.x*aniScale, orgin.y*aniScale);
					sprite1.setPosition(orgin);
					anim.setPosition(orgin);

				}
			}

			// The dealt images are replaced by a new pool, and the loop repeats until validateMap
			// finds at least one pair.
			resetAniMap();

			boolean b = validateMap();
			// Regenerate until at least one connectable pair exists
			while (!b) {
				resetAniMap();
				b = validateMap();
			}

		} else {
			loadGame();
		}
	}

	private void initLevel2() {
		// Shifts tiles one column toward column 1 per pass, since an ascending scan moves each
		// tile at most once. A row with columns 3 and 4 emptied loses one gap in each pass, ending
		// with 13 and 14 empty.
		for (int i = 2; i <= aniRow; i++)
			for (int j = 1; j <= aniHeigh; j++) {
				AnimalSprite first = aniMap[i][j];
				AnimalSprite next = aniMap[i - 1][j];
				if (first.value == 1 && next.value == 0)
					swapAnimal(first.PosX, first.PosY, next.PosX, next.PosY);
			}

		for (int i = 2; i <= aniRow; i++)
			for (int j = 1; j <= aniHeigh; j++) {
				AnimalSprite first = aniMap[i][j];
				AnimalSprite next = aniMap[i - 1][j];
				if (first.value == 1 && next.value == 0)
					swapAnimal(first.PosX, first.PosY, next.PosX, next.PosY);
			}
	}

	/**
	 * Mirror of initLevel2: a descending scan moves tiles one column per pass toward column 14.
	 */
	private void initLevel3() {
		for (int i = aniRow - 1; i >= 1; i--)
			for (int j = 1; j <= aniHeigh; j++) {
				AnimalSprite first = aniMap[i][j];
				AnimalSprite next = aniMap[i + 1][j];
				if (first.value == 1 && next.value == 0)
					swapAnimal(first.PosX, first.PosY, next.PosX, next.PosY);
			}

		for (int i = aniRow - 1; i >= 1; i--)
			for (int j = 1; j <= aniHeigh; j++) {
				AnimalSprite first = aniMap[i][j];
				AnimalSprite next = aniMap[i + 1][j];
				if (first.value == 1 && next.value == 0)
					swapAnimal(first.PosX, first.PosY, next.PosX, next.PosY);
			}

	}

	/**
	 * Row version of initLevel2: tiles drop one row per pass toward row 1, twice.
	 */
	private void initLevel4() {
		for (int i = 2; i <= aniHeigh; i++)
			for (int j = 1; j <= aniRow; j++) {
				AnimalSprite first = aniMap[j][i];
				AnimalSprite next = aniMap[j][i - 1];
				if (first.value == 1 && next.value == 0)
					swapAnimal(first.PosX, first.PosY, next.PosX, next.PosY);
			}

		for (int i = 2; i <= aniHeigh; i++)
			for (int j = 1; j <= aniRow; j++) {
				AnimalSprite first = aniMap[j][i];
				AnimalSprite next = aniMap[j][i - 1];
				if (first.value == 1 && next.value == 0)
					swapAnimal(first.PosX, first.PosY, next.PosX, next.PosY);
			}
	}

	/**
	 * Tiles rise one row per pass toward row 6, twice.
	 */
	private void initLevel5() {

		for (int i = aniHeigh - 1; i >= 1; i--)
			for (int j = 1; j <= aniRow; j++) {
				AnimalSprite first = aniMap[j][i];
				AnimalSprite next = aniMap[j][i + 1];
				if (first.value == 1 && next.value == 0)
					swapAnimal(first.PosX, first.PosY, next.PosX, next.PosY);
			}

		for (int i = aniHeigh - 1; i >= 1; i--)
			for (int j = 1; j <= aniRow; j++) {
				AnimalSprite first = aniMap[j][i];
				AnimalSprite next = aniMap[j][i + 1];
				if (first.value == 1 && next.value == 0)
					swapAnimal(first.PosX, first.PosY, next.PosX, next.PosY);
			}

	}

	/**
	 * Rows 5 and 6 move down toward row 4 and rows 1 and 2 move up toward row 3, so both halves
	 * close toward the middle.
	 */
	private void initLevel6() {
		for (int i = 5; i <= aniHeigh; i++)
			for (int j = 1; j <= aniRow; j++) {
				AnimalSprite first = aniMap[j][i];
				AnimalSprite next = aniMap[j][i - 1];
				if (first.value == 1 && next.value == 0)
					swapAnimal(first.PosX, first.PosY, next.PosX, next.PosY);
			}

		for (int i = 5; i <= aniHeigh; i++)
			for (int j = 1; j <= aniRow; j++) {
				AnimalSprite first = aniMap[j][i];
				AnimalSprite next = aniMap[j][i - 1];
				if (first.value == 1 && next.value == 0)
					swapAnimal(first.PosX, first.PosY, next.PosX, next.PosY);
			}

		for (int i = 2; i >= 1; i--)
			for (int j = 1; j <= aniRow; j++) {
				AnimalSprite first = aniMap[j][i];
				AnimalSprite next = aniMap[j][i + 1];
				if (first.value == 1 && next.value == 0)
					swapAnimal(first.PosX, first.PosY, next.PosX, next.PosY);
			}

		for (int i = 2; i >= 1; i--)
			for (int j = 1; j <= aniRow; j++) {
				AnimalSprite first = aniMap[j][i];
				AnimalSprite next = aniMap[j][i + 1];
				if (first.value == 1 && next.value == 0)
					swapAnimal(first.PosX, first.PosY, next.PosX, next.PosY);
			}
	}

	/**
	 * Rows 4 and 5 move up toward row 6 and rows 2 and 3 down toward row 1, so both halves pack
	 * away from the middle.
	 */
	private void initLevel7() {

		for (int i = 5; i >= 4; i--)
			for (int j = 1; j <= aniRow; j++) {
				AnimalSprite first = aniMap[j][i];
				AnimalSprite next = aniMap[j][i + 1];
				if (first.value == 1 && next.value == 0)
					swapAnimal(first.PosX, first.PosY, next.PosX, next.PosY);
			}

		for (int i = 5; i >= 4; i--)
			for (int j = 1; j <= aniRow; j++) {
				AnimalSprite first = aniMap[j][i];
				AnimalSprite next = aniMap[j][i + 1];
				if (first.value == 1 && next.value == 0)
					swapAnimal(first.PosX, first.PosY, next.PosX, next.PosY);
			}

		for (int i = 2; i <= 3; i++)
			for (int j = 1; j <= aniRow; j++) {
				AnimalSprite first = aniMap[j][i];
				AnimalSprite next = aniMap[j][i - 1];
				if (first.value == 1 && next.value == 0)
					swapAnimal(first.PosX, first.PosY, next.PosX, next.PosY);
			}

		for (int i = 2; i <= 3; i++)
			for (int j = 1; j <= aniRow; j++) {
				AnimalSprite first = aniMap[j][i];
				AnimalSprite next = aniMap[j][i - 1];
				if (first.value == 1 && next.value == 0)
					swapAnimal(first.PosX, first.PosY, next.PosX, next.PosY);
			}
	}

	/**
	 * Columns 9 to 14 move toward column 8 and columns 1 to 6 toward column 7, closing toward the
	 * middle columns.
	 */
	private void initLevel8() {

		for (int i = 9; i <= aniRow; i++)
			for (int j = 1; j <= aniHeigh; j++) {
				AnimalSprite first = aniMap[i][j];
				AnimalSprite next = aniMap[i - 1][j];
				if (first.value == 1 && next.value == 0)
					swapAnimal(first.PosX, first.PosY, next.PosX, next.PosY);
			}

		for (int i = 9; i <= aniRow; i++)
			for (int j = 1; j <= aniHeigh; j++) {
				AnimalSprite first = aniMap[i][j];
				AnimalSprite next = aniMap[i - 1][j];
				if (first.value == 1 && next.value == 0)
					swapAnimal(first.PosX, first.PosY, next.PosX, next.PosY);
			}

		for (int i = 6; i >= 1; i--)
			for (int j = 1; j <= aniHeigh; j++) {
				AnimalSprite first = aniMap[i][j];
				AnimalSprite next = aniMap[i + 1][j];
				if (first.value == 1 && next.value == 0)
					swapAnimal(first.PosX, first.PosY, next.PosX, next.PosY);
			}

		for (int i = 6; i >= 1; i--)
			for (int j = 1; j <= aniHeigh; j++) {
				AnimalSprite first = aniMap[i][j];
				AnimalSprite next = aniMap[i + 1][j];
				if (first.value == 1 && next.value == 0)
					swapAnimal(first.PosX, first.PosY, next.PosX, next.PosY);
			}
	}

	/**
	 * Columns 8 to 13 move toward column 14 and columns 2 to 7 toward column 1, packing away from
	 * the middle.
	 */
	private void initLevel9() {

		for (int i = aniRow - 1; i >= 8; i--)
			for (int j = 1; j <= aniHeigh; j++) {
				AnimalSprite first = aniMap[i][j];
				AnimalSprite next = aniMap[i + 1][j];
				if (first.value == 1 && next.value == 0)
					swapAnimal(first.PosX, first.PosY, next.PosX, next.PosY);
			}

		for (int i = aniRow - 1; i >= 8; i--)

			for (int j = 1; j <= aniHeigh; j++) {
				AnimalSprite first = aniMap[i][j];
				AnimalSprite next = aniMap[i + 1][j];
				if (first.value == 1 && next.value == 0)
					swapAnimal(first.PosX, first.PosY, next.PosX, next.PosY);
			}

		for (int i = 2; i <= 7; i++)
			for (int j = 1; j <= aniHeigh; j++) {
				AnimalSprite first = aniMap[i][j];
				AnimalSprite next = aniMap[i - 1][j];
				if (first.value == 1 && next.value == 0)
					swapAnimal(first.PosX, first.PosY, next.PosX, next.PosY);
			}

		for (int i = 2; i <= 7; i++)
			for (int j = 1; j <= aniHeigh; j++) {
				AnimalSprite first = aniMap[i][j];
				AnimalSprite next = aniMap[i - 1][j];
				if (first.value == 1 && next.value == 0)
					swapAnimal(first.PosX, first.PosY, next.PosX, next.PosY);
			}
	}

	/**
	 * Both halves move up: rows 4 to 6 pack toward row 6 and rows 1 to 3 toward row 3.
	 */
	private void initLevel10() {

		for (int i = 5; i >= 4; i--)
			for (int j = 1; j <= aniRow; j++) {
				AnimalSprite first = aniMap[j][i];
				AnimalSprite next = aniMap[j][i + 1];
				if (first.value == 1 && next.value == 0)
					swapAnimal(first.PosX, first.PosY, next.PosX, next.PosY);
			}

		for (int i = 5; i >= 4; i--)
			for (int j = 1; j <= aniRow; j++) {
				AnimalSprite first = aniMap[j][i];
				AnimalSprite next = aniMap[j][i + 1];
				if (first.value == 1 && next.value == 0)
					swapAnimal(first.PosX, first.PosY, next.PosX, next.PosY);
			}

		for (int i = 2; i >= 1; i--)
			for (int j = 1; j <= aniRow; j++) {
				AnimalSprite first = aniMap[j][i];
				AnimalSprite next = aniMap[j][i + 1];
				if (first.value == 1 && next.value == 0)
					swapAnimal(first.PosX, first.PosY, next.PosX, next.PosY);
			}

		for (int i = 2; i >= 1; i--)
			for (int j = 1; j <= aniRow; j++) {
				AnimalSprite first = aniMap[j][i];
				AnimalSprite next = aniMap[j][i + 1];
				if (first.value == 1 && next.value == 0)
					swapAnimal(first.PosX, first.PosY, next.PosX, next.PosY);
			}
	}

	/**
	 * Both halves move down: rows 4 to 6 pack toward row 4 and rows 1 to 3 toward row 1.
	 */
	private void initLevel11() {

		for (int i = 5; i <= 6; i++)
			for (int j = 1; j <= aniRow; j++) {
				AnimalSprite first = aniMap[j][i];
				AnimalSprite next = aniMap[j][i - 1];
				if (first.value == 1 && next.value == 0)
					swapAnimal(first.PosX, first.PosY, next.PosX, next.PosY);
			}

		for (int i = 5; i <= 6; i++)
			for (int j = 1; j <= aniRow; j++) {
				AnimalSprite first = aniMap[j][i];
				AnimalSprite next = aniMap[j][i - 1];
				if (first.value == 1 && next.value == 0)
					swapAnimal(first.PosX, first.PosY, next.PosX, next.PosY);
			}

		for (int i = 2; i <= 3; i++)
			for (int j = 1; j <= aniRow; j++) {
				AnimalSprite first = aniMap[j][i];
				AnimalSprite next = aniMap[j][i - 1];
				if (first.value == 1 && next.value == 0)
					swapAnimal(first.PosX, first.PosY, next.PosX, next.PosY);
			}

		for (int i = 2; i <= 3; i++)
			for (int j = 1; j <= aniRow; j++) {
				AnimalSprite first = aniMap[j][i];
				AnimalSprite next = aniMap[j][i - 1];
				if (first.value == 1 && next.value == 0)
					swapAnimal(first.PosX, first.PosY, next.PosX, next.PosY);
			}
	}

	/**
	 * Both halves move right: columns 8 to 14 toward column 14 and columns 1 to 7 toward column 7.
	 */
	private void initLevel12() {
		for (int i = aniRow - 1; i >= 8; i--)
			for (int j = 1; j <= aniHeigh; j++) {
				AnimalSprite first = aniMap[i][j];
				AnimalSprite next = aniMap[i + 1][j];
				if (first.value == 1 && next.value == 0)
					swapAnimal(first.PosX, first.PosY, next.PosX, next.PosY);
			}

		for (int i = aniRow - 1; i >= 8; i--)

			for (int j = 1; j <= aniHeigh; j++) {
				AnimalSprite first = aniMap[i][j];
				AnimalSprite next = aniMap[i + 1][j];
				if (first.value == 1 && next.value == 0)
					swapAnimal(first.PosX, first.PosY, next.PosX, next.PosY);
			}

		for (int i = 6; i >= 1; i--)
			for (int j = 1; j <= aniHeigh; j++) {
				AnimalSprite first = aniMap[i][j];
				AnimalSprite next = aniMap[i + 1][j];
				if (first.value == 1 && next.value == 0)
					swapAnimal(first.PosX, first.PosY, next.PosX, next.PosY);
			}

		for (int i = 6; i >= 1; i--)
			for (int j = 1; j <= aniHeigh; j++) {
				AnimalSprite first = aniMap[i][j];
				AnimalSprite next = aniMap[i + 1][j];
				if (first.value == 1 && next.value == 0)
					swapAnimal(first.PosX, first.PosY, next.PosX, next.PosY);
			}
	}

	/**
	 * Both halves move left: columns 8 to 14 toward column 8 and columns 1 to 7 toward column 1.
	 */
	private void initLevel13() {
		for (int i = 9; i <= aniRow; i++)
			for (int j = 1; j <= aniHeigh; j++) {
				AnimalSprite first = aniMap[i][j];
				AnimalSprite next = aniMap[i - 1][j];
				if (first.value == 1 && next.value == 0)
					swapAnimal(first.PosX, first.PosY, next.PosX, next.PosY);
			}

		for (int i = 9; i <= aniRow; i++)
			for (int j = 1; j <= aniHeigh; j++) {
				AnimalSprite first = aniMap[i][j];
				AnimalSprite next = aniMap[i - 1][j];
				if (first.value == 1 && next.value == 0)
					swapAnimal(first.PosX, first.PosY, next.PosX, next.PosY);
			}

		for (int i = 2; i <= 7; i++)
			for (int j = 1; j <= aniHeigh; j++) {
				AnimalSprite first = aniMap[i][j];
				AnimalSprite next = aniMap[i - 1][j];
				if (first.value == 1 && next.value == 0)
					swapAnimal(first.PosX, first.PosY, next.PosX, next.PosY);
			}

		for (int i = 2; i <= 7; i++)
			for (int j = 1; j <= aniHeigh; j++) {
				AnimalSprite first = aniMap[i][j];
				AnimalSprite next = aniMap[i - 1][j];
				if (first.value == 1 && next.value == 0)
					swapAnimal(first.PosX, first.PosY, next.PosX, next.PosY);
			}
	}

	/**
	 * Levels 14 to 29 chain two earlier patterns, first a row shift and then a column shift;
	 * swapping the two calls gives the later levels, such as 22, a different result.
	 */
	private void initLevel14() {
		initLevel6();
		initLevel8();
	}

	private void initLevel15() {

		initLevel7();
		initLevel9();
	}

	private void initLevel16() {

		initLevel6();
		initLevel9();
	}

	private void initLevel17() {

		initLevel7();
		initLevel8();
	}

	private void initLevel18() {

		initLevel10();
		initLevel12();
	}

	private void initLevel19() {
		initLevel11();
		initLevel13();
	}

	private void initLevel20() {
		initLevel10();
		initLevel13();
	}

	private void initLevel21() {

		initLevel11();
		initLevel12();
	}

	private void initLevel22() {

		initLevel8();
		initLevel6();
	}

	private void initLevel23() {

		initLevel9();
		initLevel7();
	}

	private void initLevel24() {

		initLevel8();
		initLevel7();
	}

	private void initLevel25() {

		initLevel9();
		initLevel6();
	}

	private void initLevel26() {

		initLevel12();
		initLevel10();
	}

	private void initLevel27() {

		initLevel13();
		initLevel11();
	}

	private void initLevel28() {
		initLevel12();
		initLevel11();
	}

	private void initLevel29() {
		initLevel13();
		initLevel10();
	}

	/**
	 * Builds everything a level needs: time limit, templates, empty grid, selection marker, route
	 * buffers, labels, dialogs, timer, time bar and top buttons. Runs from gameBusiness before
	 * putAnimal.
	 */
	public void initRes() {
		// Less time per level as the game advances
		if (level > 2)
			timeLifeLevel = 3.3f;
		if (level > 7)
			timeLifeLevel = 3.2f;
		if (level > 11)
			timeLifeLevel = 3.1f;
		if (level > 15)
			timeLifeLevel = 3.0f;
		if (level > 19)
			timeLifeLevel = 2.9f;
		if (level > 23)
			timeLifeLevel = 2.7f;
		if (level > 26)
			timeLifeLevel = 2.5f;

		// Levels 1 to 2 get 3.4 minutes, 3 to 7 get 3.3, 8 to 11 get 3.2, 12 to 15 get 3.1, 16 to
		// 19 get 3.0, 20 to 23 get 2.9, 24 to 26 get 2.7, 27 to 29 get 2.5. The cast applies to
		// timeLifeLevel before the multiply, so 3.4 becomes 3 and timePlay is 180000 ms.
		timePlay = (long) timeLifeLevel * minute;
		timeBonus = 0;

		isGameStart = true;
		isMenuOn = false;
		nextlvl = false;
		isFinish = false;
		// Create list with 34 images
		anis = new ArrayList<AnimalSprite>();

		int i;
		// One template per image number 1 to 34, later copied into pairs by genAniPool.
		for (i = 1; i <= aniNum; i++) {

			CCSprite sprite = CCSprite.sprite("animals/" + i + ".png", CGRect.make(0, 0, aniSizeX, aniSizeY));
			AnimalSprite animal = new AnimalSprite();
			animal.setAniNum(i);
			animal.setTexture(sprite);

			anis.add(animal);
		}

		// Card array
		aniMap = new AnimalSprite[aniRow + 2][aniHeigh + 2];
		// All 16 by 8 cells start empty (value 0); putAnimal or loadGame fills the inner 14 by 6.
		for (i = 0; i <= aniRow + 1; i++) {
			for (int j = 0; j <= aniHeigh + 1; j++) {

				AnimalSprite animal = new AnimalSprite();
				animal.value = 0;
				aniMap[i][j] = animal;
			}
		}

		// Red marker over the selected tile
		layerRed = CCColorLayer.node(ccColor4B.ccc4(255, 0, 0, 128), aniSizeX, aniSizeY);
		// A 52 by 55 half-transparent red layer, the size of one tile.
		layerRed.setColor(ccColor3B.ccRED);
		layerRed.setScale(aniScale);
		layerRed.setVisible(false);
		// z 11 draws it above the tiles at z 0; flashing, scheduled next every 0.5 s, makes it
		// blink.
		this.addChild(layerRed, 11);

		// Manage flashing colors
		this.schedule("flashing", .5f);

		MAX = (aniHeigh + 2) * (aniRow + 2);
		rX = new int[MAX];
		rY = new int[MAX];
		tX = new int[MAX];
		tY = new int[MAX];
		dirArr = new Direction[MAX];

		// A full board needs 84 entries, 42 pairs.
		genAniPool(aniRow * aniHeigh);

		scoreStampAtlas = CCLabel.makeLabel("Score: " + ScoreManager.getScore(), "fonts/Felt.ttf", 29);
		scoreStampAtlas.setAnchorPoint(0, 0.5f);
		scoreStampAtlas.setPosition(8, 480 - 40);
		this.addChild(scoreStampAtlas, 9);

		bonusLabel = CCLabel.makeLabel("0", "fonts/ArialRoundedMT.ttf", 30);
		bonusLabel.setAnchorPoint(0, 0);

		scoreTextAtlas = CCLabel.makeLabel("0", "fonts/ArialRoundedMT.ttf", 30);
		scoreTextAtlas.setAnchorPoint(0, 0);

		scoreStamp = CCLabel.makeLabel("0", "fonts/ArialRoundedMT.ttf", 30);
		scoreStamp.setAnchorPoint(0, 0);

		levelLabel = CCLabel.makeLabel("Level : " + level, "fonts/Felt.ttf", 23);
		levelLabel.setAnchorPoint(0.5f, 0.5f);
		levelLabel.setPosition(400, 480
				- levelLabel.getContentSize().height / 2);
		this.addChild(levelLabel);

		// Pause, game-over, confirmation and get-more dialogs are built now; the level-complete
		// and finish layers stay empty until nextLevel fills them.
		menuLayer = CCLayer.node();
		initMenuLayer();

		ccMenuLayer = CCLayer.node();
		initGameOverMenuLayer();

		levelLayer = CCLayer.node();

		finishLayer = CCLayer.node();

		confirmNewGameLayer = CCLayer.node();
		initConfirmNewGame();

		getMoreSearch = CCLayer.node();
		initGetMoreSearchLayer();

		// Starts the level clock that nextLevel reads with Timer.different and the pause code
		// stops and resumes.
		Timer.setMyTime();

		// 30 slots indexed by level - 1; slots 0 to 28 start at -1.
		timeList = new long[MAX_LEVEL + 1];
		for (int j = 0; j < MAX_LEVEL; j++) {
			timeList[j] = -1;
		}

		CCSprite timeBp = CCSprite.sprite("Button/bg_time.png");
		timeBp.setAnchorPoint(0.5f, 0.5f);
		timeBp.setPosition(400, 440);
		this.addChild(timeBp, 10);

		progress = CCSprite.sprite("Button/time.png");
		// 1 for a new level, or the saved fraction when a game is restored.
		progress.setScaleX(scale_progress);
		progress.setAnchorPoint(0, 0.5f);
		// Anchored at its left edge, so a smaller X scale shortens the bar from the right.
		progress.setPosition(400
				- progress.getContentSize().width / 2, 441);
		this.addChild(progress, 11);

		// Ticks once a second to shrink the bar.
		this.schedule("progressBarCount", 1f);

		topLayer = CCLayer.node();
		this.addChild(topLayer);
		btnFind = getButton("Button/bt_target.png", "findAnis");
		btnFind.setPosition(669, 445);
		topLayer.addChild(btnFind, 9);

		findCountLabel = CCLabel.makeLabel(String.valueOf(findCount), "fonts/Felt.ttf", 29);
		findCountLabel.setAnchorPoint(0, .5f);
		findCountLabel.setPosition(703, 438);
		findCountLabel.setColor(ccColor3B.ccYELLOW);
		topLayer.addChild(findCountLabel, 9);

		CCMenu btnPause = getButton("Button/bt_pause.png", "pauseGame");
		btnPause.setPosition(761, 445);
		topLayer.addChild(btnPause, 9);
		
	}

	/**
	 * Deals num / 2 random pairs into a fresh aniPool; an odd num leaves one slot out.
	 */
	public void genAniPool(int num) {
		Random random = new Random();
		aniPool = new ArrayList<AnimalSprite>();
		for (int i = 0; i < num / 2; i++) {
			// Any value 0 to 999 mod 34 gives an index 0 to 33; 500 gives 24, image 25.
			int number = random.nextInt(1000);
			number = number % aniNum;
			AnimalSprite animalA = anis.get(number).getAniCopy();
			// The second entry copies the first, so both carry the same image number.
			AnimalSprite animalB = animalA.getAniCopy();

			aniPool.add(animalA);
			aniPool.add(animalB);

			// Shuffling after every pair leaves the final order random.
			Collections.shuffle(aniPool);
		}
	}

	/**
	 * Hit-tests only cells holding tiles (value 1). Tapping the selected tile again keeps it
	 * selected, and tapping empty space clears the selection. Taps are ignored while a matched
	 * pair is being removed, from process until swapAction has run.
	 */
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {

		if (isGameStart && !drawLine && !isDraw) {
			// Converted to this layer's space so it can be compared with sprite positions.
			cgTPoint = convertTouchToNodeSpace(event);
			Boolean isTouched = false;
			AnimalSprite temp = null;
			for (int i = 1; i <= aniRow; i++) {
				for (int j = 1; j <= aniHeigh; j++) {
					AnimalSprite ani = aniMap[i][j];
					if (ani.value == 1)
						if (CGRect.containsPoint(
								getRectfromSprite(ani.getCCSprite()), cgTPoint)) {
							isTouched = true;
							temp = ani;
							CGPoint position = ani.getCCSprite().getPosition();

							// Show red border around the sprite
							isFalseSelect = false;
							// A sprite's position is its centre, so the marker's corner is moved
							// half a tile down and left to cover the tile.
							layerRed.setPosition(position.x
									- (layerRed.getWidth() / 2), position.y
									- (layerRed.getHeight() / 2));
							layerRed.setVisible(true);
							layerRed.setColor(ccColor3B.ccRED);
						}
				}
			}

			if (isTouched) {

				// A second, different tile is checked against the selected one; a first tap, or
				// the same tile again, becomes the selection.
				if (temp != null && currentAni != null && temp != currentAni) {
					process(currentAni, temp);
				} else {
					currentAni = temp;
				}

			} else {
				deselect();
			}
		}
		return true;
	}

	/**
	 * Static so that the static PauseGame can clear the selection.
	 */
	private static void deselect() {
		layerRed.setVisible(false);
		currentAni = null;

	}

	/**
	 * Counts direction changes along the path from index 0 to index. Path None, Left, Left, Up,
	 * Right has three changes and is kept; one more change gives four, and findRoute drops it, so
	 * a route may bend at most twice.
	 */
	private int CountTurn(int index) {
		int turnNum = 0;
		for (int i = 0; i <= index - 1; i++) {
			if (dirArr[i] != dirArr[i + 1])
				turnNum++;
		}
		return turnNum;
	}

	/**
	 * Tries to match the selected tile cc with the new tile cc1. Equal images joined by a route
	 * are marked removed and handed to draw; otherwise the wrong sound plays and the selection is
	 * dropped.
	 */
	private void process(AnimalSprite cc, AnimalSprite cc1) {

		// MAX means no route yet; findRoute lowers it to the shortest length found.
		rCount = MAX;
		desAni = cc1;
		if (desAni.getAniNum() == cc.getAniNum()) {

			ani1 = cc;
			ani2 = cc1;
			havePath = false;
			rX = new int[MAX];
			rY = new int[MAX];
			tX = new int[MAX];
			tY = new int[MAX];
			dirArr = new Direction[MAX];

			// Searches from the first tile; findRoute treats ani2 as the target.
			findRoute(ani1.PosX, ani1.PosY, 0, Direction.None);

			if (havePath) {
				if (ani1.getAniNum() == ani2.getAniNum()) {
					// findRoute stores the route without the target cell, so it is appended here.
					// For adjacent tiles the target is reached at depth 1, rCount becomes 1 and
					// then 2 after this append.
					rX[rCount] = ani2.PosX;
					rY[rCount] = ani2.PosY;
					rCount++;
					// Setting value 0 at once frees both cells for later routes and taps, though
					// the sprites stay visible until myAction.
					ani1.value = 0;
					ani2.value = 0;
					drawLine = true;

					CCSound.playSound(CCSound.GOOD);
				}
				deselect();
			} else {
				CCSound.playSound(CCSound.WRONG);
				currentAni = null;
				isFalseSelect = true;
				startTime = System.currentTimeMillis();
			}

		}

		// Different images: the marker jumps to the second tile, then hides after 300 ms.
		if (desAni.getAniNum() != cc.getAniNum()) {
			CGPoint position = cc1.getPosition();

			layerRed.setPosition(position.x - (layerRed.getWidth() / 2),
					position.y - (layerRed.getHeight() / 2));
			layerRed.setVisible(true);
			layerRed.setColor(ccColor3B.ccRED);
			currentAni = null;
			CCSound.playSound(CCSound.WRONG);
			isFalseSelect = true;
			startTime = System.currentTimeMillis();
		}

	}

	/**
	 * Each second the bar loses 1 / (timeLifeLevel * 60); at 3.4 that is 1/204, so a full bar
	 * empties in 204 s. It is clamped at 0 for draw's time-up check.
	 */
	public void progressBarCount(float t) {
		if (isGameStart) {
			if (progress.getScaleX() > 0) {
				progress.setScaleX(progress.getScaleX()
						- (1.0f / (timeLifeLevel * 60)));

				if (progress.getScaleX() < 0) {
					progress.setScaleX(0);
				}
			}
		}
	}

	/*
	 * The game ends - Showing notification and record the result highest score.
	 */
	private void endGame() {
		// Time up shows the game-over dialog with final and high score; any other stop shows the
		// pause menu.
		if (isEndGame) {
			if(ccMenuLayer != null) {
				MainActivity.getInstance().initAdMobFull();
				CCSound.playSound(CCSound.GAMEOVER);
				isEndGame = false;
				scoreTextAtlas.setString("Your-Score : " + ScoreManager.getScore());
				ccMenuLayer.setVisible(true);
				ccMenuLayer.setPosition(0, 0);
				// Updated before the label is set so a new record appears at once.
				updateHightScore();
				scoreStamp.setString("Your-High Score : " + highScore);
			}
		} else {
			if(menuLayer != null) {
				menuLayer.setVisible(true);
				menuLayer.setPosition(0, 0);
			}
		}
		// Clearing isMenuOn keeps draw from calling this again next frame.
		currentMenu = Menu.menu;
		isMenuOn = false;
		if (topLayer != null)
			topLayer.setVisible(false);
	}

	/**
	 * Scores the level, then opens the level-complete dialog, or the finish dialog after
	 * MAX_LEVEL; draw calls it once when the board empties.
	 */
	private void nextLevel() {

		long spentTime = Timer.different();
		// Levels 1 to 29 use slots 0 to 28.
		timeList[level - 1] = spentTime;
		Log.d("TAG", "Time:" + spentTime);
		isMenuOn = false;
		int bonus = (int) (((timePlay - spentTime) / 10000));

		long time = spentTime;
		int factor_ = 1;
		if (time < 80000) {
			factor_ = 4;
			bonus += (int) ((80000 - time) / second) * factor_;
			time = 80000;
		}
		if (time < 100000) {
			factor_ = 3;
			bonus += (int) ((100000 - time) / second) * factor_;
			time = 100000;
		}
		if (time < 120000) {
			factor_ = 2;
			bonus += (int) ((120000 - time) / second) * factor_;
		}

		// The bonus shown is the remaining bar times 45, truncated: a bar at 0.6 gives 27 points.
		bonus = (int) (progress.getScaleX() * 45);
		ScoreManager.addScore(bonus);
		Log.d("TAG", "Bonus:" + bonus);

		if (level < MAX_LEVEL) {
			MainActivity.getInstance().initAdMobFull();
			initLvlLayer();
			levelLayer.setVisible(true);
			levelLayer.setPosition(0, 0);
			releaseRes();
			System.gc();
			currentMenu = Menu.level;
			bonusLabel.setString("Bonus : " + bonus);
		} else {
			CCSound.playSound(CCSound.FINISH);
			MainActivity.getInstance().initAdMobFull();
			initFinishLayer();
			finishLayer.setVisible(true);
			finishLayer.setPosition(0, 0);
			currentMenu = Menu.finish;
			safeToBack = false;
			scoreStampAtlas.setVisible(false);
			scoreTextAtlas.setString("Your-Score : " + ScoreManager.getScore());
			pushScore();
			updateHightScore();
			scoreStamp.setString("Your-High Score : " + highScore);
		}
		// Keeps draw's isMenuOn branch from calling this twice.
		isFinish = true;
		topLayer.setVisible(false);
	}

	/**
	 * With the level-complete dialog up it removes all children, and with isMainScreen set returns
	 * to MainActivity.mainScene. Otherwise it stops play, hides the tiles, clears the selection
	 * and pauses the clock; isMenuOn makes draw call endGame, which shows the pause menu.
	 */
	public static void PauseGame(boolean isMainScreen) {
		if (currentMenu == Menu.level) {
			gameScreen.removeAllChildren(true);
			if (isMainScreen) {
				CCDirector.sharedDirector().replaceScene(MainActivity.mainScene);
			}
			
		} else {
			if (isGameStart) {
				isGameStart = false;
				isMenuOn = true;
				for (int i = 1; i <= aniRow; i++) {
					for (int j = 1; j <= aniHeigh; j++) {
						AnimalSprite ani = aniMap[i][j];
						ani.getCCSprite().setVisible(false);
					}
				}
				deselect();
				Timer.pause();
			}
		}
	}

	/**
	 * Pauses like PauseGame but leaves isMenuOn false, so the get-more offer is not covered by the
	 * pause menu.
	 */
	private void getMorePause() {
		if (currentMenu == Menu.level) {
			gameScreen.removeAllChildren(true);
			
		} else {
			if (isGameStart) {
				isGameStart = false;
				for (int i = 1; i <= aniRow; i++) {
					for (int j = 1; j <= aniHeigh; j++) {
						AnimalSprite ani = aniMap[i][j];
						ani.getCCSprite().setVisible(false);
					}
				}
				deselect();
				Timer.pause();
			}
		}
	}

	/**
	 * Pause button handler; stays on this scene.
	 */
	public void pauseGame(Object sender) {
		PauseGame(false);
	}

	/**
	 * Saves only while time is left. With the level-complete dialog open, the next level is saved;
	 * otherwise the board in play is saved, unless it is empty, as after the last level.
	 */
	public void quit(Object sender) {
		MainActivity.getInstance().initLoadAd();
		menuLayer.setPosition(-800, -480);
		levelLayer.setPosition(-800, -480);
		finishLayer.setPosition(-800, -480);
		if(progress.getScaleX() > 0) {
			if(levelLayer.getParent() != null && levelLayer.getVisible()) {
				saveNewLevel();
			} else if (aniCount > 0) {
				saveGame();
			}			
		}
		MainActivity.replaceScene(MenuLayer.scene());
	}

	/**
	 * Every 0.5 s: after a wrong pick it hides the marker once 300 ms have passed, and it toggles
	 * the marker between red and light grey so it blinks.
	 */
	public void flashing(float dt) {

		if (isFalseSelect) {
			long currentTime = System.currentTimeMillis();
			if ((currentTime - startTime) > 300) {
				layerRed.setVisible(false);
			}
		}

		// Colours are compared by their string form; red switches to grey 220, any other colour
		// back to red.
		if (layerRed.getColor().toString()
				.contentEquals(ccColor3B.ccRED.toString()))
			layerRed.setColor(ccColor3B.ccc3(220, 220, 220));
		else
			layerRed.setColor(ccColor3B.ccRED);

	}

	/**
	 * Called when the title animation ends. Saved counters are read before initRes, which uses
	 * them; putAnimal reads IS_SAVEGAME to choose between restoring and dealing, so the flag is
	 * cleared only after it.
	 */
	public void gameBusiness() {
		MainActivity.getInstance().initLoadAd();
		currentMenu = null;
		SharedPreferences settings = MainActivity.getInstance().getSharedPreferences(
				MainActivity.HIGHSCOREGAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		if (settings.getInt(MainActivity.IS_SAVEGAME, 0) == 1)
			loadGameIndex();
		if (settings.getInt(MainActivity.IS_SAVE_NEW_LEVEL, 0) == 1)
			loadNewLevel();
		initRes();
		putAnimal();
		safeToBack = true;
		editor.putInt(MainActivity.IS_SAVEGAME, 0);
		editor.commit();
		MainActivity.getInstance().hideAdBanner();
		MainActivity.getInstance().showAdBanner();
	}

	/**
	 * Score last written to the score label; draw compares it with ScoreManager.
	 */
	public int shownScore;
	public int highScore;

	public void getScore() {

	}

	/**
	 * Runs once, 0.2 s after myAction: shifts the tiles for this level, checks for a move and lets
	 * taps through again.
	 */
	public void swapAction(float dt) {
		swapAniMap();
		isDraw = false;
		unschedule("swapAction");
	}

	/**
	 * Exchanges two cells: their stored screen positions, their PosX and PosY, and their places in
	 * aniMap, so a tile takes the empty cell's spot and the empty cell takes the tile's.
	 */
	private void swapAnimal(int aniPosX, int aniPosY, int nextPosX, int nextPosY) {
		AnimalSprite temp1 = aniMap[aniPosX][aniPosY];
		AnimalSprite temp2 = aniMap[nextPosX][nextPosY];

		CGPoint tempPosition = temp1.getPosition();
		temp1.setPosition(temp2.getPosition());
		temp2.setPosition(tempPosition);

		int posX = temp1.PosX;
		int posY = temp1.PosY;
		temp1.PosX = temp2.PosX;
		temp1.PosY = temp2.PosY;
		temp2.PosX = posX;
		temp2.PosY = posY;

		aniMap[aniPosX][aniPosY] = temp2;
		aniMap[nextPosX][nextPosY] = temp1;
	}

	/**
	 * Level 1, and any level without a case, keeps tiles in place. After shifting, a board with no
	 * connectable pair is redealt.
	 */
	private void swapAniMap() {
		switch (level) {
		case 2:
			initLevel2();
			break;
		case 3:
			initLevel3();
			break;
		case 4:
			initLevel4();
			break;
		case 5:
			initLevel5();
			break;
		case 6:
			initLevel6();
			break;
		case 7:
			initLevel7();
			break;
		case 8:
			initLevel8();
			break;
		case 9:
			initLevel9();
			break;
		case 10:
			initLevel10();
			break;
		case 11:
			initLevel11();
			break;
		case 12:
			initLevel12();
			break;
		case 13:
			initLevel13();
			break;
		case 14:
			initLevel14();
			break;
		case 15:
			initLevel15();
			break;
		case 16:
			initLevel16();
			break;
		case 17:
			initLevel17();
			break;
		case 18:
			initLevel18();
			break;
		case 19:
			initLevel19();
			break;
		case 20:
			initLevel20();
			break;
		case 21:
			initLevel21();
			break;
		case 22:
			initLevel22();
			break;
		case 23:
			initLevel23();
			break;
		case 24:
			initLevel24();
			break;
		case 25:
			initLevel25();
			break;
		case 26:
			initLevel26();
			break;
		case 27:
			initLevel27();
			break;
		case 28:
			initLevel28();
			break;
		case 29:
			initLevel29();
			break;
		default:
			break;
		}

		boolean b = validateMap();
		if (!b)
			resetAniMap();
	}

	public void releaseRes() {

	}

	private float scale_progress;

	/**
	 * Collects the tiles still on the board and, for each pair with equal images in
	 * column-by-column order, runs findRoute; the first pair with a route becomes the hint and the
	 * method returns true. It overwrites ani1, ani2, rCount and the route buffers as it goes.
	 */
	public boolean validateMap() {
		aniHint1 = null;
		aniHint2 = null;
		AnimalSprite[] acs = new AnimalSprite[aniRow * aniHeigh];
		int index = 0;
		for (int i = 1; i <= aniRow; i++) {
			for (int j = 1; j <= aniHeigh; j++) {
				AnimalSprite temp = aniMap[i][j];
				if (temp.value == 1) {
					acs[index++] = temp;
				}
			}
		}

		for (int i = 0; i < index; i++) {
			for (int j = i; j < index; j++) {

				ani1 = acs[i];
				ani2 = acs[j];

				if (ani1.getAniNum() == ani2.getAniNum() && ani1 != ani2) {
					havePath = false;
					rX = new int[MAX];
					rY = new int[MAX];
					tX = new int[MAX];
					tY = new int[MAX];
					dirArr = new Direction[MAX];
					rCount = MAX;

					findRoute(ani1.PosX, ani1.PosY, 0, Direction.None);
					if (havePath) {
						aniHint1 = ani1;
						aniHint2 = ani2;
						return true;
					}

				}
			}
		}
		return false;
	}

	/**
	 * Depth-first search from (posX, posY) through empty cells toward ani2, pruning paths with
	 * more than three direction changes. It explores every such path and keeps the shortest in rX,
	 * rY and rCount.
	 */
	private void findRoute(int posX, int posY, int lenght, Direction dir) {

		AnimalSprite temp = null;
		boolean isOut = false;
		try {
			// An index below 0 or past the border throws, and that step is treated as off the
			// board.
			temp = aniMap[posX][posY];
		} catch (Exception e) {
			isOut = true;
		}

		if (isOut)
			return;

		// The start cell holds a tile, so it is exempt; every later cell must be empty or the
		// target.
		if (lenght != 0) { // Check if this is the start position
			if (temp.value != 0 && temp != ani2)// Check if this is not the
				// end position
				return;
		}

		tX[lenght] = posX;
		tY[lenght] = posY;
		dirArr[lenght] = dir;

		// The step is recorded first because CountTurn reads dirArr up to this depth.
		if (CountTurn(lenght) > 3) {
			return; // If the counter turn over 3 times
		}

		int m = temp.value; // Save the current value
		// -2 marks cells on the current path so the search does not loop; the value is restored on
		// return so other branches can use the cell.
		temp.value = -2; // Mark as visited

		if (temp == ani2) {
			// A shorter route replaces the stored one; the target cell at depth lenght is not
			// copied.
			if (lenght < rCount) {
				rCount = lenght;
				havePath = true;
				for (int i = 0; i < rCount; i++) {
					rX[i] = tX[i];
					rY[i] = tY[i];
				}
			}
		} else {
			findRoute(posX - 1, posY, lenght + 1, Direction.Left);
			findRoute(posX + 1, posY, lenght + 1, Direction.Right);
			findRoute(posX, posY - 1, lenght + 1, Direction.Down);
			findRoute(posX, posY + 1, lenght + 1, Direction.Up);
		}
		temp.value = m;
	}

	/**
	 * Stores the score as the high score only when it beats the stored one; otherwise highScore
	 * keeps the value firstInit loaded.
	 */
	public void updateHightScore() {
		SharedPreferences settings = MainActivity.getInstance().getSharedPreferences(
				MainActivity.HIGHSCOREGAME, Context.MODE_PRIVATE);
		int savedHighScore = settings.getInt(MainActivity.HIGH_SCORE_SAVE, 0);
		if (ScoreManager.getScore() > savedHighScore) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt(MainActivity.HIGH_SCORE_SAVE, ScoreManager.getScore());
			editor.commit();
			highScore = ScoreManager.getScore();
		}
	}

	private void pushScore() {
		ScoreManager.getScore();
	}

	public void shareHighScore(Object sender) {
		MainActivity.getInstance().rateGame();	
	}

	/**
	 * Shared No and Resume handler: the get-more offer and the pause or confirmation dialogs each
	 * get their own resume path.
	 */
	public void resumeGame(Object sender) {
		if(getMoreSearch.getVisible())
			resumeFromGetMore();
		else
			resumeFromPause();
	}

	/**
	 * Closes the confirmation dialog. If the level-complete dialog is up it is put back on screen;
	 * otherwise play resumes and only cells holding tiles are shown again. draw then pushes the
	 * pause menu off-screen.
	 */
	public void resumeFromPause() {
		confirmNewGameLayer.setVisible(false);
		confirmNewGameLayer.setPosition(-1000, -1000);
		if(levelLayer != null && levelLayer.getParent() != null && levelLayer.getVisible()) {
			levelLayer.setPosition(0, 0);
		} else {
			currentMenu = null;
			Timer.resume();
			topLayer.setVisible(true);
			isGameStart = true;
			isMenuOn = false;
			for (int i = 1; i <= aniRow; i++) {
				for (int j = 1; j <= aniHeigh; j++) {
					AnimalSprite ani = aniMap[i][j];
					if (ani.value == 1)
						ani.getCCSprite().setVisible(true);
				}
			}
		}
	}

	/**
	 * Same as resumeFromPause, but it closes the get-more offer instead of the confirmation
	 * dialog.
	 */
	public void resumeFromGetMore() {
		getMoreSearch.setVisible(false);
		getMoreSearch.setPosition(-1000, -1000);
		if(levelLayer != null && levelLayer.getParent() != null && levelLayer.getVisible()) {
			levelLayer.setPosition(0, 0);
		} else {
			currentMenu = null;
			Timer.resume();
			topLayer.setVisible(true);
			isGameStart = true;
			isMenuOn = false;
			for (int i = 1; i <= aniRow; i++) {
				for (int j = 1; j <= aniHeigh; j++) {
					AnimalSprite ani = aniMap[i][j];
					if (ani.value == 1)
						ani.getCCSprite().setVisible(true);
				}
			}
		}
	}

	/**
	 * Hides the pause menu, moves the level-complete dialog aside if it is up, and asks for
	 * confirmation; resumeFromPause brings that dialog back on No.
	 */
	public void newGame(Object sender) {

		menuLayer.setVisible(false);
		menuLayer.setPosition(-1000, -1000);
		
		if(levelLayer != null && levelLayer.getParent() != null && levelLayer.getVisible()) {
			levelLayer.setPosition(-1000, -1000);
		}
		
		confirmNewGameLayer.setVisible(true);
		confirmNewGameLayer.setPosition(0, 0);
	}

	/**
	 * Starts over at level 1 with score 0 without asking, from the game-over dialog.
	 */
	public void newGameNow(Object sender) {
		clearAll();
		resetGame();
		MainActivity.getInstance().initAdMobFull();
		MainActivity.replaceScene(GameScreen.scene());
		System.gc();
	}

	/**
	 * The static level is not reset, so getInstance builds the next level with the score kept.
	 */
	public void nextGame(Object sender) {
		MainActivity.replaceScene(GameScreen.scene());
		System.gc();
	}

	public void moreGames(Object sender) {
		MainActivity.getInstance().clickMoreGame();
	}

	public void highScore(Object sender) {
		
	}

	// Transfomation Functions
	public CGRect getRectfromSprite(CCSprite ccSprite) {
		// Treats the sprite position as its centre: a 52 by 55 sprite at (100, 100) gives a
		// rectangle from (74, 72.5) of the same size. Scale is ignored.
		CGPoint position = ccSprite.getPosition();
		CGSize size = ccSprite.getContentSize();
		CGRect rect = CGRect.make(position.x - size.width / 2, position.y - size.height / 2,
				size.width, size.height);
		return rect;
	}

	/**
	 * After onExit removed the background, re-entering adds it back.
	 */
	@Override
	public void onEnter() {
		super.onEnter();
		if (exit) {
			exit = false;
			initBackground();
		}
	}

	/**
	 * Removes the background by its tag 100 and sets exit so onEnter restores it.
	 */
	@Override
	public void onExit() {
		super.onExit();
		exit = true;
		System.gc();
		releaseRes();
		removeChildByTag(100, true);
	}

	/**
	 * Wraps a new screen from getInstance in a scene and records the game scene type in
	 * MainActivity.
	 */
	public static CCScene scene() {
		CCScene scene = CCScene.node();
		scene.addChild(getInstance());
		MainActivity.typeScene = MainActivity.TypeScene.GameScene;
		return scene;
	}	
	
	/**
	 * Builds the screen for the level after the static level, carrying the score; level 0 first
	 * resets the score, so a new game starts at level 1 with 0.
	 */
	public static GameScreen getInstance(){
		if(level == 0)
			ScoreManager.setScore(0);
		gameScreen = new GameScreen(level+1, ScoreManager.getScore(), resetCount);
		return gameScreen;
	}	

	/**
	 * Registers as a targeted delegate at priority 0 that swallows touches.
	 */
	@Override
	protected void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, 0, true);
	}

}
