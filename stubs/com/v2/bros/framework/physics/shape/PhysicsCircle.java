// Stand-in for the com.v2.bros game framework, an outside library that no registry serves (not rebuilt from its source):
// a Box2D body with one circle fixture of density 1, in the given libGDX world, drawn with
// texRegion.
package com.v2.bros.framework.physics.shape;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.World;
import com.v2.bros.framework.gl.TextureRegion;

public class PhysicsCircle {

	public Body body;
	public float twiceRadius;
	public TextureRegion texRegion;

	public PhysicsCircle(BodyDef.BodyType bodyType, Vector2 position, float radius, TextureRegion texRegion, World world) {
		this.texRegion = texRegion;
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = bodyType;
		bodyDef.position.set(position);
		body = world.createBody(bodyDef);
		createCircle(radius);
	}

	public void createCircle(float radius) {
		CircleShape shape = new CircleShape();
		shape.setRadius(radius);
		body.createFixture(shape, 1);
		shape.dispose();
		twiceRadius = radius * 2;
	}

	public void destroyCircle() {
		body.destroyFixture(body.getFixtureList().get(0));
	}
}
