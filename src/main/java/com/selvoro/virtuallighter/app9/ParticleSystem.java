package com.selvoro.virtuallighter.app9;

import javax.microedition.khronos.opengles.GL10;

import com.selvoro.particleengine.Density;
import com.selvoro.particleengine.Particles;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccBlendFunc;

/**
 * Configures a cocos2d quad particle emitter for the flame with fixed physics, size, colour and
 * texture values. create caps the particle count, and the constructor applies every setting once.
 * MainActivity then moves the emitter with setHeight, tilts it with angle, and starts or stops it
 * with resetSystem and stopSystem.
 */
public class ParticleSystem extends CCQuadParticleSystem {

	private static float EMITTER_TYPE = 0.0f;
	
	/**
	 * Read from the director's window size when the class loads, so the director must already be
	 * running at that point.
	 */
	private static final float SOURCE_POSITIONX = CCDirector.sharedDirector().winSize().width / 2 + 22;
	private static final float SOURCE_POSITION_VARIANCEX = 0.0f;
	private static final float SOURCE_POSITION_VARIANCEY = 0.0f;
	private static final float SOURCE_POSITIONY = 0.0f;

	/**
	 * Public so MainActivity can add the device tilt to this base angle.
	 */
	public static final float ANGLE = 90;
	private static final float ANGLE_VARIANCE = 20;

	private static final float RADIAL_ACCELERATION = 0;
	private static final float RADIAL_ACCEL_VARIANCE = 0;

	public static CCNode node() {
		return create();
	}

	public static ParticleSystem create() {
		// The particle count is the smaller of Particles.maxParticles and 150: 400 gives 150, 80
		// gives 80. A fractional value is truncated by the int cast.
		float max = Particles.maxParticles > MAX_PARTICLES ? MAX_PARTICLES : Particles.maxParticles;
		return new ParticleSystem((int) max);
	}

	protected ParticleSystem(int totalParticles) {
		super(totalParticles);
		
		angle = ANGLE;
		angleVar = ANGLE_VARIANCE;

		setBlendFunc(new ccBlendFunc(BLEND_FUNC_SOURCE, BLEND_FUNC_DESTINATION));
		duration = DURATION;

		// The emitter mode is chosen by comparing EMITTER_TYPE to the gravity-mode constant; the
		// gravity settings apply only in that branch, and the radius settings only in the other.
		if(EMITTER_TYPE == kCCParticleModeGravity) {
			// emitter mode: gravity
			setEmitterMode(CCQuadParticleSystem.kCCParticleModeGravity);

			// Gravity mode
			{
				CGPoint point = new CGPoint();
				point.set(GRAVITYX, GRAVITYY);
				setGravity(point);
			}

			setSpeed(SPEED);
			setSpeedVar(SPEED_VARIANCE);

			// radial acceleration
			setRadialAccel(RADIAL_ACCELERATION);
			setRadialAccelVar(RADIAL_ACCEL_VARIANCE);

			// tangential acceleration
			{
				setTangentialAccel(TANGENTIAL_ACCELERATION);
				setTangentialAccelVar(TANGENTIAL_ACCEL_VARIANCE);
			}
		}

		else {
			// or Radius mode
			setEmitterMode(CCQuadParticleSystem.kCCParticleModeRadius);

			setStartRadius(MIN_RADIUS);

			setStartRadiusVar(MAX_RADIUS_VARIANCE);

			setEndRadius(MAX_RADIUS);

			setRotatePerSecond(ROTATE_PER_SECOND);
			setRotatePerSecondVar(ROTATE_PER_SECOND_VARIANCE);
		}

		// Places the emitter at height 0 until MainActivity calls setHeight with the lighter's
		// height.
		setHeight(0);
		
		{	
			// position variance
			CGPoint point = new CGPoint();
			point.set(SOURCE_POSITION_VARIANCEX, SOURCE_POSITION_VARIANCEY);
			// Both variances are 0, so every particle starts at the emitter point.
			posVar = point;
		}

		// Spinning
		setStartSpin(ROTATION_START);
		setStartSpinVar(ROTATION_START_VARIANCE);
		setEndSpin(ROTATION_END);
		setEndSpinVar(ROTATION_END_VARIANCE);

		life = PARTICLE_LIFESPAN;
		lifeVar = PARTICLE_LIFESPAN_VARIANCE;

		// size, in pixels
		setStartSize(START_PARTICLE_SIZE);
		setStartSizeVar(START_PARTICLE_SIZE_VARIANCE);
		setEndSize(FINISH_PARTICLE_SIZE);
		setEndSizeVar(FINISH_PARTICLE_SIZE_VARIANCE);


		// emits per second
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
		// Try to get the texture from the cache
		setTexture(CCTextureCache.sharedTextureCache().addImage(TEXTURE_FILE_NAME));

		// Keeps the node in the scene after stopSystem so resetSystem can start it again.
		setAutoRemoveOnFinish(false);
		
		setBlendAdditive(true);
		setScale(Density.density);
	}

