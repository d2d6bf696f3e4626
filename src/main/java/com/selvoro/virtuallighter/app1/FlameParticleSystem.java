/*
 * Builds and configures a continuously emitting flame effect on top of the cocos2d quad particle
 * system. All tuning lives in the static constants, which the constructor copies into the
 * inherited emitter fields and setters. createParticleSystem picks the particle pool size, and the
 * constructor derives the emission rate from that pool and the particle life. setHeight is the
 * only way the emitter is placed: it is called once with 0 from the constructor and can be called
 * again later to lift the flame onto another object. The x position is read from the director's
 * window size when the class loads, so the director must already have a size by then.
 */
package com.selvoro.virtuallighter.app1;

import javax.microedition.khronos.opengles.GL10;

import com.selvoro.particleengine.Density;
import com.selvoro.particleengine.Particles;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccBlendFunc;

public class FlameParticleSystem extends CCQuadParticleSystem {

    // 0: gravity mode, otherwise radius mode
    private static float EMITTER_TYPE = 0;

    /**
     * Evaluated once, at class load, so a later change of window size does not move the flame
     * horizontally. The 15 is not scaled by density, unlike the y position.
     */
    private static final float SOURCE_POSITIONX = CCDirector.sharedDirector().winSize().width / 2 + 15;
    private static final float SOURCE_POSITIONY = 0;
    private static final float SOURCE_POSITION_VARIANCEX = 0;
    private static final float SOURCE_POSITION_VARIANCEY = 0;
    /**
     * 90 degrees points the emission straight up. The value is public so callers can reason about
     * the upright direction.
     */
    public static final float ANGLE = 90;
    private static final float ANGLE_VARIANCE = 0;
    private static final float START_COLOR_RED = 0.77f;
    private static final float START_COLOR_GREEN = 0.41f;
    private static final float START_COLOR_BLUE = 0.30f;
    private static final float START_COLOR_ALPHA = 1.0f;
    private static final float START_COLOR_VARIANCE_RED = 0.0f;
    private static final float START_COLOR_VARIANCE_GREEN = 0.0f;
    private static final float START_COLOR_VARIANCE_BLUE = 0.0f;
    private static final float START_COLOR_VARIANCE_ALPHA = 0.0f;
    private static final float FINISH_COLOR_RED = 0.95f;
    private static final float FINISH_COLOR_GREEN = 0.87f;
    private static final float FINISH_COLOR_BLUE = 0.76f;
    private static final float FINISH_COLOR_ALPHA = 0.75f;
    private static final float FINISH_COLOR_VARIANCE_RED = 0.0f;
    private static final float FINISH_COLOR_VARIANCE_GREEN = 0.0f;
    private static final float FINISH_COLOR_VARIANCE_BLUE = 0.0f;
    private static final float FINISH_COLOR_VARIANCE_ALPHA = 0.0f;
    /**
     * -1 means "no fixed pool": createParticleSystem then falls back to the shared
     * Particles.maxParticles.
     */
    private static final float MAX_PARTICLES = -1;
    /**
     * With SPEED 150 and no gravity or acceleration, each particle travels about 150 × 0.8 = 120
     * units before it dies.
     */
    private static final float PARTICLE_LIFESPAN =  0.8f;
    private static final float PARTICLE_LIFESPAN_VARIANCE = 0;
    /**
     * Particles shrink from 100 to FINISH_PARTICLE_SIZE (20) over their life.
     * setScale(Density.density) then scales the whole node on top of that.
     */
    public static final float START_PARTICLE_SIZE = 100;
    private static final float START_PARTICLE_SIZE_VARIANCE = 0;
    private static final float FINISH_PARTICLE_SIZE = 20;
    private static final float FINISH_PARTICLE_SIZE_VARIANCE = 0;
    /**
     * -1 is the cocos2d duration for an emitter that keeps running until stopSystem is called.
     */
    private static final float DURATION = -1;
    private static final int BLEND_FUNC_SOURCE = GL10.GL_SRC_ALPHA;
    private static final int BLEND_FUNC_DESTINATION = GL10.GL_ONE;
    private static final float ROTATION_START = 0;
    private static final float ROTATION_START_VARIANCE = 0;
    private static final float ROTATION_END = 0;
    private static final float  ROTATION_END_VARIANCE = 0;
    private static final float GRAVITYX = 0;
    private static final float GRAVITYY = 0;
    private static final float SPEED = 150;
    private static final float SPEED_VARIANCE = 0;
    private static final float  RADIAL_ACCELERATION = 0;
    private static final float  RADIAL_ACCEL_VARIANCE = 0;
    private static final float  TANGENTIAL_ACCELERATION = 0;
    private static final float  TANGENTIAL_ACCEL_VARIANCE = 0;
    private static final float  MAX_RADIUS = 0;
    private static final float  MAX_RADIUS_VARIANCE = 0;
    private static final float  MIN_RADIUS = 0;
    private static final float ROTATE_PER_SECOND = 0;
    private static final float ROTATE_PER_SECOND_VARIANCE = 0;
    private static final String TEXTURE_FILE_NAME = "virtuallighter/texture/particle.png";

    public static CCNode node()
    {
        return createParticleSystem();
    }

