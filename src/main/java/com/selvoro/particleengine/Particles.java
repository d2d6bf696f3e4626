package com.selvoro.particleengine;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Calculates the max number of particles allowed, based on the mips detected 
 * on the current device, for the engine not to be saturated.
**/
public class Particles {
	private static final float MAX_PARTICLES_MIN = 65;
	private static final float MAX_PARTICLES_DEFAULT = 100;
	private static final float MAX_PARTICLES_MAX = 400;
	private static final float MIPS_PARTICLES_FACTOR = 8;
	
	/**
	 * Stays 100 until detectParticles runs.
	 */
	public static float maxParticles = MAX_PARTICLES_DEFAULT; 	// total max particles allowed
	
	public static void detectParticles() {
		maxParticles = getMaxParticles();
	}
	
	/**
	 * Returns the max number of particles for this platform, read from the mips in /proc/cpuinfo 
	 * and clamped between the min and max. Falls back to the default.
	**/
	private static int getMaxParticles() {
		int maxParticlesTemp = (int)MAX_PARTICLES_DEFAULT;
		String result = "";
		Process process = null;
		
		try {
			ProcessBuilder cmd = new ProcessBuilder("/system/bin/cat","/proc/cpuinfo");
			process = cmd.start();
			InputStream in = process.getInputStream();
			byte[] bytes = new byte[1024];
			int count;
			while((count = in.read(bytes))!=-1) {
				result+=new String(bytes, 0, count);
			}
			in.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			// ends the process and closes its streams, also when a read failed
			if (process != null) {
				process.destroy();
			}
		}
		if (!result.equals("")) {
			// Removing all whitespace turns "MIPS : 798.72" into "mips:798.72", so spacing does
			// not affect the match.
			result = result.replaceAll("\n", "");
			result = result.replaceAll("\\s", "");
			result = result.toLowerCase(Locale.US);
			if (result.matches(".*mips:[0-9].*")) {
				// The greedy match keeps only the text after the last "mips:", so with several
				// entries the last one is used.
				result = result.replaceFirst("^.*mips:", "");
				if (result.indexOf(".") != -1) {
					// A value without a decimal point keeps the default.
					result = result.substring(0, result.indexOf("."));
					result = result.replaceAll("[^\\d]","");
					if (!result.equals("")) {						
						// For example, 798 / 8 = 99. A reading of 38 gives 4, which is raised to
						// 65, and 3500 gives 437, which is cut to 400.
						maxParticlesTemp = (int)(Integer.valueOf(result) / MIPS_PARTICLES_FACTOR);
						if (maxParticlesTemp < MAX_PARTICLES_MIN) {
							maxParticlesTemp = (int)MAX_PARTICLES_MIN;
						} else if (maxParticlesTemp > MAX_PARTICLES_MAX) {
							maxParticlesTemp = (int)MAX_PARTICLES_MAX; 
						}
					}
				}
			}
		}
		return maxParticlesTemp;
	}
}
