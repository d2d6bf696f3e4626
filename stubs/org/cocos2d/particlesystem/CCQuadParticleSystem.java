// Stand-in for the cocos2d-android engine (no registry serves it): the quad-drawn emitter, here with
// only its blend function. No drawing.
package org.cocos2d.particlesystem;

import org.cocos2d.types.ccBlendFunc;

public class CCQuadParticleSystem extends CCParticleSystem {
    private ccBlendFunc blendFunc;

    public CCQuadParticleSystem(int numberOfParticles) {
        super(numberOfParticles);
    }

    public ccBlendFunc getBlendFunc() {
        return blendFunc;
    }

    public void setBlendFunc(ccBlendFunc blendFunc) {
        this.blendFunc = blendFunc;
    }
}