    public static FlameParticleSystem createParticleSystem()
    {
        // Example: MAX_PARTICLES is -1, so -1 > -1 is false and the pool takes (int)
        // Particles.maxParticles. Any value of 0 or more would be used as given.
        int maximumParticles = MAX_PARTICLES > -1? (int) MAX_PARTICLES :  (int) Particles.maxParticles;
        return new FlameParticleSystem(maximumParticles);
    }

    protected FlameParticleSystem(int numberOfParticles)
    {
        // The superclass sizes the quad buffer from this count, and that count is what
        // totalParticles holds when the emission rate is computed below.
        super(numberOfParticles);

        angle = ANGLE;
        angleVar = ANGLE_VARIANCE;

        setBlendFunc(new ccBlendFunc(BLEND_FUNC_SOURCE, BLEND_FUNC_DESTINATION));

        duration = DURATION;

        // The emitter mode is chosen by comparing EMITTER_TYPE with the gravity-mode constant.
        // Only the branch taken gets its mode-specific parameters set.
        if (EMITTER_TYPE == kCCParticleModeGravity) {
            // gravity mode
            setEmitterMode(kCCParticleModeGravity);
            CGPoint gravity = new CGPoint();
            gravity.set(GRAVITYX, GRAVITYY);
            setGravity(gravity);
            setSpeed(SPEED);
            setSpeedVar(SPEED_VARIANCE);
            setRadialAccel(RADIAL_ACCELERATION);				// Gravity Mode: radial
            setRadialAccelVar(RADIAL_ACCEL_VARIANCE);
            setTangentialAccel(TANGENTIAL_ACCELERATION);	// Gravity Mode: tangential
            setTangentialAccelVar(TANGENTIAL_ACCEL_VARIANCE);
        } else {
            // radius mode
            setEmitterMode(kCCParticleModeRadius);
            setStartRadius(MAX_RADIUS);
            setStartRadiusVar(MAX_RADIUS_VARIANCE);
            setEndRadius(MIN_RADIUS);
            setRotatePerSecond(ROTATE_PER_SECOND);
            setRotatePerSecondVar(ROTATE_PER_SECOND_VARIANCE);
        }

        // Sets the initial position at the bottom of the window. Callers reposition the emitter by
        // calling setHeight again with an object height.
        setHeight(0);

        // Zero variance in both axes, so every particle spawns at exactly the emitter position.
        CGPoint posVar = new CGPoint();
        posVar.set(SOURCE_POSITION_VARIANCEX, SOURCE_POSITION_VARIANCEY);
        this.posVar = posVar;

        setStartSpin(ROTATION_START);
        setStartSpinVar(ROTATION_START_VARIANCE);
        setEndSpin(ROTATION_END);
        setEndSpinVar(ROTATION_END_VARIANCE);

        this.life = PARTICLE_LIFESPAN;
        lifeVar = PARTICLE_LIFESPAN_VARIANCE;

        // size
        setStartSize(START_PARTICLE_SIZE);
        setStartSizeVar(START_PARTICLE_SIZE_VARIANCE);
        setEndSize(FINISH_PARTICLE_SIZE);
        setEndSizeVar(FINISH_PARTICLE_SIZE_VARIANCE);

        // emitter
        emissionRate = totalParticles / life;

        // color of particles
        startColor.r = START_COLOR_RED;
        startColor.g = START_COLOR_GREEN;
        startColor.b = START_COLOR_BLUE;
        startColor.a = START_COLOR_ALPHA;
        startColorVar.r = START_COLOR_VARIANCE_RED;
        startColorVar.g = START_COLOR_VARIANCE_GREEN;
        startColorVar.b = START_COLOR_VARIANCE_BLUE;
        startColorVar.a = START_COLOR_VARIANCE_ALPHA;
        // The end alpha of 0.75 makes particles fade only partly as they move toward the paler
        // finish colour.
        endColor.r = FINISH_COLOR_RED;
        endColor.g = FINISH_COLOR_GREEN;
        endColor.b = FINISH_COLOR_BLUE;
        endColor.a = FINISH_COLOR_ALPHA;
        endColorVar.r = FINISH_COLOR_VARIANCE_RED;
        endColorVar.g = FINISH_COLOR_VARIANCE_GREEN;
        endColorVar.b = FINISH_COLOR_VARIANCE_BLUE;
        endColorVar.a = FINISH_COLOR_VARIANCE_ALPHA;

        // The texture cache loads the image on first use and returns the cached texture on later
        // calls.
        setTexture(CCTextureCache.sharedTextureCache().addImage(TEXTURE_FILE_NAME));

        // Keeps the node in the scene after it stops, so the same instance can be stopped, hidden
        // and restarted with resetSystem.
        setAutoRemoveOnFinish(false);
        // Additive blending makes overlapping particles brighten each other, which produces the
        // glowing core.
        setBlendAdditive(true);

        setScale(Density.density);
    }

    @Override
    public ccBlendFunc getBlendFunc() {
        return null;
    }

    @Override
    public void setBlendFunc(ccBlendFunc blendFunc) {

    }

    public void setHeight(float height){
        // Example: height 200 at density 2 gives y = (0 + 200) × 2 = 400. The height is expected
        // in unscaled units.
        setPosition(SOURCE_POSITIONX, (SOURCE_POSITIONY + height) * Density.density);
    }
}
