// Stand-in for cocos2d-android's CCParticleFireworks: a node; no particles are drawn.
package org.cocos2d.particlesystem;

import org.cocos2d.nodes.CCNode;

public class CCParticleFireworks extends CCNode {
	public CCParticleFireworks(int particles) {
	}
}
