/*
 * Runs the theme-selection screen: three stacked sections (ball at the top, box in the middle, mix
 * at the bottom), each a kinematic Box2D boundary with its own background, play or locked button,
 * and bouncing balls or boxes whose speed is forced every step. Tapping a play button slides the
 * two other sections off to the sides, centres the chosen one, and then shows a speed slider and a
 * start button that launches the game screen with that speed. Tapping a locked button hands over
 * to the UnlockTheme popup through currentState, while currentScreenMode decides what is drawn and
 * which touches are read. A mode of -1 blocks input during slides. The constructor's call order
 * matters, because later steps read the world, boundaries and buttons that earlier steps create.
 * checkForLockedTheme must run before any theme button appears.
 */
package com.seltetix.touch.fill;

import android.app.Activity;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.v2.bros.framework.animation.GLAnimationListener;
import com.v2.bros.framework.animation.GLScaleAnimation;
import com.v2.bros.framework.game2d.GameObject;
import com.v2.bros.framework.gl.SpriteBatcher;
import com.v2.bros.framework.gl.TextureRegion;
import com.v2.bros.framework.math.OverlapTester;
import com.v2.bros.framework.math.Vector2;
import com.v2.bros.framework.physics.shape.PhysicsBox;
import com.v2.bros.framework.physics.shape.PhysicsCircle;
import com.v2.bros.game.gl.framework.Input;
import com.seltetix.touch.fill.ds.Ball;
import com.seltetix.touch.fill.ds.Boundary;
import com.seltetix.touch.fill.ds.BoundaryTranslateListener;
import com.seltetix.touch.fill.ds.Box;
import com.seltetix.touch.fill.ds.Button;
import com.seltetix.touch.fill.ds.GLString;
import com.seltetix.touch.fill.helper.Helper;
import com.seltetix.touch.fill.popup.UnlockTheme;
import com.seltetix.touch.fill.texture.BackgroundTH;
import com.seltetix.touch.fill.texture.GameScreenTH;
import com.seltetix.touch.fill.texture.NumberTH;
import com.seltetix.touch.fill.texture.ThemeScreenTH;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Vector;

/**
 * Implements BoundaryTranslateListener so it can be told when an outgoing section has finished
 * sliding, and then centre the clicked section.
 */
public class ThemeScreen implements BoundaryTranslateListener{

	//animation
	private GLScaleAnimation scalePlayAnim;
	/**
	 * Each play button pulses with its own scale animation instance, because the end-of-animation
	 * listeners change that instance's fields in place.
	 */
	private GLScaleAnimation scaleBoxAnim;
	private GLScaleAnimation scaleMixAnim;
	
	//animation
	private GLScaleAnimation scaleStartAnim;
	
	/**
	 * Buttons shown and hit-tested in theme mode. The constructor leaves this empty and
	 * checkForLockedTheme fills it, so it holds ballPlay plus one play-or-locked button each for
	 * box and mix.
	 */
	Vector<Button> buttonList = new Vector<Button>();
	
	/**
	 * currentState values: THEME_STATE draws and updates this screen, while UNLOCK_THEME_STATE
	 * (declared further down) also draws and updates the unlock popup on top.
	 */
	public static final int THEME_STATE = 1;	
	private Vector2 touchPos = new Vector2();
	/**
	 * Button ids 1 to 5 are distinct, so handleActionDown and handleActionUp can switch on
	 * Button.getId(). The two locked ids are public because they are passed to
	 * UnlockTheme.buttonToShow.
	 */
	private final int BALL_BUTTON_PLAY = 1;
	private final int BOX_BUTTON_PLAY = 2;
	/**
	 * Kept in startId while a touch that went down on the start button is still held.
	 */
	private final int START_ID = 1;
	public static final int BOX_BUTTON_LOCKED = 3;
	public static final int MIX_BUTTON_LOCKED = 5;
	private static final int MIX_BUTTON_PLAY = 4;
	
	/**
	 * Reused each frame to collect the world's bodies for drawing, which avoids allocating a new
	 * list every frame.
	 */
	private Array<Body> bodyList = new Array<Body>();
	private World world;
	
	/**
	 * Holds only Ball and Box instances. setvelocity and reinit cast anything that isn't the one
	 * type to the other.
	 */
	private ArrayList<Object> movingObjList = new ArrayList<Object>();
	private Vector<Boundary> boundaryList = new Vector<Boundary>();
	
	/**
	 * True from the moment a play button is accepted until the next back press. It makes
	 * onBackPressed undo the selection instead of passing the press on.
	 */
	private boolean consumeBackPress = false;
	
	private UnlockTheme unlockTheme;
	/**
	 * currentScreenMode takes MODE_THEME, MODE_SELECT_SPEED, or -1 while sections are sliding.
	 * With -1, updateGame reads no touches and drawGame draws no buttons.
	 */
	private static final int MODE_THEME = 1;
	private static final int MODE_SELECT_SPEED = 2;
	
	private Vector<Button> speedButtonList = new Vector<Button>();
	private Button heading;
	private Button bar;
	private Button slider;
	private Button start;
	
	private int currentScreenMode = MODE_THEME;
	/**
	 * Width of the speed range, set in the constructor to MAX - MIN = 8 - 2.5 = 5.5.
	 */
	private float speedlength = 0;
	/**
	 * Percentages of section width and height by which each boundary is inset on every side; see
	 * calculateImageDim.
	 */
	private float widthPercent;
	private float heightPercent;
	
	private Button ballBg;
	private Button boxBg;
	private Button mixBg;
	
	//animation constants
	private static final float MOVING_BALL_SPEED_MAX = 8f;
	/**
	 * Limits of the speed the slider can select, mapped linearly across the bar in updateSlider.
	 */
	private static final float MOVING_BALL_SPEED_MIN = 2.5f;
	/**
	 * Speed that setvelocity gives every moving object each physics step. It starts at 4, changes
	 * with the slider, and is copied to GameScreen when start is pressed.
	 */
	private float movingObjectSpeed;
	
	private Boundary ballBoundary;
	private Boundary boxBoundary;
	private Boundary mixBoundary;
	
	/**
	 * Read by present and update to choose between plain theme drawing and the unlock popup. It is
	 * public, so other code can switch the state.
	 */
	public int currentState = -1;
	public static final int UNLOCK_THEME_STATE = 2;
	private ScreenHandler handler;
	
	private Button ballPlay;
	private Button boxPlay;
	private Button boxLocked;
	private Button mixPlay;
	private Button mixLocked;
	
	public static int BITMAP_WIDTH = 1024;
	public static int BITMAP_HEIGHT = 1024;
	
	private GLString boxScore;
	private GLString mixScore;
	private Button boxCoins;
	private Button mixCoins;
	
	ArrayList<Button> bgList = new ArrayList<Button>();

	/**
	 * True while a touch that began on the bar or the slider is being dragged. It is cleared on
	 * any touch-up.
	 */
	private boolean handleSliderTouch = false;
	
	/**
	 * Order matters here: texture lists before getBall and getBox use them, the world before any
	 * body, the inset percentages before the boundaries, and the boundaries before the speed
	 * screen and coin labels, which are positioned from boxBoundary and boxLocked.
	 */
	public ThemeScreen(ScreenHandler handler) {
		this.handler = handler;
		currentState = THEME_STATE;
		createBallAngryTextureRegion();
		createBoxAngryTextureRegion();
		
		//create world and boundaries
		createWorld();
		calculateImageDim();
		createBoundariesAndMovingObjects();
		
		//initialize slider screen
		initSelectSpeedScreen();
		// Done after the speed screen is built but before any physics step, so setvelocity never
		// runs with an unset speed range.
		speedlength = MOVING_BALL_SPEED_MAX - MOVING_BALL_SPEED_MIN;
		

		movingObjectSpeed = 4f;
		
		unlockTheme = new UnlockTheme(handler);
		
		//init heading
		createHeading();
		
		initPlayAnim();
		initBoxAnim();
		initMixAnim();
		
		// Only the ball play button starts pulsing here. The box and mix pulses start in
		// checkForLockedTheme once those themes are known to be unlocked.
		startPlayBallAnim();
		
		initStartAnim();
		startStartAnim();
		
		// Must come after createBoundariesAndMovingObjects, because it positions the coin icons
		// from boxLocked and mixLocked.
		createMaxCoins();
	}
	
