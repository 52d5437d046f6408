/*
 * Shows the level-complete popup: red and white panels, a heading, the score, a best-score line
 * and six buttons (home, next, review, share, challenge, submit score), drawn in world units taken
 * from the ScreenHandler. init() resets it, setScore() and checkToShowButtons() fill in the
 * numbers, and then update() and present() run each frame. For the first second after init nothing
 * is drawn and touches are discarded; after that a star flies from the top-right corner to the
 * centre, bursts into particles and starts the white panel spinning. Each button press and release
 * is matched by id, and actions that touch Android views are posted to the UI thread.
 */
package com.seltetix.touch.fill.popup;

import android.app.Activity;

import javax.microedition.khronos.opengles.GL10;

import com.v2.bros.framework.game2d.DynamicGameObject;
import com.v2.bros.framework.gl.SpriteBatcher;
import com.v2.bros.framework.gl.TextureRegion;
import com.v2.bros.framework.math.OverlapTester;
import com.v2.bros.framework.math.Vector2;
import com.v2.bros.game.gl.framework.Input;
import com.v2.bros.game.particle.Color;
import com.seltetix.fb.helper.FacebookHandler;
import com.seltetix.touch.fill.GameScreen;
import com.seltetix.touch.fill.HomeScreen;
import com.seltetix.touch.fill.MainActivity;
import com.seltetix.touch.fill.ScreenHandler;
import com.seltetix.touch.fill.ds.Button;
import com.seltetix.touch.fill.ds.GLString;
import com.seltetix.touch.fill.helper.Helper;
import com.seltetix.touch.fill.helper.ReviewHandler;
import com.seltetix.touch.fill.particleanimation.Particle;
import com.seltetix.touch.fill.texture.NumberTH;
import com.seltetix.touch.fill.texture.PopUpTH;
import com.seltetix.touch.fill.texture.WinPopUpTH;

import java.util.ArrayList;
import java.util.List;

public class WinPopUp {
	
	private ScreenHandler handler;
	/**
	 * Button ids checked in handleActionUp; values only need to differ from each other and from
	 * the -1 held in touchId when nothing is pressed.
	 */
	public static final int HOME_ID = 1;
	public static final int NEXT_ID = 2;
	public static final int REVIEW_ID = 3;
	
	public static final int SHARE_ID = 4;
	public static final int CHALLENGE_ID = 5;
	public static final int SUBMIT_SCORE_ID = 6;

	private Button red_background, white_background;
	/**
	 * Rotation of the white background in degrees, passed to drawSprite; lowered by one each frame
	 * once startRotation is set.
	 */
	private int angle;
	private boolean startRotation;
	private Button heading;
	private Button scoreText;
	private int score;
	private int bestScore;
	
	private GLString displayScore;
	private Button previousBestImage;
	private GLString previousBestScore;
	private Button newBestImage;
	/**
	 * Picks which label present draws: false shows the "new best" image, true shows the "previous
	 * best" image at the same spot.
	 */
	private boolean showPreviousBest;
	/**
	 * Makes the star burst (rotation, particles, sound) happen once per init; updateStar clears it
	 * after the first arrival.
	 */
	private boolean showStar = true;
	
	private Button submitScore;
	
	/**
	 * Hit-test and draw order of the buttons; handleActionDown picks the first match, so on
	 * overlap the earlier entry wins.
	 */
	private ArrayList<Button> iconList;
	/**
	 * Id of the button that got the last TOUCH_DOWN, or -1; an action fires only if TOUCH_UP lands
	 * on a button with this same id.
	 */
	private int touchId = -1;
	private Vector2 touchPos;
	
	/**
	 * Seconds since init; while it is at most totalTimeToWait, nothing is drawn and touches are
	 * cleared.
	 */
	private float wait;
	private float totalTimeToWait = 1.0F;
	
