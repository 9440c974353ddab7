/*
 * Builds the title menu layer at the 800x480 design size: a background, four image buttons stacked
 * down the centre, music and effect toggles, and two popups created up front but added only when
 * needed. Each button and toggle names a method of this layer, which cocos2d calls by that name
 * when it is tapped. While a popup is shown, every menu control has touch disabled, and
 * enableTouchMenu is public so other code can turn them back on. Building the layer also sets the
 * activity's scene type to menu, shows the banner, and either shows the full-screen ad or requests
 * one.
 */
package com.calriria.onetconnect;

import android.app.Activity;
import android.content.SharedPreferences;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCSprite;

public  class MenuLayer extends CCLayer  
{
	CCMenu menu;
	public int[] arrScore = new int[5];
	
	boolean isActMenuFinish = false;
	boolean isActMoveHighScore = false;
	
	CCSprite backGroundHighScore;
	
	CCSprite backGround;
	private PopupDialog popupLayerLoadDlg;
	private PopupDialog popupExitDlg;
	
	private SpriteButton buttonMusic;
	private SpriteButton buttonEffect;
	

	private CCMenu buttonStart;
	private CCMenu rateGame;
	private CCMenu topGame;
	private CCMenu quitGame;
	
	public MenuLayer() 
	{
		
		// Set on every build so the activity's back key routes to quitGame.
		MainActivity.typeScene = MainActivity.TypeScene.MenuScene;
		setContentSize(800,480);
		
		backGround = CCSprite.sprite("menuBackGroud.jpg");
		backGround.setAnchorPoint(0, 0);
		backGround.setPosition(0, 0);
		addChild( backGround);
		
		buttonStart = getButton("Button/bt_play.png", "newGame");
		// The four buttons sit at x 400, the centre of the 800-wide design, at y 420, 305, 190 and
		// 75, 115 units apart.
		buttonStart.setPosition(400,420);
		addChild(buttonStart);
		
	    rateGame = getButton("Button/bt_rate.png", "RateGame");
	    rateGame.setPosition(400,305);
	    addChild(rateGame);
	    
	    topGame = getButton("Button/bt_more.png", "gotoMoreGames");
	    topGame.setPosition(400, 190);
	    addChild(topGame);      
		
	    quitGame = getButton("Button/bt_quit.png", "quitGame");
	    quitGame.setPosition(400, 75);
	    addChild(quitGame);
	    
		// Each popup is built once and reused; newGame and quitGame check getParent so neither is
		// added twice.
		popupLayerLoadDlg = new PopupDialog();
		popupLayerLoadDlg.initPopupLoadGame();
		
		popupExitDlg = new PopupDialog();
		popupExitDlg.initConfirmExitGameLayer();
		
		buttonMusic = new SpriteButton("animals/music_on.png", "animals/music_off.png");
		buttonMusic.setClickTarget(this, "clickMusic");
		buttonMusic.setAnchorPoint(0, 0);
		buttonMusic.setPosition(705,450);
		// Starts from the shared CCSound flags so each icon matches the current sound state.
		buttonMusic.setSelected(CCSound.isSelectedMusic);
		addChild(buttonMusic);
		
		buttonEffect = new SpriteButton("animals/sound_on.png", "animals/sound_off.png");
		buttonEffect.setClickTarget(this, "clickSoundEffect");
		buttonEffect.setAnchorPoint(0, 0);
		buttonEffect.setPosition(770,450);
		buttonEffect.setSelected(CCSound.isSelectedEffect);
		addChild(buttonEffect);
		
		// Runs every time a menu is built, so each return to the menu shows or requests a
		// full-screen ad.
		MainActivity.getInstance().showAdBanner();
		MainActivity.getInstance().initAdMobFull();
	}
	private void disableTouchMenu()
	{
		buttonStart.setIsTouchEnabled(false);
		rateGame.setIsTouchEnabled(false);
		topGame.setIsTouchEnabled(false);
		quitGame.setIsTouchEnabled(false);
		
		buttonMusic.setIsTouchEnabled(false);
		buttonEffect.setIsTouchEnabled(false);
	}
	public void enableTouchMenu()
	{
		buttonStart.setIsTouchEnabled(true);
		rateGame.setIsTouchEnabled(true);
		topGame.setIsTouchEnabled(true);
		quitGame.setIsTouchEnabled(true);
		
		buttonMusic.setIsTouchEnabled(true);
		buttonEffect.setIsTouchEnabled(true);
	}
	/**
	 * The pressed sprite is the same image at 95% scale, moved by 2.5% of its size, half the 5%
	 * shrink; a 200x80 image moves by 5 and 2 units.
	 */
	private CCMenu getButton(String nameNomal,String nameFunction)
	{
		CCSprite itemNomal = CCSprite.sprite(nameNomal);
		CCSprite itemSelect = CCSprite.sprite(nameNomal);
		itemSelect.setScale(0.95f);
		itemSelect.setPosition(itemNomal.getPosition().x+itemNomal.getContentSize().width*0.025f, itemNomal.getPosition().y+itemNomal.getContentSize().height*0.025f);
		CCMenuItemSprite item = CCMenuItemSprite.item(itemNomal, itemSelect, this, nameFunction);
		return CCMenu.menu(item);
	}
	public static CCScene scene()
	{
		 CCScene s = CCScene.node();
		 MenuLayer menu=new MenuLayer();
		 s.addChild(menu);
		 // Lets the activity's back handler reach this layer's quitGame.
		 MainActivity.getInstance().mCurrentMenuGame=menu;
		 return s;
	}
	/**
	 * If either save flag is 1, the load popup opens and the menu stops taking touches; otherwise
	 * progress is reset and the game scene replaces the menu. Missing keys read as 0, so a first
	 * run starts a new game at once.
	 */
	public void newGame(Object sender)
	{
		SharedPreferences shared = MainActivity.getInstance().getSharedPreferences(MainActivity.HIGHSCOREGAME, Activity.MODE_PRIVATE);
		int saveGame = shared.getInt(MainActivity.IS_SAVEGAME, 0);
		int saveNewLevel = shared.getInt(MainActivity.IS_SAVE_NEW_LEVEL, 0);
		if((saveGame == 1 || saveNewLevel == 1))
		{	
			if (popupLayerLoadDlg.getParent() == null)
			{
				addChild(popupLayerLoadDlg);
			}	
			
			disableTouchMenu();
			
		}
		else
		{
			GameScreen.resetGame();
			MainActivity.replaceScene(GameScreen.scene());
		}
	}
	public void quitGame(Object sender)
	{
		// Opens only when neither popup is already showing, so repeated back presses neither stack
		// popups nor cover the load dialog.
		if (popupExitDlg.getParent() == null && popupLayerLoadDlg.getParent() == null)
		{
			disableTouchMenu();
			addChild(popupExitDlg);
			MainActivity.getInstance().showMoreGame();
		}
		
	}
	public void RateGame(Object sender)
	{
		MainActivity.getInstance().rateGame();
		
	}
	public void gotoMoreGames(Object sender)
	{
		MainActivity.getInstance().clickMoreGame();
		
	}
	public void clickMusic(Object sender)
	{
		CCSound.isSelectedMusic = !CCSound.isSelectedMusic;
		// The static flag is flipped, while the button's own selected state decides the value
		// passed to CCSound: 1 when selected, 0 otherwise.
		if(((SpriteButton)sender).getIsSelected())
		{
			CCSound.getInstance().setMusic(1); 
		}
		else
		{
			CCSound.getInstance().setMusic(0);
		}
	}
	public void clickSoundEffect(Object sender)
	{
			CCSound.isSelectedEffect = !CCSound.isSelectedEffect;
		if(((SpriteButton)sender).getIsSelected())
		{
			CCSound.getInstance().setEffect(1);
		}
		else
		{
			CCSound.getInstance().setEffect(0);
		}
	}

	
	public void menuActFinish()
	{
		// Flips the flag on each call.
		isActMenuFinish=!isActMenuFinish;
	}

	
	@Override
	public void draw(GL10 gl)
	{
		super.draw(gl);
	}

	
}
