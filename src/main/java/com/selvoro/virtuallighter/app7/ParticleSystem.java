/*
 * Sets up a cocos2d quad particle emitter for the flame from fixed constants. It draws opaque red
 * heart-textured particles that emit without end and blend additively, and scales them by screen
 * density. create limits the particle count to the smaller of 100 and Particles.maxParticles. The
 * constructor picks gravity or radius mode by EMITTER_TYPE, then sets size, spin, life, colour and
 * texture. setHeight moves the emitter up to the lighter's top, and the caller then uses setAngle
 * to tilt it, stopSystem to put it out and resetSystem to light it.
 */
package com.selvoro.virtuallighter.app7;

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

	// constants
	public static final float START_PARTICLE_SIZE = 80;
	private static final float START_PARTICLE_SIZE_VARIANCE = 20;
	private static final float FINISH_PARTICLE_SIZE = 30;
	private static final float FINISH_PARTICLE_SIZE_VARIANCE = 5;
	private static final float ROTATION_START = 0;
	private static final float ROTATION_START_VARIANCE = 0;
	private static final float ROTATION_END = 0;
	private static final float ROTATION_END_VARIANCE = 0;
	/**
	 * Upper bound on the particle pool used by create.
	 */
	private static final float MAX_PARTICLES = 100;
	private static final float START_COLOR_RED = 1;
	private static final float START_COLOR_GREEN = 0;
	private static final float START_COLOR_BLUE = 0;
	private static final float START_COLOR_ALPHA = 1;
	private static final float START_COLOR_VARIANCE_RED = 0;
	private static final float START_COLOR_VARIANCE_GREEN = 0;
	private static final float START_COLOR_VARIANCE_BLUE = 0;
	private static final float START_COLOR_VARIANCE_ALPHA = 0;
	private static final float FINISH_COLOR_RED = 1;
	private static final float FINISH_COLOR_GREEN = 0;
	private static final float FINISH_COLOR_BLUE = 0;
	private static final float FINISH_COLOR_ALPHA = 1;
	private static final float FINISH_COLOR_VARIANCE_RED = 0;
	private static final float FINISH_COLOR_VARIANCE_GREEN = 0;
	private static final float FINISH_COLOR_VARIANCE_BLUE = 0;
	private static final float FINISH_COLOR_VARIANCE_ALPHA = 0;
	private static final float PARTICLE_LIFESPAN = 5;
	private static final float PARTICLE_LIFESPAN_VARIANCE = 1;
	/**
	 * -1 makes cocos2d emit without end until stopSystem.
	 */
	private static final float DURATION = -1;
	private static final float ROTATE_PER_SECOND = 0;
	private static final float ROTATE_PER_SECOND_VARIANCE = 0;
	private static final float GRAVITYX = 0;
	private static final float GRAVITYY = 0;
	private static final float RADIAL_ACCELERATION = 0;
	private static final float RADIAL_ACCEL_VARIANCE = 0;
	private static final float TANGENTIAL_ACCELERATION = 5;
	private static final float TANGENTIAL_ACCEL_VARIANCE = 50;
	private static final float SPEED = 200;
	private static final float SPEED_VARIANCE = 20;
	private static final float MIN_RADIUS = 0;
	private static final float MAX_RADIUS = 0;
	private static final float MAX_RADIUS_VARIANCE = 0;
	/**
	 * In cocos2d, 90 degrees points straight up. MainActivity changes the angle with setAngle.
	 */
	public static final float ANGLE = 90;
	private static final float ANGLE_VARIANCE = 20;
	private static final String TEXTURE_FILE_NAME = "virtuallighter/texture/29-heart@2x.png";
	private static final int BLEND_FUNC_SOURCE = GL10.GL_SRC_ALPHA;
	private static final int BLEND_FUNC_DESTINATION = GL10.GL_ONE;
	/**
	 * Evaluated once, when the class is first loaded, from the director's window size at that
	 * moment.
	 */
	private static final float SOURCE_POSITIONX = CCDirector.sharedDirector().winSize().width / 2 + 24;
	private static final float SOURCE_POSITIONY = 0;
	private static final float SOURCE_POSITION_VARIANCEX = 0;
	private static final float SOURCE_POSITION_VARIANCEY = 0;
	/**
	 * Compared with the gravity-mode constant in the constructor; any other value selects radius
	 * mode.
	 */
	private static float EMITTER_TYPE = 0;

	/**
	 * Same as create, returned as a plain CCNode.
	 */
	public static CCNode node() {
		return create();
	}

	public static ParticleSystem create() {
		// With maxParticles 60 the pool is 60; with 250 it is capped at 100.
		float actualParticleNumber = Particles.maxParticles > MAX_PARTICLES ? MAX_PARTICLES : Particles.maxParticles;
		return new ParticleSystem((int) actualParticleNumber);
	}

	protected ParticleSystem(int numberOfParticles) {
		super(numberOfParticles);
		angle = ANGLE;
		angleVar = ANGLE_VARIANCE;
		setBlendFunc(new ccBlendFunc(BLEND_FUNC_SOURCE, BLEND_FUNC_DESTINATION));
		duration = DURATION;
		// Each mode uses only its own group of settings, so the other group's constants have no
		// effect.
		if (EMITTER_TYPE == kCCParticleModeGravity) {
			// gravity mode
			setEmitterMode(kCCParticleModeGravity);
			CGPoint gravity = new CGPoint();
			gravity.set(GRAVITYX, GRAVITYY);
			setGravity(gravity);
			setSpeed(SPEED);
			setSpeedVar(SPEED_VARIANCE);
			setRadialAccel(RADIAL_ACCELERATION);
			setRadialAccelVar(RADIAL_ACCEL_VARIANCE);
			setTangentialAccel(TANGENTIAL_ACCELERATION);
			setTangentialAccelVar(TANGENTIAL_ACCEL_VARIANCE);
		} else {
			// radius mode
			setEmitterMode(kCCParticleModeRadius);
			setStartRadius(MIN_RADIUS);
			setStartRadiusVar(MAX_RADIUS_VARIANCE);
			setEndRadius(MAX_RADIUS);
			setRotatePerSecond(ROTATE_PER_SECOND);
			setRotatePerSecondVar(ROTATE_PER_SECOND_VARIANCE);
		}
		// Starts the emitter at the base height; MainActivity then calls setHeight with the
		// lighter's height.
		setHeight(0);
		CGPoint positionVariance = new CGPoint();
		positionVariance.set(SOURCE_POSITION_VARIANCEX, SOURCE_POSITION_VARIANCEY);
		posVar = positionVariance;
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
		// Must follow the assignment of life. With 100 particles and a 5-second life this is 20
		// per second, which keeps the pool about full.
		emissionRate = totalParticles / life;
		// Start and end colours are the same opaque red with no variance, so particles do not
		// change colour.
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
		// Keeps the node in the scene after stopSystem, so resetSystem can light it again.
		setAutoRemoveOnFinish(false);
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

	public void setHeight(float heightObject) {
		// Only y follows the lighter height. With heightObject 200 and density 2 the source sits
		// at y = 400.
		setPosition(SOURCE_POSITIONX, (SOURCE_POSITIONY + heightObject) * Density.density);
	}
}