	//Particle
	private DynamicGameObject star;
	/**
	 * True while the star is still flying: it shrinks each frame and present draws it; false after
	 * it reaches the centre.
	 */
	private boolean resizeStar = true;
	private float maxWidth = 2.4F;
	

	/**
	 * Sets out every element from the world size, with widths fixed and heights derived from each
	 * texture's width/height ratio; the red background is the anchor most other elements are
	 * placed against.
	 */
	public WinPopUp(ScreenHandler handler) {
		this.handler = handler;
		touchPos = new Vector2();
		iconList = new ArrayList<Button>();
		
		float width, height;
		float ratio;
		float x, y;
		
		
		//deciding the width 
		width = handler.WORLD_WIDTH - 1f;
		//deciding the scaling to get the height
		ratio = WinPopUpTH.getTI(WinPopUpTH.ID_RED_BACKGROUND).width / WinPopUpTH.getTI(WinPopUpTH.ID_RED_BACKGROUND).height;
		//getting the height
		height = Helper.getHeight(width, ratio);
		
		// Panel centre sits 0.7 above the screen middle, which leaves room for the submit button
		// below it.
		y = (handler.WORLD_HEIGHT/2) + 0.7f;
		
		red_background = new Button(handler.WORLD_WIDTH/2.0f, y, width, height);
		red_background.setTextureRegion(WinPopUpTH.getTR(WinPopUpTH.ID_RED_BACKGROUND));
		
		
		//deciding the width 
		width = handler.WORLD_WIDTH - 0.5f;
		//deciding the scaling to get the height
		ratio = WinPopUpTH.getTI(WinPopUpTH.ID_WHITE_BACKGROUND).width / WinPopUpTH.getTI(WinPopUpTH.ID_WHITE_BACKGROUND).height;
		//getting the height
		height = Helper.getHeight(width, ratio);
		
		x = red_background.position.x;
		y = red_background.position.y;
		
		white_background = new Button(x, y, width, height);
		white_background.setTextureRegion(WinPopUpTH.getTR(WinPopUpTH.ID_WHITE_BACKGROUND));
		
		//deciding the width 
		width = 1.2f;
		//deciding the scaling to get the height
		ratio = WinPopUpTH.getTI(WinPopUpTH.ID_HOME_ACTIVE).width / WinPopUpTH.getTI(WinPopUpTH.ID_HOME_ACTIVE).height;
		//getting the height
		height = Helper.getHeight(width, ratio);
		
		x = handler.WORLD_WIDTH/2.0f;
		// Home button centre is 0.25 above the red panel's bottom edge.
		y = red_background.position.y - (red_background.bounds.height/2.0f) + 0.25f;
		
		Button home = new Button(x, y, width, height);
		home.setId(HOME_ID);
		//touch handling for Home Button
		home.add(WinPopUpTH.getTR(WinPopUpTH.ID_HOME_INACTIVE), 1);
		home.add(WinPopUpTH.getTR(WinPopUpTH.ID_HOME_ACTIVE), 2);
		home.setTextureRegion(WinPopUpTH.getTR(WinPopUpTH.ID_HOME_INACTIVE));
		
		//adding Next Button to the Left of Home Button
		x = home.position.x - width - 0.35f;
		// Next and review sit one button width plus 0.35 either side of home and half a button
		// height higher.
		y = home.position.y + height/2.0f;
		
		Button next = new Button(x, y, width, height);
		next.setId(NEXT_ID);
		//touch handling for Next Button
		next.add(WinPopUpTH.getTR(WinPopUpTH.ID_NEXT_INACTIVE), 1);
		next.add(WinPopUpTH.getTR(WinPopUpTH.ID_NEXT_ACTIVE), 2);
		next.setTextureRegion(WinPopUpTH.getTR(WinPopUpTH.ID_NEXT_INACTIVE));
		
		//adding Review Button to the right of Home Button
		x = home.position.x + width + 0.35f;
		y = home.position.y + height/2.0f;
				
		Button review = new Button(x, y, width, height);
		review.setId(REVIEW_ID);
		//touch handling for Review Button
		review.add(WinPopUpTH.getTR(WinPopUpTH.ID_REVIEW_INACTIVE), 1);
		review.add(WinPopUpTH.getTR(WinPopUpTH.ID_REVIEW_ACTIVE), 2);
		review.setTextureRegion(WinPopUpTH.getTR(WinPopUpTH.ID_REVIEW_INACTIVE));
		
		
		//heading
		//deciding the width 
		width = 5.0f;
		//deciding the scaling to get the height
		ratio = WinPopUpTH.getTI(WinPopUpTH.ID_HEADING).width / WinPopUpTH.getTI(WinPopUpTH.ID_HEADING).height;
		//getting the height
		height = Helper.getHeight(width, ratio);
		
		x = handler.WORLD_WIDTH/2.0f;
		// Heading's centre is one full heading height below the panel top, so its top edge is half
		// a height inside the panel.
		y = red_background.position.y + (red_background.bounds.height/2.0f) - height;
		
		heading = new Button(x, y, width, height);
		heading.setTextureRegion(WinPopUpTH.getTR(WinPopUpTH.ID_HEADING));
		
		
		iconList.add(home);
		iconList.add(next);
		iconList.add(review);
		
		//ADDING SCORE TEXT image
			//deciding the width 
		width = 1.3f;
			//deciding the scaling to get the height
		ratio = WinPopUpTH.getTI(WinPopUpTH.ID_SCORE).width / WinPopUpTH.getTI(WinPopUpTH.ID_SCORE).height;
			//getting the height
		height = Helper.getHeight(width, ratio);
		
		// Score label ends at the horizontal centre, and its digits start 1.0 right of centre.
		x = (handler.WORLD_WIDTH/2.0f) - (width/2.0f);
		y = red_background.position.y + height/2.0f + 0.25f;
		
		scoreText = new Button(x, y, width, height);
		scoreText.setTextureRegion(WinPopUpTH.getTR(WinPopUpTH.ID_SCORE));
		
		//ADDING CURRENT SCORE INDICATOR
		width = 0.3F;
		ratio = NumberTH.getTI(NumberTH.ID_TWO).width / NumberTH.getTI(NumberTH.ID_TWO).height;
		height = Helper.getHeight(width, ratio);
		
		// A negative gap makes neighbouring digits overlap slightly, so the numbers read as one
		// block.
		float gap = -0.06F;
		x = handler.WORLD_WIDTH/2.0f + 1.0f;
		y = scoreText.position.y;
		
		ArrayList<TextureRegion> displayNumList = Helper.getNumberWhiteList();
		// Room for up to 8 digits, drawn from the white number textures.
		displayScore = new GLString(8, width, height, displayNumList, new Vector2(x,y));
		displayScore.setPositionGap(gap);
		
		//ADDING PREVIOUS BEST IMAGE
		width = 2.25f;
		ratio = WinPopUpTH.getTI(WinPopUpTH.ID_PREVIOUS_BEST).width / WinPopUpTH.getTI(WinPopUpTH.ID_PREVIOUS_BEST).height;
		height = Helper.getHeight(width, ratio);
		
		x = (handler.WORLD_WIDTH/2.0f) - (width/2.0f);
		// Same row for previousBestImage and newBestImage, just below the panel centre; present
		// draws only one of them.
		y = red_background.position.y - height/2.0f - 0.25f;
		
		previousBestImage = new Button(x, y, width, height);
		previousBestImage.setTextureRegion(WinPopUpTH.getTR(WinPopUpTH.ID_PREVIOUS_BEST));
		
		width = 0.3F;
		ratio = NumberTH.getTI(NumberTH.ID_TWO).width / NumberTH.getTI(NumberTH.ID_TWO).height;
		height = Helper.getHeight(width, ratio);
		x = handler.WORLD_WIDTH/2.0f + 1.0f;
		y = previousBestImage.position.y;
		
		ArrayList<TextureRegion> previousNumList = Helper.getNumberWhiteList();
		previousBestScore = new GLString(8, width, height, previousNumList, new Vector2(x, y));
		previousBestScore.setPositionGap(gap);
		
		
		//Particle Star
		x = handler.WORLD_WIDTH;
		y = handler.WORLD_HEIGHT;
		// Star starts at the top-right corner at full size; init puts it back there.
		star = new DynamicGameObject(x, y, maxWidth, maxWidth);
		
		//ADDING NEW BEST IMAGE
		width = 1.8000001f;
		ratio = WinPopUpTH.getTI(WinPopUpTH.ID_NEW_BEST).width / WinPopUpTH.getTI(WinPopUpTH.ID_NEW_BEST).height;
		height = Helper.getHeight(width, ratio);
				
		x = (handler.WORLD_WIDTH/2.0f) - (width/2.0f);
		y = red_background.position.y - height/2.0f - 0.25f;
				
		newBestImage = new Button(x, y, width, height);
		newBestImage.setTextureRegion(WinPopUpTH.getTR(WinPopUpTH.ID_NEW_BEST));
		
		// Must run after red_background exists, since the social buttons are placed against its
		// bounds.
		createFbButtons();
	}

