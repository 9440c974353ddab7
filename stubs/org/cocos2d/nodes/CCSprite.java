// Stand-in for cocos2d-android's CCSprite: a node showing (part of) a texture from the app's
// assets. Textures are cached by path; their size comes from the image's bounds. A missing image
// throws, as a screen that lacks its art would fail.
package org.cocos2d.nodes;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

public class CCSprite extends CCNode {
	private static final Map<String, CCTexture2D> textures = new HashMap<String, CCTexture2D>();

	private CCTexture2D texture;
	private CGRect textureRect;
	private ccColor3B color = ccColor3B.ccWHITE;
	private int opacity = 255;

	protected CCSprite() {
		setAnchorPoint(0.5f, 0.5f);
	}

	static CCTexture2D texture(String path) {
		CCTexture2D tex = textures.get(path);
		if (tex == null) {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// Only the image's size is read here, with no pixels decoded, unlike cocos2d-android,
			// which decodes the whole bitmap to make an OpenGL texture.
			o.inJustDecodeBounds = true;
			try (InputStream in = CCDirector.sharedDirector().context().getAssets().open(path)) {
				BitmapFactory.decodeStream(in, null, o);
			} catch (IOException e) {
				throw new RuntimeException("Image not found: " + path, e);
			}
			tex = new CCTexture2D(path, o.outWidth, o.outHeight);
			textures.put(path, tex);
		}
		return tex;
	}

	public static CCSprite sprite(String path) {
		CCTexture2D tex = texture(path);
		return sprite(tex, CGRect.make(0, 0, tex.width, tex.height));
	}

	public static CCSprite sprite(String path, CGRect rect) {
		return sprite(texture(path), rect);
	}

	public static CCSprite sprite(CCTexture2D texture, CGRect rect) {
		CCSprite s = new CCSprite();
		s.texture = texture;
		s.setTextureRect(rect);
		return s;
	}

	public CCTexture2D getTexture() {
		return texture;
	}

	public void setTexture(CCTexture2D texture) {
		this.texture = texture;
	}

	public CGRect getTextureRect() {
		return textureRect;
	}

	public void setTextureRect(CGRect rect) {
		textureRect = rect;
		setContentSize(rect.size.width, rect.size.height);
	}

	public void setColor(ccColor3B c) {
		color = ccColor3B.ccc3(c.r, c.g, c.b);
	}

	public ccColor3B getColor() {
		return ccColor3B.ccc3(color.r, color.g, color.b);
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}
}