	/**
	 * Only y changes with height, scaled by density: height 200 at density 2 gives y 400. x stays
	 * at half the window width plus 22.
	 */
	public void setHeight(float height) {
		setPosition(SOURCE_POSITIONX, (SOURCE_POSITIONY + height) * Density.density);
	}
	
	@Override
	public ccBlendFunc getBlendFunc() {
		return null;
	}

	/**
	 * Has an empty body, so any blend function passed here, including the one in the constructor,
	 * is dropped.
	 */
	@Override
	public void setBlendFunc(ccBlendFunc blendFunc) {
	}

	// PARTICLE
	private static final float MAX_PARTICLES = 150;
	private static final float PARTICLE_LIFESPAN = 5.0f;
	private static final float PARTICLE_LIFESPAN_VARIANCE = 1.0f;

	public static final float START_PARTICLE_SIZE = 80.0f;
	private static final float START_PARTICLE_SIZE_VARIANCE = 20.0f;
	private static final float FINISH_PARTICLE_SIZE = 30.0f;
	private static final float FINISH_PARTICLE_SIZE_VARIANCE = 5.0f;

	private static final float MIN_RADIUS = 0.0f;
	private static final float MAX_RADIUS_VARIANCE = 0.0f;
	private static final float MAX_RADIUS = 0.0f;
	private static final float ROTATE_PER_SECOND = 0.0f;
	private static final float ROTATE_PER_SECOND_VARIANCE = 0.0f;

	private static final float TANGENTIAL_ACCELERATION = 5.0f;
	private static final float TANGENTIAL_ACCEL_VARIANCE = 50.0f;
	private static final float GRAVITYX = 0;
	private static final float GRAVITYY = 0;

	private static final float SPEED = 200;
	private static final float SPEED_VARIANCE = 20;

	private static final float ROTATION_START = 0;
	private static final float ROTATION_START_VARIANCE = 0;
	private static final float ROTATION_END = 0;
	private static final float ROTATION_END_VARIANCE = 0;

	// COLOR
	private static final float START_COLOR_RED = 1f;
	private static final float START_COLOR_GREEN = 0f;
	private static final float START_COLOR_BLUE = 0f;
	private static final float START_COLOR_ALPHA = 1f;
	private static final float START_COLOR_VARIANCE_RED = 0f;
	private static final float START_COLOR_VARIANCE_GREEN = 0f;
	private static final float START_COLOR_VARIANCE_BLUE = 0f;
	private static final float START_COLOR_VARIANCE_ALPHA = 0f;

	private static final float FINISH_COLOR_RED = 1f;
	private static final float FINISH_COLOR_GREEN = 0f;
	private static final float FINISH_COLOR_BLUE = 0f;
	private static final float FINISH_COLOR_ALPHA = 1f;
	private static final float FINISH_COLOR_VARIANCE_RED = 0f;
	private static final float FINISH_COLOR_VARIANCE_GREEN = 0f;
	private static final float FINISH_COLOR_VARIANCE_BLUE = 0f;
	private static final float FINISH_COLOR_VARIANCE_ALPHA = 0f;

	// OPENGL
	private static final int BLEND_FUNC_SOURCE = GL10.GL_SRC_ALPHA;
	private static final int BLEND_FUNC_DESTINATION = GL10.GL_ONE;

	private static final String TEXTURE_FILE_NAME = "virtuallighter/texture/lippen.png";

	/**
	 * -1 is cocos2d's infinite duration, so the emitter runs until stopSystem is called.
	 */
	private static final float DURATION = -1;
}