	private void createFbButtons() {
		Button tempObj;
		float width, height;
		float x, y;
		float ratio;
		float padding;
		
		// Share and challenge are each half the red panel's width, so the two together are as wide
		// as the panel.
		width = red_background.bounds.width/2.0f;
		//deciding the scaling to get the height
		ratio = WinPopUpTH.getTI(WinPopUpTH.ID_SHARE_INACTIVE).width / WinPopUpTH.getTI(WinPopUpTH.ID_SHARE_INACTIVE).height;
		//getting the height
		height = Helper.getHeight(width, ratio);
		
		padding = (handler.WORLD_WIDTH - 2 * width)/3;//equal spacing found when width of two buttons were subtracted from total width
		
		x = handler.WORLD_WIDTH - padding - width/2;
		// Centre is half a button height plus 0.3 above the panel top, so the button's bottom edge
		// is 0.3 above the panel.
		y = red_background.position.y + (red_background.bounds.height/2) + (height/2) + 0.3f;
				
		tempObj = new Button(x, y, width, height);
		tempObj.setId(SHARE_ID);
		//touch handling for Share Button
		tempObj.add(WinPopUpTH.getTR(WinPopUpTH.ID_SHARE_INACTIVE), 1);
		tempObj.add(WinPopUpTH.getTR(WinPopUpTH.ID_SHARE_ACTIVE), 2);
		tempObj.setTextureRegion(tempObj.getTextureRegion(1));
		
		iconList.add(tempObj);
		
		//adding Challenge Button to the Left of Share Button
		x = padding + width/2;
				
		tempObj = new Button(x, y, width, height);
		tempObj.setId(CHALLENGE_ID);
		//touch handling for Challenge Button
		tempObj.add(WinPopUpTH.getTR(WinPopUpTH.ID_CHALLENGE_INACTIVE), 1);
		tempObj.add(WinPopUpTH.getTR(WinPopUpTH.ID_CHALLENGE_ACTIVE), 2);
		tempObj.setTextureRegion(tempObj.getTextureRegion(1));
		
		iconList.add(tempObj);
		
		//adding Submit Score Button below the Challenge and Share button
		x = (handler.WORLD_WIDTH/2.0f);
		// Centre 1.5 button heights below the panel's bottom edge, so a gap of one button height
		// separates them.
		y = red_background.position.y - (red_background.bounds.height/2.0f) - (height * 1.5f);
				
		tempObj = new Button(x, y, width, height);
		tempObj.setId(SUBMIT_SCORE_ID);
		//touch handling for Submit Score Button
		tempObj.add(WinPopUpTH.getTR(WinPopUpTH.ID_SUBMIT_SCORE_INACTIVE), 1);
		tempObj.add(WinPopUpTH.getTR(WinPopUpTH.ID_SUBMIT_SCORE_ACTIVE), 2);
		tempObj.setTextureRegion(tempObj.getTextureRegion(1));
		
		// Kept in a field so hideButtons and showButtons can remove or add this one button in
		// iconList.
		submitScore = tempObj;
		
		iconList.add(tempObj);
		
	}			
	
