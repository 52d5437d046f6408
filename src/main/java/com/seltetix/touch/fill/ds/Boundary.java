/*
 * Builds one static Box2D body shaped as a rectangular frame: four wall fixtures enclose an inner
 * area of width by height. present draws each wall's polygon with the texture at its current world
 * position. The frame can also be slid from (fromX, fromY) to (toX, toY) over timeDuration. To do
 * that, set those fields, call init, and then call update each frame until the body snaps to the
 * target and the listener receives id.
 */
package com.seltetix.touch.fill.ds;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.v2.bros.framework.gl.SpriteBatcher;
import com.v2.bros.framework.gl.TextureRegion;

import java.util.ArrayList;

public class Boundary {

    /**
     * One entry per wall, in the order top, bottom, left, right.
     */
    public ArrayList<FixtureInfo> infoList = new ArrayList<FixtureInfo>();
    public float height;
    public float width;
    public Body body;
    /**
     * Thickness of the left and right walls. topBottomHeight is the thickness of the top and
     * bottom walls.
     */
    public float leftRightWidth;
    public float topBottomHeight;

    Vector2 vertexPos = new Vector2();
    /**
     * Scratch buffer for one four-vertex polygon stored as x,y pairs, reused by present on every
     * draw.
     */
    float[] vertexArray = new float[8];
    public TextureRegion texRegion;
    public Vector2 originalPos;
    public float fromX;
    public float fromY;
    public float toX;
    public float toY;
    public float timeDuration = 0;
    public Vector2 velocity = new Vector2();
    public int id;
    private BoundaryTranslateListener listener;
    public boolean isAnimating = false;
    /**
     * Length of the whole path from start to target. It is fixed in init and checked in update.
     */
    float distanceToTranslate = 0;
    public Vector2 position = new Vector2();
    private Vector2 fromVec = new Vector2();
    private Vector2 toVec = new Vector2();

    public Boundary(World world, float width, float height, float leftRightWidth, float topBottomHeight, Vector2 position, TextureRegion texRegion) {
        this.texRegion = texRegion;
        this.width = width;
        this.height = height;
        this.leftRightWidth = leftRightWidth;
        this.topBottomHeight = topBottomHeight;
        this.position.set(position);
        originalPos = new Vector2();
        originalPos.set(position);
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(position.x, position.y);
        bodyDef.type = BodyDef.BodyType.StaticBody;
        body = world.createBody(bodyDef);

        // The top and bottom walls span the inner width plus both side thicknesses, so they cover
        // the corners. For example, width 10, side 1, height 6 and thickness 1 give a 12 by 1 box
        // centred at y 3.5.
        FixtureInfo info = createBox(width + 2 * leftRightWidth, topBottomHeight, 0, height / 2 + topBottomHeight / 2, body);
        infoList.add(info);

        info = createBox(width + 2 * leftRightWidth, topBottomHeight, 0, -(height / 2 + topBottomHeight / 2), body);
        infoList.add(info);

        // The side walls span the inner height plus both top and bottom thicknesses, and are
        // centred at x plus or minus (width/2 + leftRightWidth/2).
        info = createBox(leftRightWidth, height + 2 * topBottomHeight, -(width / 2 + leftRightWidth / 2), 0, body);
        infoList.add(info);

        info = createBox(leftRightWidth, height + 2 * topBottomHeight, (width / 2 + leftRightWidth / 2), 0, body);
        infoList.add(info);

        body.setUserData(this);

    }

    public void setTransform() {
        body.setTransform(originalPos, 0);
    }

    /**
     * setAsBox takes half extents, so the full sizes are halved. The shape can be disposed after
     * createFixture because the fixture keeps its own copy.
     */
    private FixtureInfo createBox(float width, float height, float x, float y, Body body) {
        FixtureInfo info = new FixtureInfo(width, height, x, y);
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(width / 2, height / 2, new Vector2(x, y), 0);
        FixtureDef rec = new FixtureDef();
        rec.shape = shape;
        rec.density = 1;
        body.createFixture(rec);
        shape.dispose();
        return info;
    }

    public void present(SpriteBatcher batcher) {
        Array<Fixture> fixList = body.getFixtureList();
        for (Fixture fixture : fixList) {
            Shape shape = fixture.getShape();
            if (shape instanceof PolygonShape) {
                PolygonShape polyShape = (PolygonShape) shape;
                int m = polyShape.getVertexCount();
                int index = 0;
                // Vertices are stored in body-local coordinates and are converted to world
                // coordinates, so the drawing follows the body as it moves. A box has four
                // vertices, which fill all eight slots.
                for (int j = 0; j < m; j++) {
                    polyShape.getVertex(j, vertexPos);
                    vertexPos.set(body.getWorldPoint(vertexPos));
                    vertexArray[index++] = vertexPos.x;
                    vertexArray[index++] = vertexPos.y;
                }
                batcher.drawSprite(vertexArray, texRegion);
            }
        }
    }

    /**
     * Requires the from and to coordinates and a nonzero timeDuration to be set. Speed is distance
     * over time: moving from (0,0) to (3,4) in 2 gives length 5, speed 2.5 and velocity (1.5, 2).
     */
    public void init() {
        Vector2 from = new Vector2(fromX, fromY);
        Vector2 to = new Vector2(toX, toY);
        Vector2 dist = to.sub(from);
        float speed = dist.len() / timeDuration;
        dist.nor();
        velocity.x = speed * dist.x;
        velocity.y = speed * dist.y;
        body.setLinearVelocity(new Vector2(velocity));
        isAnimating = true;
        // toVec is overwritten here by sub and again in update, which is why handleTranslateEnd
        // reads the target from toX and toY instead.
        fromVec.set(fromX, fromY);
        toVec.set(toX, toY);
        distanceToTranslate = toVec.sub(fromVec).len();

    }

    /**
     * Assumes the body started at (fromX, fromY). The move ends once the distance travelled
     * reaches or passes the full path, and any overshoot within the last step is removed by the
     * snap.
     */
    public void update() {
        float currentDistance = toVec.set(body.getPosition()).sub(fromVec).len();
        if (currentDistance >= distanceToTranslate) {
            handleTranslateEnd("Hurray");
        }
    }

    /**
     * Clears isAnimating and stops the body before placing it exactly on the target. Only after
     * that is the listener called, so it sees the move as finished.
     */
    private void handleTranslateEnd(String msg) {
        isAnimating = false;
        body.setLinearVelocity(new Vector2(0, 0));
        body.setTransform(new Vector2(toX, toY), 0);
        if (listener != null) {
            listener.onTranslateFinish(id);
        }

    }

    public void setListener(BoundaryTranslateListener listener) {
        this.listener = listener;
    }
}
