// Stand-in for cocos2d-android's CCColorLayer: a layer filled with one colour.
package org.cocos2d.layers;

import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class CCColorLayer extends CCLayer {
	private ccColor3B color;

	private CCColorLayer(ccColor4B c, float w, float h) {
		// Alpha is dropped here; cocos2d-android keeps it as the layer's opacity.
		color = ccColor3B.ccc3(c.r, c.g, c.b);
		setContentSize(w, h);
	}

	public static CCColorLayer node(ccColor4B color, float w, float h) {
		return new CCColorLayer(color, w, h);
	}

	public void setColor(ccColor3B c) {
		color = ccColor3B.ccc3(c.r, c.g, c.b);
	}

	public ccColor3B getColor() {
		return ccColor3B.ccc3(color.r, color.g, color.b);
	}

	public float getWidth() {
		return getContentSize().width;
	}

	public float getHeight() {
		return getContentSize().height;
	}
}