	/**
	 * Per-frame logic: handles input only after the delay, turns the white panel, and then
	 * advances the timer and the star.
	 */
	public void update(float deltaTime) {
		// Touches that come before present draws the buttons are dropped.
		if (wait > totalTimeToWait)
			handleTouch();
		else
			handler.getGameObj().getInput().getTouchEvents().clear();
		
		// One degree per frame, so the spin speed follows the frame rate, not deltaTime.
		if(startRotation) {
			angle--;
			
		}
		if (angle >= 360) {
			angle = 0;
		}
		// Timer advances after the touch check, so touches open up one frame after the star starts
		// moving.
		wait += deltaTime;
		if(wait >= totalTimeToWait) {
			updateStar(deltaTime);
		}	
		
		
	}

	/**
	 * Moves the star straight to the screen centre at 14 world units per second, shrinking it by
	 * 0.02 each frame; on arrival it stops, hides it and fires the one-time burst.
	 */
	private void updateStar(float deltaTime) {
		Vector2 finalPos = new Vector2(handler.WORLD_WIDTH/2.0f, handler.WORLD_HEIGHT/2.0f);
		// sub gives the vector from star to centre; its angle is used as degrees, as the toRadians
		// calls below show.
		float newAngle = finalPos.sub(new Vector2(star.position.x, star.position.y)).angle();
		// Direction is recomputed each frame from the current position, so the star keeps aiming
		// at the centre; e.g. for angle 225 both parts are about -9.9.
		double xVelocity = (14 * Math.cos(Math.toRadians(newAngle)));
		double yVelocity = (14 * Math.sin(Math.toRadians(newAngle)));

		star.velocity.x = (float) xVelocity;
		star.velocity.y = (float) yVelocity;
		
		//Update Star position
		star.position.x += star.velocity.x * deltaTime;
		star.position.y += star.velocity.y * deltaTime;
		
		// Shrink is per frame, not scaled by deltaTime.
		if(resizeStar) {
			float val = 0.02f;
			star.bounds.width -= val;
			star.bounds.height -= val;
		}
		
		// Only x is tested because the star starts at the right edge and moves left; crossing the
		// centre column counts as arrival.
		if(star.position.x <= handler.WORLD_WIDTH/2.0f) {
			star.velocity.x = 0;
			star.velocity.y = 0;
			resizeStar = false;
			// showStar keeps the burst from running again on later frames, since this branch runs
			// every frame after arrival.
			if(showStar) {
				startRotation = true;
				//add star particles
				initStarParticles();
				handler.soundManager.playSound(7);
				showStar = false;
			}
			
		}
		
	
	}

