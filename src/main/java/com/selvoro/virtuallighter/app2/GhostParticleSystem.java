/*
 * Defines a looping cocos2d quad particle emitter for the ghost effect, with every emission
 * setting fixed by the constants at the bottom of the class. The constructor applies those
 * constants in one pass: angle and duration, then either gravity-mode or radius-mode motion
 * depending on EMITTER_TYPE, then position, spin, lifespan, size, emission rate, colours, texture
 * and scale. The factories size the particle pool from Particles.maxParticles. setHeight moves the
 * emitter vertically from a horizontally centred origin. Callers reposition the node, and start or
 * stop it through the base class.
 */
package com.selvoro.virtuallighter.app2;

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
 * Emitter whose configuration is fixed at construction; setBlendFunc and getBlendFunc are
 * overridden below.
 */
public class GhostParticleSystem extends CCQuadParticleSystem {

	///////////////////////////////////////////////
	// PUBLIC
	//////////////////////////////////////////////

	public static CCNode node(){
		// Returns the same instance as nodeWithMaxParticles, typed as a plain node.
		return nodeWithMaxParticles();
	}

	public static GhostParticleSystem nodeWithMaxParticles(){

		// The pool size comes from the shared Particles.maxParticles value and is truncated to an
		// int.
		return new GhostParticleSystem((int)Particles.maxParticles);
	}

	////////////////////////////////////////////
	// PROTECTED
	////////////////////////////////////////////

	protected GhostParticleSystem(int numberOfParticles) {

		// The superclass allocates the pool here, so totalParticles is already set when the
		// emission rate is derived further down.
		super(numberOfParticles);

		this.angle = ANGLE;  
		this.angleVar = ANGLE_VARIANCE;

		setBlendFunc(new ccBlendFunc(BLEND_FUNC_SOURCE, BLEND_FUNC_DESTINATION));

		// A duration of -1 keeps the emitter running until stopSystem is called, rather than
		// stopping after a fixed time.
		this.duration = DURATION;

		// if we are using this emitter for a moving particle, we need to use Gravity2D
		if (EMITTER_TYPE == kCCParticleModeGravity) {
			// Angle 90 at speed 150 sends particles straight up. Radial acceleration of -380 pulls
			// them back toward the emitter, and tangential acceleration of 70 bends that path
			// sideways into a swirl.
			this.setEmitterMode(kCCParticleModeGravity);
			CGPoint g = new CGPoint();
			g.set(GRAVITYX, GRAVITYY);
			this.setGravity(g);
			this.setSpeed(SPEED);
			this.setSpeedVar(SPEED_VARIANCE);
			this.setRadialAccel( RADIAL_ACCELERATION);
			this.setRadialAccelVar(  RADIAL_ACCEL_VARIANCE);
			this.setTangentialAccel(  TANGENTIAL_ACCELERATION);
			this.setTangentialAccelVar(  TANGENTIAL_ACCEL_VARIANCE);

			// If we want a stationary particle, we need to use Radius mode
		} else {
			this.setEmitterMode(kCCParticleModeRadius);
			this.setStartRadius(MIN_RADIUS);
			this.setStartRadiusVar(MAX_RADIUS_VARIANCE);
			this.setEndRadius(MAX_RADIUS);
			this.setRotatePerSecond(ROTATE_PER_SECOND);
			this.setRotatePerSecondVar(ROTATE_PER_SECOND_VARIANCE);
		}
		// With SOURCE_POSITIONY at 0, this places the emitter at half the window width and at y 0.
		// The x value is not scaled by density, but the y value is.
		this.setHeight(SOURCE_POSITIONY);
		CGPoint pV = new CGPoint();
		pV.set(SOURCE_POSITION_VARIANCEX, SOURCE_POSITION_VARIANCEY);
		// Both variances are 0, so every particle spawns exactly at the emitter position.
		this.posVar = pV;

		this.setStartSpin( ROTATION_START);
		this.setStartSpinVar(   ROTATION_START_VARIANCE);
		this.setEndSpin(   ROTATION_END);
		this.setEndSpinVar( ROTATION_END_VARIANCE);
		// Every particle lives exactly 10 seconds, because the variance is 0.
		this.life = PARTICLE_LIFESPAN;
		this.lifeVar = PARTICLE_LIFESPAN_VARIANCE;
		this.setStartSize( START_PARTICLE_SIZE);
		this.setStartSizeVar(  START_PARTICLE_SIZE_VARIANCE);
		this.setEndSize( FINISH_PARTICLE_SIZE);
		this.setEndSizeVar( FINISH_PARTICLE_SIZE_VARIANCE);


		// Emitting the whole pool once per lifespan keeps the number of live particles near the
		// pool size. For example, a pool of 500 with a 10-second life gives 50 particles per
		// second.
		this.emissionRate = this.totalParticles / this.life;

		// Each RGB channel starts at 0.5 ± 0.5, so it is random across the full 0..1 range. Alpha
		// starts fully opaque.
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
		// End alpha of 0 with no variance makes every particle fade out completely by the end of
		// its life.
		this.endColor.a = FINISH_COLOR_ALPHA;

		this.endColorVar.r = FINISH_COLOR_VARIANCE_RED;
		this.endColorVar.g = FINISH_COLOR_VARIANCE_GREEN;
		this.endColorVar.b = FINISH_COLOR_VARIANCE_BLUE;
		this.endColorVar.a = FINISH_COLOR_VARIANCE_ALPHA;

		this.setTexture(CCTextureCache.sharedTextureCache().addImage(TEXTURE_FILE_NAME));

		// Keeping the node after it stops lets MainActivity restart the same instance with
		// resetSystem instead of creating a new one.
		this.setAutoRemoveOnFinish(false);
		this.setBlendAdditive(true);
		// Scales the whole node by screen density, so the particle sizes and offsets in points
		// grow on denser screens.
		this.setScale(Density.density);

	}

