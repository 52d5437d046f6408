/*
 * Draws and runs the game's home screen. The constructor lays out the title, the buttons and a
 * coin-plus-digits total score in world units, and starts an endless pulse animation on the play
 * button. update and present both branch on currentState. In the normal state, touches go to
 * handleActionDown, which marks the touched button as pressed and records its id in touchId.
 * handleActionUp then fires that button's action only if the release lands on the same button. In
 * the exit state, updates go to ExitPopUp, which is drawn over the unchanged home screen;
 * onBackPressed moves between the two states.
 */
package com.seltetix.touch.fill;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.v2.bros.framework.animation.GLAnimationListener;
import com.v2.bros.framework.animation.GLScaleAnimation;
import com.v2.bros.framework.game2d.GameObject;
import com.v2.bros.framework.gl.SpriteBatcher;
import com.v2.bros.framework.math.OverlapTester;
import com.v2.bros.framework.math.Vector2;
import com.v2.bros.game.gl.framework.Input;
import com.seltetix.touch.fill.android.views.DialogButtonClickListener;
import com.seltetix.touch.fill.android.views.HelpScreenDialog;
import com.seltetix.touch.fill.ds.Button;
import com.seltetix.touch.fill.ds.GLString;
import com.seltetix.touch.fill.helper.Helper;
import com.seltetix.touch.fill.helper.MoreAppsHandler;
import com.seltetix.touch.fill.helper.ReviewHandler;
import com.seltetix.touch.fill.popup.ExitPopUp;
import com.seltetix.touch.fill.texture.BackgroundTH;
import com.seltetix.touch.fill.texture.HomeScreenTH;
import com.seltetix.touch.fill.texture.NumberTH;
import com.seltetix.touch.fill.texture.PopUpTH;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the help dialog's listener, so it learns when that dialog closes and can allow a new one
 * to open.
 */
public class HomeScreen implements DialogButtonClickListener {

	/**
	 * The button ids are distinct and start at 1, so touchId can use -1 to mean that no button is
	 * pressed. The handler switches in both touch methods match on these ids.
	 */
	public static final int REVIEW_ID = 1;
	public static final int MOREAPP_ID = 2;
	public static final int PLAY_ID = 3;
	public static final int HELP_ID = 4;
	public static final int VOLUME_ID = 5;
	public static final int SCORE_ID = 6;
	public static final int BITMAP_WIDTH = 1024;
	public static final int BITMAP_HEIGHT = 1024;
	
	public static final int NORMAL_STATE = 1;
	public static final int EXIT_STATE = 2;
	
	/**
	 * Chooses what update, present and onBackPressed do. Only onBackPressed sets it to EXIT_STATE
	 * here.
	 */
	public int currentState = NORMAL_STATE;
	private ArrayList<Button> buttonList = new ArrayList<Button>();
	/**
	 * Shared scratch vector: handleTouchEvents overwrites it with each event's world position
	 * before calling the down or up handler.
	 */
	Vector2 touchPos = new Vector2();
	/**
	 * Id of the button pressed on the last TOUCH_DOWN, or -1 when none is pressed. It is reset
	 * after every TOUCH_UP.
	 */
	private int touchId = -1;
	
	private Button title,play,review,moreApps,vol;
	private Button coin;
	private GLString totalScore;
	
