/*
 * Runs a four-screen OpenGL game: it routes each frame's update and draw to whichever of the
 * loading, home, theme or game screens is current, and it controls which textures sit on the GPU.
 * The constructor sets up the camera and the loading screen. It then posts a UI-thread task that
 * adds the banner and large ad layouts and starts a background job to build the other screens. The
 * current screen id and the isTextureUploaded flag are shared: every screen change clears the
 * flag, and the next present call swaps GPU textures before drawing. It also shows interstitial
 * ads, promotions and a review dialog.
 */
package com.seltetix.touch.fill;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.v2.bros.framework.game2d.Texture;
import com.v2.bros.framework.gl.Camera2D;
import com.v2.bros.framework.gl.SpriteBatcher;
import com.v2.bros.game.gl.framework.Game;
import com.v2.bros.game.gl.framework.Screen;
import com.v2.bros.game.gl.framework.impl.AndroidInput;
import com.v2.bros.game.gl.framework.impl.GLGame;
import com.v2.bros.game.gl.framework.impl.GLGraphics;
import com.seltetix.app.promo.PromotionHandler;
import com.seltetix.app.promo.PromotionListener;
import com.seltetix.touch.fill.db.TouchAndFillSharedPreferences;
import com.seltetix.touch.fill.helper.AdsLoader;
import com.seltetix.touch.fill.helper.AppStoreType;
import com.seltetix.touch.fill.helper.ChartBoostHandler;
import com.seltetix.touch.fill.helper.Helper;
import com.seltetix.touch.fill.helper.ReviewHandler;
import com.seltetix.touch.fill.helper.SoundManager;
import com.seltetix.touch.fill.helper.ThemeManager;
import com.seltetix.touch.fill.texture.BackgroundTH;
import com.seltetix.touch.fill.texture.GameScreenTH;
import com.seltetix.touch.fill.texture.HomeScreenTH;
import com.seltetix.touch.fill.texture.LoadingScreenTH;
import com.seltetix.touch.fill.texture.NumberTH;
import com.seltetix.touch.fill.texture.PopUpTH;
import com.seltetix.touch.fill.texture.TextureHandler;
import com.seltetix.touch.fill.texture.ThemeScreenTH;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class ScreenHandler extends Screen implements PromotionListener {

	public LoadingScreen loadingScreen;
	public HomeScreen homeScreen;
	public GameScreen gameScreen;
	public ThemeScreen themeScreen;
	public SpriteBatcher batcher;
	/**
	 * World width in camera units; the height is scaled from it by the screen's aspect ratio.
	 */
	public final float WORLD_WIDTH = 6.4f;
	public final float GAME_WORLD_WIDTH = WORLD_WIDTH;
	public float WORLD_HEIGHT;
	public Camera2D camera;
	public GLGraphics glGraphics;

	/**
	 * Screen ids used by update, present, onBackPressed and getScreenObject; any other value
	 * matches no case, so nothing is updated or drawn.
	 */
	public static final int LOADING_SCREEN = 1;
	public static final int HOME_SCREEN = 2;
	public static final int THEME_SCREEN = 3;
	public static final int GAME_SCREEN = 4;
	
	public TouchAndFillSharedPreferences sharedPreferences;
	public InterstitialAd interstitialAd;
	private RelativeLayout adLayout;
	public RelativeLayout largeAdLayout;
	
	/**
	 * Starts at LOADING_SCREEN, so the loading screen is the only one drawn until the
	 * background task has created the others.
	 */
	private int currentScreen = LOADING_SCREEN;
	private Game gameObj;
	ArrayList<Texture> textureList;
	/**
	 * False after a screen change or on resume, which tells the next checkForTextureUpload call to
	 * swap the GPU textures.
	 */
	private boolean isTextureUploaded = false;
	/**
	 * Id of the screen whose textures were last uploaded; -1 matches no screen until the first
	 * upload.
	 */
	private int errorChecker = -1;
	
	private PromotionHandler promotionHandler;
	
	public GLGame glGame;
	public SoundManager soundManager;
	public ThemeManager themeManager;
	
	private AsyncTask<Void, Void, Boolean> task;
	/**
	 * Camera-unit height left to the game once the banner strip is taken off; it is set in initUI.
	 */
	public float NEW_WORLD_HEIGHT;
	
	/**
	 * The game must be a GLGame, since it is cast to one for graphics and UI-thread access.
	 */
	public ScreenHandler(Game game) {
		super(game);
		textureList = new ArrayList<Texture>();
		setGameObj(game);
		this.glGame = (GLGame) game;
		glGraphics = ((GLGame) game).getGLGraphics();
		GL10 gl = glGraphics.getGL();
		// With a 1080x1920 surface, 6.4 * 1920 / 1080 gives about 11.378 units.
		WORLD_HEIGHT = getWorldHeight(WORLD_WIDTH, glGraphics);
		camera = new Camera2D(gl, WORLD_WIDTH, WORLD_HEIGHT,
				glGraphics.getWidth(), glGraphics.getHeight());
		// The sprite batcher holds up to 1000 sprites per batch.
		batcher = new SpriteBatcher(gl, 1000);
		// The loading texture must exist before LoadingScreen is built, because only that screen
		// can draw before the background job ends.
		LoadingScreenTH.init((GLGame) game);
		loadingScreen = new LoadingScreen(this);
		// View changes in initUI must run on the UI thread, so the setup is posted there rather
		// than run on the GL thread.
		glGame.runOnUiThread(loadBitmaps);
	}
	
	// Sets up the ad layouts on the UI thread, then loads textures and screens in the background
	private Runnable loadBitmaps= new Runnable() {
		
		@Override
		public void run() {
				
			initUI();
			task = new AsyncTask<Void, Void, Boolean>() {
	
				@Override
				protected Boolean doInBackground(Void... params) {
				// Runs the texture loading at top thread priority to shorten the loading screen.
				Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
				
				// TextureHandler gets the loading screen, likely so it can report progress; the
				// bar is then set to 90 before the screens are built.
				TextureHandler.init((GLGame) game,loadingScreen);
				loadingScreen.setPercentageCompleted(90);
				sharedPreferences = new TouchAndFillSharedPreferences(
						(GLGame) getGameObj());
				// The home, theme and game screens are null until this point, so only the loading
				// screen may be current before then.
				homeScreen = new HomeScreen(ScreenHandler.this);
				themeScreen = new ThemeScreen(ScreenHandler.this);
				gameScreen = new GameScreen(ScreenHandler.this);
				themeManager = new ThemeManager();
				return true;
			}
			
			@Override
		  	protected void onPostExecute(Boolean result) {
		  		Log.e("ScreenHandler", "Inside Post");
		  		if (!isCancelled()) {
		  			if(result){	  				
		  				initpromotion();
		  				soundManager = new SoundManager(ScreenHandler.this,loadingScreen);
		  				
		  				// The saved sound setting must be applied before the home screen reads it
		  				// to set its sound icon.
		  				soundManager.playSound = sharedPreferences.isSoundEnabled();
		  				homeScreen.initSoundIconState();	  
		  			}
		  		}
			}
	  	};
	  	
	  	task.execute();
		}
	};
	
	public void update(float deltaTime) {
		// Limits one step to 0.1 s, so a 0.25 s stall advances the screen by only 0.1 s.
		if (deltaTime > 0.1f)
			deltaTime = 0.1f;

		switch (getCurrentScreen()) {
		case LOADING_SCREEN:
			loadingScreen.update(deltaTime);
			break;
		case HOME_SCREEN:
			homeScreen.update(deltaTime);
			break;
		case THEME_SCREEN:
			themeScreen.update(deltaTime);
			break;
		case GAME_SCREEN:
			gameScreen.update(deltaTime);
			break;
		}
	}

	public void present(float deltaTime) {
		// Called first so that errorChecker already names the current screen when the draw check
		// runs.
		checkForTextureUpload();
		int currentScreen = getCurrentScreen();
		// Only draw when the uploaded textures belong to the current screen
		if (currentScreen == errorChecker) {
			GL10 gl = glGraphics.getGL();
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

			switch (currentScreen) {
			case LOADING_SCREEN:
				loadingScreen.present(deltaTime);
				break;
			case HOME_SCREEN:
				homeScreen.present(deltaTime);
				break;
			case THEME_SCREEN:
				themeScreen.present(deltaTime);
				break;
			case GAME_SCREEN:
				gameScreen.present(deltaTime);
				break;
			}

		}
	}

	/**
	 * At most once per screen change, uploads the texture set of the current screen and records
	 * that screen in errorChecker; the flag is set true on every call, even when nothing is
	 * uploaded.
	 */
	private void checkForTextureUpload() {

		if (!isTextureUploaded) {			
			errorChecker = getCurrentScreen();
			
			switch (errorChecker) {
			case LOADING_SCREEN:
				// The loading screen only reloads its own texture and does not clear the others
				// first.
				LoadingScreenTH.LOADING_TEXTURE.reload();
				break;
			case HOME_SCREEN:
				// Removes all six shared textures before uploading, so only the current screen's
				// set stays on the GPU.
				freeVM();
				PopUpTH.POPUP_TEXTURE.upLoadToGPU();
				BackgroundTH.HOMESCREEN_BG_TEXTURE.upLoadToGPU();
				HomeScreenTH.HOMESCREEN_TEXTURE.upLoadToGPU();
				NumberTH.ALPHABETS_TEXTURE.upLoadToGPU();
				break;
			case THEME_SCREEN:
				freeVM();
				GameScreenTH.GAMESCREEN_TEXTURE.upLoadToGPU();
				BackgroundTH.HOMESCREEN_BG_TEXTURE.upLoadToGPU();
				ThemeScreenTH.THEMESCREEN_TEXTURE.upLoadToGPU();
				NumberTH.ALPHABETS_TEXTURE.upLoadToGPU();
				break;
			case GAME_SCREEN:
				freeVM();
				PopUpTH.POPUP_TEXTURE.upLoadToGPU();
				GameScreenTH.GAMESCREEN_TEXTURE.upLoadToGPU();
				BackgroundTH.HOMESCREEN_BG_TEXTURE.upLoadToGPU();
				NumberTH.ALPHABETS_TEXTURE.upLoadToGPU();
				break;
			}
		}
		isTextureUploaded = true;

	}

	/**
	 * Takes all six screen textures off the GPU; the loading texture is not touched.
	 */
	public void freeVM() {
		GameScreenTH.GAMESCREEN_TEXTURE.removeTextureFromGPU();
		BackgroundTH.HOMESCREEN_BG_TEXTURE.removeTextureFromGPU();
		NumberTH.ALPHABETS_TEXTURE.removeTextureFromGPU();
		HomeScreenTH.HOMESCREEN_TEXTURE.removeTextureFromGPU();
		PopUpTH.POPUP_TEXTURE.removeTextureFromGPU();
		ThemeScreenTH.THEMESCREEN_TEXTURE.removeTextureFromGPU();

	}

	public void pause() {
		
	}

	/**
	 * Resets the camera and GL blend and texture state, then forces the current screen's textures
	 * to be uploaded again.
	 */
	public void resume() {
		GL10 gl = glGraphics.getGL();

		camera.setViewportAndMatrices();
		gl.glClearColor(0.0f, 0, 0, 1);
		gl.glEnable(GL10.GL_BLEND);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// Clearing the flag makes checkForTextureUpload run its switch even if the screen has not
		// changed.
		isTextureUploaded = false;
		checkForTextureUpload();
		isTextureUploaded = true;
		
		if (getCurrentScreen() == GAME_SCREEN) {
			// Drops input events that queued up while paused, so they are not applied to the
			// resumed game.
			AndroidInput input = (AndroidInput) glGame.getInput();
			input.clearInputEvents();
			// Moves a started game to paused on resume and moves the banner to the top.
			if( gameScreen.currentState == GameScreen.GAME_STARTED){
			gameScreen.currentState = GameScreen.GAME_PAUSE;
			Activity act = (Activity) getGameObj();
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adTop();
					
				}				
			});
			}
			
		}
	}

	public void dispose() {

	}

	/**
	 * Disposes every texture in the list that is not null, then releases sound and promotion only
	 * if they were created, since both are set up late in onPostExecute.
	 */
	@Override
	public void onDestroy() {
		textureList.clear();
		textureList.add(HomeScreenTH.HOMESCREEN_TEXTURE);
		textureList.add(GameScreenTH.GAMESCREEN_TEXTURE);
		textureList.add(BackgroundTH.HOMESCREEN_BG_TEXTURE);
		textureList.add(PopUpTH.POPUP_TEXTURE);
		textureList.add(NumberTH.ALPHABETS_TEXTURE);
		textureList.add(ThemeScreenTH.THEMESCREEN_TEXTURE);
					
		int count = textureList.size();
		for (int i = 0; i < count; i++) {
			if (textureList.get(i) != null)
				textureList.get(i).dispose();
		}

		if(soundManager!=null)
			soundManager.onDestroy();
		
		if(promotionHandler != null)
			promotionHandler.destroy();
	}

	public boolean onBackPressed() {
		boolean flag = false;
		// Returns false while a screen change still waits for its texture upload, so back presses
		// are ignored until then.
		if (!isTextureUploaded)
			return flag;
		switch (getCurrentScreen()) {
		case LOADING_SCREEN:
			// On the loading screen the background job is cancelled, and true is returned only in
			// this case.
			if(task!=null)
				task.cancel(true);
			flag = true;
			break;
		case HOME_SCREEN:
			homeScreen.onBackPressed();
			break;
		case THEME_SCREEN:
			// Back from the theme list returns home; back from the unlock view returns to the
			// theme list. Sound 2 plays in both cases.
			if (themeScreen.onBackPressed() && themeScreen.currentState == ThemeScreen.THEME_STATE) {
				homeScreen.initScreen();
					setCurrentScreen(HOME_SCREEN);
			} else if(themeScreen.onBackPressed() && themeScreen.currentState == ThemeScreen.UNLOCK_THEME_STATE){
				themeScreen.currentState = ThemeScreen.THEME_STATE;
			}
			soundManager.playSound(2);
			break;
		case GAME_SCREEN:
			gameScreen.onBackPressed();
			break;
		}
		return flag;
	}

	/**
	 * Keeps the camera's aspect ratio equal to the surface's: height = width * pixelHeight /
	 * pixelWidth.
	 */
	private float getWorldHeight(float worldWidth, GLGraphics glGraphics) {
		return worldWidth * (glGraphics.getHeight())
				/ glGraphics.getWidth();
	}

	public Game getGameObj() {
		return gameObj;
	}

	public void setGameObj(Game gameObj) {
		this.gameObj = gameObj;
	}

	/**
	 * Synchronized because the UI thread and the GL thread both read and change the current
	 * screen.
	 */
	public synchronized int getCurrentScreen() {
		return currentScreen;
	}

	public synchronized void setCurrentScreen(int currentScreen) {
		// Setting the same screen again keeps the flag, so no textures are reloaded.
		if (this.currentScreen != currentScreen) {
			this.currentScreen = currentScreen;
			isTextureUploaded = false;

		}
	}

	public void checkForAppPromotion() {
		// Needs initpromotion to have run first; the dialog is shown on the UI thread.
		if (promotionHandler.isPromotionReady()) {
			glGame.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					promotionHandler.showPromotionDialog(glGame);
					
				}
			});
			
		}
	}
	
	private void initpromotion(){
		promotionHandler = PromotionHandler.getInstance();
		promotionHandler.setListener(this);
		int storeId;
		// The first true AppStoreType flag picks id 1, 2 or 3, and 4 is used when none is true.
		if(AppStoreType.GOOGLE)
			storeId = 1;
		else if(AppStoreType.SAMSUNG)
			storeId = 2;
		else if(AppStoreType.AMAZON)
			storeId = 3;
		else
			storeId = 4;
		promotionHandler.init(glGame, storeId, glGraphics.getWidth(), glGraphics.getHeight());
	}

	@Override
	public void onReadyForPromotion() {	}

	@Override
	public void onListofAppsReady() {
		
	}
	
	/**
	 * Must run on the UI thread; it adds the banner and large ad layouts to mainLayout and starts
	 * ad loading.
	 */
	protected void initUI() {
		int adHeight = 50;
		// Surfaces at least 600 px wide get a 90 dp banner; narrower ones get 50 dp.
		if (glGraphics.getWidth() >= 600)
			adHeight = 90;

		// Two pixels are added to the converted banner height.
		float pixcelHeight = Helper.convertDpToPx(adHeight, (GLGame) game) + 2;

		RelativeLayout mainLayout = (RelativeLayout) glGame
				.findViewById(R.id.mainLayout);

		adLayout = new RelativeLayout(glGame);
		RelativeLayout.LayoutParams adLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) pixcelHeight);
		adLayout.setGravity(Gravity.CENTER);
		mainLayout.addView(adLayout, adLP);
		initLargeAd(mainLayout);
		
		mainLayout.setKeepScreenOn(true);

		AdsLoader.loadSmallAd(glGame, adLayout);
		AdsLoader.loadLargeAd(glGame, largeAdLayout);
		initInterestitialAds();
		
		// World height left over once the banner's pixel height is taken off
		NEW_WORLD_HEIGHT = WORLD_HEIGHT - (WORLD_HEIGHT / glGraphics.getHeight()) * (pixcelHeight);
	}

	public void adTop(){
		// Turns the banner's world height back into pixels; with no alignment rule, RelativeLayout
		// keeps the banner at the top.
		RelativeLayout.LayoutParams adLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(int)Helper.convertWorldToPixcel(WORLD_HEIGHT - NEW_WORLD_HEIGHT, glGraphics, WORLD_WIDTH));
		adLayout.setLayoutParams(adLP);
	}
	public void adBottom(){
		RelativeLayout.LayoutParams adLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)Helper.convertWorldToPixcel(WORLD_HEIGHT - NEW_WORLD_HEIGHT, glGraphics, WORLD_WIDTH));
		// The same height as adTop, but pinned to the bottom of the parent.
		adLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adLayout.setLayoutParams(adLP);
	}
	
	/**
	 * Builds a new interstitial on each call and replaces the field, so the old instance and its
	 * listener are dropped.
	 */
	public  void initInterestitialAds() {
		Activity act = (Activity) getGameObj();
		String AD_UNIT_ID = act.getString(R.string.interstitial_ad_id);
		interstitialAd = new InterstitialAd(act);
		interstitialAd.setAdUnitId(AD_UNIT_ID);
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
		
		interstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				// Retry right away unless the failure was a network error
				if(errorCode != AdRequest.ERROR_CODE_NETWORK_ERROR){
					initInterestitialAds();
					Log.e("Reloading", "Reloading Interstitial");
				}
			}

			@Override
			public void onAdClosed() {
				// A shown interstitial cannot be shown again, so a new one is loaded as soon as it
				// closes.
				super.onAdClosed();
				Log.e("onAdClosed", "admob interestitial onAdClosed");
				initInterestitialAds();
			}
			
		});

	}
	
	/**
	 * If no ad is ready, it starts a new load instead of waiting, so the next call may succeed.
	 */
	public void displayInterstitialAds(){
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}else{
			initInterestitialAds();
		}
	}
	
	private void initLargeAd(RelativeLayout mainLayout){
		// The 2.75 world units at the top are left clear: with 1920 px and 11.378 units, that is
		// about 464 px, which leaves a layout about 1456 px high.
		int height = (int) (2.75*(glGraphics.getHeight())/WORLD_HEIGHT);
		largeAdLayout = new RelativeLayout(glGame);
		largeAdLayout.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,glGraphics.getHeight() - height);
		mainLayout.addView(largeAdLayout, lp);
		RelativeLayout l = new RelativeLayout(glGame);
		// A fixed 200x200 px child goes inside the large ad layout, which stays hidden until
		// something makes it visible.
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(200,200);
		l.setLayoutParams(lp1);
		largeAdLayout.addView(l);
		largeAdLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Returns null for any id that is not one of the four screen constants, and also for screens
	 * not yet built.
	 */
	public Object getScreenObject(int screenNo){
		Object obj = null;
		switch (screenNo) {
		case ScreenHandler.LOADING_SCREEN:
			obj = loadingScreen;
			break;
		case ScreenHandler.HOME_SCREEN:
			obj = homeScreen;
			break;	
		case ScreenHandler.THEME_SCREEN:
			obj = themeScreen;
			break;
		case ScreenHandler.GAME_SCREEN:
			obj = gameScreen;
			break;
		}
		return obj;
	}
	
	/**
	 * Works only when glGame is a MainActivity; the cast fails on any other game class.
	 */
	public ChartBoostHandler getChartBoost(){
		
		MainActivity act = (MainActivity) glGame;
		return act.boostHandler;
	}
	
	// Every fourth launch asks for a review until the user has reviewed
	public void checkForReviewPopUp(){
		// Counts launches only until the user accepts a review.
		if(!sharedPreferences.isReviewDone()){
			int gameLaunched = sharedPreferences.getGameLaunched();
			gameLaunched++;
			sharedPreferences.setGameLaunched(gameLaunched);
			// The count runs 1, 2, 3; on 4 it is reset to 0 and the dialog is posted to the UI
			// thread, so it shows on every fourth counted launch.
			if(sharedPreferences.getGameLaunched() == 4){
				sharedPreferences.setGameLaunched(0);
				Activity act = (Activity) getGameObj();
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showReviewPopUP();
						
					}
				});
			}	
		}
	}
	/**
	 * Must run on the UI thread. The dialog can be dismissed, and only the review button marks the
	 * review as done, so Later keeps the four-launch cycle going.
	 */
	void showReviewPopUP(){
		Activity activity = (Activity) getGameObj();
		Resources res = activity.getResources();
		final String title = res.getString(R.string.title);
		final String message = res.getString(R.string.reviewMessage);
		final String reviewBtn = res.getString(R.string.review);
		final String laterBtn = res.getString(R.string.buttonLater);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		Drawable icon = res.getDrawable(R.drawable.ic_launcher);
		if (icon != null)
			builder.setIcon(icon);
		builder.setTitle(title);

		builder.setMessage(message)
				.setCancelable(true)
				.setPositiveButton(reviewBtn,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								ReviewHandler.startReview((Context) getGameObj());
								sharedPreferences.setReviewDone();
							}
						})
				.setNegativeButton(laterBtn,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
}
