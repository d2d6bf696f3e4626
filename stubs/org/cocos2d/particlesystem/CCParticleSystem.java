// Stand-in for the cocos2d-android engine (no registry serves it): a particle emitter that keeps its
// settings and whether it is active. No particles are simulated and nothing is drawn.
package org.cocos2d.particlesystem;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4F;

public abstract class CCParticleSystem extends CCNode {
    public static final int kCCParticleModeGravity = 0;
    public static final int kCCParticleModeRadius = 1;

    protected float angle, angleVar, duration, life, lifeVar, emissionRate;
    protected int totalParticles;
    protected CGPoint posVar = new CGPoint();
    protected ccColor4F startColor = new ccColor4F(), startColorVar = new ccColor4F();
    protected ccColor4F endColor = new ccColor4F(), endColorVar = new ccColor4F();

    private int emitterMode;
    private CGPoint gravity = new CGPoint();
    private float speed, speedVar, radialAccel, radialAccelVar, tangentialAccel, tangentialAccelVar;
    private float startRadius, startRadiusVar, endRadius, rotatePerSecond, rotatePerSecondVar;
    private float startSpin, startSpinVar, endSpin, endSpinVar, startSize, startSizeVar, endSize, endSizeVar;
    private CCTexture2D texture;
    private boolean autoRemoveOnFinish, blendAdditive, active = true;

    /**
     * The engine allocates storage for this many particles; the stub only records the count.
     */
    protected CCParticleSystem(int numberOfParticles) {
        totalParticles = numberOfParticles;
    }

    public void setEmitterMode(int mode) { emitterMode = mode; }
    public void setGravity(CGPoint gravity) { this.gravity = gravity; }
    public void setSpeed(float value) { speed = value; }
    public void setSpeedVar(float value) { speedVar = value; }
    public void setRadialAccel(float value) { radialAccel = value; }
    public void setRadialAccelVar(float value) { radialAccelVar = value; }
    public void setTangentialAccel(float value) { tangentialAccel = value; }
    public void setTangentialAccelVar(float value) { tangentialAccelVar = value; }
    public void setStartRadius(float value) { startRadius = value; }
    public void setStartRadiusVar(float value) { startRadiusVar = value; }
    public void setEndRadius(float value) { endRadius = value; }
    public void setRotatePerSecond(float value) { rotatePerSecond = value; }
    public void setRotatePerSecondVar(float value) { rotatePerSecondVar = value; }
    public void setStartSpin(float value) { startSpin = value; }
    public void setStartSpinVar(float value) { startSpinVar = value; }
    public void setEndSpin(float value) { endSpin = value; }
    public void setEndSpinVar(float value) { endSpinVar = value; }
    public void setStartSize(float value) { startSize = value; }
    public void setStartSizeVar(float value) { startSizeVar = value; }
    public void setEndSize(float value) { endSize = value; }
    public void setEndSizeVar(float value) { endSizeVar = value; }
    public void setTexture(CCTexture2D texture) { this.texture = texture; }
    public void setAutoRemoveOnFinish(boolean value) { autoRemoveOnFinish = value; }
    public void setBlendAdditive(boolean value) { blendAdditive = value; }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public float getAngle() {
        return angle;
    }

    /** Starts emitting anew. */
    public void resetSystem() {
        // The engine also clears live particles and restarts the elapsed time; here only the
        // active flag is set.
        active = true;
    }

    public void stopSystem() {
        // The engine also ends emission and lets live particles run out; here only the flag
        // changes.
        active = false;
    }

    public boolean isActive() {
        return active;
    }
}
