package com.seltetix.touch.fill.ds;

import com.v2.bros.framework.gl.TextureRegion;

import java.util.HashMap;

/**
 * Textured game object with an id, a visibility flag and a texture region per state (1 normal, 2
 * pressed).
 */
public class Button extends AngledGameObject {

	private HashMap<Integer, TextureRegion> stateRegions = new HashMap<Integer, TextureRegion>();
	private int id;
	private boolean visible = true;

	public Button(float x, float y, float width, float height) {
		super(x, y, width, height);
	}

	public void add(TextureRegion region, int state) {
		stateRegions.put(state, region);
	}

	public TextureRegion getTextureRegion(int state) {
		return stateRegions.get(state);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