	/**
	 * Turns each queued touch into world coordinates (into the shared touchPos) before the down/up
	 * handlers test it against button bounds.
	 */
	private void handleTouch() {
		List<Input.TouchEvent> touchEvents = handler.getGameObj().getInput().getTouchEvents();
		int len = touchEvents.size();
		for (int i = 0; i < len; i++) {
			Input.TouchEvent touchEvent = touchEvents.get(i);
			touchPos.set(touchEvent.x, touchEvent.y);
			handler.camera.touchToWorld(touchPos);

			switch (touchEvent.type) {
			// Drags are ignored.
			case Input.TouchEvent.TOUCH_DOWN:
				handleActionDown();
				break;
			case Input.TouchEvent.TOUCH_UP:
				handleActionUp();
				// Cleared after every release so a later TOUCH_UP cannot fire a button without a
				// new TOUCH_DOWN.
				touchId = -1;
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Gives the first button under the finger its active texture (slot 2) and records its id;
	 * buttons not hit are not changed.
	 */
	private void handleActionDown() {
		//check for icon touches
		for(int i = 0; i < iconList.size(); i++) {
			Button icon = iconList.get(i);
			boolean changeTexture = false;
			if(OverlapTester.pointInRectangle(icon.bounds, touchPos)) {
				changeTexture = true;
			}
			if(changeTexture) {
				icon.setTextureRegion(icon.getTextureRegion(2));
				touchId = icon.getId();
				// Ends the loop: the i++ makes i Integer.MAX_VALUE, which fails i < size.
				i = Integer.MAX_VALUE - 1; //operation to stop looking as per logic
						}
		}
	}


	/**
	 * Fires the pressed button's action if the finger lifts over that same button; every button
	 * visited resets to its inactive texture (slot 1).
	 */
	private void handleActionUp() {
		for(int i = 0; i < iconList.size(); i++) {
			Button icon = iconList.get(i);
			boolean isActionToPerform = false;
			// Both tests are needed: sliding from Next and lifting over Home fails the id check,
			// so nothing fires.
			if(OverlapTester.pointInRectangle(icon.bounds, touchPos) && touchId == icon.getId()) {
				handler.soundManager.playSound(1);
				isActionToPerform = true;
				i = Integer.MAX_VALUE - 1;
			}
			// Runs before the action and for each icon visited, so the pressed look clears even
			// when no action fires.
			icon.setTextureRegion(icon.getTextureRegion(1));
			if(isActionToPerform) {
				switch (icon.getId()) {
					case HOME_ID:
						handler.checkForAppPromotion();
						HomeScreen homeScreen = (HomeScreen)handler.getScreenObject(ScreenHandler.HOME_SCREEN);
						homeScreen.initScreen();
						
						final Activity act = (Activity)handler.getGameObj();
						// Ad calls are posted to the Android UI thread, since this code runs in
						// the game's render loop.
						act.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								handler.adTop();
								
							}
						});
						
						handler.setCurrentScreen(ScreenHandler.HOME_SCREEN);
						break;
	
					case NEXT_ID:
						
						handler.glGame.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								handler.adBottom();
								
							}
						});
						// Nothing here changes the current screen; the popup only sets the game
						// screen's state and fields.
						GameScreen gameScreen = (GameScreen)handler.getScreenObject(ScreenHandler.GAME_SCREEN);
						// Starts the game again and refreshes its total score from
						// preferences before the completion check.
						gameScreen.currentState = GameScreen.GAME_STARTED;
						gameScreen.totalScore = handler.sharedPreferences.getTotalScore();
						gameScreen.checkForGameComplete();
						break;
	
					case REVIEW_ID:
						
						handler.glGame.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								ReviewHandler.startReview((Activity)handler.getGameObj());						
							}
						});
						
						break;
						
					case SHARE_ID:
						
						handler.glGame.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								((MainActivity)handler.glGame).handleBrag();	
							}
						});
						
						break;
						
					case CHALLENGE_ID:
						
						handler.glGame.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								((MainActivity)handler.glGame).handleChallengefriends();							
							}
						});
						
						break;
						
					case SUBMIT_SCORE_ID:
						// Submits the stored best score, not this round's score;
						// checkToShowButtons has already saved this round's score if it was
						// higher.
						bestScore = handler.sharedPreferences.getBestScore();
						
						final MainActivity mainActivity = (MainActivity)handler.glGame;
						
						// The Facebook handler and submit call run on the UI thread; they read the
						// bestScore field when the runnable runs.
						mainActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								FacebookHandler fbHandler = FacebookHandler.getInstance(mainActivity, mainActivity.getAppId());
								
								fbHandler.setScore(bestScore);
								
								mainActivity.handleSubmitScore();
								
							}
						});
						
						break;
						
					default:
						break;
				}
			}
		}
		
	}
	
	/**
	 * Draws nothing until the delay is over, then popup sprites, then score digits from another
	 * texture, then particles; each texture needs its own batch.
	 */
	public void present(float deltaTime) {
		if(wait > totalTimeToWait) {
			SpriteBatcher batcher = handler.batcher;
			
			// This blend mode expects textures with premultiplied alpha.
			handler.glGraphics.getGL().glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			
			batcher.beginBatch(PopUpTH.POPUP_TEXTURE);
			batcher.drawSprite(handler.WORLD_WIDTH/2, handler.WORLD_HEIGHT/2, handler.WORLD_WIDTH, handler.WORLD_HEIGHT, WinPopUpTH.getTR(WinPopUpTH.ID_TRANSPARENT_BACKGROUND));
			batcher.drawSprite(red_background.position.x, red_background.position.y, red_background.bounds.width, red_background.bounds.height, red_background.getTextureRegion());
			// Only the white panel gets the rotation angle; all other sprites are drawn unrotated.
			batcher.drawSprite(white_background.position.x, white_background.position.y, white_background.bounds.width, white_background.bounds.height, angle, white_background.getTextureRegion());
			batcher.drawSprite(heading.position.x, heading.position.y, heading.bounds.width, heading.bounds.height, heading.getTextureRegion());
			batcher.drawSprite(scoreText.position.x, scoreText.position.y, scoreText.bounds.width, scoreText.bounds.height, scoreText.getTextureRegion());
			if(showPreviousBest) {
				batcher.drawSprite(previousBestImage.position.x, previousBestImage.position.y, previousBestImage.bounds.width, previousBestImage.bounds.height, previousBestImage.getTextureRegion());
			}
			else {
				batcher.drawSprite(newBestImage.position.x, newBestImage.position.y, newBestImage.bounds.width, newBestImage.bounds.height, newBestImage.getTextureRegion());
			}
			//Buttons drawing starts here
			Button icon;
			int len = iconList.size();
			for(int i = 0; i < len; i++) {
				icon = iconList.get(i);
				batcher.drawSprite(icon.position.x, icon.position.y, icon.bounds.width, icon.bounds.height, icon.getTextureRegion());
			}
			// The star is drawn only while it flies; after arrival the particle burst takes its
			// place.
			if(resizeStar) {
				batcher.drawSprite(star.position.x, star.position.y, star.bounds.width, star.bounds.height, WinPopUpTH.getTR(WinPopUpTH.ID_STAR));
			}
			batcher.endBatch();
			
			// Both numbers share the number texture, so one batch draws the current score and the
			// best score.
			batcher.beginBatch(NumberTH.ALPHABETS_TEXTURE);
			ArrayList<Button> drawList;
			int count = 0;
			
			drawList = displayScore.getViewList();
			for(int i = 0; i < drawList.size(); i++) {
				Button b = drawList.get(i);
				if(b.isVisible()) {
					count++;
					batcher.drawSprite(b.position.x, b.position.y, b.bounds.width, b.bounds.height, b.getTextureRegion());
				}
			}
			drawList = previousBestScore.getViewList();
			for(int i = 0; i < drawList.size(); i++) {
				Button b = drawList.get(i);
				if(b.isVisible()) {
					count++;
					batcher.drawSprite(b.position.x, b.position.y, b.bounds.width, b.bounds.height, b.getTextureRegion());
				}
			}
			
			// Only visible digit buttons are drawn, and count records whether any were.
			if(count != 0) {
				batcher.endBatch();
			}
			// Drawn last, so the particles appear on top of the popup.
			drawParticles();
		
		}
	}

	/**
	 * Draws the game screen's live particles over the popup with additive blending, so overlapping
	 * particles brighten.
	 */
	private void drawParticles() {
		handler.glGraphics.getGL().glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		
		handler.gameScreen.particlesBatcher.beginBatch(PopUpTH.POPUP_TEXTURE);
		Particle p;
		int count = 0;
		// The particle list has a fixed length. Inactive slots are skipped, not removed.
		int len = handler.gameScreen.particleManager.getParticles().size();
		for(int i = 0; i < len; i++) {
			p = handler.gameScreen.particleManager.getParticles().get(i);
			if(p.active) {
				// The rotated drawSprite overload is used only for particles that spin.
				if(p.angularVelocity == 0) {
					handler.gameScreen.particlesBatcher.drawSprite(p.x, p.y, p.width, p.height, p.getRegion(), p.color);
				}
				else {
					handler.gameScreen.particlesBatcher.drawSprite(p.x, p.y, p.width, p.height, p.getRegion(), p.color, p.angle);
				}
				
				count++;
				
			}
		}
		if(count != 0) {
			handler.gameScreen.particlesBatcher.endBatch();
		}
		
	}

	/**
	 * Must run each time the popup is shown: restarts the one-second delay, puts the star back at
	 * the corner at full size and re-arms the burst.
	 */
	public void init() {
		touchId = -1;
		wait = 0.0f;
		showStar = true;
		resizeStar = true;
		star.position.x = handler.WORLD_WIDTH;
		star.position.y = handler.WORLD_HEIGHT;
		star.bounds.width = maxWidth;
		star.bounds.height = maxWidth;
		startRotation = false;
		
		// Defaults to the "new best" label; checkToShowButtons sets it true when the score did not
		// beat the record.
		showPreviousBest = false;
		
	}
	
	/**
	 * Stores the score for checkToShowButtons and shows its decimal digits; call before
	 * checkToShowButtons.
	 */
	public void setScore(int score) {
		this.score = score;
		displayScore.setString(score + "");
	}
	
	private void initStarParticles() {
		Particle.setVelocity(4.6875f, 9.375f);
		// Spawns 128 white star-textured particles at the screen centre, twice the game screen's
		// large particle size.
		handler.gameScreen.particleManager.add(handler.WORLD_WIDTH/2.0f, handler.WORLD_HEIGHT/2.0f, 128, Color.WHITE, handler.gameScreen.particleWidthLarge * 2, handler.gameScreen.particleHeightLarge * 2, true, WinPopUpTH.getTR(WinPopUpTH.ID_STAR));
		
	}

	/**
	 * Compares this round's score with the stored best; call after init and setScore. E.g. best
	 * 120, score 150: saves 150 and shows 150 under "new best"; best 150, score 150: no save,
	 * shows 150 under "previous best".
	 */
	public void checkToShowButtons() {
		touchId = -1;
		
		int prevBest = handler.sharedPreferences.getBestScore();//score before winning the level
		
		// Strict comparison, so a score equal to the record is shown as the previous best, not as
		// a new one.
		if(prevBest < score) {
			handler.sharedPreferences.setBestScore(score);//new best score
			previousBestScore.setString(score + "");
		}
		else {
			previousBestScore.setString(prevBest + "");//best score remains as previous best
			showPreviousBest = true;
		}
		
	}
	
	/**
	 * contains guards the removal, so calling this twice is harmless.
	 */
	private void hideButtons() {
		if(iconList.contains(submitScore)) {
			iconList.remove(submitScore);
		}
		
	}

	/**
	 * Adds submitScore at the end of iconList only if missing, so it is never listed twice and is
	 * drawn and hit-tested last.
	 */
	private void showButtons() {
		if(!iconList.contains(submitScore)) {
			iconList.add(submitScore);
		}
		
	}


	
}
