package com.selvoro.virtuallighter.app10;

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
 * Flame emitter that stays in the scene and is started and stopped by MainActivity.
 */
public class ParticleSystem extends CCQuadParticleSystem
{
	// Flag to find out the particle type
	private static float EMITTER_TYPE = 0f;
	
	// The source position
	private static final float SOURCE_POSITIONX = CCDirector.sharedDirector().winSize().width/2 + 22.0f;
	private static final float SOURCE_POSITIONY = 0.0f;
	
	// The source variance
	private static final float SOURCE_POSITION_VARIANCEX = 0.0f;
	private static final float SOURCE_POSITION_VARIANCEY = 0.0f;
	
	// The angle
	public static final float ANGLE = 90.0f;
	/**
	 * Emits between 70 and 110 degrees. MainActivity overwrites angle with the tilt plus 90.
	 */
	private static final float ANGLE_VARIANCE = 20.0f;
	
	// The blend function
	private static final int BLEND_FUNC_SOURCE = GL10.GL_SRC_ALPHA;
	private static final int BLEND_FUNC_DESTINATION = GL10.GL_ONE;
	
	// The duration
	private static final float DURATION = -1.0f;
	
	// The lifespan
	private static final float PARTICLE_LIFESPAN = 5.0f;
	private static final float PARTICLE_LIFESPAN_VARIANCE = 1.0f;
	
	// The start color
	private static final float START_COLOR_RED = 1.0f;
	private static final float START_COLOR_GREEN = 0.46f; 
	private static final float START_COLOR_BLUE = 0.0f;
	private static final float START_COLOR_ALPHA = 1.0f;
	
	// The start color variance
	private static final float START_COLOR_VARIANCE_RED = 0.0f;
	private static final float START_COLOR_VARIANCE_GREEN = 0.0f;
	private static final float START_COLOR_VARIANCE_BLUE = 0.0f;
	private static final float START_COLOR_VARIANCE_ALPHA = 0.0f;
	
	// The finish color
	private static final float FINISH_COLOR_RED = 1.0f;
	private static final float FINISH_COLOR_GREEN = 0.46f; 
	private static final float FINISH_COLOR_BLUE = 0.0f;
	private static final float FINISH_COLOR_ALPHA = 1.0f;
	
	// The finish color variance
	private static final float FINISH_COLOR_VARIANCE_RED = 0.0f;
	private static final float FINISH_COLOR_VARIANCE_GREEN = 0.0f;
	private static final float FINISH_COLOR_VARIANCE_BLUE = 0.0f;
	private static final float FINISH_COLOR_VARIANCE_ALPHA = 0.0f;
	
	// The maximum particles
	private static final float MAX_PARTICLES = 100.0f;
	
	// The start particle size
	public static final float START_PARTICLE_SIZE = 80.0f;
	private static final float START_PARTICLE_SIZE_VARIANCE = 20.0f;
	
	// The finish particle size
	private static final float FINISH_PARTICLE_SIZE = 30.0f;
	private static final float FINISH_PARTICLE_SIZE_VARIANCE = 5.0f;
	
	// The texture file name
	private static final String TEXTURE_FILE_NAME = "virtuallighter/texture/women.png";
	
	// The gravity
	private static final float GRAVITYX = 0.0f;
	private static final float GRAVITYY = 0.0f;
	
	// The speed and speed variance
	private static final float SPEED = 200.0f;
	private static final float SPEED_VARIANCE = 20.0f;
	
	// The radial acceleration and radial acceleration variance
	private static final float RADIAL_ACCELERATION = 0.0f;
	private static final float RADIAL_ACCEL_VARIANCE = 0.0f;
	
	// The tangential acceleration and tangential acceleration variance
	private static final float TANGENTIAL_ACCELERATION = 5.0f;
	/**
	 * Tangential acceleration spans -45 to 55, so paths bend to either side.
	 */
	private static final float TANGENTIAL_ACCEL_VARIANCE = 50.0f;
	
	// The minimal and maximal radius
	private static final float MAX_RADIUS = 0.0f;
	private static final float MAX_RADIUS_VARIANCE = 0.0f;
	private static final float MIN_RADIUS = 0.0f;
	
	// The rotation at start, rotation at end and rotation variances
	private static final float ROTATION_START = 0.0f;
	private static final float ROTATION_START_VARIANCE = 0.0f;
	private static final float ROTATION_END = 0.0f;
	private static final float ROTATION_END_VARIANCE = 0.0f;
	
	// The rotation per second and rotation per second variance
	private static final float ROTATE_PER_SECOND = 0.0f;
	private static final float ROTATE_PER_SECOND_VARIANCE = 0.0f;

	/*
	* creates a particle emitter with at most MAX_PARTICLES particles
	*/
	public static CCNode node() 
	{		
		// Same emitter as create(), typed as CCNode.
		return create();
	}
	
	public static ParticleSystem create() 
	{		
		float number = MAX_PARTICLES;
		
		if(Particles.maxParticles < MAX_PARTICLES)
			number = Particles.maxParticles;
		
		return new ParticleSystem((int)number);
	}
	
