/*
 * Shows the lose popup: a background panel, a heading and home and retry icons that slide up from
 * below the screen after a one-second delay. The constructor lays the four sprites out in world
 * units and builds one in-slide per sprite, plus a mirrored out-slide for each. The caller is
 * expected to call init before showing the popup, then update and present each frame. update
 * counts the delay, starts the in-slide once and only then routes touches to the icons. Home
 * switches to the home screen; retry plays the out-slide and restarts the game when the
 * background's slide ends.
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
import com.seltetix.touch.fill.texture.LosePopUpTH;
import com.seltetix.touch.fill.texture.PopUpTH;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class LosePopUp {
	/**
	 * Ids are stored on the icons with setId and compared with touchId, so a press and a release
	 * must hit the same icon to count as a tap.
	 */
	public static final int HOME_ID = 1;
	public static final int RETRY_ID = 2;

	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private int score;
	/**
	 * Seconds since init; it delays the in-slide and gates touch handling and drawing.
	 */
	private float wait;
	private Vector2 touchPos = new Vector2();

	private ArrayList<Button> iconList = new ArrayList<Button>();
	/**
	 * Index order background, heading, home, retry must match inAnimList and outAnimList, because
	 * animations are paired with sprites by index.
	 */
	private ArrayList<Button> gameObjList = new ArrayList<Button>();
	private ArrayList<GLTranslateAnimation> inAnimList = new ArrayList<GLTranslateAnimation>();
	private ArrayList<GLTranslateAnimation> outAnimList = new ArrayList<GLTranslateAnimation>();

	private float animTimeDuration = 0.35f;
	/**
	 * Id of the icon under the last TOUCH_DOWN, or -1 when nothing is pressed.
	 */
	private int touchId = -1;

	private Button heading;
	private Button background;
	private Button home;
	private Button retry;
	private ScreenHandler handler;

	private float totalTimeToWait = 1.f;
	/**
	 * Set by init and cleared after the in-slide starts, so the slide runs once per showing.
	 */
	private boolean startAnimation = true;

	public LosePopUp(ScreenHandler handler) {
		this.handler = handler;
		float b_width = handler.WORLD_WIDTH;
		float b_ratio = LosePopUpTH.getTI(LosePopUpTH.ID_BACKGROUND).width
				/ LosePopUpTH.getTI(LosePopUpTH.ID_BACKGROUND).height;
		// Keeps the texture's aspect ratio at full world width, then trims the height to 70%.
		float b_height = Helper.getHeight(b_width, b_ratio) * 0.7f;

		// Centre y is half the height, so the panel's bottom edge sits on y = 0.
		background = new Button(handler.WORLD_WIDTH / 2, b_height / 2, b_width,
				b_height);
		background.setTextureRegion(LosePopUpTH.getTR(LosePopUpTH.ID_BACKGROUND));

		float h_width = 3.8f;
		float h_ratio = LosePopUpTH.getTI(LosePopUpTH.ID_HEADING).width
				/ LosePopUpTH.getTI(LosePopUpTH.ID_HEADING).height;
		float h_height = Helper.getHeight(h_width, h_ratio);
		float h_x = handler.WORLD_WIDTH / 2;
		// Puts the heading's top edge flush with the panel's top edge.
		float h_y = background.position.y + b_height / 2 - h_height / 2;

		heading = new Button(h_x, h_y, h_width, h_height);
		heading.setTextureRegion(LosePopUpTH.getTR(LosePopUpTH.ID_HEADING));

		float i_width = 1f;
		float i_height = Helper.getHeightRatio(handler.WORLD_WIDTH,
				handler.WORLD_HEIGHT, handler.glGraphics, i_width);
		float seperation = 2.f;

		// Centres two icons plus the gap: with a world width of 10 this gives 3, so home is
		// centred at 3.5 and retry at 3 + 1 + 2 + 0.5 = 6.5.
		float iconStartX = (handler.WORLD_WIDTH - (seperation + 2 * i_width)) / 2;
		// Places the icon row halfway between y = 0 and the heading's bottom edge.
		float iconStartY = (heading.position.y - h_height / 2) / 2;

		home = new Button(iconStartX + i_width / 2, iconStartY, i_width,
				i_height);
		home.setId(HOME_ID);
		home.setTextureRegion(LosePopUpTH.getTR(LosePopUpTH.ID_HOME_INACTIVE));
		retry = new Button(iconStartX + i_width + seperation + i_width / 2,
				iconStartY, i_width, i_height);

		retry.setId(RETRY_ID);
		retry.setTextureRegion(LosePopUpTH.getTR(LosePopUpTH.ID_RETRY_INACTIVE));

		iconList.add(home);
		iconList.add(retry);

		gameObjList.add(background);
		gameObjList.add(heading);
		gameObjList.add(home);
		gameObjList.add(retry);

		// Must run after layout, because every animation reads the sprites' final positions.
		initAnimation();
	}

	private void initHeadingAnim() {
		GLTranslateAnimation anim = new GLTranslateAnimation(0.f, 0.f,
				animTimeDuration, 0, 0);
		anim.fromX = heading.position.x;
		// Starts one panel height lower, so the heading moves the same distance as the panel it
		// sits in.
		anim.fromY = heading.position.y - background.bounds.height;
		anim.toX = heading.position.x;
		anim.toY = heading.position.y;
		anim.init();
		inAnimList.add(anim);

	}

	/**
	 * Call order fixes each animation's index, and it must match the order of gameObjList.
	 */
	private void initAnimation() {
		initBgAnim();
		initHeadingAnim();
		initHomeAnim();
		initRetryAnim();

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

	private void initRetryAnim() {
		GLTranslateAnimation anim = new GLTranslateAnimation(0.f, 0.f,
				animTimeDuration, 0, 0);
		anim.fromX = retry.position.x;
		anim.fromY = retry.position.y - background.bounds.height;
		anim.toX = retry.position.x;
		anim.toY = retry.position.y;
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
		// The panel's centre starts at -y, so with its bottom at y = 0 it starts fully below the
		// screen.
		anim.fromY = -background.position.y;
		anim.toX = background.position.x;
		anim.toY = background.position.y;
		anim.init();
		inAnimList.add(anim);
	}

	/**
	 * Shows the ad layout on the UI thread, because view changes must not be made from the game
	 * loop thread.
	 */
	public void startAnimation() {
		Activity activity = (Activity) handler.getGameObj();
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				handler.largeAdLayout.setVisibility(ViewGroup.VISIBLE);
			}
		});

		for (int index = 0; index < gameObjList.size(); index++) {
			Button obj = gameObjList.get(index);
			obj.startAnimation(inAnimList.get(index));
		}

		Button obj = gameObjList.get(0);
		// Gives the background a listener that does nothing when the in-slide ends.
		obj.setAnimationListener(new GLAnimationListener() {

			@Override
			public void onAnimationEnd(GameObject gameObj) {
			}
		});
	}

	/**
	 * Advances only the sprites that are still animating, then handles or drops this frame's
	 * touches depending on the delay.
	 */
	public void update(float deltaTime) {

		for (int index = 0; index < gameObjList.size(); index++) {
			Button obj = gameObjList.get(index);
			if (obj.isAnimating()) {
				obj.update(deltaTime);
			}
		}

		// Touches are handled even while sprites are sliding; those that come before the popup is
		// visible are dropped.
		if (wait > totalTimeToWait)
			handleTouch();
		else
			handler.getGameObj().getInput().getTouchEvents().clear();
		// The check above uses > and the one below uses >=, so when wait lands exactly on 1 second
		// the slide starts but touches wait one more frame.
		wait += deltaTime;
		// The flag makes the slide fire once, even though this condition stays true on every later
		// frame.
		if (wait >= totalTimeToWait) {
			if (startAnimation) {
				startAnimation();
				startAnimation = false;
			}

		}

	}

	/**
	 * Converts each event from screen to world coordinates in touchPos before testing it against
	 * the icon bounds.
	 */
	private void handleTouch() {
		List<Input.TouchEvent> tEvents = handler.getGameObj().getInput()
				.getTouchEvents();

		int len = tEvents.size();
		for (int index = 0; index < len; index++) {
			Input.TouchEvent event = tEvents.get(index);
			touchPos.set(event.x, event.y);
			handler.camera.touchToWorld(touchPos);

			switch (event.type) {
			// The pressed id is always cleared after an up, whether or not it hit an icon.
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
	 * Marks the first icon under the touch as pressed and swaps it to its active texture; a touch
	 * outside both icons leaves touchId unchanged.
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
					icon.setTextureRegion(LosePopUpTH
							.getTR(LosePopUpTH.ID_HOME_ACTIVE));
					break;
				case RETRY_ID:
					touchId = RETRY_ID;
					icon.setTextureRegion(LosePopUpTH
							.getTR(LosePopUpTH.ID_RETRY_ACTIVE));
				}

				// Stops at the first hit, so at most one icon becomes active per press.
				break;
			}
		}

	}

	/**
	 * An icon acts only if the release is inside it and it was also the pressed one; each icon
	 * visited is reset to its inactive texture either way.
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
					// Prepares the home screen and hides the large ad before switching, so the
					// home screen starts from a fresh state.
					handler.checkForAppPromotion();
					HomeScreen screen = (HomeScreen) handler
							.getScreenObject(ScreenHandler.HOME_SCREEN);
					screen.initScreen();

					handler.soundManager.playSound(1);
					Activity activity = (Activity) handler.getGameObj();
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							handler.largeAdLayout
									.setVisibility(ViewGroup.GONE);
							handler.adTop();
						}
					});

					handler.setCurrentScreen(ScreenHandler.HOME_SCREEN);
				}
				icon.setTextureRegion(LosePopUpTH.getTR(LosePopUpTH.ID_HOME_INACTIVE));
				break;
			case RETRY_ID:
				if (isActionToPerform) {
					handler.soundManager.playSound(1);
					// Retry does not restart the game here; the restart happens when the
					// background's out-slide ends.
					handleOutAnimation();
					Activity activity = (Activity) handler.getGameObj();
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							handler.adBottom();
						}
					});

				}
				icon.setTextureRegion(LosePopUpTH.getTR(LosePopUpTH.ID_RETRY_INACTIVE));
				break;
			}

			// Stops after one icon has acted, so a single release triggers at most one action.
			if (isActionToPerform)
				break;

		}

	}

	/**
	 * Runs the mirrored slides. The background's end stands for all four, because every slide has
	 * the same duration.
	 */
	private void handleOutAnimation() {
		for (int index = 0; index < gameObjList.size(); index++) {
			Button obj = gameObjList.get(index);
			obj.startAnimation(outAnimList.get(index));
		}

		Button obj = gameObjList.get(0);
		obj.setAnimationListener(new GLAnimationListener() {

			@Override
			public void onAnimationEnd(GameObject gameObj) {
				Activity activity = (Activity) handler.getGameObj();
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						handler.largeAdLayout.setVisibility(ViewGroup.GONE);
					}
				});
				GameScreen screen = (GameScreen) handler
						.getScreenObject(ScreenHandler.GAME_SCREEN);
				// Reloads the stored total score into the game screen before initGame.
				screen.totalScore = handler.sharedPreferences.getTotalScore();
				screen.initGame();
			}
		});

	}

	public void present(float deltaTime) {

		// Draws nothing until the delay has passed, so the popup appears only when its in-slide
		// starts.
		if (wait > totalTimeToWait) {

			// Uses premultiplied-alpha blending for the batch.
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
			// Only the background's animation state is checked; the other sprites started at the
			// same moment with the same duration, so their tX and tY are valid too.
			if (obj.isAnimating()) {
				animType = obj.getCurrentAnimationType();
				switch (animType) {
				// Any other animation type on the background draws nothing this frame.
				case 2: // translate animation
					batcher.drawSprite(obj.tX, obj.tY, obj.bounds.width,
							obj.bounds.height, obj.getTextureRegion());
					obj2 = home;
					batcher.drawSprite(obj2.tX, obj2.tY, obj2.bounds.width,
							obj2.bounds.height, obj2.getTextureRegion());
					obj3 = retry;
					batcher.drawSprite(obj3.tX, obj3.tY, obj3.bounds.width,
							obj3.bounds.height, obj3.getTextureRegion());
					obj4 = heading;
					batcher.drawSprite(obj4.tX, obj4.tY, obj4.bounds.width,
							obj4.bounds.height, obj4.getTextureRegion());

					break;
				}
			} else {
				// Draws the panel before the icons and the heading, so they appear on top of it.
				batcher.drawSprite(obj.position.x, obj.position.y,
						obj.bounds.width, obj.bounds.height,
						obj.getTextureRegion());

				obj = home;
				batcher.drawSprite(obj.position.x, obj.position.y, obj.bounds.width,
						obj.bounds.height, obj.getTextureRegion());

				obj = retry;
				batcher.drawSprite(obj.position.x, obj.position.y, obj.bounds.width,
						obj.bounds.height, obj.getTextureRegion());

				obj = heading;
				batcher.drawSprite(obj.position.x, obj.position.y, obj.bounds.width,
						obj.bounds.height, obj.getTextureRegion());
			}

			batcher.endBatch();
		}
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	/**
	 * Restarts the one-second delay and re-arms the in-slide for the next showing.
	 */
	public void init() {
		this.wait = 0;
		this.startAnimation = true;
	}
}
