/*
 * Wraps the cocos2d SoundEngine in a lazily created singleton that maps the game's sound constants
 * to raw resource ids. loadSoundRes() preloads each resource and records its id under its
 * constant. playSound and playMusic look the constant up, so they depend on that load having run.
 * The first getInstance call needs MainActivity.getInstance() to return an activity. clearInstance
 * releases the engine and drops the singleton, so the next call builds a fresh one.
 */
package com.calriria.onetconnect;

import android.content.Context;
import android.util.SparseIntArray;

import org.cocos2d.sound.SoundEngine;

public class CCSound {
	private Context mContext;
	public static final int WRONG = 1;
	public static final int CLICK = 2;
	public static final int FINISH = 3;
	public static final int GAMEOVER = 4;
	public static final int GOOD = 5;
	public static final int MUSICBACKGROUND = 6;
	public static final int RANDOM = 7;
	
	public boolean isSoundEnabled;
	public static boolean isSelectedMusic = true;
	public static boolean isSelectedEffect = true;
	
	private SoundEngine mSoundEngine;
	private boolean isLoop = true;
	private boolean isLoad = false;
	private SparseIntArray resMapArr;
	private static CCSound ccSoundInstance;
	private CCSound(Context mContext) {
		this.mContext = mContext;
		mSoundEngine = SoundEngine.sharedEngine();
		resMapArr = new SparseIntArray();
	}
	public static CCSound getInstance(){
		if(ccSoundInstance == null){
			ccSoundInstance = new CCSound(MainActivity.getInstance().getApplicationContext());
		}
		return ccSoundInstance;
	}
	public void loadSoundRes(){
		// isLoad limits preloading to once per instance; a new instance after clearInstance starts
		// with it false again.
		if(!isLoad){
			isLoad = true;
			loadSoundRes(R.raw.bad_sound, WRONG);
			loadSoundRes(R.raw.click_sound, CLICK);
			loadSoundRes(R.raw.finish_sound, FINISH);
			loadSoundRes(R.raw.gameover_sound, GAMEOVER);
			loadSoundRes(R.raw.good_sound, GOOD);
			loadSoundRes(R.raw.musicbg, MUSICBACKGROUND);
			loadSoundRes(R.raw.random_sound, RANDOM);	
		}
		
	}
	public void realesSounds(){
		mSoundEngine.realesAllSounds();
	}
	public void realesEffects(){
		mSoundEngine.realesAllEffects();
	}
	public void initGSound(float soundVolume,float effectVolume, boolean isloop){
		mSoundEngine.setEffectsVolume(effectVolume);
		mSoundEngine.setSoundVolume(soundVolume);
		isLoop = isloop;
	}
	public void loadMusic(int resId,int callID){
		resMapArr.append(callID, resId);
  		mSoundEngine.preloadEffect(mContext, resId);
	}
	public void loadSoundRes(int resid,int calRes){
		// SparseIntArray.append is cheapest when keys arrive in ascending order, as 1 to 7 do in
		// loadSoundRes(); otherwise it behaves like put.
		resMapArr.append(calRes, resid);
  		mSoundEngine.preloadEffect(mContext, resid);
	}
	public static void playMusic(int callID){
		try{
			// Plays through playSound with the current isLoop flag, set by initGSound or
			// setMusicLoop; any exception is swallowed.
			getInstance().mSoundEngine.playSound(getInstance().mContext, getInstance().resMapArr.get(callID), getInstance().isLoop);
		}catch (Exception e) {
			
		}
		
	}
	public void setMusicLoop(boolean isloop){
		isLoop = isloop;
	}
	public void pauseMusic(){
		try{
			mSoundEngine.pauseSound();
		}catch (Exception e) {
			
		}
	}
	public void resumeMusic(){
		try{
			mSoundEngine.resumeSound();
		}catch (Exception e) {
			
		}
	}
	public void setMusic(float value){
		mSoundEngine.setSoundVolume(value);
	}
	public void setEffect(float value){
		mSoundEngine.setEffectsVolume(value);
	}
	public static void playSound(int calId){
		try{
			// SparseIntArray.get returns 0 for a constant that was never loaded, so nothing plays
			// in that case.
			int resID =getInstance().resMapArr.get(calId);
			if(resID!=0){
				// Stopping first means a repeated call restarts the effect from the beginning.
				getInstance().mSoundEngine.stopEffect(getInstance().mContext,resID);
				getInstance().mSoundEngine.playEffect(getInstance().mContext,resID);
			}
		}catch (Exception e) {
			
		}
		
	}
	public static void clearInstance() {
		getInstance().realesSounds();
		// Releases sounds through the current instance, purges the shared engine, then nulls the
		// singleton; if none existed, getInstance creates one just to release it.
		SoundEngine.purgeSharedEngine();
		ccSoundInstance =null;
	}
	public static void pauseSound(){
       // Goes straight to the shared engine, bypassing the instance and its try/catch.
       SoundEngine.sharedEngine().pauseSound();
	}
	public static void resumeSound(){
		 SoundEngine.sharedEngine().resumeSound();
	}
	public void removeSound() {
		realesEffects();
	}
}