	/**
	 * Seven coloured box textures. getBox shuffles this list and takes its first entry, so each
	 * box gets a random colour.
	 */
	private void createBoxAngryTextureRegion() {
		boxAngryRegion = new ArrayList<TextureRegion>();
		boxAngryRegion.add(GameScreenTH.getTR(GameScreenTH.ID_BOX_ANGRY_GREEN));
		boxAngryRegion.add(GameScreenTH.getTR(GameScreenTH.ID_BOX_ANGRY_BLUE));
		boxAngryRegion.add(GameScreenTH.getTR(GameScreenTH.ID_BOX_ANGRY_PINK));
		boxAngryRegion.add(GameScreenTH.getTR(GameScreenTH.ID_BOX_ANGRY_ORANGE));
		boxAngryRegion.add(GameScreenTH.getTR(GameScreenTH.ID_BOX_ANGRY_PURPLE));
		boxAngryRegion.add(GameScreenTH.getTR(GameScreenTH.ID_BOX_ANGRY_YELLOW));
		boxAngryRegion.add(GameScreenTH.getTR(GameScreenTH.ID_BOX_ANGRY_RED));
	}

	private void createBallAngryTextureRegion() {
		ballAngryRegion = new ArrayList<TextureRegion>();
		ballAngryRegion.add(GameScreenTH.getTR(GameScreenTH.ID_BALL_ANGRY_GREEN));
		ballAngryRegion.add(GameScreenTH.getTR(GameScreenTH.ID_BALL_ANGRY_BLUE));
		ballAngryRegion.add(GameScreenTH.getTR(GameScreenTH.ID_BALL_ANGRY_PINK));
		ballAngryRegion.add(GameScreenTH.getTR(GameScreenTH.ID_BALL_ANGRY_ORANGE));
		ballAngryRegion.add(GameScreenTH.getTR(GameScreenTH.ID_BALL_ANGRY_PURPLE));
		ballAngryRegion.add(GameScreenTH.getTR(GameScreenTH.ID_BALL_ANGRY_YELLOW));
		ballAngryRegion.add(GameScreenTH.getTR(GameScreenTH.ID_BALL_ANGRY_RED));
	}

	/**
	 * Places a coin icon above each locked button, shifted left by its own width, and a
	 * five-character price label to the right of it, both at the same height. They are drawn only
	 * while the matching locked button is in buttonList.
	 */
	private void createMaxCoins() {
		
		//coins image
		float width = 0.5f;
		float ratio = ThemeScreenTH.getTI(ThemeScreenTH.ID_COINS).width / ThemeScreenTH.getTI(ThemeScreenTH.ID_COINS).height;
		float height = Helper.getHeight(width, ratio);
		// Puts the icon's centre one icon-width left of the locked button's centre, and its bottom
		// edge on the button's top edge, since half the button height plus half the icon height is
		// added.
		float x = boxLocked.position.x - width;
		float y = boxLocked.position.y + ((boxLocked.bounds.height/2) + (height/2));
		
		boxCoins = new Button(x, y, width, height);	
		boxCoins.setTextureRegion(ThemeScreenTH.getTR(ThemeScreenTH.ID_COINS));
		
		//score
		float gap = -0.050f;
		width = 0.35f;
		ratio = NumberTH.getTI(NumberTH.ID_TWO).width / NumberTH.getTI(NumberTH.ID_TWO).height;
		height = Helper.getHeight(width, ratio);
		
		// The label starts two digit-widths right of the locked button's centre. The negative gap
		// passed to setPositionGap below pulls the digits slightly closer together.
		x = boxLocked.position.x + (width*2);
		y = boxCoins.position.y;
		// Capacity 5 matches the five-character prices set below.
		boxScore = new GLString(5, width, height, Helper.getNumberWhiteList(), new Vector2(x, y));
		boxScore.setPositionGap(gap);
		boxScore.setString("20000");
		
		//coins image
		width = 0.5f;
		ratio = ThemeScreenTH.getTI(ThemeScreenTH.ID_COINS).width / ThemeScreenTH.getTI(ThemeScreenTH.ID_COINS).height;
		height = Helper.getHeight(width, ratio);
		
		x = mixLocked.position.x - width;
		y = mixLocked.position.y + ((mixLocked.bounds.height/2) + (height/2));
		
		mixCoins = new Button(x, y, width, height);	
		mixCoins.setTextureRegion(ThemeScreenTH.getTR(ThemeScreenTH.ID_COINS));
		
		//score
		gap = -0.050f;
		width = 0.35f;
		ratio = NumberTH.getTI(NumberTH.ID_TWO).width / NumberTH.getTI(NumberTH.ID_TWO).height;
		height = Helper.getHeight(width, ratio);
		
		x = mixLocked.position.x + (width*2);
		y = mixCoins.position.y;
		mixScore = new GLString(5, width, height, Helper.getNumberWhiteList(), new Vector2(x, y));
		mixScore.setPositionGap(gap);
		mixScore.setString("25000");
		
	}

	private void createHeading() {
		// heading
		float height = (handler.WORLD_HEIGHT - handler.NEW_WORLD_HEIGHT) * (0.75f);
		// The heading takes 75% of the strip between NEW_WORLD_HEIGHT and WORLD_HEIGHT and is
		// centred in it. For example, with 16 and 14 the strip is 2 units, so the heading is 1.5
		// high and centred at y = 15.
		float ratio = ThemeScreenTH.getTI(ThemeScreenTH.ID_HEADING).width / ThemeScreenTH.getTI(ThemeScreenTH.ID_HEADING).height;
		float width = Helper.getWidth(height, ratio);
		
		float headingY = handler.NEW_WORLD_HEIGHT + (handler.WORLD_HEIGHT - handler.NEW_WORLD_HEIGHT) / 2;
		heading = new Button(handler.GAME_WORLD_WIDTH / 2, headingY, width, height);
		heading.setTextureRegion(ThemeScreenTH.getTR(ThemeScreenTH.ID_HEADING));
	}

	/**
	 * Each boundary is inset from its section by 5.75% of the world width and 12.43% of the
	 * section height on each side.
	 */
	private void calculateImageDim() {
		widthPercent = 5.75f;
		heightPercent = 12.43f;
	}

	private ArrayList<TextureRegion> ballAngryRegion;
	private ArrayList<TextureRegion> boxAngryRegion;
	
	/**
	 * Rebuilds buttonList from the saved lock flags, so it can be called again after a theme is
	 * unlocked. A pulse is started only if the button isn't already animating, so calling this
	 * repeatedly does not restart the animation.
	 */
	public void checkForLockedTheme() {
		buttonList.clear();
		buttonList.add(ballPlay);
		
		//checking box locked
		boolean isBoxLocked = handler.sharedPreferences.isBoxThemeLocked();
		if(!isBoxLocked) {
			buttonList.add(boxPlay);
			if(!boxPlay.isAnimating()) 
				startPlayBoxAnim();
		}
		else
			buttonList.add(boxLocked);
		
		//checking mix locked
		boolean isMixLocked = handler.sharedPreferences.isMixThemeLocked();
		if(!isMixLocked) {
			if(!mixPlay.isAnimating()) 
				startPlayMixAnim();
			
			buttonList.add(mixPlay);
		} else 
			buttonList.add(mixLocked);
	}
	
