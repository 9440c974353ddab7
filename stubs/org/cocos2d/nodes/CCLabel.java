// Stand-in for cocos2d-android's CCLabel: a sprite showing text in a font from the app's assets.
// Its content size is measured with a Paint; a missing font throws.
package org.cocos2d.nodes;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.cocos2d.types.CGRect;

public class CCLabel extends CCSprite {
	private final Paint paint = new Paint();
	private String string;

	private CCLabel(String text, Typeface typeface, float size) {
		paint.setTypeface(typeface);
		paint.setTextSize(size);
		setString(text);
	}

	public static CCLabel makeLabel(String text, String fontAsset, float size) {
		Typeface tf = Typeface.createFromAsset(CCDirector.sharedDirector().context().getAssets(), fontAsset);
		return new CCLabel(text, tf, size);
	}

	public void setString(String text) {
		string = text;
		Paint.FontMetrics m = paint.getFontMetrics();
		setTextureRect(CGRect.make(0, 0, paint.measureText(text), m.descent - m.ascent));
	}
}
