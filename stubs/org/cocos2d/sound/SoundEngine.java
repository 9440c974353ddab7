// Stand-in for cocos2d-android's SoundEngine: plays effects through Android's SoundPool and music
// through a MediaPlayer, at the volumes set here.
package org.cocos2d.sound;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.SparseIntArray;

public class SoundEngine {
	private static SoundEngine instance;

	private SoundPool soundPool;
	private final SparseIntArray soundIds = new SparseIntArray();
	private final SparseIntArray streamIds = new SparseIntArray();
	private MediaPlayer music;
	private float effectsVolume = 1;
	private float soundVolume = 1;

	public static SoundEngine sharedEngine() {
		if (instance == null)
			instance = new SoundEngine();
		return instance;
	}

	public static void purgeSharedEngine() {
		instance = null;
	}

	public void preloadEffect(Context context, int resId) {
		if (soundPool == null)
			soundPool = new SoundPool.Builder().setMaxStreams(8).build();
		if (soundIds.get(resId) == 0)
			soundIds.put(resId, soundPool.load(context, resId, 1));
	}

	public void playEffect(Context context, int resId) {
		preloadEffect(context, resId);
		streamIds.put(resId, soundPool.play(soundIds.get(resId), effectsVolume, effectsVolume, 1, 0, 1f));
	}

	public void stopEffect(Context context, int resId) {
		int stream = streamIds.get(resId);
		if (stream != 0 && soundPool != null)
			soundPool.stop(stream);
	}

	public void setEffectsVolume(float volume) {
		effectsVolume = volume;
	}

	public void setSoundVolume(float volume) {
		soundVolume = volume;
		if (music != null)
			music.setVolume(volume, volume);
	}

	public void playSound(Context context, int resId, boolean loop) {
		realesAllSounds();
		music = MediaPlayer.create(context, resId);
		if (music == null)
			return;
		music.setLooping(loop);
		music.setVolume(soundVolume, soundVolume);
		music.start();
	}

	public void pauseSound() {
		if (music != null && music.isPlaying())
			music.pause();
	}

	public void resumeSound() {
		if (music != null && !music.isPlaying())
			music.start();
	}

	public void realesAllSounds() {
		if (music != null) {
			music.release();
			music = null;
		}
	}

	public void realesAllEffects() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
			soundIds.clear();
			streamIds.clear();
		}
	}
}
