/*
 * A physics box whose id is fixed to MOVING_BOX and whose body's user data points back to it, so
 * code holding only the body can identify this kind of shape by that id.
 */
package com.seltetix.touch.fill.ds;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.v2.bros.framework.gl.TextureRegion;
import com.v2.bros.framework.physics.shape.PhysicsBox;

public class MovingBox extends PhysicsBox {

    public int id = 0;

    /**
     * Type tag. MovingBall uses 10, so the two kinds stay distinct.
     */
    public final static int MOVING_BOX = 11;

    public MovingBox(BodyDef.BodyType bodyType, Vector2 positionVec, Vector2 dimensionVec, TextureRegion texRegion, World world) {
        super(bodyType, positionVec, dimensionVec, texRegion, world);
        body.setUserData(this);
        id = MOVING_BOX;

    }

}
