/*
 * Runs the game inside a full-screen cocos2d GL view, with a RelativeLayout laid over it that
 * holds a bottom banner ad and a hidden top image linking to more games. It then builds the menu
 * scene, starts looping background music and sets up Unity Ads. Scenes are laid out at an 800x480
 * design size and stretched to the window on each axis. Other classes reach this single activity
 * through the static instance and call its ad, rating, exit and more-games helpers, and each
 * helper posts its view work with runOnUiThread. A rewarded video raises isGetReward in
 * showReward, and the Unity Ads finish callback grants the reward and clears the flag.
 */
package com.calriria.onetconnect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;

/**
 * Passed as its own listener to UnityAds.initialize, so every placement's events arrive here; only
 * the finish callback acts on them.
 */
public class MainActivity extends Activity implements IUnityAdsListener
{
	/**
	 * Read by onBackPressed to choose what the back key does.
	 */
	enum TypeScene
	{
		GameScene,
		MenuScene
	}

	/**
	 * Set to MenuScene by each MenuLayer constructor, so back presses on the menu route to its
	 * exit popup.
	 */
	public static TypeScene typeScene = TypeScene.MenuScene;
	protected RelativeLayout mLayout;
	private AdView mAd;
	public InterstitialAd interstitial;
	protected CCGLSurfaceView _glSurfaceView;
	
	private static int RC_SIGN_IN = 9001;
	
	public static boolean isFirst = true;
	
	public static String linkMoreGame = "";
	/**
	 * Stays null until assigned outside this class; showMoreGame shows nothing while it is null.
	 */
	public static Bitmap bmMoreGame = null;
	
	/**
	 * True only from showReward until the next Unity Ads finish, or until showReward finds no
	 * rewarded video ready, so finishing the plain "video" placement grants nothing.
	 */
	private boolean isGetReward;

	/**
	 * Key names for entries in the SharedPreferences file named by HIGHSCOREGAME;
	 * MenuLayer.newGame reads IS_SAVEGAME and IS_SAVE_NEW_LEVEL from it.
	 */
	public static String ARR_VALUE = "ARR_VALUE";
	public static String ARR_ANI_NUM = "ARR_ANI_NUM";
	public static String ARR_POS_X = "ARR_POS_X";
	public static String ARR_POS_Y = "ARR_POS_Y";
	public static String LEVEL_SAVE = "LEVEL_SAVE";
	public static String SCORE_SAVE = "SCORE_SAVE";
	public static String IS_SAVEGAME = "IS_SAVEGAME";
	public static String SCALE_PROGRESS_SAVE = "SCALE_PROGRESS_SAVE";
	public static String HIGH_SCORE_SAVE = "HIGH_SCORE_SAVE";
	public static String COUNTANI_SAVE = "COUNTANI_SAVE";
	public static String COUNTFIND_SAVE = "COUNTFIND_SAVE";
	public static String HIGHSCOREGAME = "HIGHSCOREGAME_ANIMAL";
	public static String IS_SAVE_NEW_LEVEL = "IS_SAVE_NEW_LEVEL";
	
	
	
	/**
	 * Read once in onCreate when the ad views are configured, so changing them afterwards does not
	 * affect views already built.
	 */
	public String idAdMobBanner = "YOUR_ADMOB_BANNER_UNIT_ID";
	public String idAdMobFullScreen = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
	Boolean isSubmitScore = false;
	/**
	 * Set at the start of onCreate; getInstance returns null before that.
	 */
	public static MainActivity instance;
	public static MainActivity getInstance()
	{
		return instance;
	}
	/**
	 * Becomes true the first time bmMoreGame is placed in mImageView and is never reset; the show
	 * and hide helpers check it.
	 */
	private Boolean isSetImageView = false;
	
	private ImageView mImageView = null;
	private int currentHighScore;
	int tempCount = 0;
	
	public static CCScene mainScene; 

	//loads a scene scaled from the 800x480 design size to the screen
	public static void replaceScene(CCScene sScene)
	{
		mainScene = sScene;
		mainScene.setContentSize(800, 480);
		mainScene.setAnchorPoint(0, 0);
		mainScene.setPosition(0, 0);
		// On a 1280x720 window the scales are 1.6 and 1.5, so a node at design x 400 is drawn at x
		// 640.
		mainScene.setScaleX( CCDirector.sharedDirector().winSize().width / 800.0f);
		mainScene.setScaleY( CCDirector.sharedDirector().winSize().height / 480.0f);
		CCDirector.sharedDirector().replaceScene(mainScene);
	}
	/**
	 * Returns dp times densityDpi/160, so 150 dp at 320 dpi gives 300 px; if reading the metrics
	 * throws, it returns 150.
	 */
	public float cvDpToPixel(float _dp, Context _context) {
		float pixel = 150;
		try {
			DisplayMetrics metrics = _context.getResources()
					.getDisplayMetrics();
			int desityDpi = metrics.densityDpi;
			pixel = _dp * (desityDpi / 160f);

		} catch (Exception ex) {
			pixel = 150;
		}
		return pixel;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);
		// Must come first because MenuLayer, built further down, reaches this activity through
		// getInstance.
		instance = this;
		
