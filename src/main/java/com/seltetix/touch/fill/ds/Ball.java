/*
 * A physics circle that remembers its starting position so it can be put back there later. Its
 * body's user data points to this Ball, so code that holds only the body can reach it.
 */
package com.seltetix.touch.fill.ds;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.v2.bros.framework.gl.TextureRegion;
import com.v2.bros.framework.physics.shape.PhysicsCircle;

public class Ball extends PhysicsCircle {

    public int id = 0;
    public Vector2 originalPos;


    public Ball(BodyDef.BodyType bodyType, Vector2 positionVec, float radius, TextureRegion texRegion, World world) {
        super(bodyType, positionVec, radius, texRegion, world);
        body.setUserData(this);
        // Copied into a new vector, so later changes to positionVec do not move the reset point.
        originalPos = new Vector2();
        originalPos.set(positionVec);
    }

    public void setTransform() {
        // Returns the body to its start and clears its rotation. Velocity is left unchanged.
        body.setTransform(originalPos, 0);
    }

}