	protected ParticleSystem(int numberOfParticles)
	{
		super(numberOfParticles);
		
		// Angle
		this.angle = ANGLE;
		this.angleVar = ANGLE_VARIANCE;
		
		// The blend function
		this.setBlendFunc(new ccBlendFunc(BLEND_FUNC_SOURCE, BLEND_FUNC_DESTINATION));
		
		// The duration
		this.duration = DURATION;
				
		// Emitter type
		if(EMITTER_TYPE == kCCParticleModeGravity)
		{
			// Gravity Mode
			this.setEmitterMode(kCCParticleModeGravity);
			
			// Gravity
			CGPoint gravity = new CGPoint();
			gravity.set(GRAVITYX, GRAVITYY);
			this.setGravity(gravity);
			
			// Speed and speed variance
			this.setSpeed(SPEED);
			this.setSpeedVar(SPEED_VARIANCE);
			
			// Radial acceleration and radial acceleration variance
			this.setRadialAccel(RADIAL_ACCELERATION);
			this.setRadialAccelVar(RADIAL_ACCEL_VARIANCE);
			
			// Tangential acceleration and tangential acceleration variance
			this.setTangentialAccel(TANGENTIAL_ACCELERATION);
			this.setTangentialAccelVar(TANGENTIAL_ACCEL_VARIANCE); 	
		}
		else
		{
			// Radius Mode
			this.setEmitterMode(kCCParticleModeRadius);
			
			// Max and start particle radius and finish particle radius variances
			this.setStartRadius(MAX_RADIUS);
			this.setStartRadiusVar(MAX_RADIUS_VARIANCE);
			this.setEndRadius(MIN_RADIUS);
			
			// Rotate per second and rotate per second variance
			this.setRotatePerSecond(ROTATE_PER_SECOND);
			this.setRotatePerSecondVar(ROTATE_PER_SECOND_VARIANCE);
			
		}
		
		//  The source position and source position variance of the system
		this.setHeight(SOURCE_POSITIONY);
		this.posVar = new CGPoint();
		this.posVar.set(SOURCE_POSITION_VARIANCEX, SOURCE_POSITION_VARIANCEY);
				
		// Rotation start and rotation end and theirs variances
		this.setStartSpin(ROTATION_START);
		this.setStartSpinVar(ROTATION_START_VARIANCE);
		this.setEndSpin(ROTATION_END);
		this.setEndSpinVar(ROTATION_END_VARIANCE);
		
		// Life of particles
		this.life = PARTICLE_LIFESPAN;
		this.lifeVar = PARTICLE_LIFESPAN_VARIANCE;
		
		// Start and finish particle size and their variances
		this.setStartSize(START_PARTICLE_SIZE);
		this.setStartSizeVar(START_PARTICLE_SIZE_VARIANCE);
		this.setEndSize(FINISH_PARTICLE_SIZE);
		this.setEndSizeVar(FINISH_PARTICLE_SIZE_VARIANCE);
		
		// Emission rate of the particles
		this.emissionRate = this.totalParticles / this.life;
		
		// Color of particles
		
		// Start color
		this.startColor.r = START_COLOR_RED;
		this.startColor.g = START_COLOR_GREEN;
		this.startColor.b = START_COLOR_BLUE;	
		this.startColor.a = START_COLOR_ALPHA;
		
		// Start color variance
		this.startColorVar.r = START_COLOR_VARIANCE_RED;
		this.startColorVar.g = START_COLOR_VARIANCE_GREEN;
		this.startColorVar.b = START_COLOR_VARIANCE_BLUE;
		this.startColorVar.a = START_COLOR_VARIANCE_ALPHA;
		
		// End color
		this.endColor.r = FINISH_COLOR_RED;	
		this.endColor.g = FINISH_COLOR_GREEN;	
		this.endColor.b = FINISH_COLOR_BLUE;
		this.endColor.a = FINISH_COLOR_ALPHA;
		
		// End color variance
		this.endColorVar.r = FINISH_COLOR_VARIANCE_RED;
		this.endColorVar.g = FINISH_COLOR_VARIANCE_GREEN;
		this.endColorVar.b = FINISH_COLOR_VARIANCE_BLUE;
		this.endColorVar.a = FINISH_COLOR_VARIANCE_ALPHA;
				
		// texture
		this.setTexture(CCTextureCache.sharedTextureCache().addImage(TEXTURE_FILE_NAME));
		
		// additive
		this.setAutoRemoveOnFinish(false);
		this.setBlendAdditive(true);
		
		// Scales the particle sizes with density as well as the node.
		this.setScale(Density.density);
	}
	
	@Override
	public ccBlendFunc getBlendFunc() 
	{
		return null;
	}
	
	@Override
	public void setBlendFunc(ccBlendFunc blend) 
	{
		
	}
	
	public void setHeight(float height)
	{
		// Only y is scaled by density, so a height of 200 at density 2 puts the source at y = 400.
		this.setPosition(SOURCE_POSITIONX, (SOURCE_POSITIONY + height) * Density.density);
	}
}
