/*
 * Builds one of two full-screen (800x480) cocos2d dialogs on demand: an exit confirmation or a
 * choice between a new game and resuming. Callers construct the node and then call exactly one
 * init method, which lays a stretched gray backdrop, a dialog image, two sprite buttons and a
 * caption. Each button calls back, by method name, a public method taking an Object. The load
 * choices reset GameScreen and switch scenes, while the exit dialog's No hands control back to a
 * MenuLayer parent.
 */
package com.calriria.onetconnect;

import android.content.SharedPreferences;

import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

public class PopupDialog extends CCNode {
	public PopupDialog() {

		setContentSize(800, 480);
		setAnchorPoint(0, 0);
		setPosition(0, 0);
	}

	/**
	 * The pressed sprite is scaled to 95% and offset by 2.5% of the sprite's size on each axis,
	 * e.g. 2.5 points on a 100-point-wide image; fn must name a public method of this class that
	 * takes one Object.
	 */
	private CCMenu getButton(String sprite, String fn) {
		CCSprite norSpr = CCSprite.sprite(sprite);
		CCSprite selSpr = CCSprite.sprite(sprite);
		selSpr.setScale(0.95f);
		selSpr.setPosition(norSpr.getPosition().x
				+ norSpr.getContentSize().width * 0.025f,
				norSpr.getPosition().y + norSpr.getContentSize().height * 0.025f);
		CCMenuItemSprite spr = CCMenuItemSprite.item(norSpr, selSpr, this, fn);
		CCMenu btn = CCMenu.menu(spr);
		return btn;
	}

	public void cbContinue(Object o) {
		GameScreen.resetGame();
		MainActivity.replaceScene(GameScreen.scene());

	}

	/**
	 * Writes 0 to both save flags in the high-score preferences and commits before starting the
	 * game the same way cbContinue does.
	 */
	public void cbNewGame(Object o) {
		SharedPreferences pref = MainActivity.getInstance()
				.getSharedPreferences(MainActivity.HIGHSCOREGAME, 0);
		SharedPreferences.Editor editor = pref.edit();
		// 0 is FALSE; 1 is TRUE
		editor.putInt(MainActivity.IS_SAVEGAME, 0);
		editor.putInt(MainActivity.IS_SAVE_NEW_LEVEL, 0);
		editor.commit();
		GameScreen.resetGame();
		MainActivity.replaceScene(GameScreen.scene());
	}

	public void confirmCbNo(Object o) {
		try {
			// If the parent is not a MenuLayer, the cast throws and the catch swallows it, so the
			// dialog stays on screen.
			MenuLayer parent = (MenuLayer) this.getParent();
			parent.enableTouchMenu();
			this.removeSelf();
			MainActivity.getInstance().hideImageMoreGame();
		} catch (Exception ex) {

		}
	}

	// callback
	public void confirmCbYes(Object o) {
		System.exit(0);
	}

	public void initConfirmExitGameLayer() {
		CCSprite bg = CCSprite.sprite("Dialog/dlg_gray_theme.png");
		// Stretches the backdrop to exactly 800x480, matching this node's content size, and
		// centres it at (400, 240).
		bg.setScaleX(800 / bg.getContentSize().width);
		bg.setScaleY(480 / bg.getContentSize().height);
		bg.setPosition(400f, 240f);
		addChild(bg, -1);

		bg = CCSprite.sprite("Dialog/dlg_exit.png");
		bg.setPosition(400f, 145);
		addChild(bg, 20);

		CCMenu btn = getButton("Dialog/bt_yes.png", "confirmCbYes");
		// Buttons are children of the dialog image, so their positions are in its coordinates, 85
		// points either side of its centre.
		btn.setPosition(bg.getContentSize().width / 2 - 85, 60);
		bg.addChild(btn);
		btn = getButton("Dialog/bt_no.png", "confirmCbNo");
		btn.setPosition(bg.getContentSize().width / 2 + 85, 60);
		bg.addChild(btn);

		CCLabel label = CCLabel.makeLabel("Do you want to exit game ?",
				"fonts/ArialRoundedMT.ttf", 27);
		label.setAnchorPoint(0.5f, 0);
		label.setPosition(bg.getContentSize().width / 2, 110);
		bg.addChild(label, 30);
	}

	public void initPopupLoadGame() {
		CCSprite bg = CCSprite.sprite("Dialog/dlg_gray_theme.png");
		bg.setScaleX(800 / bg.getContentSize().width);
		bg.setScaleY(480 / bg.getContentSize().height);
		bg.setPosition(400f, 240f);
		addChild(bg, -1);

		bg = CCSprite.sprite("Dialog/dlg_load.png");
		bg.setPosition(400f, 240f);
		addChild(bg, 20);

		CCMenu btn = getButton("Dialog/bt_newgame.png", "cbNewGame");
		// Same layout as the exit dialog, but the buttons sit 93 points either side of the image's
		// centre.
		btn.setPosition(bg.getContentSize().width / 2 - 93f, 65);
		bg.addChild(btn);
		btn = getButton("Dialog/bt_resume.png", "cbContinue");
		btn.setPosition(bg.getContentSize().width / 2 + 93f, 65);
		bg.addChild(btn);

		CCLabel label = CCLabel.makeLabel("Do you want to continue game ?",
				"fonts/ArialRoundedMT.ttf", 27);
		label.setAnchorPoint(0.5f, 0);
		label.setPosition(bg.getContentSize().width / 2, 140);
		bg.addChild(label, 30);

	}

}
