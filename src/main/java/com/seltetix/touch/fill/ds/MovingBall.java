/*
 * A physics circle whose id is fixed to MOVING_BALL and whose body's user data points back to it,
 * so code holding only the body can identify this kind of shape by that id.
 */
package com.seltetix.touch.fill.ds;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.v2.bros.framework.gl.TextureRegion;
import com.v2.bros.framework.physics.shape.PhysicsCircle;

public class MovingBall extends PhysicsCircle {

    public int id = 0;

    /**
     * Type tag. MovingBox uses 11, so the two kinds stay distinct.
     */
    public final static int MOVING_BALL = 10;

    public MovingBall(BodyDef.BodyType bodyType, Vector2 positionVec, float radius, TextureRegion texRegion, World world) {
        super(bodyType, positionVec, radius, texRegion, world);
        body.setUserData(this);
        id = MOVING_BALL;
    }

}