	private ExitPopUp exitPopUp;
	public ScreenHandler handler;
	private GLScaleAnimation scaleAnim;
	/**
	 * Set when the help dialog is requested and cleared in onDialofButtonClicked, so repeated taps
	 * on help cannot open a second dialog.
	 */
	private boolean isDialogVisible;
	/**
	 * Each button's height comes from Helper.getHeight, given its chosen width and its texture's
	 * width/height ratio. Positions are centres, and several buttons are placed relative to ones
	 * built earlier, so the build order matters. The list order (vol, help, play, review,
	 * moreApps, score) is also the hit-test order.
	 */
	public HomeScreen(ScreenHandler handler){
		this.handler = handler;
		this.exitPopUp = new ExitPopUp(handler, this);
		
		// Volume and help share this width, and their shared height is reused later to place play
		// and review above them.
		float width = 1.08f;
		float imgWidth = HomeScreenTH.getTI(HomeScreenTH.ID_VOL_ACTIVE).width;
		float imgHeight = HomeScreenTH.getTI(HomeScreenTH.ID_VOL_ACTIVE).height;
		float widthHeightRatio = imgWidth / imgHeight;
		float height = Helper.getHeight(width, widthHeightRatio);
		float posX = width;
		float posY = height / 2 + 0.35f;
		this.vol = new Button(posX, posY, width, height);
		this.vol.setTextureRegion(HomeScreenTH.getTR(HomeScreenTH.ID_VOL_ACTIVE));
		this.vol.setId(VOLUME_ID);
		this.buttonList.add(vol);
		
		imgWidth = HomeScreenTH.getTI(HomeScreenTH.ID_HELP_ACTIVE).width;
		imgHeight = HomeScreenTH.getTI(HomeScreenTH.ID_HELP_ACTIVE).height;
		widthHeightRatio = imgWidth/imgHeight;
		height = Helper.getHeight(width, widthHeightRatio);
		posX = vol.position.x + width / 2 + width / 2 + 0.25f;
		posY = vol.position.y;
		Button help = new Button(posX, posY, width, height);
		help.setTextureRegion(HomeScreenTH.getTR(HomeScreenTH.ID_HELP_INACTIVE));
		help.setId(HELP_ID);
		this.buttonList.add(help);
		
		width = 2.2f;
		imgWidth = HomeScreenTH.getTI(HomeScreenTH.ID_PLAY_ACTIVE).width;
		imgHeight = HomeScreenTH.getTI(HomeScreenTH.ID_PLAY_ACTIVE).height;
		widthHeightRatio = imgWidth/imgHeight;
		float playBtnHeight = Helper.getHeight(width, widthHeightRatio);
		
		float reviewWidth = 3.3f;
		imgWidth = HomeScreenTH.getTI(HomeScreenTH.ID_REVIEW_ACTIVE).width;
		imgHeight = HomeScreenTH.getTI(HomeScreenTH.ID_REVIEW_ACTIVE).height;
		widthHeightRatio = imgWidth/imgHeight;
		float reviewHeight = Helper.getHeight(reviewWidth, widthHeightRatio);
		
		float moreAppWidth = 3.2f;
		imgWidth = HomeScreenTH.getTI(HomeScreenTH.ID_MORE_APPS_ACTIVE).width;
		imgHeight = HomeScreenTH.getTI(HomeScreenTH.ID_MORE_APPS_ACTIVE).height;
		widthHeightRatio = imgWidth/imgHeight;
		float moreAppHeight = Helper.getHeight(moreAppWidth, widthHeightRatio);
		// The horizontal space left after the play and more-apps widths is split into three equal
		// gaps: left margin, middle and right margin. For example, with a world width of 10: 10 -
		// (3.2 + 2.2) = 4.6, so each gap is about 1.53.
		float totalPadding = handler.WORLD_WIDTH - (moreAppWidth + width);
		float gap = totalPadding / 3;
		
		// Continuing that example, play's centre x is 1.53 + 1.1 = 2.63, and review's centre x is
		// 2.63 + 1.1 + 1.53 + 1.6 = 6.87. Review is centred as if it were more-apps wide.
		posX = gap + width/2;
		posY = help.position.y + height / 2 + playBtnHeight;
		this.play = new Button(posX, posY, width, playBtnHeight);
		this.play.setTextureRegion(HomeScreenTH.getTR(HomeScreenTH.ID_PLAY_INACTIVE));
		this.play.setId(PLAY_ID);
		this.buttonList.add(play);
		
		posX = play.position.x + width / 2 + gap + moreAppWidth / 2;
		posY = help.position.y + height / 2 + reviewHeight / 2;
		this.review = new Button(posX, posY, reviewWidth, reviewHeight);
		this.review.setTextureRegion(HomeScreenTH.getTR(HomeScreenTH.ID_REVIEW_INACTIVE));
		this.review.setId(REVIEW_ID);
		this.buttonList.add(review);
		
		posX = this.review.position.x;
		posY = this.review.position.y + reviewHeight / 2 + moreAppHeight / 2 + 0.25f;
 		this.moreApps = new Button(posX, posY, moreAppWidth, moreAppHeight);
 		this.moreApps.setTextureRegion(HomeScreenTH.getTR(HomeScreenTH.ID_MORE_APPS_INACTIVE));
		this.moreApps.setId(MOREAPP_ID);
		this.buttonList.add(moreApps);
		
		width = 5f;
		imgWidth = HomeScreenTH.getTI(HomeScreenTH.ID_TOUCH_AND_FILL).width;
		imgHeight = HomeScreenTH.getTI(HomeScreenTH.ID_TOUCH_AND_FILL).height;
		widthHeightRatio = imgWidth/imgHeight;
		height = Helper.getHeight(width,widthHeightRatio);
		posX = handler.WORLD_WIDTH / 2;
		posY = handler.WORLD_HEIGHT - height / 2;
		// The title is drawn but is not added to buttonList, so it never reacts to touches.
		this.title = new Button(posX, posY, width, height);

		width = 2.5f;
		imgWidth = HomeScreenTH.getTI(HomeScreenTH.ID_LEADERBOARD_INACTIVE).width;
		imgHeight = HomeScreenTH.getTI(HomeScreenTH.ID_LEADERBOARD_INACTIVE).height;
		widthHeightRatio = imgWidth/imgHeight;
		height = Helper.getHeight(width, widthHeightRatio);
		posX = this.moreApps.position.x;
		posY = this.moreApps.position.y + moreAppHeight / 2 + height / 2;
		Button score = new Button(posX, posY, width, height);
		score.setId(SCORE_ID);
		score.setTextureRegion(HomeScreenTH.getTR(HomeScreenTH.ID_LEADERBOARD_INACTIVE));
		this.buttonList.add(score);
		
		// Order matters: showTotalScore needs play's final position, and startPlayAnim needs the
		// animation object created by initPlayAnim.
		showTotalScore();
		initPlayAnim();
		startPlayAnim();
	}
	
	
	/**
	 * Places the coin icon just above the play button and the score digits to the right of the
	 * coin. It ends with initScreen, which loads the stored total, so coin and totalScore must
	 * exist before that call.
	 */
	private void showTotalScore() {
		float width = 0.50f;
		float imgWidth =  PopUpTH.getTI(PopUpTH.ID_COINS).width;
		float imgHeight =  PopUpTH.getTI(PopUpTH.ID_COINS).height;
		float widthHeightRatio = imgWidth/imgHeight;
		float height = Helper.getHeight(width, widthHeightRatio);
		float posX = play.position.x;
		float posY = play.position.y + play.bounds.height / 2 + height * 1.5f;
		coin = new Button(posX, posY, width, height);
		coin.setTextureRegion(PopUpTH.getTR(PopUpTH.ID_COINS));
		
		width = 0.4f;
		float gap= -0.08f;
		imgWidth = NumberTH.getTI(NumberTH.ID_TWO).width;
		imgHeight = NumberTH.getTI(NumberTH.ID_TWO).height;
		widthHeightRatio = imgWidth/imgHeight;
		height = Helper.getHeight(width, widthHeightRatio);
		posX = coin.position.x + coin.bounds.width / 2 + 0.7f;
		posY = coin.position.y;
		totalScore = new GLString(10, width, height, Helper.getNumberWhiteList(), new Vector2(posX, posY));
		totalScore.setPositionGap(gap);
		initScreen();
	}
	