		//this is full screen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		//this is create an object for cocos2d-android to render graphic
		_glSurfaceView = new CCGLSurfaceView(this);
		// this is load gameview
		setContentView(_glSurfaceView);
	
		// onCreate runs on the UI thread, so this runs right away. mAd and interstitial therefore
		// exist before MenuLayer's constructor below calls showAdBanner and initAdMobFull.
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				mLayout = new RelativeLayout(MainActivity.this);
				// addContentView stacks this layout above the GL view, so the banner and image
				// draw over the game.
				MainActivity.this.addContentView(mLayout,
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.FILL_PARENT));
				mAd = new AdView(MainActivity.this);
				
				// SMART_BANNER sizes the ad to the screen width; the rules below pin it to the
				// bottom centre.
				mAd.setAdSize(AdSize.SMART_BANNER);
				mAd.setAdUnitId(idAdMobBanner);

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				mAd.setLayoutParams(layoutParams);
				mLayout.addView(mAd);
				// Created here but only loaded by initLoadAd or initAdMobFull, so the first
				// initAdMobFull call can only request one.
				interstitial = new InterstitialAd(MainActivity.this);
				interstitial.setAdUnitId(idAdMobFullScreen);
				AdRequest adRequest = new AdRequest.Builder().build();
				// The first banner request; showAdBanner sends another on every call.
				mAd.loadAd(adRequest);
				
				///more game

				mImageView = new ImageView(MainActivity.this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				mImageView.setLayoutParams(params);
				// A 150 dp square, for example 450 px on a 480 dpi screen.
				float pixel = cvDpToPixel(150f, MainActivity.this);
	
				mImageView.getLayoutParams().width = (int) pixel;
				mImageView.getLayoutParams().height = (int) pixel;
				mLayout.addView(mImageView);
				mImageView.setClickable(true);
				mImageView.setOnClickListener(new View.OnClickListener()
					{			
						@Override
						public void onClick(View v)
						{
								clickMoreGame();
						}
					});
					// Starts hidden; showMoreGame reveals it only after a bitmap has been set.
					mImageView.setVisibility(View.INVISIBLE);
				

			}
		});
		//this is set some command of cocos-android to render
		CCDirector.sharedDirector().attachInView(_glSurfaceView);
	    CCDirector.sharedDirector().setDeviceOrientation(2);

		// An interval of 1/60 s, about 16.7 ms, so the director aims for 60 frames a second.
		CCDirector.sharedDirector().setAnimationInterval(1.0f / 60.0f);
		
	    //this is load Grphic game
		mainScene = MenuLayer.scene();
		mainScene.setContentSize(800, 480);
		mainScene.setAnchorPoint(0, 0);
		mainScene.setPosition(0, 0);
		mainScene.setScaleX( CCDirector.sharedDirector().winSize().width / 800.0f);
		mainScene.setScaleY( CCDirector.sharedDirector().winSize().height / 480.0f);
		CCDirector.sharedDirector().runWithScene(mainScene);
		
		//this is load SoundEffect
		CCSound.getInstance().loadSoundRes();
		
		CCSound.getInstance().setMusicLoop(true);
		CCSound.playMusic(CCSound.MUSICBACKGROUND);
		
		// Events from both the "video" and "rewardedVideo" placements reach the callbacks below.
		UnityAds.initialize(this,"YOUR_UNITY_GAME_ID", this);
		
		isGetReward = false;
		
		// Makes the hardware volume keys adjust the music stream used by the game's audio.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

	}
	
	
	/**
	 * Opens the store's developer page with an ACTION_VIEW intent; if startActivity throws, for
	 * example when no app handles the link, the exception is caught and nothing opens.
	 */
	void clickMoreGame()
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				try
				{
					String urlStr = "market://developer?id=Sample+Games";
					Uri uri = Uri.parse(urlStr);
					Intent i = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(i);
				}
				catch (Exception e)
				{

				}
			}
		});
	}
	//shows the AdMob full screen ad if loaded, otherwise requests one and falls back to a Unity video
	public void initAdMobFull()
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				try
				{
					if (interstitial.isLoaded())
					{
						interstitial.show();
					}
					else
					{
						AdRequest adRequest = new AdRequest.Builder().build();
						interstitial.loadAd(adRequest);
						// When neither ad is ready, this call shows nothing; the interstitial
						// being loaded can be shown by a later call.
						if(UnityAds.isReady("video"))
							UnityAds.show(MainActivity.getInstance(), "video");
					}
				}
				catch (Exception e)
				{

				}
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);

		if (requestCode == RC_SIGN_IN) {
		}
		
	}

	/**
	 * super is not called, so back never closes the activity; in the menu it opens the exit popup
	 * through mCurrentMenuGame, and in a game it does nothing.
	 */
	@Override
	public void onBackPressed()
	{
		switch (typeScene)
		{
			case GameScene:
				break;
			case MenuScene:
				mCurrentMenuGame.quitGame(null);
				break;
			default:
				break;
		}
	}
	/**
	 * Set by MenuLayer.scene each time a menu scene is built.
	 */
	public MenuLayer mCurrentMenuGame;
	
	/**
	 * The director and sound pause before the system pause; onResume restarts them after the
	 * system resume.
	 */
	@Override
	public void onPause()
	{
		CCDirector.sharedDirector().pause();
		CCSound.pauseSound();
		super.onPause();
		
	}

	@Override
	public void onResume()
	{
		super.onResume();
		CCDirector.sharedDirector().resume();
		CCSound.resumeSound();
		
	}
	@Override
	protected void onStart()
	{
		super.onStart();
	
	}
	@Override
	protected void onStop()
	{
		super.onStop();
	}
	public void onConnectionSuspended(int cause) {

	}
	public void onConnected(Bundle connectionHint) {
	}
	/**
	 * The dialog's runnable is queued before showMoreGame's, so on the UI thread the dialog is
	 * built first and the more-games image then appears alongside it.
	 */
	public void exitGame()
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Rate Game opens the store page and Return only dismisses. Quit ends the whole
				// process with System.exit, skipping the normal lifecycle.
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setTitle("Connect Animal");
				builder.setMessage("Are you sure want to quit game?");

				builder.setNeutralButton("Rate Game", new DialogInterface.OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						rateGame();
					}
				});
				builder.setNegativeButton("Return", new DialogInterface.OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
							dialog.dismiss();
					}
				});
				builder.setPositiveButton("Quit", new DialogInterface.OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						System.exit(0);
					}
				});
				builder.show();
			}
		});
		
		showMoreGame();
	}
	
	/**
	 * Builds the store link from the running package name.
	 */
	public void rateGame()
	{
		runOnUiThread(new Runnable()

		{
			public void run()
			{
				try
				{
					Uri uri = Uri.parse("market://details?id=" + instance.getPackageName());
					Intent i = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(i);
				}
				catch (Exception e)
				{

				}
			}
		});
	}
	/**
	 * Requests a fresh banner on every call and makes it visible again after hideAdBanner.
	 */
	public void showAdBanner()
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				try
				{			
					AdRequest adRequest = new AdRequest.Builder().build();
					mAd.loadAd(adRequest);
					mAd.setVisibility(View.VISIBLE);
				}
				catch (Exception e)
				{

				}
			}
		});
	}
	/**
	 * GONE, unlike INVISIBLE, also frees the banner's layout space; there is no try block, so this
	 * relies on onCreate having created mAd.
	 */
	public void hideAdBanner()
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				mAd.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * Loads the interstitial so a later initAdMobFull call can show it instead of requesting one.
	 */
	public void initLoadAd()
	{

		runOnUiThread(new Runnable()
		{
			public void run()
			{
				try
				{
					
					AdRequest.Builder builder = new AdRequest.Builder();

					AdRequest adRequest = builder.build();
					interstitial.loadAd(adRequest);
				}
				catch (Exception e)
				{

				}
			}
		});
	}
	/**
	 * bmMoreGame is copied into the view only the first time it is non-null; later changes to it
	 * are not applied because isSetImageView stays true.
	 */
	public void showMoreGame()
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				try
				{
					if ((bmMoreGame != null) && (!isSetImageView))
					{
						isSetImageView = true;
						mImageView.setImageBitmap(bmMoreGame);
					}
					if (isSetImageView)
					{
						mImageView.setVisibility(View.VISIBLE);
					}
				}
				catch (Exception e)
				{

				}

			}
		});
	}
	/**
	 * Hides the image only if a bitmap was set, using INVISIBLE like the initial state.
	 */
	public void hideImageMoreGame()
	{

		runOnUiThread(new Runnable()
		{
			public void run()
			{
				try
				{
					if(isSetImageView)
						mImageView.setVisibility(View.INVISIBLE);
				}
				catch (Exception e)
				{

				}

			}
		});
	}
	@Override
	public void onUnityAdsReady(String placementId)
	{
		
	}
	@Override
	public void onUnityAdsStart(String placementId)
	{
		
	}
	@Override
	public void onUnityAdsFinish(String placementId, UnityAds.FinishState result)
	{
		// The reward is granted only for a video watched to the end.
		if(isGetReward)
		{
			if(result == UnityAds.FinishState.COMPLETED)
				GameScreen.addReward();
			// Cleared whether the video was completed or skipped, so the next ordinary video
			// grants nothing.
			isGetReward = false;
		}
	}
	@Override
	public void onUnityAdsError(UnityAds.UnityAdsError error, String message)
	{
		
	}
	public void showReward()
	{
		// Raised before the show is posted so onUnityAdsFinish sees it; the else branch lowers it
		// again when no rewarded video is ready.
		isGetReward = true;
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				if(UnityAds.isReady("rewardedVideo"))
					UnityAds.show(MainActivity.getInstance(), "rewardedVideo");
				else
				{
					MainActivity.getInstance().isGetReward = false;
					Toast.makeText(MainActivity.getInstance(), "Video ads has an error. Please try again", Toast.LENGTH_SHORT).show();
				}	
			}
		});
	}
	
}