	///////////////////////////////////////////
	// GETER
	//////////////////////////////////////////
	@Override
	public ccBlendFunc getBlendFunc() {
		return null;
	}

	///////////////////////////////////////////
	// SETER
	//////////////////////////////////////////

	// blend function changes are ignored
	@Override
	public void setBlendFunc(ccBlendFunc blendFunc){}

	/**
	 * Adds height to the base y and multiplies the sum by density. For example, a height of 100 at
	 * density 2 gives y = 200. Each call resets x to the unscaled window centre.
	 */
	public void setHeight(float height){
		this.setPosition(SOURCE_POSITIONX, (SOURCE_POSITIONY + height) * Density.density);
	}

	//////////////////////////////////////////////
	// PRIVATE
	/////////////////////////////////////////////
	
	public final static float START_PARTICLE_SIZE = 40f;
	
	private static final String TEXTURE_FILE_NAME = "virtuallighter/texture/132-ghost@2x.png";

	private static final float GRAVITYX = 0f;
	private static final float GRAVITYY = 0f;

	private static final float SPEED = 150f;
	private static final float SPEED_VARIANCE = 0f;

	private static final float TANGENTIAL_ACCELERATION = 70;
	private static final float TANGENTIAL_ACCEL_VARIANCE = 0f;


	private static final float START_COLOR_RED = 0.5f;
	private static final float START_COLOR_GREEN = 0.5f;
	private static final float START_COLOR_BLUE = 0.5f;
	private static final float START_COLOR_ALPHA = 1.0f;

	private static final float START_COLOR_VARIANCE_RED = 0.5f;
	private static final float START_COLOR_VARIANCE_GREEN = 0.5f;
	private static final float START_COLOR_VARIANCE_BLUE = 0.5f;

	private static final float START_COLOR_VARIANCE_ALPHA = 0f;
	private static final float FINISH_COLOR_RED = 0.5f;

	private static final float FINISH_COLOR_GREEN = 0.5f;
	private static final float FINISH_COLOR_BLUE = 0.5f;
	private static final float FINISH_COLOR_ALPHA = 0f;

	private static final float FINISH_COLOR_VARIANCE_RED = 0.5f;
	private static final float FINISH_COLOR_VARIANCE_GREEN = 0.5f;
	private static final float FINISH_COLOR_VARIANCE_BLUE = 0.5f;
	private static final float FINISH_COLOR_VARIANCE_ALPHA = 0f; 

	private static final float FINISH_PARTICLE_SIZE = 20;
	private static final float FINISH_PARTICLE_SIZE_VARIANCE = 0f;
	private static final float START_PARTICLE_SIZE_VARIANCE = 0;
	private static final float MAX_PARTICLES = -1;

	private static final float PARTICLE_LIFESPAN = 10f;

	private static final float PARTICLE_LIFESPAN_VARIANCE = 0f;
	private static final float MAX_RADIUS = 0;
	private static final float MAX_RADIUS_VARIANCE = 0;
	// rotation
	private static final float ROTATE_PER_SECOND = 0;
	private static final float ROTATE_PER_SECOND_VARIANCE = 0;
	private static final float ROTATION_START = 0;
	private static final float ROTATION_START_VARIANCE = 0;
	private static final float ROTATION_END = 0;
	private static final float ROTATION_END_VARIANCE = 0;
	
	private static final float DURATION = -1f;
	private static final int BLEND_FUNC_SOURCE = GL10.GL_SRC_ALPHA;
	private static final int BLEND_FUNC_DESTINATION = GL10.GL_ONE;
	public static final float ANGLE = 90f;
	private static final float ANGLE_VARIANCE = 0f;
	/**
	 * Not final; its value selects the gravity branch or the radius branch in the constructor.
	 */
	private static float EMITTER_TYPE = 0;  
	/**
	 * Read from the director once, when the class is first initialised. MainActivity first touches
	 * the class in onStart, after the director has been attached to its view.
	 */
	private static final float SOURCE_POSITIONX = CCDirector.sharedDirector().winSize().width / 2f;
	private static final float SOURCE_POSITIONY = 0f;
	private static final float SOURCE_POSITION_VARIANCEX = 0f;
	private static final float SOURCE_POSITION_VARIANCEY = 0f;
	private static final float RADIAL_ACCELERATION = -380;
	private static final float RADIAL_ACCEL_VARIANCE = 0f;
	private static final float MIN_RADIUS = 0;
}