	/**
	 * Builds the speed screen around boxBoundary's position. boxBoundary sits at y =
	 * NEW_WORLD_HEIGHT/2, which is exactly where applyCenterAnimation moves the chosen section, so
	 * these controls line up with whichever section is centred.
	 */
	private void initSelectSpeedScreen() {
		
		float width = 4f;
		float ratio = ThemeScreenTH.getTI(ThemeScreenTH.ID_SELECT_SPEED).width / ThemeScreenTH.getTI(ThemeScreenTH.ID_SELECT_SPEED).height;
		float height = Helper.getHeight(width, ratio);
		
		// The title's bottom edge sits 1 unit above the top of the box boundary.
		float y = boxBoundary.body.getPosition().y + (boxBoundary.height/2) + 1 + (height/2);
		Button title = new Button(handler.GAME_WORLD_WIDTH / 2, y, width, height);
		title.setTextureRegion(ThemeScreenTH.getTR(ThemeScreenTH.ID_SELECT_SPEED));
		
		// The bar is 60% of the boundary's width, centred horizontally.
		width = boxBoundary.width * (60f/100f);
		ratio = ThemeScreenTH.getTI(ThemeScreenTH.ID_BAR).width / ThemeScreenTH.getTI(ThemeScreenTH.ID_BAR).height;
		float barheight = Helper.getHeight(width, ratio);
		
		// The bar's centre is set so that its bottom edge is 1 unit below the boundary's bottom.
		// The slider and start button reuse this y.
		y = boxBoundary.body.getPosition().y - (boxBoundary.height/2) - 1 + (barheight/2);
		bar = new Button(handler.GAME_WORLD_WIDTH / 2, y, width, barheight);
		bar.setTextureRegion(ThemeScreenTH.getTR(ThemeScreenTH.ID_BAR));
		
		// The slider knob is 3.5 times the bar's height, so it can be grabbed easily. updateSlider
		// moves it along the bar.
		float sliderHeight = barheight * 3.5f;
		ratio = ThemeScreenTH.getTI(ThemeScreenTH.ID_SLIDER).width / ThemeScreenTH.getTI(ThemeScreenTH.ID_SLIDER).height;
		float sliderWidth = Helper.getWidth(sliderHeight, ratio);
		 
		slider = new Button(handler.GAME_WORLD_WIDTH / 2, y, sliderWidth, sliderHeight);
		slider.setTextureRegion(ThemeScreenTH.getTR(ThemeScreenTH.ID_SLIDER));
		
		width = 1.4f;
		
		ratio = ThemeScreenTH.getTI(ThemeScreenTH.ID_PLAY_INACTIVE).width / ThemeScreenTH.getTI(ThemeScreenTH.ID_PLAY_INACTIVE).height;
		height = Helper.getHeight(width, ratio);
		
		// The start button sits 1.5 units below the bar's centre.
		start = new Button(handler.GAME_WORLD_WIDTH / 2, y-1.5f, width, height);
		start.setTextureRegion(ThemeScreenTH.getTR(ThemeScreenTH.ID_PLAY_INACTIVE));
		
		
		speedButtonList.add(title);
		speedButtonList.add(bar);
		speedButtonList.add(slider);
		speedButtonList.add(start);
		
	}

	/**
	 * Splits NEW_WORLD_HEIGHT into three equal sections built from the bottom up: mix at height/2,
	 * box at 1.5 x height, ball at 2.5 x height. For example, NEW_WORLD_HEIGHT = 15 gives section
	 * height 5 and centres at 2.5, 7.5 and 12.5. Each section gets a background, a boundary, its
	 * buttons, and six moving objects, so there are 18 in all.
	 */
	private void createBoundariesAndMovingObjects() {
		int noOfMovingObjects = 6;
		float height = handler.NEW_WORLD_HEIGHT;
		height /= 3;
		float width = handler.GAME_WORLD_WIDTH;
		width *= (0.98f);
		float boundaryWidth = 0.7f;
		
		TextureRegion texRegion = GameScreenTH.getTR(GameScreenTH.ID_BOUNDARY);
		
		Random random = new Random();
		// The object size is one twelfth of 98% of the world width. The spawn x range keeps a full
		// object clear of the wall thickness on the left and right.
		float size = width / 12f;
		float minX = boundaryWidth + (size/2);
		float maxX = width - boundaryWidth - (size/2);
			
		// Spawn y limits for the mix section. They are recomputed for each later section from that
		// section's centre.
		float yPos = height / 2;
		float minY = yPos - (height/2) + (size/2);
		float maxY = yPos + (height/2) - (size/2);
		//-------------------------------------------------------
		//	Mix section
		//-------------------------------------------------------
		mixBg = new Button(handler.GAME_WORLD_WIDTH/2, yPos, handler.GAME_WORLD_WIDTH, height);
		mixBg.setTextureRegion(ThemeScreenTH.getTR(ThemeScreenTH.ID_MIX_BACKGROUND));
		bgList.add(mixBg);
		//create boundary
		float leftRight = handler.GAME_WORLD_WIDTH * widthPercent / 100;
		float topBottom = height * heightPercent / 100;
		// All three boundaries get the same inner size: the world width minus two horizontal
		// insets, and the section height minus two vertical insets. For example, a width of 10
		// gives 10 - 2 x 0.575 = 8.85.
		mixBoundary = new Boundary(world, handler.GAME_WORLD_WIDTH - (leftRight * 2), height - (topBottom * 2), boundaryWidth, boundaryWidth, new com.badlogic.gdx.math.Vector2(handler.GAME_WORLD_WIDTH/2, yPos), texRegion);
		
		// Called after mixBoundary exists, because every create*Button method reads
		// mixBoundary.width and height.
		createMixButton(yPos);
		
		//moving balls and boxes
		for(int i = 0; i < noOfMovingObjects; i++) {
			float posx = minX + (random.nextFloat()*(maxX-minX));
			float posy = minY + (random.nextFloat()*(maxY-minY));
			
			// The mix section alternates its objects: even indices are balls and odd indices are
			// boxes, giving three of each.
			if(i%2 == 0)
				movingObjList.add(getBall(new com.badlogic.gdx.math.Vector2(posx, posy), size));
			else
				movingObjList.add(getBox(new com.badlogic.gdx.math.Vector2(posx, posy), size));
		}
		
		//-------------------------------------------------------
		//	box section
		//-------------------------------------------------------
		yPos = yPos + (height / 2) + (height / 2);
		// The next centre is the previous one plus one full section height.
		boxBg = new Button(handler.GAME_WORLD_WIDTH/2, yPos, handler.GAME_WORLD_WIDTH, height);
		boxBg.setTextureRegion(ThemeScreenTH.getTR(ThemeScreenTH.ID_BOX_BACKGROUND));
		bgList.add(boxBg);
		//create boundary
		boxBoundary = new Boundary(world, handler.GAME_WORLD_WIDTH-(leftRight * 2), height-(topBottom * 2), boundaryWidth, boundaryWidth, new com.badlogic.gdx.math.Vector2(handler.GAME_WORLD_WIDTH/2, yPos), texRegion);
		
		createBoxButtons(yPos);
		
		minY = yPos - (height/2) + (size/2);
		maxY = yPos + (height/2) - (size/2);
		
		//moving boxes
		for(int i = 0; i < noOfMovingObjects; i++) {
			float posx = minX + (random.nextFloat()*(maxX-minX));
			float posy = minY + (random.nextFloat()*(maxY-minY));
			movingObjList.add(getBox(new com.badlogic.gdx.math.Vector2(posx, posy),size));
		}
		
		//-------------------------------------------------------
		//	ball section
		//-------------------------------------------------------
		yPos = yPos + (height / 2) + (height / 2);
		ballBoundary = new Boundary(world, handler.GAME_WORLD_WIDTH-(leftRight * 2), height-(topBottom * 2), boundaryWidth, boundaryWidth, new com.badlogic.gdx.math.Vector2(handler.GAME_WORLD_WIDTH/2, yPos), texRegion);
		
		createBallButton(yPos);
		ballBg = new Button(handler.GAME_WORLD_WIDTH/2, yPos, handler.GAME_WORLD_WIDTH, height);
		ballBg.setTextureRegion(ThemeScreenTH.getTR(ThemeScreenTH.ID_BALL_BACKGROUND));
		bgList.add(ballBg);
		//moving balls
		minY = yPos - (height/2) + (size/2);
		maxY = yPos + (height/2) - (size/2);
		for(int i = 0; i < noOfMovingObjects; i++) {
			float posx = minX + (random.nextFloat()*(maxX-minX));
			float posy = minY + (random.nextFloat()*(maxY-minY));
			movingObjList.add(getBall(new com.badlogic.gdx.math.Vector2(posx, posy),size));
		}
		
		// Kinematic bodies are not pushed by the moving objects. Their motion comes only from the
		// slide animations.
		ballBoundary.body.setType(BodyDef.BodyType.KinematicBody);
		boxBoundary.body.setType(BodyDef.BodyType.KinematicBody);
		mixBoundary.body.setType(BodyDef.BodyType.KinematicBody);
		
		boundaryList.add(ballBoundary);
		boundaryList.add(boxBoundary);
		boundaryList.add(mixBoundary);
		
		// Ids passed back through onTranslateFinish(int id). The listeners here ignore them.
		ballBoundary.id = 1;
		boxBoundary.id = 2;
		mixBoundary.id = 3;
		
	}

