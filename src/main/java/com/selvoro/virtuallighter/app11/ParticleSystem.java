/*
 * Configures a quad particle emitter used as the lighter flame, with a fixed texture, a constant
 * white tint, sizes that shrink over each particle's life and an emission rate matched to pool
 * size and lifespan. create caps the pool size, and the constructor applies every setting once.
 * After that, setHeight moves the source vertically and setAngle steers emission. Position and
 * scale both follow the screen density.
 */
package com.selvoro.virtuallighter.app11;

import javax.microedition.khronos.opengles.GL10;

import com.selvoro.particleengine.Density;
import com.selvoro.particleengine.Particles;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccBlendFunc;

public class ParticleSystem extends CCQuadParticleSystem
{
	private static final int BLEND_FUNC_SOURCE = GL10.GL_SRC_ALPHA;
	private static final int BLEND_FUNC_DESTINATION = GL10.GL_ONE;
	/**
	 * Start and finish colours are all 1 with zero variance, so every particle keeps the same
	 * opaque white tint throughout its life.
	 */
	private static final float START_COLOR_RED = 1;
	private static final float START_COLOR_GREEN = 1;
	private static final float START_COLOR_BLUE = 1;
	private static final float START_COLOR_ALPHA = 1;
	private static final float START_COLOR_VARIANCE_RED = 0;
	private static final float START_COLOR_VARIANCE_GREEN = 0;
	private static final float START_COLOR_VARIANCE_BLUE = 0;
	private static final float START_COLOR_VARIANCE_ALPHA = 0;
	private static final float FINISH_COLOR_RED = 1;
	private static final float FINISH_COLOR_GREEN = 1;
	private static final float FINISH_COLOR_BLUE = 1;
	private static final float FINISH_COLOR_ALPHA = 1;
	private static final float FINISH_COLOR_VARIANCE_RED = 0;
	private static final float FINISH_COLOR_VARIANCE_GREEN = 0;
	private static final float FINISH_COLOR_VARIANCE_BLUE = 0;
	private static final float FINISH_COLOR_VARIANCE_ALPHA = 0;
	/**
	 * Upper bound on the pool size; create lowers it further when Particles.maxParticles is
	 * smaller.
	 */
	private static final float MAX_PARTICLES = 60;
	private static final float START_PARTICLE_SIZE_VARIANCE = 20;
	private static final float FINISH_PARTICLE_SIZE = 30;
	private static final float FINISH_PARTICLE_SIZE_VARIANCE = 5;
	/**
	 * In cocos2d a duration of -1 means the emitter runs until it is stopped.
	 */
	private static final float DURATION = -1;
	private static final float EMITTER_TYPE = 0;
	private static final float MAX_RADIUS = 0;
	private static final float MAX_RADIUS_VARIANCE = 0;
	private static final float MIN_RADIUS = 0;
	private static final float ROTATE_PER_SECOND = 0;
	private static final String TEXTURE_FILE_NAME = "virtuallighter/texture/22-skull-n-bones@2x.png";
	private static final float SOURCE_POSITIONY = 0;
	private static final float SOURCE_POSITION_VARIANCEX = 0;
	private static final float SOURCE_POSITION_VARIANCEY = 0;
	private static final float PARTICLE_LIFESPAN = 5;
	private static final float PARTICLE_LIFESPAN_VARIANCE = 1;
	private static final float ANGLE_VARIANCE = 20;
	private static final float ROTATE_PER_SECOND_VARIANCE = 0;
	private static final float RADIAL_ACCELERATION = 0;
	private static final float RADIAL_ACCEL_VARIANCE = 0;
	private static final float ROTATION_START = 0;
	private static final float ROTATION_START_VARIANCE = 0;
	private static final float ROTATION_END = 0;
	private static final float ROTATION_END_VARIANCE = 0;
	private static final float SPEED = 200;
	private static final float SPEED_VARIANCE = 20;
	private static final float TANGENTIAL_ACCELERATION = 5;
	private static final float TANGENTIAL_ACCEL_VARIANCE = 50;
	private static final float GRAVITYX = 0;
	private static final float GRAVITYY = 0;

