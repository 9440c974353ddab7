/*
 * Plays a one-shot burst at a given point from three stacked sprites that run the same nine-frame
 * image sequence. The constructor adds them to the parent at z-order 100 and starts them at once.
 * Each sprite removes itself from the parent when its own sequence ends. The sprites differ in
 * scale and tint: yellow at 1.2, untinted at 1.05 and blue at 0.85. The middle one runs for 0.8 s
 * instead of 0.7 s, so the layers finish at slightly different times.
 */
package com.calriria.onetconnect;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class AnimationClass {
	CCAnimate animate;
	CCAnimate animate1;
	CCScaleTo animateScale;
	
	CCSprite sprite0; 
	CCSprite sprite1;
	CCSprite sprite2;
	CCSprite sprite3;
	
	// Constructor
	public AnimationClass(CCNode parentNode, CGPoint animationCoord) {
		initAnimation(parentNode, animationCoord);
		runAnimation();
	}
	
	void initAnimation(CCNode parentNode, CGPoint animationCoord){
		sprite1 = CCSprite.sprite("animation/black_hole_01.png");
		sprite1.setScale(1.2f);
		sprite1.setColor(ccColor3B.ccYELLOW);
		sprite1.setPosition(animationCoord);
		parentNode.addChild(sprite1, 100);
		
		
		sprite2 = CCSprite.sprite("animation/black_hole_01.png");
		sprite2.setScale(1.05f);
		sprite2.setPosition(animationCoord);
		parentNode.addChild(sprite2, 100);
		
		sprite3 = CCSprite.sprite("animation/black_hole_01.png");
		sprite3.setColor(ccColor3B.ccBLUE);
		sprite3.setScale(0.85f);
		sprite3.setPosition(animationCoord);
		parentNode.addChild(sprite3, 100);
		
		CCAnimation OpenAnim = CCAnimation.animation("explode");
		// The fixed 0 prefix fits the single-digit indices 1 to 9, giving frame files 01 through
		// 09.
		for (int i = 1; i <= 9; i++) {
			OpenAnim.addFrame("animation/black_hole_0"+i+".png");
		}
		
		// The false argument leaves the last frame showing when the animation ends instead of
		// restoring the first.
		animate = CCAnimate.action(0.7f, OpenAnim, false);
		animate1 = CCAnimate.action(0.8f, OpenAnim, false);
		
		animateScale = CCScaleTo.action(0.5f, 0.0f);
	}
	
	public void runAnimation(){
		// CCCallFunc finds the named method on this object by reflection after the animation, so
		// finish1 to finish3 must stay public and keep these names.
		sprite1.runAction(CCSequence.actions(animate, CCCallFunc.action(this, "finish1")));
		
		sprite2.runAction(CCSequence.actions(animate1, CCCallFunc.action(this, "finish2")));
		
		// sprite3 runs a copy because sprite1 is already running the original action instance, and
		// one action drives one target at a time.
		sprite3.runAction(CCSequence.actions(animate.copy(), CCCallFunc.action(this, "finish3")));
	}
	
	public void finish1(){
		sprite1.stopAllActions();
		sprite1.unscheduleAllSelectors();
		sprite1.unscheduleUpdate();
		sprite1.removeFromParentAndCleanup(true);
	}
	
	public void finish2(){
		sprite2.stopAllActions();
		sprite2.unscheduleAllSelectors();
		sprite2.unscheduleUpdate();
		sprite2.removeFromParentAndCleanup(true);
	}
	
	public void finish3(){
		sprite3.stopAllActions();
		sprite3.unscheduleAllSelectors();
		sprite3.unscheduleUpdate();
		sprite3.removeFromParentAndCleanup(true);
	}
	
	public void finish4(){
		
	}
}