	/**
	 * Places the play button in the section's bottom-right corner: right edge on the boundary's
	 * inner right edge, bottom edge on the boundary's bottom. mixBoundary's size is used, which is
	 * the same as every boundary's size.
	 */
	private void createBallButton(float yPos) {
		//play button for Ball section
		float width = 1.4f;
		float ratio = ThemeScreenTH.getTI(ThemeScreenTH.ID_PLAY_INACTIVE).width / ThemeScreenTH.getTI(ThemeScreenTH.ID_PLAY_INACTIVE).height;
		float height = Helper.getHeight(width, ratio);
		
		float playX = (handler.GAME_WORLD_WIDTH / 2) + (mixBoundary.width/2) - (width/2);
		float playY = yPos - (mixBoundary.height / 2) + (height/2);
		ballPlay = new Button(playX, playY, width, height);
		ballPlay.setTextureRegion(ThemeScreenTH.getTR(ThemeScreenTH.ID_PLAY_INACTIVE));
		ballPlay.setId(BALL_BUTTON_PLAY);
	}

	private void createBoxButtons(float yPos) {
		//play and locked buttons for Box section
		float width = 1.4f;
		float ratio = ThemeScreenTH.getTI(ThemeScreenTH.ID_PLAY_INACTIVE).width / ThemeScreenTH.getTI(ThemeScreenTH.ID_PLAY_INACTIVE).height;
		float height = Helper.getHeight(width, ratio);
		
		float playX = (handler.GAME_WORLD_WIDTH / 2) + (mixBoundary.width/2) - (width/2);
		float playY = yPos - (mixBoundary.height / 2) + (height/2);
		boxPlay = new Button(playX, playY, width, height);
		boxPlay.setTextureRegion(ThemeScreenTH.getTR(ThemeScreenTH.ID_PLAY_INACTIVE));
		boxPlay.setId(BOX_BUTTON_PLAY);
		
		width = 3;
		ratio = ThemeScreenTH.getTI(ThemeScreenTH.ID_LOCKED_ACTIVE).width / ThemeScreenTH.getTI(ThemeScreenTH.ID_LOCKED_ACTIVE).height;
		height = Helper.getHeight(width, ratio);
		
		// The locked button is wider (3 units) than the play button but uses the same corner
		// alignment. Only one of the two is ever in buttonList.
		float lockedX = (handler.GAME_WORLD_WIDTH / 2) + (mixBoundary.width/2) - (width/2);
		float lockedY = yPos - (mixBoundary.height / 2) + (height/2);
		boxLocked = new Button(lockedX, lockedY, width, height);
		boxLocked.setTextureRegion(ThemeScreenTH.getTR(ThemeScreenTH.ID_LOCKED_INACTIVE));
		boxLocked.setId(BOX_BUTTON_LOCKED);
	}

	private void createMixButton(float yPos) {
		//play and locked buttons for Mix section
		float width = 1.4f;
		float ratio = ThemeScreenTH.getTI(ThemeScreenTH.ID_PLAY_INACTIVE).width / ThemeScreenTH.getTI(ThemeScreenTH.ID_PLAY_INACTIVE).height;
		float height = Helper.getHeight(width, ratio);
		
		float playX = (handler.GAME_WORLD_WIDTH / 2) + (mixBoundary.width/2) - (width/2);
		float playY = yPos - (mixBoundary.height / 2) + (height/2);
		mixPlay = new Button(playX, playY, width, height);
		mixPlay.setTextureRegion(ThemeScreenTH.getTR(ThemeScreenTH.ID_PLAY_INACTIVE));
		mixPlay.setId(MIX_BUTTON_PLAY);
		
		width = 3;
		ratio = ThemeScreenTH.getTI(ThemeScreenTH.ID_LOCKED_ACTIVE).width / ThemeScreenTH.getTI(ThemeScreenTH.ID_LOCKED_ACTIVE).height;
		height = Helper.getHeight(width, ratio);
		float lockedX = (handler.GAME_WORLD_WIDTH / 2) + (mixBoundary.width/2) - (width/2);
		float lockedY = yPos - (mixBoundary.height / 2) + (height/2);
		mixLocked = new Button(lockedX, lockedY, width, height);
		mixLocked.setTextureRegion(ThemeScreenTH.getTR(ThemeScreenTH.ID_LOCKED_INACTIVE));
		mixLocked.setId(MIX_BUTTON_LOCKED);
	}

	/**
	 * Zero gravity, so the objects keep moving only through the velocities that setvelocity
	 * imposes. Sleeping is disabled, so slow bodies are never put to rest.
	 */
	private void createWorld() {
		com.badlogic.gdx.math.Vector2 gravity = new com.badlogic.gdx.math.Vector2(0 , 0);
		boolean doSleep = false;
		world = new World(gravity, doSleep);
	}

	/**
	 * In UNLOCK_THEME_STATE the screen is still drawn underneath, and the popup is drawn last so
	 * it appears on top.
	 */
	public void present(float deltaTime) {
		switch(currentState) {
		case THEME_STATE:
			drawGame(deltaTime);
			break;
			
		case UNLOCK_THEME_STATE:
			drawGame(deltaTime);
			unlockTheme.present(deltaTime);
			break;
		}
	}
	
