/*
 * Builds and configures a cocos2d quad particle emitter that draws a flame from one texture, using
 * the fixed tuning constants declared below. The constructor applies every setting in one pass:
 * direction, emitter mode, spin, lifetime, size, colour ramp, texture and additive blending. It
 * then derives the emission rate from the pool size and lifetime. The static factories are the
 * entry points, and setHeight is the only placement call callers use afterwards. The node stays in
 * its scene after it stops, so one instance can be stopped and restarted many times.
 */
package com.selvoro.virtuallighter.app6;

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
	private static final float START_COLOR_ALPHA = 1.0f;
	private static final float START_COLOR_BLUE = 0.3f;
	private static final float START_COLOR_GREEN = 0.41f;
	private static final float START_COLOR_RED = 0.77f;
	private static final float FINISH_COLOR_ALPHA = 0.75f;
	private static final float FINISH_COLOR_BLUE = 0.76f;
	private static final float FINISH_COLOR_GREEN = 0.87f;
	private static final float FINISH_COLOR_RED = 0.95f;
	private static final float SOURCE_POSITION_VARIANCEY = 0;
	private static final float SOURCE_POSITION_VARIANCEX = 0;

	public static final float START_PARTICLE_SIZE = 100f;
	public static final float ANGLE = 90.0f;
	private static final float FINISH_COLOR_VARIANCE_ALPHA =0;
	private static final float FINISH_COLOR_VARIANCE_BLUE =0;
	private static final float FINISH_COLOR_VARIANCE_GREEN =0;
	private static final float FINISH_COLOR_VARIANCE_RED =0;
	private static final float START_COLOR_VARIANCE_ALPHA =0;
	private static final float START_COLOR_VARIANCE_BLUE =0;
	private static final float START_COLOR_VARIANCE_GREEN =0;
	private static final float START_COLOR_VARIANCE_RED =0;
	private static float EMITTER_TYPE = 0;
	private static final float END_RADIUS =0;
	private static final float START_RADIUS_VARIANCE =0;
	private static final float START_RADIUS =0;
	/**
	 * Read once, when the class is first initialized, from the director's window size, so the
	 * director must already have a window by then; later window size changes do not move the
	 * emitter horizontally.
	 */
	private static final float SOURCE_POSITIONX = CCDirector.sharedDirector().winSize().width/2;
	private static final float ROTATE_PER_SECOND_VARIANCE =0;
	private static final float ROTATE_PER_SECOND =0;
	private static final float PARTICLE_LIFESPAN_VARIANCE =0;
	private static final float PARTICLE_LIFESPAN =1.1f;
	private static final float MAX_PARTICLES = -1;
	private static final float SOURCE_POSITIONY = 0;
	private static final float FINISH_PARTICLE_SIZE = 20;
	private static final float START_PARTICLE_SIZE_VARIANCE = 0;
	private static final float ANGLE_VARIANCE = 0;
	/**
	 * A duration of -1 is the cocos2d value for an emitter that keeps emitting until stopSystem is
	 * called.
	 */
	private static final float DURATION = -1;
	private static final float FINISH_PARTICLE_SIZE_VARIANCE = 0;
	private static final float SPEED = 100;
	private static final int BLEND_FUNC_DESTINATION = GL10.GL_ONE;
	private static final float SPEED_VARIANCE = 0;
	private static final float TANGENTIAL_ACCELERATION = 0;
	private static final float RADIAL_ACCELERATION = 0;
	private static final float TANGENTIAL_ACCEL_VARIANCE = 0;
	private static final float RADIAL_ACCEL_VARIANCE = 0;
	private static final float GRAVITYX = 0;
	private static final float GRAVITYY = 0;
	private static final float ROTATION_START_VARIANCE =0;
	private static final float ROTATION_START =0;
	private static final float ROTATION_END_VARIANCE =0;
	private static final float ROTATION_END =0;
	private static final int BLEND_FUNC_SOURCE = GL10.GL_SRC_ALPHA;
	private static final String TEXTURE_FILE_NAME = "virtuallighter/texture/particle.png";

	public static CCNode node() {
		return create();
	}

	public static FlameParticleSystem create() {
		// The pool size comes from the shared particle engine setting, truncated to an int; the
		// constructor later divides this count by the lifetime to get the emission rate.
		return new FlameParticleSystem((int) Particles.maxParticles);
	}

	protected FlameParticleSystem(int numberOfParticles) {
		super(numberOfParticles);

		angle = ANGLE;
		angleVar = ANGLE_VARIANCE;
		
		// Set blend mode
		setBlendFunc(new ccBlendFunc(BLEND_FUNC_SOURCE, BLEND_FUNC_DESTINATION ));
		duration = DURATION;

		// Gravity Mode
		if (EMITTER_TYPE == kCCParticleModeGravity) {
			// Gravity mode moves particles in a straight line at the given speed, with
			// acceleration along and across that line; these settings are only applied in this
			// branch.
			this.setEmitterMode(kCCParticleModeGravity);

			CGPoint gravity = new CGPoint();
			gravity.set(GRAVITYX, GRAVITYY);
			setGravity(gravity);
			setSpeed(SPEED);
			setSpeedVar(SPEED_VARIANCE);
			setRadialAccel(RADIAL_ACCELERATION);
			setRadialAccelVar(RADIAL_ACCEL_VARIANCE);
			setTangentialAccel(TANGENTIAL_ACCELERATION);
			setTangentialAccelVar(TANGENTIAL_ACCEL_VARIANCE);
		}

		// or Radius Mode
		else {
			// Radius mode moves particles along circles around the source instead of using speed,
			// so only the radius and rotation settings apply here.
			this.setEmitterMode(kCCParticleModeRadius);
			setStartRadius(START_RADIUS);
			setStartRadiusVar(START_RADIUS_VARIANCE);
			setEndRadius(END_RADIUS);
			setRotatePerSecond(ROTATE_PER_SECOND);
			setRotatePerSecondVar(ROTATE_PER_SECOND_VARIANCE);
		}

		// Places the emitter at the bottom centre of the window until a caller sets the real
		// height.
		setHeight(0);

		CGPoint points = new CGPoint();
		points.set(0, 0);
		// A zero position variance means every particle is born exactly at the emitter position.
		posVar = points;

		setStartSpin(ROTATION_START);
		setStartSpinVar(ROTATION_START_VARIANCE);
		setEndSpin(ROTATION_END);
		setEndSpinVar(ROTATION_END_VARIANCE);
		life = PARTICLE_LIFESPAN;
		lifeVar = PARTICLE_LIFESPAN_VARIANCE;
		setStartSize(START_PARTICLE_SIZE);
		setStartSizeVar(START_PARTICLE_SIZE_VARIANCE);
		setEndSize(FINISH_PARTICLE_SIZE);
		setEndSizeVar(FINISH_PARTICLE_SIZE_VARIANCE);

		// Emitting totalParticles per lifetime replaces particles as fast as they die, so the pool
		// stays full without being exceeded; for example, a pool of 1100 with a life of 1.1 s
		// gives 1000 particles per second.
		emissionRate = totalParticles / life;

		startColor.r = START_COLOR_RED;
		startColor.g = START_COLOR_GREEN;
		startColor.b = START_COLOR_BLUE;
		startColor.a = START_COLOR_ALPHA;

		startColorVar.r = START_COLOR_VARIANCE_RED;
		startColorVar.g = START_COLOR_VARIANCE_GREEN;
		startColorVar.b = START_COLOR_VARIANCE_BLUE;
		startColorVar.a = START_COLOR_VARIANCE_ALPHA;

		endColor.r = FINISH_COLOR_RED;
		endColor.g = FINISH_COLOR_GREEN;
		endColor.b = FINISH_COLOR_BLUE;
		endColor.a = FINISH_COLOR_ALPHA;

		endColorVar.r = FINISH_COLOR_VARIANCE_RED;
		endColorVar.g = FINISH_COLOR_VARIANCE_GREEN;
		endColorVar.b = FINISH_COLOR_VARIANCE_BLUE;
		endColorVar.a = FINISH_COLOR_VARIANCE_ALPHA;

		setTexture(CCTextureCache.sharedTextureCache().addImage(
				TEXTURE_FILE_NAME));

		// Keeping the node after it finishes lets the activity stop and reset this same instance
		// instead of re-creating it.
		setAutoRemoveOnFinish(false);

		// Additive blending adds the particle colours together, so overlapping particles brighten
		// toward the pale end colour like a glowing core.
		setBlendAdditive(true);
        // Scaling by screen density keeps the flame the same physical size on different screens.
        setScale(Density.density);

	}

	@Override
	public ccBlendFunc getBlendFunc() {
		return null;
	}

	@Override
	public void setBlendFunc(ccBlendFunc blendFunc) {
	}

	//places the emitter at the given height, centered horizontally
	public void setHeight(float height){
		// The y value is multiplied by density; for example, a height of 200 at density 2 puts the
		// emitter 400 units above the bottom edge.
		this.setPosition(SOURCE_POSITIONX, (SOURCE_POSITIONY + (height))*Density.density);
	}
}