	/**
	 * Object id 1 or 2 tracks which half of the pulse just ended. Each time the animation ends,
	 * the listener switches scaleType between 2 and 3, flips the id and restarts the same
	 * animation object. The pulse therefore never stops on its own.
	 */
	private void startPlayAnim(){
		play.setObjId(1);
		play.startAnimation(scaleAnim);
		play.setAnimationListener(new GLAnimationListener() {
			
			@Override
			public void onAnimationEnd(GameObject gameObj) {
				int id = gameObj.getObjId();
				if(id == 1){
					scaleAnim.to=1.5f;
					gameObj.setObjId(2);
					scaleAnim.scaleType = 2;
				}else{
					gameObj.setObjId(1);
					scaleAnim.to=1.5f;
					scaleAnim.scaleType = 3;
				}
				play.startAnimation(scaleAnim);
			}
		});
	}
	
	private void initPlayAnim(){
		// All fields are set directly afterwards. The pulse goes from scale 1 to 1.5 over 0.4 time
		// units per run.
		scaleAnim = new GLScaleAnimation(0, 0, 0, 0, 0);
		scaleAnim.from=1;
		scaleAnim.to=1.5f;
		scaleAnim.repeatMode = 2;
		scaleAnim.scaleType = 3;
		scaleAnim.timeDuration=.4f;
	}
	
