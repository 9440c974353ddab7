// Stand-in for cocos2d-android's CCDrawingPrimitives: the renderer is not rebuilt, so nothing is
// drawn.
package org.cocos2d.opengl;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.types.CGPoint;

public class CCDrawingPrimitives {
	public static void ccDrawPoly(GL10 gl, CGPoint[] points, int count, boolean closed) {
	}
}
