/*
 * Extends cocos2d's fireworks particle system with a static node factory that takes the same int p
 * as the constructor.
 */
package com.calriria.onetconnect;

import org.cocos2d.particlesystem.CCParticleFireworks;

public class Particlefirework extends CCParticleFireworks
{
	public Particlefirework(int p)
	{
		super(p);
	}
	
	public static Particlefirework node(int p)
	{
		return new Particlefirework(p);
	}
}
