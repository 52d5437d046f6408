/*
 * Holds a game object's texture region, rotation angle and a linear fade of its color's alpha.
 * startAlphaAnimation sets up the fade, then updateAlpha is called once per frame with the elapsed
 * time to move it forward.
 */
package com.seltetix.touch.fill.ds;

import com.v2.bros.framework.game2d.GameObject;
import com.v2.bros.framework.gl.TextureRegion;
import com.v2.bros.game.particle.Color;

public class AngledGameObject extends GameObject {

    private TextureRegion textureRegion;
    private float angle;
    private float transparentAlpha;
    private float opaqueAlpha;
    private float initialAlpha = 1;
    private float alphaTimeDuration = 0;
    /**
     * Starts as this object's own white, so updateAlpha fades only this object.
     */
    public Color color = new Color(1, 1, 1, 1);


    public AngledGameObject(float x, float y, float width, float height) {
        super(x, y, width, height);
    }


    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    /**
     * Arguments come in the order duration, target, start. The rate is taken from fromAlpha, so
     * alpha drops from fromAlpha to zero over duration and is clamped at toAlpha.
     */
    public void startAlphaAnimation(float duration, float toAlpha, float fromAlpha) {
        initialAlpha = fromAlpha;
        this.alphaTimeDuration = duration;
        this.transparentAlpha = toAlpha;
        this.opaqueAlpha = fromAlpha;
    }

    public void updateAlpha(float deltaTime) {
        // Alpha is written before the step, so the first call still shows fromAlpha. For example,
        // from 1 to 0.2 over 2 with delta 0.5 gives 1, 0.75, 0.5, 0.25, then 0.2 held.
        color.a = Math.max(transparentAlpha, initialAlpha);
        initialAlpha -= opaqueAlpha * (deltaTime / alphaTimeDuration);
    }

    /**
     * @return the textureRegion
     */
    public TextureRegion getTextureRegion() {
        return textureRegion;
    }

    /**
     * @param textureRegion the textureRegion to set
     */
    public void setTextureRegion(TextureRegion textureRegion) {
        this.textureRegion = textureRegion;
    }

}
