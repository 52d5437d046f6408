package com.seltetix.touch.fill.particleanimation;

import com.v2.bros.framework.gl.TextureRegion;
import com.v2.bros.game.particle.Color;

import java.util.Random;

/**
 * Sprite thrown from its spawn point in a random direction at a speed between the static minimum
 * and maximum, spinning at angularVelocity and losing DECAY alpha a second until it is inactive.
 */
public class Particle {
	private static final Random random = new Random();
	private static float minVelocity;
	private static float maxVelocity;

	public float x, y;
	public float width, height;
	public float angle;
	public float angularVelocity;
	public float DECAY;
	public boolean active;
	public final Color color = new Color(1, 1, 1, 1);
	private float velocityX, velocityY;
	private TextureRegion region;

	public Particle(float size) {
		width = size;
		height = size;
	}

	public static void setVelocity(float min, float max) {
		minVelocity = min;
		maxVelocity = max;
	}

	public void spawn(Color c, float x, float y) {
		this.x = x;
		this.y = y;
		color.r = c.r;
		color.g = c.g;
		color.b = c.b;
		color.a = c.a;
		double direction = random.nextDouble() * 2 * Math.PI;
		float speed = minVelocity + (maxVelocity - minVelocity) * random.nextFloat();
		velocityX = speed * (float) Math.cos(direction);
		velocityY = speed * (float) Math.sin(direction);
		active = true;
	}

	public void update(float deltaTime) {
		x += velocityX * deltaTime;
		y += velocityY * deltaTime;
		angle += angularVelocity * deltaTime;
		color.a -= DECAY * deltaTime;
		if (color.a <= 0)
			active = false;
	}

	public TextureRegion getRegion() {
		return region;
	}

	public void setRegion(TextureRegion region) {
		this.region = region;
	}
}
