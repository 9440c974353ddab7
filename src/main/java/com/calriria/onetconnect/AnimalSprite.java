/*
 * Holds a tile's image number, a sprite and a stored position, along with public value, PosX and
 * PosY fields. getAniCopy gives a new holder with the same number and its own sprite cut from the
 * same texture region, and setPosition keeps the stored point and the sprite in step.
 */
package com.calriria.onetconnect;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class AnimalSprite {
	private int aniNum;
	private CGPoint position;
	private CCSprite texture;
	public int value;
	public int PosX;
	public int PosY;
	public int getAniNum() {
		return aniNum;
	}
	public AnimalSprite (){
	}
	public CCSprite getCCSprite() {
		return texture;
	}
	public void setAniNum(int ianiNum) {
		this.aniNum = ianiNum;
	}
	
	public void setTexture(CCSprite texture) {
		// Builds a new sprite from the given one's texture and texture rectangle, so this holder
		// gets its own node that shares the image but has no parent or running actions.
		this.texture = CCSprite.sprite(texture.getTexture(), texture.getTextureRect());
	}
	public AnimalSprite getAniCopy(){
		AnimalSprite anitemp = new AnimalSprite();
		anitemp.setAniNum(this.aniNum);
		// Only the image number and sprite are carried over; value, PosX, PosY and position are
		// not, so the copy's sprite stays where it was made until setPosition is called.
		anitemp.setTexture(this.texture);
		return anitemp;
	}
	
	public void setPosition(CGPoint position) {
		this.position = position;
		// Before a texture is set the point is only stored; setTexture does not move the new
		// sprite to it later.
		if(texture!=null){
			texture.setPosition(position);
		}
	}
	
	/**
	 * @return the position
	 */
	public CGPoint getPosition() {
		return position;
	}
	 public void stop(){
		// Needs a texture to have been set; clears running actions and resets any tint to white.
		texture.stopAllActions();
		texture.setColor(ccColor3B.ccWHITE);
	 }
}
