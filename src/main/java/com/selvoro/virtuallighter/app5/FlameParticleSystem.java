/*
 * Sets up one flame emitter on cocos2d's quad particle system, with fixed motion, size, colour,
 * lifetime and texture, all taken from the constants below. The constructor applies them once, in
 * order, and derives the emission rate from the pool size and the particle life. setHeight moves
 * the emitter vertically while keeping a fixed horizontal position, and the constructor starts it
 * at height zero. Callers obtain instances through create or node and then start, stop or tilt the
 * emitter with the inherited particle-system methods.
 */
package com.selvoro.virtuallighter.app5;

import javax.microedition.khronos.opengles.GL10;

import com.selvoro.particleengine.Density;
import com.selvoro.particleengine.Particles;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccBlendFunc;

public class FlameParticleSystem extends CCQuadParticleSystem
{
	public static final float START_PARTICLE_SIZE = 40.0f;
	/**
	 * Public base emission angle in degrees, where 90 points straight up; the tilt handling adds
	 * device orientation to it.
	 */
	public static final float ANGLE = 90;

	private static final float SOURCE_POSITION_VARIANCEX = 0;
	private static final float SOURCE_POSITION_VARIANCEY = 0;
	private static final float START_PARTICLE_SIZE_VARIANCE = 0.0f;

	private static final float FINISH_PARTICLE_SIZE = 20.0f;
	private static final float FINISH_PARTICLE_SIZE_VARIANCE = 5.0f;

	/**
	 * A negative duration keeps the emitter running until stopSystem is called, rather than ending
	 * after a fixed time.
	 */
	private static final float DURATION = -1.0f;
	private static final float ANGLE_VARIANCE = 0;
	private static final float PARTICLE_LIFESPAN = 1;
	private static final float PARTICLE_LIFESPAN_VARIANCE = 0.0f;

	private static final float SPEED = 50;
	private static final float SPEED_VARIANCE = 0;

	// direction of gravity
	private static final float GRAVITYX = 0;
	private static final float GRAVITYY = 0;

	private static final float START_COLOR_RED = 0.83f;
	private static final float START_COLOR_GREEN = 0.62f;
	private static final float START_COLOR_BLUE = 0.09f;

	private static final float START_COLOR_VARIANCE_RED = 0;
	private static final float START_COLOR_VARIANCE_GREEN = 0;
	private static final float START_COLOR_VARIANCE_BLUE = 0;

	private static final float START_COLOR_ALPHA = 1.0f;
	private static final float START_COLOR_VARIANCE_ALPHA = 0;

	private static final float FINISH_COLOR_RED = 0.83f;
	private static final float FINISH_COLOR_GREEN = 0.62f;
	private static final float FINISH_COLOR_BLUE = 0.09f;
	private static final float FINISH_COLOR_VARIANCE_RED = 0;
	private static final float FINISH_COLOR_VARIANCE_GREEN = 0;
	private static final float FINISH_COLOR_VARIANCE_BLUE = 0;
	private static final float FINISH_COLOR_ALPHA = 0.9f;

	private static final float FINISH_COLOR_VARIANCE_ALPHA = 0f;
	private static final float MAX_PARTICLES = -1.0f;

	private static final int EMITTER_TYPE_GRAVITY = 0;
	private static final int EMITTER_TYPE_RADIUS = 1;
	private static float EMITTER_TYPE = EMITTER_TYPE_GRAVITY;

	// emitter GRAVITY:
	private static final float RADIAL_ACCELERATION = 0;
	private static final float RADIAL_ACCEL_VARIANCE = 0;
	private static final float TANGENTIAL_ACCELERATION = 0;
	private static final float TANGENTIAL_ACCEL_VARIANCE = 0;
	// emitter RADIUS:
	private static final float MIN_RADIUS = 0;
	private static final float MAX_RADIUS = 0;
	private static final float MAX_RADIUS_VARIANCE = 0;
	private static final float ROTATE_PER_SECOND = 0;
	private static final float ROTATE_PER_SECOND_VARIANCE = 0;

	private static final int BLEND_FUNC_SOURCE = GL10.GL_SRC_ALPHA;
	private static final int BLEND_FUNC_DESTINATION = GL10.GL_ONE;

	private static final String TEXTURE_FILE_NAME = "virtuallighter/texture/particle.png";
	/**
	 * Computed once, when the class loads, from the director's window size, so the director must
	 * already know the window size by then. With a width of 480 and a density of 1.5, x is 240 -
	 * 105 = 135.
	 */
	private static final float SOURCE_POSITIONX = (CCDirector.sharedDirector().winSize().width / 2) - 70 * Density.density;
	private static final float SOURCE_POSITIONY = 0;
	private static final float ROTATION_START = 0;
	private static final float ROTATION_START_VARIANCE = 0;
	private static final float ROTATION_END = 0;
	private static final float ROTATION_END_VARIANCE = 0;

