/*
 * Sets up a cocos2d quad particle emitter for the flame from fixed constants, with its size capped
 * by the shared particle limit. MainActivity creates it through create and places it with
 * setHeight. MainActivity also steers it with setAngle around ANGLE and starts and stops it with
 * resetSystem and stopSystem; the constructor only sets the initial configuration and the texture.
 */
package com.selvoro.virtuallighter.app8;

import javax.microedition.khronos.opengles.GL10;

import com.selvoro.particleengine.Density;
import com.selvoro.particleengine.Particles;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccBlendFunc;

public class ParticleSystem extends CCQuadParticleSystem {
	/**
	 * Base emission angle; MainActivity adds the device orientation to it while the flame is lit.
	 */
	public static final float ANGLE = 90f;
	public static final float START_PARTICLE_SIZE = 80f;

	private static final float ANGLE_VARIANCE = 20f;
	private static final int BLEND_FUNC_DESTINATION = GL10.GL_ONE;
	private static final int BLEND_FUNC_SOURCE = GL10.GL_SRC_ALPHA;
	private static final float DURATION = -1f;
	private static final float FINISH_COLOR_ALPHA = 1f;
	private static final float FINISH_COLOR_BLUE = 0f;
	private static final float FINISH_COLOR_GREEN = 0.46f;
	private static final float FINISH_COLOR_RED = 1f;
	private static final float FINISH_COLOR_VARIANCE_ALPHA = 0f;
	private static final float FINISH_COLOR_VARIANCE_BLUE = 0f;
	private static final float FINISH_COLOR_VARIANCE_GREEN = 0f;
	private static final float FINISH_COLOR_VARIANCE_RED = 0f;
	private static final float FINISH_PARTICLE_SIZE = 30f;
	private static final float FINISH_PARTICLE_SIZE_VARIANCE = 5f;
	private static final float GRAVITYX = 0f;
	private static final float GRAVITYY = 0f;
	private static final float MAX_PARTICLES = 150f;
	private static final float MAX_RADIUS = 0f;
	private static final float MAX_RADIUS_VARIANCE = 0f;
	private static final float MIN_RADIUS = 0f;
	private static final float PARTICLE_LIFESPAN = 5f;
	private static final float PARTICLE_LIFESPAN_VARIANCE = 1f;
	private static final float RADIAL_ACCELERATION = 0f;
	private static final float RADIAL_ACCEL_VARIANCE = 0f;
	private static final float ROTATE_PER_SECOND = 0f;
	private static final float ROTATE_PER_SECOND_VARIANCE = 0f;
	private static final float ROTATION_END = 0f;
	private static final float ROTATION_END_VARIANCE = 0f;
	private static final float ROTATION_START = 0f;
	private static final float ROTATION_START_VARIANCE = 0f;
	private static final float SOURCE_POSITIONY = 0f;
	/**
	 * Computed once at class load from the director's window size, so the director must be running
	 * before this class is first used; this x is not multiplied by density.
	 */
	private static final float SOURCE_POSITIONX = CCDirector.sharedDirector().winSize().width / 2f + 26f;
	private static final float SOURCE_POSITION_VARIANCEX = 0f;
	private static final float SOURCE_POSITION_VARIANCEY = 0f;
	private static final float SPEED = 200f;
	private static final float SPEED_VARIANCE = 20f;
	private static final float START_COLOR_ALPHA = 1f;
	private static final float START_COLOR_BLUE = 0f;
	private static final float START_COLOR_GREEN = 0.46f;
	private static final float START_COLOR_RED = 1f;
	private static final float START_COLOR_VARIANCE_ALPHA = 0f;
	private static final float START_COLOR_VARIANCE_BLUE = 0f;
	private static final float START_COLOR_VARIANCE_GREEN = 0f;
	private static final float START_COLOR_VARIANCE_RED = 0f;
	private static final float START_PARTICLE_SIZE_VARIANCE = 20f;
	private static final float TANGENTIAL_ACCELERATION = 5f;
	private static final float TANGENTIAL_ACCEL_VARIANCE = 50f;
	private static final String TEXTURE_FILE_NAME = "virtuallighter/texture/28-star@2x.png";
	/**
	 * Picks the emitter mode in the constructor by comparison with kCCParticleModeGravity; only
	 * the constants of the matching branch take effect.
	 */
	private static float EMITTER_TYPE = 0f;

	/**
	 * Lets the node factory path build the same capped system as create.
	 */
	public static CCNode node() {
		return create();
	}

	public static ParticleSystem create() {
		// Uses the smaller of Particles.maxParticles and 150, truncated to int: a limit of 200
		// gives 150, and a limit of 80 gives 80.
		float maxParticles = Particles.maxParticles > MAX_PARTICLES ? MAX_PARTICLES : Particles.maxParticles;
		return new ParticleSystem((int) maxParticles);
	}

	@Override
	public ccBlendFunc getBlendFunc() {
		return null;
	}

