// Stand-in for cocos2d-android's CCAnimation: a named list of frame textures from the assets.
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.opengl.CCTexture2D;

public class CCAnimation {
	private final List<CCTexture2D> frames = new ArrayList<CCTexture2D>();

	public static CCAnimation animation(String name) {
		return new CCAnimation();
	}

	public void addFrame(String path) {
		frames.add(CCSprite.texture(path));
	}

	public List<CCTexture2D> frames() {
		return frames;
	}
}