	/**
	 * Draws in separate batches, one per texture: full-screen background, then heading and section
	 * backgrounds, then physics bodies, then buttons or the speed screen, then the price digits.
	 */
	private void drawGame(float deltaTime) {
		SpriteBatcher batcher = handler.batcher;
		
		batcher.beginBatch(BackgroundTH.HOMESCREEN_BG_TEXTURE);
		batcher.drawSprite(handler.GAME_WORLD_WIDTH/2, handler.WORLD_HEIGHT/2, handler.GAME_WORLD_WIDTH, handler.WORLD_HEIGHT, BackgroundTH.TR_HOMESCREEN_BG);
		batcher.endBatch();
		
		batcher.beginBatch(ThemeScreenTH.THEMESCREEN_TEXTURE);
		if(currentScreenMode == MODE_THEME) {
			batcher.drawSprite(heading.position.x, heading.position.y, heading.bounds.width, heading.bounds.height, heading.getTextureRegion());
		}
		
		// Section backgrounds are drawn at their boundary body's current position, not at their
		// own button position, so they slide along with the boundary animations.
		batcher.drawSprite(ballBoundary.body.getPosition().x, ballBoundary.body.getPosition().y, ballBg.bounds.width, ballBg.bounds.height, ballBg.getTextureRegion());
		
		batcher.drawSprite(boxBoundary.body.getPosition().x, boxBoundary.body.getPosition().y, boxBg.bounds.width, boxBg.bounds.height, boxBg.getTextureRegion());
		
		batcher.drawSprite(mixBoundary.body.getPosition().x, mixBoundary.body.getPosition().y, mixBg.bounds.width, mixBg.bounds.height, mixBg.getTextureRegion());
		
		batcher.endBatch();
		
		batcher.beginBatch(GameScreenTH.GAMESCREEN_TEXTURE);
		
		// Every body is visited, but only those whose user data is a PhysicsCircle or PhysicsBox
		// are drawn, using the body's position and its angle converted to degrees.
		bodyList.clear();
		world.getBodies(bodyList);
		int size = bodyList.size;
		for (int i = 0; i < size; i++) {
			Body b = bodyList.get(i);
			Object obj = b.getUserData();
			if(obj instanceof PhysicsCircle) {
				PhysicsCircle obj1 = (PhysicsCircle)obj;
				float angleInDegree = (float) Math.toDegrees(b.getAngle());
				handler.batcher.drawSprite(b.getPosition().x, b.getPosition().y, obj1.twiceRadius, obj1.twiceRadius, angleInDegree, obj1.texRegion);
			} else if(obj instanceof PhysicsBox) {
				PhysicsBox obj1 = (PhysicsBox)obj;
				float angleInDegree = (float) Math.toDegrees(b.getAngle());
				handler.batcher.drawSprite(b.getPosition().x, b.getPosition().y, obj1.width, obj1.height, angleInDegree, obj1.texRegion);
			}
		}
		
		batcher.endBatch();
		
		batcher.beginBatch(ThemeScreenTH.THEMESCREEN_TEXTURE);
		
		// count records whether anything was queued in this texture batch. endBatch is called only
		// when it is nonzero.
		int count = 0;
		if(currentScreenMode == MODE_THEME) {
			int len = buttonList.size();
			for(int i = 0; i < len; i++) {
				count++;
				Button obj1 = buttonList.get(i);
				if(obj1.isAnimating()) 
					handler.batcher.drawSprite(obj1.position.x, obj1.position.y, obj1.scaledWidth, obj1.scaledHeight, obj1.getTextureRegion());
				else
					handler.batcher.drawSprite(obj1.position.x, obj1.position.y, obj1.bounds.width, obj1.bounds.height, obj1.getTextureRegion());
			}
			
			// Coin icons appear only beside themes that are still locked, which is known because
			// their locked button, rather than their play button, is in buttonList.
			if(buttonList.contains(boxLocked)) {
				batcher.drawSprite(boxCoins.position.x, boxCoins.position.y, boxCoins.bounds.width, boxCoins.bounds.height, boxCoins.getTextureRegion());
			}
			
			if(buttonList.contains(mixLocked)) {
				batcher.drawSprite(mixCoins.position.x, mixCoins.position.y, mixCoins.bounds.width, mixCoins.bounds.height, mixCoins.getTextureRegion());
			}
			
		}
		
		if(currentScreenMode == MODE_SELECT_SPEED) {
			count++;
			drawSelectSpeedScreen(deltaTime);
		}
		
		if(count != 0)
			batcher.endBatch();
		
		batcher.beginBatch(NumberTH.ALPHABETS_TEXTURE);
		count = 0;
		if(currentScreenMode == MODE_THEME) {
			if(buttonList.contains(boxLocked)) {
				ArrayList<Button> viewList = boxScore.getViewList();
				for(int i = 0; i < viewList.size(); i++) {
					
					// draw viewlist
					Button button = viewList.get(i);
					// Only the visible digit buttons of the price label are drawn.
					if(button.isVisible()) {
						++count;
						batcher.drawSprite(button.position.x, button.position.y, button.bounds.width, button.bounds.height, button.getTextureRegion());
					}
				}
			}
			
			if(buttonList.contains(mixLocked)) {
				ArrayList<Button> viewList = mixScore.getViewList();
				for(int i = 0; i < viewList.size(); i++) {
					
					// draw viewlist
					Button button = viewList.get(i);
					if(button.isVisible()) {
						++count;
						batcher.drawSprite(button.position.x, button.position.y, button.bounds.width, button.bounds.height, button.getTextureRegion());
					}
						
				}
			}
		}
		
		if(count != 0)
			batcher.endBatch();
	}

	private void drawSelectSpeedScreen(float deltaTime) {
		int len = speedButtonList.size();
		for(int i = 0; i < len; i++) {
			
			Button obj1 = speedButtonList.get(i);
			if(obj1.isAnimating()) 
				handler.batcher.drawSprite(obj1.position.x, obj1.position.y, obj1.scaledWidth, obj1.scaledHeight, obj1.getTextureRegion());
			else
				handler.batcher.drawSprite(obj1.position.x, obj1.position.y, obj1.bounds.width, obj1.bounds.height, obj1.getTextureRegion());
		}
		
	}

	/**
	 * The pulse animations on the play and start buttons advance in both states, so they keep
	 * running while the popup is open.
	 */
	public void update(float deltaTime) {
		switch(currentState) {
		case THEME_STATE:
			updateGame(deltaTime);
			break;
			
		case UNLOCK_THEME_STATE:
			// The physics world keeps stepping under the popup, but the boundary slide animations
			// and this screen's touch handling are paused.
			updateWorld();
			unlockTheme.update(deltaTime);
			break;
		}
		
		if(ballPlay.isAnimating()) {
			ballPlay.update(deltaTime);
		}
		
		if(boxPlay.isAnimating()) {
			boxPlay.update(deltaTime);
		}
		
		if(mixPlay.isAnimating()) {
			mixPlay.update(deltaTime);
		}
		
		if(start.isAnimating()) {
			start.update(deltaTime);
		}
	}

	private void updateGame(float deltaTime) {
		updateWorld();
		startAnimation(deltaTime);
		
		// Boundary slide animations advance only through this loop. That is how the chain of
		// translate listeners below is eventually triggered.
		int len = boundaryList.size();
		for(int i = 0; i < len; i++) {
			Boundary boundary  = boundaryList.get(i);
			if(boundary.isAnimating) {
				boundary.update();
			}
		}
		
		switch(currentScreenMode) {
		case MODE_THEME:
			updateModeTheme(deltaTime);
			break;
			
		case MODE_SELECT_SPEED:
			updateModeSelectSpeed();
			break;
		}
	}

	private void startAnimation(float deltaTime) {}
	
	/**
	 * Steps by a fixed 1/60 s no matter what deltaTime is, with 5 velocity and 5 position
	 * iterations. The step is synchronized on the world object.
	 */
	private void updateWorld() {
		synchronized (world) {
			world.step(1/60f, 5, 5);
		}
		
		// Runs after every step, so collisions change only an object's direction while its speed
		// is reset to movingObjectSpeed.
		setvelocity();	
	}

	/**
	 * Reads the same event list twice: first for dragging the slider, then in
	 * handleStartButtonClick for the start button.
	 */
	private void updateModeSelectSpeed() {
		List<Input.TouchEvent> touchEventList = handler.glGame.getInput().getTouchEvents();
		int len = touchEventList.size();
		
		for(int i = 0; i < len; i++) {
			
			Input.TouchEvent event = touchEventList.get(i);
			touchPos.set(event.x, event.y);
			handler.camera.touchToWorld(touchPos.set(event.x, event.y));
			switch(event.type){
			case Input.TouchEvent.TOUCH_DOWN:
				// A drag changes the speed only if the touch began on the bar or on the slider
				// knob.
				if(OverlapTester.pointInRectangle(bar.bounds, touchPos) || OverlapTester.pointInRectangle(slider.bounds, touchPos)) {
					handleSliderTouch = true;
				}
				
				break;
				
			case Input.TouchEvent.TOUCH_UP:
				handleSliderTouch = false;
				break;
				
			case Input.TouchEvent.TOUCH_DRAGGED:
				if(handleSliderTouch)
					updateSlider(touchPos.x);
				break;
			}
		}
		
		handleStartButtonClick(touchEventList);
	}