	/**
	 * Ignores its argument; blending for this system is set through setBlendAdditive at the end of
	 * the constructor.
	 */
	@Override
	public void setBlendFunc(ccBlendFunc blendFunc) {

	}

	protected ParticleSystem(int numberOfParticles) {
		super(numberOfParticles);

		this.angle = ANGLE;
		this.angleVar = ANGLE_VARIANCE;
		this.setBlendFunc(new ccBlendFunc(BLEND_FUNC_SOURCE, BLEND_FUNC_DESTINATION));
		// A duration of -1 keeps the system emitting until stopSystem is called.
		this.duration = DURATION;
		if (EMITTER_TYPE == kCCParticleModeGravity) {
			this.setEmitterMode(kCCParticleModeGravity);

			// Gravity Mode config
			CGPoint cGPointGravity = new CGPoint();
			cGPointGravity.set(GRAVITYX, GRAVITYY);
			this.setGravity(cGPointGravity);
			this.setSpeed(SPEED);
			this.setSpeedVar(SPEED_VARIANCE);
			this.setRadialAccel(RADIAL_ACCELERATION);
			this.setRadialAccelVar(RADIAL_ACCEL_VARIANCE);
			this.setTangentialAccel(TANGENTIAL_ACCELERATION);
			this.setTangentialAccelVar(TANGENTIAL_ACCEL_VARIANCE);
		} else {
			this.setEmitterMode(kCCParticleModeRadius);

			// or Radius Mode
			this.setStartRadius(MIN_RADIUS);
			this.setStartRadiusVar(MIN_RADIUS);
			this.setEndRadius(MAX_RADIUS);
			this.setRotatePerSecond(ROTATE_PER_SECOND);
			this.setRotatePerSecondVar(ROTATE_PER_SECOND_VARIANCE);
		}

		// Places the source at the bottom until MainActivity passes the lighter height.
		this.setHeight(SOURCE_POSITIONY);
		CGPoint cGPointSource = new CGPoint();
		cGPointSource.set(SOURCE_POSITION_VARIANCEX, SOURCE_POSITION_VARIANCEY);
		// Zero position variance emits every particle from the single source point.
		this.posVar = cGPointSource;
		this.setStartSpin(ROTATION_START);
		this.setStartSpinVar(ROTATION_START_VARIANCE);
		this.setEndSpin(ROTATION_END);
		this.setEndSpinVar(ROTATION_END_VARIANCE);
		// Each particle lives 5 seconds, give or take 1, and its size goes from 80 plus or minus
		// 20 to 30 plus or minus 5.
		this.life = PARTICLE_LIFESPAN;
		this.lifeVar = PARTICLE_LIFESPAN_VARIANCE;
		this.setStartSize(START_PARTICLE_SIZE);
		this.setStartSizeVar(START_PARTICLE_SIZE_VARIANCE);
		this.setEndSize(FINISH_PARTICLE_SIZE);
		this.setEndSizeVar(FINISH_PARTICLE_SIZE_VARIANCE);
		// Spreads emission so the pool refills over one average lifetime: with 150 particles and a
		// life of 5, that is 30 per second.
		this.emissionRate = this.totalParticles / this.life;
		// Start and end colours are the same with no variance, so particles keep one colour and
		// only their size changes over their life.
		this.startColor.r = START_COLOR_RED;
		this.startColor.g = START_COLOR_GREEN;
		this.startColor.b = START_COLOR_BLUE;
		this.startColor.a = START_COLOR_ALPHA;
		this.startColorVar.r = START_COLOR_VARIANCE_RED;
		this.startColorVar.g = START_COLOR_VARIANCE_GREEN;
		this.startColorVar.b = START_COLOR_VARIANCE_BLUE;
		this.startColorVar.a = START_COLOR_VARIANCE_ALPHA;
		this.endColor.r = FINISH_COLOR_RED;
		this.endColor.g = FINISH_COLOR_GREEN;
		this.endColor.b = FINISH_COLOR_BLUE;
		this.endColor.a = FINISH_COLOR_ALPHA;
		this.endColorVar.r = FINISH_COLOR_VARIANCE_RED;
		this.endColorVar.g = FINISH_COLOR_VARIANCE_GREEN;
		this.endColorVar.b = FINISH_COLOR_VARIANCE_BLUE;
		this.endColorVar.a = FINISH_COLOR_VARIANCE_ALPHA;

		// CCParticleSystemQuad
		this.setTexture(CCTextureCache.sharedTextureCache().addImage(TEXTURE_FILE_NAME));
		// Keeps the node in the scene after stopSystem so that resetSystem can restart it.
		this.setAutoRemoveOnFinish(false);
		// Additive blending makes overlapping particles brighter.
		this.setBlendAdditive(true);
		// Scales with density like the other layers; setHeight scales the source y as well.
		this.setScale(Density.density);
	}

	/**
	 * x stays at the value computed at class load; y is the given height times density, so a
	 * height of 200 at density 2 puts the source 400 up.
	 */
	public void setHeight(float height) {
		this.setPosition(SOURCE_POSITIONX, height * Density.density);
	}
}
