// Stand-in for cocos2d-android's CCTexture2D: an image from the assets, known by its path and
// pixel size. Nothing is uploaded to a GPU.
package org.cocos2d.opengl;

public class CCTexture2D {
	public final String path;
	public final float width;
	public final float height;

	public CCTexture2D(String path, float width, float height) {
		this.path = path;
		this.width = width;
		this.height = height;
	}
}