	/**
	 * The play button is stepped after the state switch in both states, so its pulse keeps running
	 * behind the exit popup.
	 */
	public void update(float deltaTime) {
		
		switch(currentState){
		
		case NORMAL_STATE:
			updateStateNormal(deltaTime);
			break;
			
		case EXIT_STATE:
			exitPopUp.update(deltaTime);
			break;
		}
		
		if(play.isAnimating()){
			play.update(deltaTime);
		}
	}
	
	private void updateStateNormal(float deltaTime) {
		handleTouchEvents();
	}
	
	/**
	 * Each event's screen coordinates are converted into touchPos in world units before it is
	 * handled. Event types other than down and up are ignored.
	 */
	private void handleTouchEvents(){
		List<Input.TouchEvent> touchEvents = handler.getGameObj().getInput().getTouchEvents();
		int len = touchEvents.size();
		for(int i=0;i<len;i++){
			Input.TouchEvent tE = touchEvents.get(i);
			handler.camera.touchToWorld(touchPos.set(tE.x, tE.y));
			switch(tE.type){
			case Input.TouchEvent.TOUCH_DOWN:
				handleActionDown();
				break;
				
			case Input.TouchEvent.TOUCH_UP:
				handleActionUp();
				// Cleared after every release, so a later release cannot fire a button unless a
				// new press selected it first.
				touchId = -1;
				break;
			}
		}
	}
	
	/**
	 * The first listed button whose bounds contain the touch plays sound 1, shows its pressed
	 * texture and becomes touchId. Setting i to Integer.MAX_VALUE - 1 makes the loop's i++ end the
	 * scan, so only one button is handled per press.
	 */
	private void handleActionDown(){
		int len = buttonList.size();
		for(int i=0;i<len;i++){
			Button button = buttonList.get(i);
			boolean isActionToPerform = false;
			if(OverlapTester.pointInRectangle(button.bounds, touchPos)){
				isActionToPerform = true;
				handler.soundManager.playSound(1);
			}
			
			if(isActionToPerform){
				switch(button.getId()){
				case REVIEW_ID:
					button.setTextureRegion(HomeScreenTH.getTR(HomeScreenTH.ID_REVIEW_ACTIVE));
					break;
						
				case MOREAPP_ID:
					button.setTextureRegion(HomeScreenTH.getTR(HomeScreenTH.ID_MORE_APPS_ACTIVE));
					break;
				
				case PLAY_ID:
					button.setTextureRegion(HomeScreenTH.getTR(HomeScreenTH.ID_PLAY_ACTIVE));
					break;
					
				case SCORE_ID:
					button.setTextureRegion(HomeScreenTH.getTR(HomeScreenTH.ID_LEADERBOARD_ACTIVE));
					break;
					
				case HELP_ID:
					button.setTextureRegion(HomeScreenTH.getTR(HomeScreenTH.ID_HELP_ACTIVE));
					break;
					
				case VOLUME_ID:
					// The current state is read from the button's own texture by reference
					// comparison. Each press flips both the stored sound preference and the live
					// playSound flag. The click sound above plays before this flip.
					if(button.getTextureRegion()!=HomeScreenTH.getTR(HomeScreenTH.ID_VOL_ACTIVE)){
						button.setTextureRegion(HomeScreenTH.getTR(HomeScreenTH.ID_VOL_ACTIVE));
						handler.sharedPreferences.setSound(true);
						handler.soundManager.playSound = true;
					}else{
						button.setTextureRegion(HomeScreenTH.getTR(HomeScreenTH.ID_VOL_INACTIVE));
						handler.sharedPreferences.setSound(false);
						handler.soundManager.playSound = false;
					}
					break;
				}
				
				touchId = button.getId();
				i=Integer.MAX_VALUE -1;
			}
		}
	}
	