	/**
	 * Returns a new flame particle system.
	 */
	public static CCNode node()
	{
		return create();
	}

	/**
	 * Returns a new flame particle system sized by the configured maximum number of particles.
	 */
	public static FlameParticleSystem create()
	{
		// The float cap is truncated by the int cast, so a value of 150.9 gives a pool of 150
		// particles.
		return new FlameParticleSystem((int) Particles.maxParticles);
	}

	/**
	 * Initializes the flame particle system.
	 */
	protected FlameParticleSystem(int numberOfParticles)
	{
		// The parent constructor sizes the quad buffers to the pool, which fixes totalParticles
		// before the emission rate is derived from it below.
		super(numberOfParticles);

		// direction
		angle = ANGLE;
		angleVar = ANGLE_VARIANCE;

		setBlendFunc(new ccBlendFunc(BLEND_FUNC_SOURCE, BLEND_FUNC_DESTINATION));

		// duration
		duration = DURATION;

		// Gravity mode uses speed, gravity and the radial and tangential accelerations. Radius
		// mode uses only the radius and rotation settings, so whichever branch is skipped leaves
		// its properties unset.
		if (EMITTER_TYPE == EMITTER_TYPE_GRAVITY)
		{
			setEmitterMode(EMITTER_TYPE_GRAVITY);

			// gravity
			CGPoint tmp = new CGPoint();
			tmp.set(GRAVITYX, GRAVITYY);
			setGravity(tmp);

			setSpeed(SPEED);
			setSpeedVar(SPEED_VARIANCE);

			setRadialAccel(RADIAL_ACCELERATION);
			setRadialAccelVar(RADIAL_ACCEL_VARIANCE);
			setTangentialAccel(TANGENTIAL_ACCELERATION);
			setTangentialAccelVar(TANGENTIAL_ACCEL_VARIANCE);
		}
		// or Radius Mode, Motion in circular pattern moving to outer space
		else
		{
			setEmitterMode(EMITTER_TYPE_RADIUS);

			setStartRadius(MIN_RADIUS);
			setStartRadiusVar(MAX_RADIUS_VARIANCE);
			setEndRadius(MAX_RADIUS);

			setRotatePerSecond(ROTATE_PER_SECOND);
			setRotatePerSecondVar(ROTATE_PER_SECOND_VARIANCE);
		}

		// Places the emitter at the fixed x and at y 0 until a caller supplies the real height.
		setHeight(0);

		// position variance of the emitter
		CGPoint positionVariance = new CGPoint();
		positionVariance.set(SOURCE_POSITION_VARIANCEX, SOURCE_POSITION_VARIANCEY);
		posVar = positionVariance;

		// spin of particles
		setStartSpin(ROTATION_START);
		setStartSpinVar(ROTATION_START_VARIANCE);
		setEndSpin(ROTATION_END);
		setEndSpinVar(ROTATION_END_VARIANCE);

		// life of particles
		life = PARTICLE_LIFESPAN;
		lifeVar = PARTICLE_LIFESPAN_VARIANCE;

		// size, in pixels
		setStartSize(START_PARTICLE_SIZE);
		setStartSizeVar(START_PARTICLE_SIZE_VARIANCE);
		setEndSize(FINISH_PARTICLE_SIZE);
		setEndSizeVar(FINISH_PARTICLE_SIZE_VARIANCE);

		// emission rate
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

		endColor.r = FINISH_COLOR_RED;
		endColor.g = FINISH_COLOR_GREEN;
		endColor.b = FINISH_COLOR_BLUE;
		endColor.a = FINISH_COLOR_ALPHA;
		endColorVar.r = FINISH_COLOR_VARIANCE_RED;
		endColorVar.g = FINISH_COLOR_VARIANCE_GREEN;
		endColorVar.b = FINISH_COLOR_VARIANCE_BLUE;
		endColorVar.a = FINISH_COLOR_VARIANCE_ALPHA;

		// texture
		setTexture(CCTextureCache.sharedTextureCache().addImage(TEXTURE_FILE_NAME));

		// additive
		setAutoRemoveOnFinish(false);
		setBlendAdditive(false);
		
		// Scales the whole node by screen density, so sizes and the 50-unit speed grow in
		// proportion. With speed 50, no gravity and a 1-second life, a particle travels about 50
		// units before scaling.
		setScale(Density.density);
	}

	@Override
	public void setBlendFunc(ccBlendFunc blendFunc)
	{
		return;
	}
	
	@Override
	public ccBlendFunc getBlendFunc()
	{
		return null;
	}

	public void setHeight(float height)
	{
		// Height is added to the base y and then multiplied by density. A height of 100 at density
		// 2 gives y = 200, while x stays at SOURCE_POSITIONX.
		setPosition(SOURCE_POSITIONX, (height + SOURCE_POSITIONY) * Density.density);
	}
}
