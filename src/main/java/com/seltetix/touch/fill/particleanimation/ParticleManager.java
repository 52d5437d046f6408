/*
 * Keeps a fixed pool of particles created up front and reuses them in ring order. Each add call
 * respawns the next count slots from a shared cursor and wraps to zero at the pool size, so new
 * bursts overwrite the oldest slots whether or not they are still active. update advances only
 * active particles. clear switches all of them off but leaves the cursor where it is.
 */
package com.seltetix.touch.fill.particleanimation;

import com.v2.bros.framework.gl.TextureRegion;
import com.v2.bros.game.particle.Color;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class ParticleManager {
	private Random random=new Random();
	private final ArrayList<Particle> particles;
	private final int maxParticles;
	/**
	 * Next pool slot to respawn; always within 0..maxParticles-1.
	 */
	private int index;

	public ParticleManager(int maxParticles, float size) {
		particles = new ArrayList<Particle>(maxParticles);
		this.maxParticles = maxParticles;
		for (int i = 0; i < maxParticles; i++)
			particles.add(new Particle(size));
		index = 0;
	}

	public ArrayList<Particle> getParticles() {
		return particles;
	}

	public void clear() {
		Iterator<Particle> iter = particles.iterator();
		while (iter.hasNext()) {
			iter.next().active = false;
		}
	}

	public void add(final float x, final float y, final int count,final float width,final float height,final boolean toRotate,final boolean isLaser,final TextureRegion region) {
		// With toRotate the spin rate is drawn from [360, 540) by adding up to 180 to this base.
		// Laser particles get DECAY 10 and others 2.
		float minAngle=0;
		if(toRotate)
			minAngle=360;
		for (int i = 0; i < count; i++) {
			final Particle particle = particles.get(index);
			particle.spawn(Color.WHITE, x, y);
			particle.setRegion(region);
			particle.width=width;
			particle.height=height;
			if(toRotate){
				particle.angularVelocity=minAngle+180f*random.nextFloat();
				particle.angle=0;
			}else{
				particle.angularVelocity=0;
			}
			if(isLaser)
				particle.DECAY=10;
			else
				particle.DECAY=2;
			// Wraps the cursor, so a count above maxParticles respawns the same slots more than
			// once in one call.
			if (++index == maxParticles)
				index = 0;
		}
	}
	
	public void add(final float x, final float y, final int count,final Color c,final float width,final float height,final boolean toRotate,final TextureRegion region) {
		float minAngle=360;
		// Even-indexed particles get the given size and odd ones double it, so a count of 4 spawns
		// two of each.
		float doubleWidth=width*2.0f;
		float doubleHeight=height*2.0f;
		for (int i = 0; i < count; i++) {
			final Particle particle = particles.get(index);
			particle.spawn(c, x, y);
			particle.setRegion(region);
			if(i%2==0){
				particle.width=width;
				particle.height=height;
			}
			else{
				particle.width=doubleWidth;
				particle.height=doubleHeight;
			}
			if(toRotate){
				particle.angularVelocity=minAngle+180f*random.nextFloat();
				particle.angle=0;
			}else{
				particle.angularVelocity=0;
			}
			particle.DECAY=1.25f;
			if (++index == maxParticles)
				index = 0;
		}
	}

	public void update(float deltaTime) {
		for (final Particle p : particles) {
			if (p.active)
				p.update(deltaTime);
		}
	}

	

}