	/**
	 * Every button visited is switched back to its inactive texture. An action fires only when the
	 * release is inside the button whose id was recorded on press; in that case the scan stops
	 * right after it. VOLUME_ID has no case here, so the toggled volume texture stays as it is.
	 */
	private void handleActionUp(){
		int len = buttonList.size();
		for(int i=0;i<len;i++){
			Button button = buttonList.get(i);
			boolean isActionToPerform = false;
			if(OverlapTester.pointInRectangle(button.bounds, touchPos) && touchId == button.getId()){
				isActionToPerform = true;
				
				i =Integer.MAX_VALUE-1;
			}
			
			switch(button.getId()){
			
			case REVIEW_ID:
				if(isActionToPerform){
					final Activity act = (Activity)handler.getGameObj();
					// Review, help and score work is posted with runOnUiThread, so it runs on the
					// Android UI thread instead of the caller's thread.
					act.runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							ReviewHandler.startReview(act);							
						}
					});
				}
				button.setTextureRegion(HomeScreenTH.getTR(HomeScreenTH.ID_REVIEW_INACTIVE));
				break;
					
			case MOREAPP_ID:
				if(isActionToPerform){
					MoreAppsHandler.linkToMoreApps((Context)handler.getGameObj());
				}
				button.setTextureRegion(HomeScreenTH.getTR(HomeScreenTH.ID_MORE_APPS_INACTIVE));
				break;
			
			case PLAY_ID:
				if(isActionToPerform){
					// Moves to the theme screen and resets the game screen and the theme screen
					// before they are shown.
					handler.setCurrentScreen(ScreenHandler.THEME_SCREEN);
					
					((GameScreen)handler.getScreenObject(ScreenHandler.GAME_SCREEN)).initGame();
					ThemeScreen themeScreen = (ThemeScreen)handler.getScreenObject(ScreenHandler.THEME_SCREEN);
					themeScreen.reinit();
					themeScreen.checkForLockedTheme();
				}
				button.setTextureRegion(HomeScreenTH.getTR(HomeScreenTH.ID_PLAY_INACTIVE));
				break;
			
