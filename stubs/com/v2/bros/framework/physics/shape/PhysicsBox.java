// Stand-in for the com.v2.bros game framework, an outside library that no registry serves (not rebuilt from its source):
// a Box2D body with one box fixture of density 1, in the given libGDX world, drawn with
// texRegion.
package com.v2.bros.framework.physics.shape;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.v2.bros.framework.gl.TextureRegion;

public class PhysicsBox {

	public Body body;
	public float width;
	public float height;
	public TextureRegion texRegion;

	public PhysicsBox(BodyDef.BodyType bodyType, Vector2 position, Vector2 size, TextureRegion texRegion, World world) {
		this.texRegion = texRegion;
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = bodyType;
		bodyDef.position.set(position);
		body = world.createBody(bodyDef);
		createBox(size.x, size.y);
	}

	public void createBox(float width, float height) {
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(width / 2, height / 2);
		body.createFixture(shape, 1);
		shape.dispose();
		this.width = width;
		this.height = height;
	}

	public void destroyBox() {
		body.destroyFixture(body.getFixtureList().get(0));
	}
}