	/**
	 * Base emission angle in degrees; MainActivity adds the device orientation to it.
	 */
	public static final float ANGLE = 90;
	public static final float START_PARTICLE_SIZE = 80;

	/**
	 * Computed once, when the class is initialised, from the director's window size at that
	 * moment, so it does not follow later size changes. The source sits 30 units right of the
	 * window centre.
	 */
	private static final float SOURCE_POSITIONX = CCDirector.sharedDirector().winSize().width / 2 + 30;

	public static CCNode node()
	{
		return create();
	}

	public static ParticleSystem create()
	{
		// Example: a Particles.maxParticles of 100 gives 60 particles, and 40 gives 40; the float
		// is truncated to int.
		float maxParticles = Particles.maxParticles > MAX_PARTICLES ? MAX_PARTICLES : Particles.maxParticles;
		return new ParticleSystem((int) maxParticles);
	}

	protected ParticleSystem(int numberOfParticles)
	{
		super(numberOfParticles);

		angle = ANGLE;
		angleVar = ANGLE_VARIANCE;

		setBlendFunc(new ccBlendFunc(BLEND_FUNC_SOURCE, BLEND_FUNC_DESTINATION));

		duration = DURATION;

		// Gravity mode uses speed, gravity and accelerations, while radius mode uses radii and
		// rotation. Which mode runs depends only on how EMITTER_TYPE compares with the library
		// constant.
		if (EMITTER_TYPE == kCCParticleModeGravity)
		{
			setEmitterMode(CCParticleSystem.kCCParticleModeGravity);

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
		else
		{
			setEmitterMode(CCParticleSystem.kCCParticleModeRadius);

			setStartRadius(MAX_RADIUS);
			setStartRadiusVar(MAX_RADIUS_VARIANCE);
			setEndRadius(MIN_RADIUS);
			setRotatePerSecond(ROTATE_PER_SECOND);
			setRotatePerSecondVar(ROTATE_PER_SECOND_VARIANCE);
		}

		// Places the source at height 0 until the owner calls setHeight.
		setHeight(SOURCE_POSITIONY);

		CGPoint positionVariance = new CGPoint();
		positionVariance.set(SOURCE_POSITION_VARIANCEX, SOURCE_POSITION_VARIANCEY);
		posVar = positionVariance;

		setStartSpin(ROTATION_START);
		setStartSpinVar(ROTATION_START_VARIANCE);
		setEndSpin(ROTATION_END);
		setEndSpinVar(ROTATION_END_VARIANCE);

		// Each particle lives 5 seconds plus or minus 1, so between 4 and 6 seconds.
		life = PARTICLE_LIFESPAN;
		lifeVar = PARTICLE_LIFESPAN_VARIANCE;

		// Particles start at 80 units, varied by 20, and end at 30, varied by 5, so they shrink as
		// they age.
		setStartSize(START_PARTICLE_SIZE);
		setStartSizeVar(START_PARTICLE_SIZE_VARIANCE);
		setEndSize(FINISH_PARTICLE_SIZE);
		setEndSizeVar(FINISH_PARTICLE_SIZE_VARIANCE);

		// The rate spreads the whole pool over one lifespan: 60 particles over 5 seconds gives 12
		// per second, which keeps the live count near the maximum.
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

		setTexture(CCTextureCache.sharedTextureCache().addImage(TEXTURE_FILE_NAME));
		// Keeps the node in the scene after stopSystem so that resetSystem can restart it.
		setAutoRemoveOnFinish(false);
		setBlendAdditive(true);

		// Scaling the node by density scales particle sizes to match the other layers.
		setScale(Density.density);
	}

	@Override
	public ccBlendFunc getBlendFunc()
	{
		// Blending is set through setBlendAdditive.
		return null;
	}

	@Override
	public void setBlendFunc(ccBlendFunc blendFunc)
	{
		// Blending is set through setBlendAdditive.
	}

	public void setHeight(float height)
	{
		// Example: height 300 at density 2 gives y 600, while x stays at SOURCE_POSITIONX.
		setPosition(SOURCE_POSITIONX, (SOURCE_POSITIONY + height) * Density.density);
	}
}