			case HELP_ID:
				// A second tap while the dialog is open is ignored, but it still resets the button
				// texture below.
				if(isActionToPerform && !isDialogVisible){
					isDialogVisible = true;
					final Activity act = (Activity)handler.getGameObj();
					act.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							HelpScreenDialog dialog = new HelpScreenDialog(handler);
							dialog.setListener(HomeScreen.this);
							dialog.show();
						}
					});
				}
				
				button.setTextureRegion(HomeScreenTH.getTR(HomeScreenTH.ID_HELP_INACTIVE));
				break;	
			case SCORE_ID:
				if(isActionToPerform){
					handler.glGame.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							((MainActivity)(handler.glGame)).handleFBScore();

						}
					});
				}
				button.setTextureRegion(HomeScreenTH.getTR(HomeScreenTH.ID_LEADERBOARD_INACTIVE));
				break;	
			}
		}
	}

	/**
	 * The exit state draws the full home screen first and then the popup over it.
	 */
	public void present(float deltaTime) {
		
		switch(currentState){
		
		case NORMAL_STATE:
			presentStateNormal(deltaTime);
			break;
			
		case EXIT_STATE:
			presentStateNormal(deltaTime);
			exitPopUp.present(deltaTime);
			break;
		}
	}
	
	/**
	 * Drawing is grouped into one batch per texture: background, home-screen sheet, coin sheet,
	 * then digit sheet. A sprite must be drawn inside the batch of the texture its region belongs
	 * to. Play is drawn outside the list loop so that its animated size can be used while it
	 * pulses.
	 */
	private void presentStateNormal(float deltaTime) {
		SpriteBatcher batcher = handler.batcher;
		batcher.beginBatch(BackgroundTH.HOMESCREEN_BG_TEXTURE);
		batcher.drawSprite(handler.WORLD_WIDTH/2, handler.WORLD_HEIGHT /2, handler.WORLD_WIDTH, handler.WORLD_HEIGHT, BackgroundTH.TR_HOMESCREEN_BG);
		batcher.endBatch();
		
		
		batcher.beginBatch(HomeScreenTH.HOMESCREEN_TEXTURE);
		batcher.drawSprite(this.title.position.x, this.title.position.y, this.title.bounds.width, this.title.bounds.height, HomeScreenTH.getTR(HomeScreenTH.ID_TOUCH_AND_FILL));
		int len = this.buttonList.size();
		for(int i=0;i<len;i++){
			Button button = this.buttonList.get(i);
			if(button.getId() != PLAY_ID)
				batcher.drawSprite(button.position.x, button.position.y, button.bounds.width, button.bounds.height, button.getTextureRegion());
		}
		
		if(play.isAnimating()){
			handler.batcher.drawSprite(play.position.x, play.position.y, play.scaledWidth, play.scaledHeight, play.getTextureRegion());
		}else{
			handler.batcher.drawSprite(play.position.x, play.position.y, play.bounds.width, play.bounds.height, play.getTextureRegion());
		}
		
		batcher.endBatch();
		
		batcher.beginBatch(PopUpTH.POPUP_TEXTURE);
		handler.batcher.drawSprite(coin.position.x, coin.position.y, coin.bounds.width, coin.bounds.height, coin.getTextureRegion());
		batcher.endBatch();
		
		batcher.beginBatch(NumberTH.ALPHABETS_TEXTURE);
		ArrayList<Button> viewList = totalScore.getViewList();
		for (int i=0;i<viewList.size();i++){
			Button view = viewList.get(i);
			// Only visible digit views are drawn.
			if(view.isVisible()){
				batcher.drawSprite(view.position.x,view.position.y, view.bounds.width,view.bounds.height, view.getTextureRegion());
			}
		}
		batcher.endBatch();
	}
	
	/**
	 * The first back press opens the exit popup, shows the large ad layout and requests a
	 * ChartBoost ad. Later back presses close the popup only while that ad is not reported visible
	 * on back press. Sound 2 plays in every case.
	 */
	public void onBackPressed(){
		switch(currentState){
		
		case NORMAL_STATE:
			currentState = EXIT_STATE;
			handler.largeAdLayout.setVisibility(View.VISIBLE);
			exitPopUp.startAnimation();
			handler.getChartBoost().displayAd();
			break;
			
		case EXIT_STATE:
			if(!handler.getChartBoost().isAdVisbileonBackPress())
				exitPopUp.handleOutAnimation();
			break;
		}
		handler.soundManager.playSound(2);
	}

	/**
	 * Matches the volume icon to the stored preference. The constructor always starts it as
	 * active.
	 */
	public void initSoundIconState() {
		if(handler.sharedPreferences.isSoundEnabled()){
			vol.setTextureRegion(HomeScreenTH.getTR(HomeScreenTH.ID_VOL_ACTIVE));
		}else{
			vol.setTextureRegion(HomeScreenTH.getTR(HomeScreenTH.ID_VOL_INACTIVE));
		}
	}
	
	/**
	 * Reads the stored total and shows it. For more than two digits, the text centre moves right
	 * from the coin's right edge by half the digit count times 0.4. For example, 12345 has 5
	 * digits, so the offset is 2.5 * 0.4 = 1.0. Scores of one or two digits keep the x set in
	 * showTotalScore, which is 0.7 past the coin's edge.
	 */
	public void initScreen(){
		int score = handler.sharedPreferences.getTotalScore();
		int no = getNoOfDigits(score);
		if(no > 2){
			float width = 0.4f;
			totalScore.centerPos.x = (coin.position.x+coin.bounds.width / 2 + (no / 2f)*width);
		}
		totalScore.setString("" + score);
	}
	
	
	
	/**
	 * Counts the characters of the decimal text, so a minus sign counts as a digit.
	 */
	private int getNoOfDigits(int score){
		return ("" + score).length();
	}


	/**
	 * Called by the help dialog when one of its buttons is clicked; it allows help to be opened
	 * again.
	 */
	@Override
	public void onDialofButtonClicked(int id) {
		isDialogVisible = false;
		
	}

	
}
