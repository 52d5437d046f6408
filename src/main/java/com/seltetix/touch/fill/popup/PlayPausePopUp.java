/*
 * Shows the pause popup: a background panel, a "paused" heading and home and play icons that slide
 * up from below the screen with no delay. The constructor lays out the sprites and builds an
 * in-slide for each, plus a mirrored out-slide. startAnimation plays the in-slides. update ignores
 * touches while any sprite is moving. Home saves the score and switches to the home screen. Play
 * runs the out-slides and, when the background's slide ends, sets the game screen back to
 * GAME_STARTED.
 */
package com.seltetix.touch.fill.popup;

import android.app.Activity;
import android.view.ViewGroup;

import com.v2.bros.framework.animation.GLAnimationListener;
import com.v2.bros.framework.animation.GLTranslateAnimation;
import com.v2.bros.framework.game2d.GameObject;
import com.v2.bros.framework.gl.SpriteBatcher;
import com.v2.bros.framework.math.OverlapTester;
import com.v2.bros.framework.math.Vector2;
import com.v2.bros.game.gl.framework.Input;
import com.seltetix.touch.fill.GameScreen;
import com.seltetix.touch.fill.HomeScreen;
import com.seltetix.touch.fill.ScreenHandler;
import com.seltetix.touch.fill.ds.Button;
import com.seltetix.touch.fill.helper.Helper;
import com.seltetix.touch.fill.texture.PopUpTH;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class PlayPausePopUp {
	public static final int HOME_ID = 1;
	/**
	 * Id of the right-hand icon, which is drawn with the play textures.
	 */
	public static final int PAUSE_ID = 2;

	private Vector2 touchPos = new Vector2();

	private ArrayList<Button> iconList = new ArrayList<Button>();
	/**
	 * Order background, heading, home, pause must match both animation lists, because they are
	 * paired by index.
	 */
	private ArrayList<Button> gameObjList = new ArrayList<Button>();
	private ArrayList<GLTranslateAnimation> inAnimList = new ArrayList<GLTranslateAnimation>();
	private ArrayList<GLTranslateAnimation> outAnimList = new ArrayList<GLTranslateAnimation>();

	private float animTimeDuration = 0.3f;
	private int touchId = -1;

	private Button heading;
	private Button background;
	private Button home;
	private Button pause;
	private ScreenHandler handler;

	public PlayPausePopUp(ScreenHandler handler) {
		this.handler = handler;

		float b_width = handler.WORLD_WIDTH;
		float b_ratio = PopUpTH.getTI(PopUpTH.ID_BACKGROUND).width
				/ PopUpTH.getTI(PopUpTH.ID_BACKGROUND).height;
		// Full world width at the texture's aspect ratio, trimmed to 70% height. The centre at
		// half height puts the panel's bottom on y = 0.
		float b_height = Helper.getHeight(b_width, b_ratio) * 0.7f;

		background = new Button(handler.WORLD_WIDTH / 2, b_height / 2, b_width,
				b_height);
		background.setTextureRegion(PopUpTH.getTR(PopUpTH.ID_BACKGROUND));

		float i_width = 1f;
		float i_height = Helper.getHeightRatio(handler.WORLD_WIDTH,
				handler.WORLD_HEIGHT, handler.glGraphics,i_width);

		float h_width = 3.8f;
		float h_ratio = PopUpTH.getTI(PopUpTH.ID_PAUSED).width
				/ PopUpTH.getTI(PopUpTH.ID_PAUSED).height;
		float h_height = Helper.getHeight(h_width, h_ratio);
		float h_x = handler.WORLD_WIDTH / 2;
		float h_y = background.position.y + b_height / 2 - h_height / 2;

		heading = new Button(h_x, h_y, h_width, h_height);
		heading.setTextureRegion(PopUpTH.getTR(PopUpTH.ID_PAUSED));

		float seperation = 2.f;

		// Centres two 1-unit icons with a 2-unit gap between them. The row sits halfway between y
		// = 0 and the heading's bottom edge.
		float iconStartX = (handler.WORLD_WIDTH - (seperation + 2 * i_width)) / 2;
		float iconStartY = (heading.position.y - h_height / 2) / 2;

		home = new Button(iconStartX + i_width / 2, iconStartY, i_width,
				i_height);
		home.setId(HOME_ID);
		home.setTextureRegion(PopUpTH.getTR(PopUpTH.ID_HOME_INACTIVE));
		pause = new Button(iconStartX + i_width + seperation + i_width / 2,
				iconStartY, i_width, i_height);
		pause.setId(PAUSE_ID);
		pause.setTextureRegion(PopUpTH.getTR(PopUpTH.ID_PLAY_INACTIVE));

		iconList.add(home);
		iconList.add(pause);
		gameObjList.add(background);
		gameObjList.add(heading);
		gameObjList.add(home);
		gameObjList.add(pause);

		// Runs after layout, because the slides are built from the final positions.
		initAnimation();
	}

	private void initHeadingAnim() {
		GLTranslateAnimation anim = new GLTranslateAnimation(0.f, 0.f,
				animTimeDuration, 0, 0);
		anim.fromX = heading.position.x;
		anim.fromY = heading.position.y - background.bounds.height;
		anim.toX = heading.position.x;
		anim.toY = heading.position.y;
		anim.init();
		inAnimList.add(anim);

	}

	private void initAnimation() {
		initBgAnim();
		initHeadingAnim();
		initHomeAnim();
		initPauseAnim();

		// out animations play the in animations in reverse
		for (int index = 0; index < inAnimList.size(); index++) {
			GLTranslateAnimation outAnim = new GLTranslateAnimation(0.0f, 0.0f,
					animTimeDuration, 0, 0);
			GLTranslateAnimation inAnim = inAnimList.get(index);
			outAnim.fromX = inAnim.toX;
			outAnim.fromY = inAnim.toY;
			outAnim.toX = inAnim.fromX;
			outAnim.toY = inAnim.fromY;
			outAnim.init();
			outAnimList.add(outAnim);
		}

	}

	private void initPauseAnim() {
		GLTranslateAnimation anim = new GLTranslateAnimation(0.f, 0.f,
				animTimeDuration, 0, 0);
		anim.fromX = pause.position.x;
		anim.fromY = pause.position.y - background.bounds.height;
		anim.toX = pause.position.x;
		anim.toY = pause.position.y;
		anim.init();
		inAnimList.add(anim);

	}

	private void initHomeAnim() {
		GLTranslateAnimation anim = new GLTranslateAnimation(0.f, 0.f,
				animTimeDuration, 0, 0);
		anim.fromX = home.position.x;
		anim.fromY = home.position.y - background.bounds.height;
		anim.toX = home.position.x;
		anim.toY = home.position.y;
		anim.init();
		inAnimList.add(anim);

	}

	private void initBgAnim() {
		GLTranslateAnimation anim = new GLTranslateAnimation(0.f, 0.f,
				animTimeDuration, 0, 0);
		anim.fromX = background.position.x;
		// Starting at -y puts the whole panel below y = 0. The other sprites start one panel
		// height lower, so they travel with it.
		anim.fromY = -background.position.y;
		anim.toX = background.position.x;
		anim.toY = background.position.y;
		anim.init();
		inAnimList.add(anim);
	}

	public void startAnimation() {

		for (int index = 0; index < gameObjList.size(); index++) {
			Button obj = gameObjList.get(index);
			obj.startAnimation(inAnimList.get(index));
		}

		Button obj = gameObjList.get(0);
		// Clears the background's listener, so an in-slide ending does not run the resume callback
		// from handleOutAnimation.
		obj.setAnimationListener(null);
		// Drops any press left over from an earlier showing.
		touchId=-1;

	}

	public void update(float deltaTime) {
		boolean handleTouch = true;
		for (int index = 0; index < gameObjList.size(); index++) {
			Button obj = gameObjList.get(index);
			if (obj.isAnimating()) {
				obj.update(deltaTime);
				// While any sprite is moving, touches are skipped for this frame and are not
				// cleared here.
				handleTouch = false;
			}
		}

		if (handleTouch)
			handleTouch();

	}

	private void handleTouch() {
		List<Input.TouchEvent> tEvents = handler.getGameObj().getInput()
				.getTouchEvents();

		int len = tEvents.size();
		Input.TouchEvent event;
		for (int index = 0; index < len; index++) {
			event = tEvents.get(index);
			touchPos.set(event.x, event.y);
			handler.camera.touchToWorld(touchPos);

			switch (event.type) {
			case Input.TouchEvent.TOUCH_UP: {
				handleActionUp();
				touchId = -1;
			}
				break;
			case Input.TouchEvent.TOUCH_DOWN:
				handleActionDown();
				break;
			}

		}

	}

	/**
	 * Unlike the lose popup there is no break, so every icon under the touch is activated and the
	 * last one's id ends up in touchId. The layout gap keeps the icons apart.
	 */
	private void handleActionDown() {

		for (int index = 0; index < iconList.size(); index++) {
			Button icon = iconList.get(index);

			boolean changeTexture = false;
			if (OverlapTester.pointInRectangle(icon.bounds, touchPos)) {

				changeTexture = true;
			}
			if (changeTexture) {
				switch (icon.getId()) {
				case HOME_ID:
					touchId = HOME_ID;
					icon.setTextureRegion(PopUpTH.getTR(PopUpTH.ID_HOME_ACTIVE));
					break;
				case PAUSE_ID:
					touchId = PAUSE_ID;
					icon.setTextureRegion(PopUpTH.getTR(PopUpTH.ID_PLAY_ACTIVE));
				}
			}
		}

	}

	/**
	 * An icon acts only when it contains the release point and was also the pressed icon. Every
	 * icon is reset to its inactive texture afterwards.
	 */
	private void handleActionUp() {

		for (int index = 0; index < iconList.size(); index++) {
			Button icon = iconList.get(index);
			boolean isActionToPerform = false;
			if (OverlapTester.pointInRectangle(icon.bounds, touchPos)) {
				 if (touchId == icon.getId())
				isActionToPerform = true;
			}

			switch (icon.getId()) {
			case HOME_ID:

				if (isActionToPerform) {
					handler.checkForAppPromotion();
					handler.soundManager.playSound(1);
					GameScreen gameScreen=(GameScreen) handler.getScreenObject(ScreenHandler.GAME_SCREEN);
					// Saves the score through the game screen before the home screen is set up and
					// shown.
					gameScreen.checkToSaveScore();
					HomeScreen screen = (HomeScreen) handler
							.getScreenObject(ScreenHandler.HOME_SCREEN);
					screen.initScreen();
					Activity activity=(Activity)handler.getGameObj();
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							handler.largeAdLayout.setVisibility(ViewGroup.GONE);
						}
					});
					handler.setCurrentScreen(ScreenHandler.HOME_SCREEN);
				}
				icon.setTextureRegion(PopUpTH.getTR(PopUpTH.ID_HOME_INACTIVE));
				break;
			case PAUSE_ID:
				if (isActionToPerform) {
					// Uses sound 2, not the sound 1 used for home.
					handler.soundManager.playSound(2);
					// The game state changes only later, in the background's animation-end
					// callback.
					handleOutAnimation();
				}
				icon.setTextureRegion(PopUpTH.getTR(PopUpTH.ID_PLAY_INACTIVE));
				break;
			}
		}

	}

	/**
	 * Public, unlike the private version in LosePopUp. The background's listener stands in for all
	 * four slides, because they share one duration.
	 */
	public void handleOutAnimation(){
		
		for (int index = 0; index < gameObjList.size(); index++) {
			Button obj = gameObjList.get(index);
			obj.startAnimation(outAnimList.get(index));
		}

		Button obj = gameObjList.get(0);
		obj.setAnimationListener(new GLAnimationListener() {

			@Override
			public void onAnimationEnd(GameObject gameObj) {
				Activity activity=(Activity)handler.getGameObj();
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Runs on the UI thread because it changes a view's visibility.
						handler.largeAdLayout.setVisibility(ViewGroup.GONE);
					}
				});
				GameScreen gs = (GameScreen) handler
						.getScreenObject(ScreenHandler.GAME_SCREEN);
				// Starts the game again only after the background has finished sliding
				// out.
				gs.currentState = GameScreen.GAME_STARTED;
			}
		});

	
		
	}
	/**
	 * Always draws: there is no delay gate, so the panel is visible as soon as this popup is
	 * presented.
	 */
	public void present(float deltaTime) {

		handler.glGraphics.getGL().glBlendFunc(GL10.GL_ONE,
				GL10.GL_ONE_MINUS_SRC_ALPHA);

		SpriteBatcher batcher = handler.batcher;
		Button obj;
		Button obj2;
		Button obj3;
		Button obj4;
		int animType;

		batcher.beginBatch(PopUpTH.POPUP_TEXTURE);

		// Background
		obj = background;
		// Chooses between animated tX/tY and resting positions from the background alone, because
		// all four sprites move together. Any other animation type draws nothing.
		if (obj.isAnimating()) {
			animType = obj.getCurrentAnimationType();
			switch (animType) {
			case 2: // translate animation
				batcher.drawSprite(obj.tX, obj.tY, obj.bounds.width,
						obj.bounds.height, obj.getTextureRegion());
				obj2 = home;
				batcher.drawSprite(obj2.tX, obj2.tY, obj2.bounds.width,
						obj2.bounds.height, obj2.getTextureRegion());
				obj3 = pause;
				batcher.drawSprite(obj3.tX, obj3.tY, obj3.bounds.width,
						obj3.bounds.height, obj3.getTextureRegion());
				obj4 = heading;
				batcher.drawSprite(obj4.tX, obj4.tY, obj4.bounds.width,
						obj4.bounds.height, obj4.getTextureRegion());

				break;
			}
		} else {
			// The panel is drawn first, then the icons and the heading over it.
			batcher.drawSprite(obj.position.x, obj.position.y, obj.bounds.width,
					obj.bounds.height, obj.getTextureRegion());

			obj = home;
			batcher.drawSprite(obj.position.x, obj.position.y, obj.bounds.width,
					obj.bounds.height, obj.getTextureRegion());

			obj = pause;
			batcher.drawSprite(obj.position.x, obj.position.y, obj.bounds.width,
					obj.bounds.height, obj.getTextureRegion());

			obj = heading;
			batcher.drawSprite(obj.position.x, obj.position.y, obj.bounds.width,
					obj.bounds.height, obj.getTextureRegion());
		}

		batcher.endBatch();

	}

}