	private int startId = -1;
	/**
	 * The start button counts as clicked only when the touch both goes down on it (startId is START_ID)
	 * and comes up on it. Any touch-up restores the normal texture and clears startId.
	 */
	private void handleStartButtonClick(List<Input.TouchEvent> touchEventList) {
		int len = touchEventList.size();
		for(int i = 0; i < len; i++) {
			
			Input.TouchEvent event = touchEventList.get(i);
			touchPos.set(event.x, event.y);
			handler.camera.touchToWorld(touchPos.set(event.x, event.y));
			
			switch (event.type) {
			case Input.TouchEvent.TOUCH_DOWN:
				if (OverlapTester.pointInRectangle(start.bounds, touchPos)) {
					startId = START_ID;
					start.setTextureRegion(ThemeScreenTH.getTR(ThemeScreenTH.ID_PLAY_ACTIVE));
				}
				break;

			// handleTouchUp runs before startId is cleared, because it needs startId to confirm
			// that the press began on the start button.
			case Input.TouchEvent.TOUCH_UP:
				handleTouchUp();
				start.setTextureRegion(ThemeScreenTH.getTR(ThemeScreenTH.ID_PLAY_INACTIVE));
				startId = -1;
				break;

			}
		}
	}
	
	private void handleTouchUp() {
		
		// Uses the speed chosen on the slider as the game's moving-object speed, resets the game
		// screen, and switches to the game screen.
		if (OverlapTester.pointInRectangle(start.bounds, touchPos) && startId == START_ID) {
			
			// Static field, so the chosen speed is read by the game screen after the switch below.
			GameScreen.MOVING_BALL_SPEED = movingObjectSpeed; 
			handler.gameScreen.noOFMovingObjects = 1;
			handler.gameScreen.totalScore = handler.sharedPreferences.getTotalScore();
			
			handler.gameScreen.init();
			handler.gameScreen.checkForThemeTexture();
			
			// switch to the game screen
			handler.setCurrentScreen(ScreenHandler.GAME_SCREEN);
			
			//start sound
			handler.soundManager.playSound(1);
			
			//add banner ad - to be called on ui thread.
			Activity mainActivity = (Activity) handler.getGameObj();
			// The cast assumes the game object is an Activity. The ad call is posted with
			// runOnUiThread rather than made directly from this game-loop code.
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					handler.adBottom();
				}
			});
		}
		
	}

	/**
	 * Bar edges in world units, refreshed on every slider update.
	 */
	float minX;
	float maxX;
	/**
	 * Maps the touch x across the bar to a speed between 2.5 and 8. For example, a touch a quarter
	 * of the way along gives percent 25 and speed 2.5 + 5.5 x 0.25 = 3.875. Outside the bar, x is
	 * clamped to the nearer edge, so the speed becomes exactly the minimum or maximum and the
	 * knob's position is left as it was.
	 */
	private void updateSlider(float x) {
		minX = bar.bounds.lowerLeft.x;
		maxX = bar.bounds.lowerLeft.x + bar.bounds.width;
		
		// update percentage from move distance
		if(x > minX && x < maxX) 
			slider.position.x = x;
		else
			x = x < minX ? minX : maxX;
		
		float percentXAxis = ((x - minX) / (maxX-minX))*100f;
		movingObjectSpeed = MOVING_BALL_SPEED_MIN + (speedlength * (percentXAxis/100f));
		
		// The knob's hit rectangle is recentred on the clamped x, so later touch-downs on the knob
		// still register.
		slider.bounds.lowerLeft.x = x - (slider.bounds.width/2);
	}

	
	/**
	 * Id of the button the current touch went down on, or -1. A tap is accepted only if the touch
	 * also comes up on that button.
	 */
	private	int touchId = -1;
	/**
	 * Public copy of the last pressed button's id. Unlike touchId, it is not reset on touch-up
	 * here.
	 */
	public int newTouchId = -1;
	private void updateModeTheme(float deltaTime) {
		handleTouch();
	}
	
	private void handleTouch() {
		
		List<Input.TouchEvent> touchEventList = handler.getGameObj().getInput().getTouchEvents();
		int len = touchEventList.size();
		for(int i = 0; i < len; i++) {
			
			Input.TouchEvent event = touchEventList.get(i);
			touchPos.set(event.x, event.y);
			// Converts the screen coordinates in touchPos into world coordinates before any hit
			// test.
			handler.camera.touchToWorld(touchPos);
			
			switch(event.type) {
			case Input.TouchEvent.TOUCH_DOWN:
				handleActionDown();
				break;
				
			case Input.TouchEvent.TOUCH_UP:
				handleActionUp();
				touchId = -1;
				break;
				
			}
		}
	}

	/**
	 * Only the first button under the touch is activated: it gets the active texture, sound 1
	 * plays, and its id is recorded. Setting j to Integer.MAX_VALUE-1 makes the loop's j++ reach
	 * MAX_VALUE, which ends the loop without overflowing.
	 */
	private void handleActionDown() {
		
		for(int j = 0; j < buttonList.size(); j++) {
			Button button = buttonList.get(j);
			boolean changeTexture = false;
			if(OverlapTester.pointInRectangle(button.bounds, touchPos)) {
				changeTexture = true;
				handler.soundManager.playSound(1);
			}
			
			if(changeTexture) {
				switch(button.getId()) {
				case BALL_BUTTON_PLAY:
					ballPlay.setTextureRegion(ThemeScreenTH.getTR(ThemeScreenTH.ID_PLAY_ACTIVE));
					break;
				case BOX_BUTTON_PLAY:
					boxPlay.setTextureRegion(ThemeScreenTH.getTR(ThemeScreenTH.ID_PLAY_ACTIVE));
					break;
				case BOX_BUTTON_LOCKED:
					boxLocked.setTextureRegion(ThemeScreenTH.getTR(ThemeScreenTH.ID_LOCKED_ACTIVE));
					break;
				case MIX_BUTTON_PLAY:
					mixPlay.setTextureRegion(ThemeScreenTH.getTR(ThemeScreenTH.ID_PLAY_ACTIVE));
					break;
				case MIX_BUTTON_LOCKED:
					mixLocked.setTextureRegion(ThemeScreenTH.getTR(ThemeScreenTH.ID_LOCKED_ACTIVE));
					break;
				}
				
				newTouchId = button.getId();
				touchId = button.getId();
				j = Integer.MAX_VALUE-1;
			}
		}
		
	}

	/**
	 * Resets each visited button to its inactive texture, and performs the action only for the
	 * button whose bounds contain the release point and whose id matches touchId. The loop stops
	 * after that button.
	 */
	private void handleActionUp() {
		for(int j = 0; j < buttonList.size(); j++) {
			Button button = buttonList.get(j);
			
			boolean isActionToPerform = false;
			
			if(OverlapTester.pointInRectangle(button.bounds, touchPos) && touchId == button.getId()) {
				isActionToPerform = true;
				j = Integer.MAX_VALUE-1;
			}
			
			switch (button.getId()) {
			case BALL_BUTTON_PLAY:
				if(isActionToPerform) {
					// Theme ids passed to setCurrentTheme are 1 for ball, 2 for box and 3 for mix.
					// handleOutAnimation and handleInAnimation switch on the same values.
					handler.themeManager.setCurrentTheme(1);
					currentClickedBoundary = ballBoundary;
					handleOutAnimation();
					consumeBackPress = true;
					// Mode -1 blocks theme and speed input and hides the buttons until the chain
					// of slide animations sets MODE_SELECT_SPEED.
					currentScreenMode = -1;
				}
				button.setTextureRegion(ThemeScreenTH.getTR(ThemeScreenTH.ID_PLAY_INACTIVE));
				break;
			case BOX_BUTTON_PLAY:
				if(isActionToPerform) {
					handler.themeManager.setCurrentTheme(2);
					currentClickedBoundary = boxBoundary;
					handleOutAnimation();
					consumeBackPress = true;
					currentScreenMode = -1;
				}
				button.setTextureRegion(ThemeScreenTH.getTR(ThemeScreenTH.ID_PLAY_INACTIVE));
				break;
				
			case BOX_BUTTON_LOCKED:
				if(isActionToPerform) {
					unlockTheme.buttonToShow(BOX_BUTTON_LOCKED);
					// Locked buttons open the unlock popup instead of a slide. The popup receives
					// which locked id was tapped.
					currentState = UNLOCK_THEME_STATE;
				}
				button.setTextureRegion(ThemeScreenTH.getTR(ThemeScreenTH.ID_LOCKED_INACTIVE));
				break;
				
			case MIX_BUTTON_PLAY:
				if(isActionToPerform) {
					handler.themeManager.setCurrentTheme(3);
					currentClickedBoundary = mixBoundary;
					handleOutAnimation();
					consumeBackPress = true;
					currentScreenMode = -1;
				}
				button.setTextureRegion(ThemeScreenTH.getTR(ThemeScreenTH.ID_PLAY_INACTIVE));
				break;
				
			case MIX_BUTTON_LOCKED:
				if(isActionToPerform) {
					unlockTheme.buttonToShow(MIX_BUTTON_LOCKED);
					currentState = UNLOCK_THEME_STATE;
				}
				button.setTextureRegion(ThemeScreenTH.getTR(ThemeScreenTH.ID_LOCKED_INACTIVE));
				break;
			}
		}
	}

	/**
	 * Keeps each body's direction but sets its speed to movingObjectSpeed. For example, (-5, 6)
	 * has an angle of about 129.8 degrees, and at speed 4 it becomes about (-2.56, 3.07). A body
	 * with zero velocity has angle 0, so it is sent along +x.
	 */
	private void setvelocity() {
		int size = movingObjList.size();
		for(int i = 0; i < size; i++) {
			Body body = null;
			Object movingObj = movingObjList.get(i);
			if(movingObj instanceof Ball) {
				Ball ball = (Ball) movingObj;
				body = ball.body;
			} else  {
				Box box = (Box) movingObj;
				body = box.body;
			}
			
			// keep the direction, apply the selected speed
			com.badlogic.gdx.math.Vector2 vel = body.getLinearVelocity();
			float angle = vel.angle();
			float velx = (float) Math.cos(Math.toRadians(angle)) * movingObjectSpeed;
			float vely = (float) Math.sin(Math.toRadians(angle)) * movingObjectSpeed;
			
			vel.set(velx, vely);
			
			body.setLinearVelocity(vel);
		}
	}

	/**
	 * Shuffles the shared texture list and uses its first entry for a random colour. The starting
	 * velocity (-5, 6) only sets a direction, because setvelocity rescales it on the first step.
	 */
	private Ball getBall(com.badlogic.gdx.math.Vector2 positionVec, float size) {
		Collections.shuffle(ballAngryRegion);
		TextureRegion ballRegion = ballAngryRegion.get(0);
		
		Ball ball = new Ball(BodyDef.BodyType.DynamicBody, positionVec, size/2, ballRegion, world);
		ball.body.setLinearVelocity(new com.badlogic.gdx.math.Vector2(-5f, 6f));
		// A low restitution on the first fixture makes bounces lose most of their speed.
		// setvelocity then restores that speed on the next step.
		ball.body.getFixtureList().get(0).setRestitution(0.25f);
		return ball;
	}
	
	private Box getBox(com.badlogic.gdx.math.Vector2 positionVec, float size) {
		Collections.shuffle(boxAngryRegion);
		TextureRegion boxRegion = boxAngryRegion.get(0);
		
		Box box = new Box(BodyDef.BodyType.DynamicBody, positionVec, new com.badlogic.gdx.math.Vector2(size, size), boxRegion, world);
		box.body.setLinearVelocity(new com.badlogic.gdx.math.Vector2(-5f, 6f));
		box.body.getFixtureList().get(0).setRestitution(0.25f);
		return box;
	}

	/**
	 * Returns false after starting the return animation when a section is selected. Otherwise it
	 * returns true and changes nothing. Mode -1 blocks input until the sections are back in place.
	 */
	public boolean onBackPressed() {
		boolean isConsumed = false;
		if(consumeBackPress) {
			applyOriginalPositionAnimation(currentClickedBoundary);
			consumeBackPress = false;
			currentScreenMode = -1;
		}
		else
			isConsumed = true;
		
		return isConsumed;
	}
	
	/**
	 * Puts the screen back to theme mode with input enabled, and calls setTransform on every
	 * boundary and moving object.
	 */
	public void reinit() {
		consumeBackPress = false;
		currentScreenMode = MODE_THEME;
		
		int len = boundaryList.size();
		for(int i = 0; i < len; i++) {
			Boundary boundary = boundaryList.get(i);
			boundary.setTransform();
		}
		
		len = movingObjList.size();
		for(int i = 0; i < len; i++) {
			Object obj = movingObjList.get(i);
			if(obj instanceof Box) {
				Box box = (Box) obj;
				box.setTransform();
			} else {
				Ball ball = (Ball) obj;
				ball.setTransform();
			}
		}
		
	}
	
	//-------------------------------------------------------------------------------
	//	complete boundary translate
	//-------------------------------------------------------------------------------
	
	private void applyOutAnimation(Boundary boundary, int direction) {
		// Slides the boundary horizontally, keeping its y, by its width plus twice its wall
		// thickness, so it ends fully outside its starting area. A negative direction moves it
		// left and any other value moves it right.
		boundary.fromX = boundary.body.getPosition().x;
		boundary.fromY = boundary.body.getPosition().y;
		boundary.toY = boundary.body.getPosition().y;
		
		if(direction < 0)
			boundary.toX = boundary.body.getPosition().x - boundary.width - (2* boundary.leftRightWidth);
		else					
			boundary.toX = boundary.body.getPosition().x + boundary.width + (2* boundary.leftRightWidth);
		
		boundary.timeDuration = 0.75f;
		boundary.init();
	}
	
	/**
	 * Slides the boundary back to the horizontal centre of the world over 0.75 s, keeping its
	 * current y.
	 */
	private void applyInAnimation(Boundary boundary) {
		boundary.fromX = boundary.body.getPosition().x;
		boundary.fromY = boundary.body.getPosition().y;
		boundary.toX = (handler.GAME_WORLD_WIDTH/2);
		boundary.toY = boundary.body.getPosition().y;
		boundary.timeDuration = 0.75f;
		boundary.init();
	}
	
	/**
	 * Section chosen by the last accepted play tap. It is centred after the slide-out and returned
	 * by onBackPressed.
	 */
	private Boundary currentClickedBoundary;

	/**
	 * Moves the two unchosen sections out, the upper one to the left and the lower one to the
	 * right, and sets this screen as the listener on one of them so onTranslateFinish fires once
	 * they are gone.
	 */
	private void handleOutAnimation() {
		int currentTheme = handler.themeManager.getCurrentTheme();
		switch (currentTheme) {
		case 1:
			applyOutAnimation(boxBoundary, -1);
			applyOutAnimation(mixBoundary, 1);

			boxBoundary.setListener(this);
			mixBoundary.setListener(null);
			ballBoundary.setListener(null);
			break;

		case 2:
			applyOutAnimation(ballBoundary, -1);
			applyOutAnimation(mixBoundary, 1);

			ballBoundary.setListener(this);
			mixBoundary.setListener(null);
			boxBoundary.setListener(null);
			break;
			
		case 3:
			applyOutAnimation(ballBoundary, -1);
			applyOutAnimation(boxBoundary, 1);

			ballBoundary.setListener(this);
			boxBoundary.setListener(null);
			mixBoundary.setListener(this);
			break;
		}
	}
	
	/**
	 * Brings back the two unchosen sections and registers a one-shot listener that restores
	 * MODE_THEME and removes itself when that slide ends.
	 */
	private void handleInAnimation() {
		int currentTheme = handler.themeManager.getCurrentTheme();
		switch (currentTheme) {
		case 1:
			applyInAnimation(boxBoundary);
			applyInAnimation(mixBoundary);

			boxBoundary.setListener(new BoundaryTranslateListener() {
				public void onTranslateFinish(int id) {
					currentScreenMode = MODE_THEME;
					boxBoundary.setListener(null);
				}
			});
			break;

		case 2:
			applyInAnimation(ballBoundary);
			applyInAnimation(mixBoundary);

			ballBoundary.setListener(new BoundaryTranslateListener() {
				public void onTranslateFinish(int id) {
					currentScreenMode = MODE_THEME;
					ballBoundary.setListener(null);
				}
			});
			break;
			
		case 3:
			applyInAnimation(ballBoundary);
			applyInAnimation(boxBoundary);

			boxBoundary.setListener(new BoundaryTranslateListener() {
				public void onTranslateFinish(int id) {
					currentScreenMode = MODE_THEME;
					boxBoundary.setListener(null);
				}
			});
			break;
		}
	}
	
	/**
	 * Called when the outgoing slide ends. It clears all three listeners so no further callback
	 * can re-enter, then centres the chosen section.
	 */
	@Override
	public void onTranslateFinish(int id) {
		ballBoundary.setListener(null);
		boxBoundary.setListener(null);
		mixBoundary.setListener(null);
		
		applyCenterAnimation(currentClickedBoundary);
	}
	
	/**
	 * Moves the boundary to the middle of NEW_WORLD_HEIGHT over 0.5 s. boxBoundary already sits
	 * there, so for box the speed screen is shown at once. For ball and mix, a one-shot listener
	 * shows it when the move ends.
	 */
	private void applyCenterAnimation(Boundary boundary) {
		boundary.fromX = boundary.body.getPosition().x;
		boundary.fromY = boundary.body.getPosition().y;
		boundary.toX = (handler.GAME_WORLD_WIDTH/2);
		boundary.toY = (handler.NEW_WORLD_HEIGHT/2);
		boundary.timeDuration = 0.5f;
		boundary.init();
			
		if(currentClickedBoundary == boxBoundary) {
			currentScreenMode = MODE_SELECT_SPEED;
		} else {
			boundary.setListener(new BoundaryTranslateListener() {
				public void onTranslateFinish(int id) {
					boundary.setListener(null);
					currentScreenMode = MODE_SELECT_SPEED;
				}
			});
		}
	}
	
	/**
	 * Sends the chosen section back to its stored position over 0.5 s, then brings in the others.
	 * Box is already at its original place, so handleInAnimation runs immediately. Otherwise it
	 * runs from a one-shot listener once the return slide ends.
	 */
	private void applyOriginalPositionAnimation(Boundary boundary) {
		boundary.fromX = boundary.body.getPosition().x;
		boundary.fromY = boundary.body.getPosition().y;
		
		boundary.toX = boundary.position.x;
		boundary.toY = boundary.position.y;
		boundary.timeDuration = 0.5f;
		boundary.init();

		if(boundary == boxBoundary) {
			handleInAnimation();
		} else {
			boundary.setListener(new BoundaryTranslateListener() {
				public void onTranslateFinish(int id) {
					handleInAnimation();
					boundary.setListener(null);
				}
			});
		}
	}
	//-------------------------------------------------------------------------------
	
	//Animation
	private void startPlayMixAnim() {
		// objId 1 or 2 on the button records which phase of the pulse comes next. Each time the
		// animation ends, the listener flips it, switches scaleType between 2 and 3 and restarts,
		// so the pulse repeats for as long as the screen runs.
		mixPlay.setObjId(1);
		mixPlay.startAnimation(scaleMixAnim);
		mixPlay.setAnimationListener(new GLAnimationListener() {

			@Override
			public void onAnimationEnd(GameObject gameObj) {
				int objId = gameObj.getObjId();
				if(objId == 1) {
					scaleMixAnim.to = 1.5f;
					gameObj.setObjId(2);
					scaleMixAnim.scaleType = 2;
				} else {
					gameObj.setObjId(1);
					scaleMixAnim.to = 1.5f;
					scaleMixAnim.scaleType = 3;
				}
				
				mixPlay.startAnimation(scaleMixAnim);
			}
		});
	}
	private void startPlayBoxAnim() {
		boxPlay.setObjId(1);
		boxPlay.startAnimation(scaleBoxAnim);
		boxPlay.setAnimationListener(new GLAnimationListener() {

			@Override
			public void onAnimationEnd(GameObject gameObj) {
				int objId = gameObj.getObjId();
				if(objId == 1) {
					scaleBoxAnim.to = 1.5f;
					gameObj.setObjId(2);
					scaleBoxAnim.scaleType = 2;
				} else {
					gameObj.setObjId(1);
					scaleBoxAnim.to = 1.5f;
					scaleBoxAnim.scaleType = 3;
				}
				
				boxPlay.startAnimation(scaleBoxAnim);
			}
		});
	}
	private void startPlayBallAnim() {
		ballPlay.setObjId(1);
		ballPlay.startAnimation(scalePlayAnim);
		ballPlay.setAnimationListener(new GLAnimationListener() {

			@Override
			public void onAnimationEnd(GameObject gameObj) {
				int objId = gameObj.getObjId();
				if(objId == 1) {
					scalePlayAnim.to = 1.5f;
					gameObj.setObjId(2);
					scalePlayAnim.scaleType = 2;
				} else {
					gameObj.setObjId(1);
					scalePlayAnim.to = 1.5f;
					scalePlayAnim.scaleType = 3;
				}
				
				ballPlay.startAnimation(scalePlayAnim);
			}
		});
	}
	
	//play button anims
	private void initPlayAnim() {
		// The constructor arguments are placeholders that are overwritten at once. The pulse
		// scales between 1 and 1.5 over 0.4 s per phase.
		scalePlayAnim = new GLScaleAnimation(0, 0, 0, 0, 0);
		scalePlayAnim.from = 1f;
		scalePlayAnim.to = 1.5f;
		scalePlayAnim.repeatMode = 2;
		scalePlayAnim.scaleType = 3;
		scalePlayAnim.timeDuration = 0.4f;
		
	}
	//box anims
	private void initBoxAnim() {
		scaleBoxAnim = new GLScaleAnimation(0, 0, 0, 0, 0);
		scaleBoxAnim.from = 1f;
		scaleBoxAnim.to = 1.5f;
		scaleBoxAnim.repeatMode = 2;
		scaleBoxAnim.scaleType = 3;
		scaleBoxAnim.timeDuration = 0.4f;
	}
	//mix anim
	private void initMixAnim() {
		scaleMixAnim = new GLScaleAnimation(0, 0, 0, 0, 0);
		scaleMixAnim.from = 1f;
		scaleMixAnim.to = 1.5f;
		scaleMixAnim.repeatMode = 2;
		scaleMixAnim.scaleType = 3;
		scaleMixAnim.timeDuration = 0.4f;
	}
	
	/**
	 * Same endless pulse as the play buttons, applied to the speed screen's start button with its
	 * own animation instance.
	 */
	private void startStartAnim() {
		start.setObjId(1);
		start.startAnimation(scaleStartAnim);
		start.setAnimationListener(new GLAnimationListener() {

			@Override
			public void onAnimationEnd(GameObject gameObj) {
				int objId = gameObj.getObjId();
				if(objId == 1) {
					scaleStartAnim.to = 1.5f;
					gameObj.setObjId(2);
					scaleStartAnim.scaleType = 2;
				} else {
					gameObj.setObjId(1);
					scaleStartAnim.to = 1.5f;
					scaleStartAnim.scaleType = 3;
				}
				
				start.startAnimation(scaleStartAnim);
			}
		});
	}
	
	private void initStartAnim() {
		scaleStartAnim = new GLScaleAnimation(0, 0, 0, 0, 0);
		scaleStartAnim.from = 1f;
		scaleStartAnim.to = 1.5f;
		scaleStartAnim.repeatMode = 2;
		scaleStartAnim.scaleType = 3;
		scaleStartAnim.timeDuration = 0.4f;
		
	}
}
