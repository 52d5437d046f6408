/*
 * A physics box that remembers its starting position so it can be put back there later. Its body's
 * user data points to this Box, so code that holds only the body can reach it.
 */
package com.seltetix.touch.fill.ds;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.v2.bros.framework.gl.TextureRegion;
import com.v2.bros.framework.physics.shape.PhysicsBox;

public class Box extends PhysicsBox {

    public int id = 0;
    public Vector2 originalPos;


    public Box(BodyDef.BodyType bodyType, Vector2 positionVec, Vector2 dimensionVec, TextureRegion texRegion, World world) {
        super(bodyType, positionVec, dimensionVec, texRegion, world);
        originalPos = new Vector2();
        // Copied into a new vector, so later changes to positionVec do not move the reset point.
        originalPos.set(positionVec);
        body.setUserData(this);
    }

    public void setTransform() {
        // Returns the body to its start and clears its rotation. Velocity is left unchanged.
        body.setTransform(originalPos, 0);
    }

}
