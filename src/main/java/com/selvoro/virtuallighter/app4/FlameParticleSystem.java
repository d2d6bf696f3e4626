/*
 * Builds a cocos2d quad particle system that draws a lighter flame from fixed constants. Particles
 * leave at 90 degrees at speed 100, live one second and shrink from size 60 to 20. Their color
 * moves from (0.77, 0.41, 0.3, 1) toward a lighter end color, drawn with additive blending and one
 * cached texture. create() chooses the particle count and calls the constructor, which applies
 * every setting once and scales the node by Density.density. setHeight() places the emitter,
 * keeping x fixed and deriving y from a caller-supplied height.
 */
package com.selvoro.virtuallighter.app4;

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
	
	/**
	 * Launch direction in cocos2d degrees, where 90 points up the screen; MainActivity replaces it
	 * through setAngle() when the device tilts.
	 */
	public static final float ANGLE				= 90f;
	public static final float START_PARTICLE_SIZE	= 60f;

	
	// Parameter
	private static final float ANGLE_VARIANCE						= 0f;
	/**
	 * These two blend factors reach only the no-op setBlendFunc() override, so the blending
	 * actually drawn comes from setBlendAdditive(true) in the constructor.
	 */
	private static final int   BLEND_FUNC_DESTINATION				= GL10.GL_ONE;
	private static final int   BLEND_FUNC_SOURCE						= GL10.GL_SRC_ALPHA;
	/**
	 * A duration of -1 is the cocos2d value for emitting without end, so the flame runs until
	 * stopSystem() is called.
	 */
	private static final float DURATION								= -1f;
	private static final float FINISH_COLOR_ALPHA					= .75f;
	private static final float FINISH_COLOR_BLUE					= .76f;
	private static final float FINISH_COLOR_GREEN					= .87f;
	private static final float FINISH_COLOR_RED						= .95f;
	private static final float FINISH_COLOR_VARIANCE_ALPHA			= 0f;
	private static final float FINISH_COLOR_VARIANCE_BLUE			= 0f;
	private static final float FINISH_COLOR_VARIANCE_GREEN			= 0f;
	private static final float FINISH_COLOR_VARIANCE_RED			= 0f;
	/**
	 * Together with START_PARTICLE_SIZE of 60, each particle shrinks to a third of its starting
	 * size over its lifespan.
	 */
	private static final float FINISH_PARTICLE_SIZE					= 20f;
	private static final float FINISH_PARTICLE_SIZE_VARIANCE		= 0f;
	private static final float GRAVITYX								= 0f;
	private static final float GRAVITYY								= 0f;
	/**
	 * Any value of -1 or below defers to Particles.maxParticles in create(). The count is
	 * truncated to int.
	 */
	private static final float MAX_PARTICLES						= -1f;
	private static final float MAX_RADIUS							= 0f;
	private static final float MAX_RADIUS_VARIANCE					= 0f;
	private static final float MIN_RADIUS							= 0f;
	/**
	 * Lifespan in seconds; the constructor also divides the particle count by it to get the
	 * emission rate.
	 */
	private static final float PARTICLE_LIFESPAN					= 1f;
	private static final float PARTICLE_LIFESPAN_VARIANCE			= 0f;
	private static final float RADIAL_ACCELERATION					= 0f;
	private static final float RADIAL_ACCEL_VARIANCE				= 0f;
	private static final float ROTATE_PER_SECOND					= 0f;
	private static final float ROTATE_PER_SECOND_VARIANCE			= 0f;
	private static final float ROTATION_END							= 0f;
	private static final float ROTATION_END_VARIANCE				= 0f;
	private static final float ROTATION_START						= 0f;
	private static final float ROTATION_START_VARIANCE				= 0f;
	/**
	 * Computed once when the class is loaded, so later window size changes are not reflected; e.g.
	 * a window 1080 wide at density 3 gives 540 - 150 = 390.
	 */
	private static final float SOURCE_POSITIONX						= CCDirector.sharedDirector().winSize().width / 2f - 50f * Density.density;
	private static final float SOURCE_POSITIONY						= 0f;
	private static final float SOURCE_POSITION_VARIANCEX			= 0f;
	private static final float SOURCE_POSITION_VARIANCEY			= 0f;
	private static final float SPEED								= 100f;
	private static final float SPEED_VARIANCE						= 0f;
	private static final float START_COLOR_ALPHA					= 1f;
	private static final float START_COLOR_BLUE						= .3f;
	private static final float START_COLOR_GREEN					= .41f;
	private static final float START_COLOR_RED						= .77f;
	private static final float START_COLOR_VARIANCE_ALPHA			= 0f;
	private static final float START_COLOR_VARIANCE_BLUE			= 0f;
	private static final float START_COLOR_VARIANCE_GREEN			= 0f;
	private static final float START_COLOR_VARIANCE_RED				= 0f;
	private static final float START_PARTICLE_SIZE_VARIANCE			= 0f;
	private static final float TANGENTIAL_ACCELERATION				= 0f;
	private static final float TANGENTIAL_ACCEL_VARIANCE			= 0f;
	private static final String TEXTURE_FILE_NAME					= "virtuallighter/texture/particle.png";
	/**
	 * Selects the constructor branch: a value equal to kCCParticleModeGravity gives gravity mode,
	 * and any other value gives radius mode; nothing shown reassigns it.
	 */
	private static float EMITTER_TYPE								= 0f; 		
	
	
	
	
	/**
	 * Returns a new system from create(), typed as CCNode.
	 */
	public static CCNode node() {
		return create();
	}
	
	/**
	 * With MAX_PARTICLES at -1 the test fails, so the pool size comes from Particles.maxParticles.
	 */
	public static FlameParticleSystem create() {

		float maxParticles;
		
		if (MAX_PARTICLES > -1f) {
			maxParticles = MAX_PARTICLES;
		} else {
			maxParticles = Particles.maxParticles;
		}		
		return new FlameParticleSystem((int) maxParticles);
	}

	
	
	
	protected FlameParticleSystem(int numberOfParticles) {
		
		// The superclass sizes the particle pool from this count and sets totalParticles, which is
		// read below for the emission rate.
		super(numberOfParticles);

		// angle by default
		angle	= FlameParticleSystem.ANGLE;
		
		// angle variance by default
		angleVar = FlameParticleSystem.ANGLE_VARIANCE;
		
		// blend function (ignored by the overridden setBlendFunc())
		setBlendFunc(new ccBlendFunc(BLEND_FUNC_SOURCE, BLEND_FUNC_DESTINATION));
		
		// duration
		duration = FlameParticleSystem.DURATION;
		
		// Gravity Mode (0)
		if (EMITTER_TYPE == kCCParticleModeGravity) {
			
			// Emitter mode : Gravity Mode
			setEmitterMode(kCCParticleModeGravity);
			
			// gravity
			CGPoint tmp = new CGPoint();
			// Zero gravity on both axes, so particles move only along their launch angle at SPEED.
			tmp.set(FlameParticleSystem.GRAVITYX, FlameParticleSystem.GRAVITYY);
			setGravity(tmp);
			
			// speed of particles
			setSpeed(FlameParticleSystem.SPEED);
			setSpeedVar(FlameParticleSystem.SPEED_VARIANCE);
			
			// radial acceleration
			setRadialAccel(FlameParticleSystem.RADIAL_ACCELERATION); 
			setRadialAccelVar(FlameParticleSystem.RADIAL_ACCEL_VARIANCE);
			
			// tangential acceleration
			setTangentialAccel(FlameParticleSystem.TANGENTIAL_ACCELERATION);
			setTangentialAccelVar(FlameParticleSystem.TANGENTIAL_ACCEL_VARIANCE);
		} 
		
		// Radius Mode (1)
		else {
			
			// Emitter mode : Radius Mode
			setEmitterMode(kCCParticleModeRadius);
			
			// minimum radius of each particle
			setStartRadius(FlameParticleSystem.MIN_RADIUS);
			setStartRadiusVar(FlameParticleSystem.MAX_RADIUS_VARIANCE);
			
			// maximum radius of each particle
			setEndRadius(FlameParticleSystem.MAX_RADIUS);
			
			setRotatePerSecond(FlameParticleSystem. ROTATE_PER_SECOND);
			setRotatePerSecondVar(FlameParticleSystem. ROTATE_PER_SECOND_VARIANCE);
		}
		
		// height between particle and lighter
		setHeight(0f);
		
		// position variance
		CGPoint tmp = new CGPoint();
		tmp.set(FlameParticleSystem.SOURCE_POSITION_VARIANCEX, FlameParticleSystem.SOURCE_POSITION_VARIANCEY);
		// Zero variance, so every particle spawns exactly at the emitter position.
		posVar	= tmp;
		
		// Spinning
		setStartSpin(FlameParticleSystem.ROTATION_START);
		setStartSpinVar(FlameParticleSystem.ROTATION_START_VARIANCE);
		setEndSpin(FlameParticleSystem.ROTATION_END);
		setEndSpinVar(FlameParticleSystem.ROTATION_END_VARIANCE);
		
		// lifespan
		life	= FlameParticleSystem.PARTICLE_LIFESPAN;
		// life also drives the emission rate set below as totalParticles / life; e.g. 200
		// particles with a life of 1 emit 200 per second, replacing particles as fast as they
		// expire so the pool stays full.
		lifeVar = FlameParticleSystem.PARTICLE_LIFESPAN_VARIANCE;
		
		// size
		setStartSize(FlameParticleSystem.START_PARTICLE_SIZE);
		setStartSizeVar(FlameParticleSystem.START_PARTICLE_SIZE_VARIANCE);
		setEndSize(FlameParticleSystem.FINISH_PARTICLE_SIZE);
		setEndSizeVar(FlameParticleSystem.FINISH_PARTICLE_SIZE_VARIANCE);
		
		// emission rate
		emissionRate	= totalParticles / life;
		
		// color of particles
		startColor.r	= FlameParticleSystem.START_COLOR_RED;
		// Start color (0.77, 0.41, 0.3, 1) moves toward end color (0.95, 0.87, 0.76, 0.75), so
		// particles grow paler and slightly transparent; every color variance is zero.
		startColor.g	= FlameParticleSystem.START_COLOR_GREEN;
		startColor.b	= FlameParticleSystem.START_COLOR_BLUE;
		startColor.a	= FlameParticleSystem.START_COLOR_ALPHA;
		startColorVar.r = FlameParticleSystem.START_COLOR_VARIANCE_RED;
		startColorVar.g = FlameParticleSystem.START_COLOR_VARIANCE_GREEN;
		startColorVar.b = FlameParticleSystem.START_COLOR_VARIANCE_BLUE;
		startColorVar.a = FlameParticleSystem.START_COLOR_VARIANCE_ALPHA;
		endColor.r		= FlameParticleSystem.FINISH_COLOR_RED;
		endColor.g		= FlameParticleSystem.FINISH_COLOR_GREEN;
		endColor.b		= FlameParticleSystem.FINISH_COLOR_BLUE;
		endColor.a		= FlameParticleSystem.FINISH_COLOR_ALPHA;
		endColorVar.r	= FlameParticleSystem.FINISH_COLOR_VARIANCE_RED;
		endColorVar.g	= FlameParticleSystem.FINISH_COLOR_VARIANCE_GREEN;
		endColorVar.b	= FlameParticleSystem.FINISH_COLOR_VARIANCE_BLUE;
		endColorVar.a	= FlameParticleSystem.FINISH_COLOR_VARIANCE_ALPHA;
		
		// particle image
		setTexture(CCTextureCache.sharedTextureCache().addImage(TEXTURE_FILE_NAME));
		
		// keep the node when the system is stopped
		setAutoRemoveOnFinish(false);
		
		// use Additive Blending
		setBlendAdditive(true);
		
		// Density
		setScale(Density.density);
	}
	
	@Override
	public ccBlendFunc getBlendFunc() {return null;} // preclude to use ParticleSystem.getBlendFunc()
	
	/**
	 * Both overrides are no-ops, so the constructor's setBlendFunc() call stores nothing and
	 * getBlendFunc() reports null; setBlendAdditive() governs the blending.
	 */
	@Override
	public void setBlendFunc(ccBlendFunc blendFunc) {} // preclude to use ParticleSystem.setBlendFunc()
	
	/**
	 * Keeps x at SOURCE_POSITIONX and multiplies SOURCE_POSITIONY plus height by Density.density;
	 * e.g. height 164 at density 2 gives y 328. The constructor calls it with 0, which puts the
	 * emitter at y 0 until a caller sets a height.
	 */
	public void setHeight(float height) {
		setPosition(SOURCE_POSITIONX, (SOURCE_POSITIONY + height) * Density.density);
	}
}
