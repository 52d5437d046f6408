/*
 * Runs one level of a Box2D fill game. A touch inside the walled play area spawns a smiley ball or
 * box, which grows while held and follows the finger through a mouse joint, while angry enemy
 * shapes bounce around at a fixed speed with gravity cancelled. Each update steps the world once,
 * applies what beginContact flagged, grows the held shape, re-normalizes enemy motion and only
 * then reads touches; present draws the scene and then the current state's popup. Every shape that
 * stops growing uses up one of MAX_BALLS and feeds the fill bar, which wins the level at 65%
 * coverage, while enemy hits cost lives. The constructor leaves currentTheme at -1, so no enemies
 * exist until init runs.
 */
package com.seltetix.touch.fill;

import android.app.Activity;
import android.view.View;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;
import com.badlogic.gdx.physics.box2d.joints.MouseJointDef;
import com.badlogic.gdx.utils.Array;
import com.v2.bros.framework.animation.GLScaleAnimation;
import com.v2.bros.framework.gl.SpriteBatcher;
import com.v2.bros.framework.gl.TextureRegion;
import com.v2.bros.framework.math.Vector2;
import com.v2.bros.framework.physics.shape.PhysicsBox;
import com.v2.bros.framework.physics.shape.PhysicsCircle;
import com.v2.bros.game.gl.framework.Input;
import com.seltetix.touch.fill.ds.AngledGameObject;
import com.seltetix.touch.fill.ds.Ball;
import com.seltetix.touch.fill.ds.Boundary;
import com.seltetix.touch.fill.ds.Box;
import com.seltetix.touch.fill.ds.Button;
import com.seltetix.touch.fill.ds.GLString;
import com.seltetix.touch.fill.ds.MovingBall;
import com.seltetix.touch.fill.ds.MovingBox;
import com.seltetix.touch.fill.helper.Helper;
import com.seltetix.touch.fill.particleanimation.ParticleManager;
import com.seltetix.touch.fill.popup.LosePopUp;
import com.seltetix.touch.fill.popup.PlayPausePopUp;
import com.seltetix.touch.fill.popup.WinPopUp;
import com.seltetix.touch.fill.texture.BackgroundTH;
import com.seltetix.touch.fill.texture.GameScreenTH;
import com.seltetix.touch.fill.texture.NumberTH;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * Registered as the world's contact listener in createWorld, so Box2D calls beginContact during
 * world.step inside updateWorld.
 */
public class GameScreen implements ContactListener {
	/**
	 * Speed that setvelocity forces on every enemy each frame, whatever their direction; public
	 * and not final, so other code may change it.
	 */
	public static float MOVING_BALL_SPEED = 5f;
	public static int BITMAP_HEIGHT = 1024;
	public static int BITMAP_WIDTH = 1024;
	public static int ALPHA_BITMAP_HEIGHT = 256;
	public static int ALPHA_BITMAP_WIDTH = 256;

	//states
	public static final int GAME_STARTED = 1;
	public static final int GAME_WON = 2;
	public static final int GAME_LOSE = 3;
	public static final int GAME_PAUSE = 4;

	//iteration variables
	public static final int VELOCITY_ITERATIONS = 5;
	/**
	 * Both iteration counts go straight into world.step together with TIMESTEP.
	 */
	public static final int POSITION_ITERATIONS = 5;
	/**
	 * Each update advances the world by this fixed 1/60 s, whatever deltaTime is, so game speed
	 * follows the frame rate.
	 */
	public static final float TIMESTEP = 1 / 60f;

	/**
	 * Set by init so that the next GAME_STARTED update drops every queued touch event once, before
	 * any touch can spawn an object in the rebuilt level.
	 */
	private boolean clearTouch;
	/**
	 * Static walls of the play area; its body also serves as the fixed bodyA of every mouse joint.
	 */
	private Boundary boundary;
	private World world;
	/**
	 * One animation setup shared by every pop; removeCreatedObjects rewrites its "to" before each
	 * start, so a pop takes whatever value was set last.
	 */
	private GLScaleAnimation scaleAnim;
	/**
	 * Growth rate is amountToscaleWidth / timeDuration = 2 world units per second added to a held
	 * shape's radius or half-width.
	 */
	private float amountToscaleWidth = 5f;
	private float timeDuration = 2.5f;
	/**
	 * Set during the step when the held shape touches an enemy, and consumed by
	 * removeCreatedObjects right after the step, where the body can be destroyed.
	 */
	private boolean removeCreatedObj = false;
	/**
	 * Reused body array; every user clears it before world.getBodies refills it.
	 */
	private Array<Body> list = new Array<Body>();
	/**
	 * Enemy objects; the loops that read it treat anything that is not a MovingBall as a
	 * MovingBox.
	 */
	private ArrayList<Object> movingObjList = new ArrayList<Object>();
	/**
	 * Reused touch point, converted in place from screen to world coordinates.
	 */
	private Vector2 touchPos = new Vector2();
	private boolean removeJoint = false;//for destroying joint in stepworld	

	/**
	 * Each of these four lists holds seven colours; they are shuffled before use and index 0 is
	 * taken, which picks a random colour. Smiley sets are used for player shapes, angry sets for
	 * enemies.
	 */
	private ArrayList<TextureRegion> ballSmileyRegion;
	private ArrayList<TextureRegion> boxSmileyRegion;
	private ArrayList<TextureRegion> boxAngryRegion;
	private ArrayList<TextureRegion> ballAngryRegion;

	/**
	 * inner is the fill bar, whose width tracks the covered area; outer is the frame it grows
	 * inside.
	 */
	private Button inner;
	private Button outer;
	private Button title;

	/**
	 * 1 = balls, 2 = boxes, 3 = mixed, read from the theme manager in init. At -1 no switch case
	 * matches, so createMovingObjects adds nothing.
	 */
	private int currentTheme = -1;
	private Button flag;
	/**
	 * 65% of the inner play area, computed in createBoundary; reaching it wins the level.
	 */
	private float totalGameAreaToWin = 0;
	// game vars
	public int noOFMovingObjects = 1;
	public int currentState = -1;
	public final int MAX_BALLS = 30;
	/**
	 * Counts down once for each shape that stops growing, in updateBarWidth; at zero the level is
	 * lost.
	 */
	private int noOfBallsRemaining;
	private Button lifeIcon;
	private Button ballIcon;
	private GLString lifeDigit;
	private int MAX_PARTICLES = 512;
	/**
	 * Touch-down events at or below this y are ignored: the bottom of the play area plus one wall
	 * thickness.
	 */
	private float touchYLimit;
	/**
	 * Full width of the fill bar; it equals outerWidth in createBarObjects, so a full bar fills
	 * the frame.
	 */
	private float innerWidth = 3.6f;
	//particle manager
	public ParticleManager particleManager;

	private ScreenHandler handler;

	// sprite batchers
	//animation batcher	
	public SpriteBatcher particlesBatcher;
	private Button scoreImage;
	/**
	 * Added to score for the displayed number and used by setScorePosition to place the digits.
	 */
	public int totalScore;
	public float particleWidthLarge = .125f;
	public float particleHeightLarge = .125f;
	private GLString scoreNumber;
	/**
	 * Pool of five pop animations; startAnimation takes the first idle one, so a sixth pop while
	 * all five play is not shown.
	 */
	ArrayList<AngledGameObject> scaleObjList = new ArrayList<AngledGameObject>();
	/**
	 * Mixed theme only: incremented before each creation, so odd counts make a box and even counts
	 * a ball, the first being a box.
	 */
	int objCreationCounter = 0;

	/**
	 * Score of the current level: +5 per shape frozen by contact, +10 per ball left on a win; init
	 * sets it back to 0.
	 */
	private int score;
	//popups
	private PlayPausePopUp playPausePopUp;
	private LosePopUp losePopUp;
	private WinPopUp winPopUp;
	/**
	 * Sum of level scores won since initGame, shown on the win popup and compared with the stored
	 * best.
	 */
	private int sessionScore;
	/**
	 * Starts at 3, gains one per completed level and loses one per enemy hit; at zero the level is
	 * lost.
	 */
	private int life = 3;
	private GLString ballDigit;

	/**
	 * Order matters here: texture lists before objects that pick from them, the world before the
	 * boundary that lives in it, and the top bar before createScore, which is placed under inner.
	 */
	public GameScreen(ScreenHandler handler) {
		this.handler = handler;

		currentState = GAME_STARTED;

		noOfBallsRemaining = MAX_BALLS;
		createTextureRegion();
		createWorld();
		createBoundary();
		createMovingObjects();
		createBarObjects();

		createScore();

		GL10 gl = handler.glGraphics.getGL();
		particlesBatcher = new SpriteBatcher(gl, MAX_PARTICLES, true);
		initParticles();
		playPausePopUp = new PlayPausePopUp(handler);
		losePopUp = new LosePopUp(handler);
		winPopUp = new WinPopUp(handler);
		createScaledAnimation();
		createScaledGameObject();

		createTitle();

	}

	/**
	 * The title fills the strip below the play area, from y = 0 to WORLD_HEIGHT -
	 * NEW_WORLD_HEIGHT, centred in it; its width follows from that height and the image's
	 * width/height ratio.
	 */
	private void createTitle() {
		float height = handler.WORLD_HEIGHT - handler.NEW_WORLD_HEIGHT;

		float ratio = GameScreenTH.getTI(GameScreenTH.ID_TITLE).width / GameScreenTH.getTI(GameScreenTH.ID_TITLE).height;
		float width = Helper.getWidth(height, ratio);
		title = new Button(handler.WORLD_WIDTH / 2, height / 2, width, height);
		title.setTextureRegion(GameScreenTH.getTR(GameScreenTH.ID_TITLE));


	}

	private void initParticles() {
		float PARTICLE_SIZE = 0.055f;
		particleManager = new ParticleManager(MAX_PARTICLES, PARTICLE_SIZE);

	}

	/**
	 * Fills the pop pool with five idle objects; each one's size and texture are set when it
	 * starts in startAnimation.
	 */
	private void createScaledGameObject() {
		for (int i = 0; i < 5; ++i) {
			AngledGameObject b = new AngledGameObject(0, 0, 1, 1);
			scaleObjList.add(b);
		}
	}

	/**
	 * Scale starts at 1 over 0.5 s; "to" is left at 1 here and set per pop in
	 * removeCreatedObjects.
	 */
	private void createScaledAnimation() {
		scaleAnim = new GLScaleAnimation(0, 0, 0, 0, 0);
		scaleAnim.from = 1;
		scaleAnim.to = 1;
		scaleAnim.scaleType = 1;
		scaleAnim.timeDuration = 0.5f;
	}

	/**
	 * Coin icon sits 0.05 below the fill bar, centred 0.45 from the left edge; the score digits
	 * start one digit width past the icon's right edge, and the string can hold 10 characters.
	 */
	private void createScore() {
		float gap =-0.05f;
		float width = 0.45f;
		float ratio = GameScreenTH.getTI(GameScreenTH.ID_COINS).width / GameScreenTH.getTI(GameScreenTH.ID_COINS).height;
		float height = Helper.getHeight(width, ratio);
		float x=width;
		float y= inner.position.y - inner.bounds.height / 2 - height / 2 - 0.05f;
		scoreImage = new Button(x, y, width, height);
		scoreImage.setTextureRegion(GameScreenTH.getTR(GameScreenTH.ID_COINS));

		width =0.3f;
		ratio = NumberTH.getTI(NumberTH.ID_TWO).width / NumberTH.getTI(NumberTH.ID_TWO).height;
		height = Helper.getHeight(width, ratio);
		x=scoreImage.position.x+scoreImage.bounds.width +width;
		y=scoreImage.position.y;
		scoreNumber=new GLString(10,width,height,Helper.getNumberWhiteList(),new Vector2(x,y));
		scoreNumber.setPositionGap(gap);
		scoreNumber.setString(totalScore+"");
		
	}


	/**
	 * Builds the four colour lists that getBall, getBox and createObj pick from.
	 */
	private void createTextureRegion() {
		createBallSmileyTextureRegion();
		createBoxSmileyTextureRegion();
		createBallAngryTextureRegion();
		createBoxAngryTextureRegion();


	}

	/**
	 * Order of the colours has no effect, because every use shuffles the list first.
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




	private void createBoxSmileyTextureRegion() {
		boxSmileyRegion = new ArrayList<TextureRegion>();

		boxSmileyRegion.add(GameScreenTH.getTR(GameScreenTH.ID_BOX_SMILEY_GREEN));
		boxSmileyRegion.add(GameScreenTH.getTR(GameScreenTH.ID_BOX_SMILEY_BLUE));
		boxSmileyRegion.add(GameScreenTH.getTR(GameScreenTH.ID_BOX_SMILEY_PINK));
		boxSmileyRegion.add(GameScreenTH.getTR(GameScreenTH.ID_BOX_SMILEY_ORANGE));
		boxSmileyRegion.add(GameScreenTH.getTR(GameScreenTH.ID_BOX_SMILEY_PURPLE));
		boxSmileyRegion.add(GameScreenTH.getTR(GameScreenTH.ID_BOX_SMILEY_YELLOW));
		boxSmileyRegion.add(GameScreenTH.getTR(GameScreenTH.ID_BOX_SMILEY_RED));


	}

	private void createBallSmileyTextureRegion() {
		ballSmileyRegion = new ArrayList<TextureRegion>();
		ballSmileyRegion.add(GameScreenTH.getTR(GameScreenTH.ID_BALL_SMILEY_GREEN));
		ballSmileyRegion.add(GameScreenTH.getTR(GameScreenTH.ID_BALL_SMILEY_BLUE));
		ballSmileyRegion.add(GameScreenTH.getTR(GameScreenTH.ID_BALL_SMILEY_PINK));
		ballSmileyRegion.add(GameScreenTH.getTR(GameScreenTH.ID_BALL_SMILEY_ORANGE));
		ballSmileyRegion.add(GameScreenTH.getTR(GameScreenTH.ID_BALL_SMILEY_PURPLE));
		ballSmileyRegion.add(GameScreenTH.getTR(GameScreenTH.ID_BALL_SMILEY_YELLOW));
		ballSmileyRegion.add(GameScreenTH.getTR(GameScreenTH.ID_BALL_SMILEY_RED));


	}

	/**
	 * Lays out the top bar: fill bar frame, flag, heart with life digits, ball icon with its
	 * digits. The row is aligned at 98% of world height.
	 */
	private void createBarObjects() {
		float ratio, height;

		float x, y, gap;

		float y1 = handler.WORLD_HEIGHT * 0.98f;
		float lifeWidth = 0.45f;
		float outerWidth = 3.6f;
		float flagWidth = .5f;
		float digitWidth = .3f;
		float ballWidth = 0.45f;
		// equal spacing between the elements of the top bar
		float extra = (handler.WORLD_WIDTH - outerWidth - 4 * digitWidth - flagWidth - ballWidth - lifeWidth) / 5;

		ratio = GameScreenTH.getTI(GameScreenTH.ID_OUTER_BAR).width / GameScreenTH.getTI(GameScreenTH.ID_OUTER_BAR).height;
		height = Helper.getHeight(outerWidth, ratio);
		x = extra + outerWidth / 2;
		y = y1 - height / 2;
		outer = new Button(x, y, outerWidth, height);
		outer.setTextureRegion(GameScreenTH.getTR(GameScreenTH.ID_OUTER_BAR));

		// The bar starts 0 wide and 0.24 tall at the frame's centre; updateBarWidth resizes it and
		// aligns its left edge with the frame's left edge.
		inner = new Button(x, y, 0, 0.24f);
		inner.setTextureRegion(GameScreenTH.getTR(GameScreenTH.ID_INNER_BAR));

		ratio = GameScreenTH.getTI(GameScreenTH.ID_FLAG).width / GameScreenTH.getTI(GameScreenTH.ID_FLAG).height;
		height = Helper.getHeight(flagWidth, ratio);
		x = outer.position.x + outer.bounds.width / 2 + extra + flagWidth / 3;
		y = outer.position.y;
		flag = new Button(x, y, flagWidth, height);
		flag.setTextureRegion(GameScreenTH.getTR(GameScreenTH.ID_FLAG));

		ratio = GameScreenTH.getTI(GameScreenTH.ID_HEART_ACTIVE).width / GameScreenTH.getTI(GameScreenTH.ID_HEART_ACTIVE).height;
		height = Helper.getHeight(lifeWidth, ratio);
		x = flag.position.x + flagWidth / 2 + extra + lifeWidth / 2;
		y = y1 - height / 2;
		lifeIcon = new Button(x, y, lifeWidth, height);
		lifeIcon.setTextureRegion(GameScreenTH.getTR(GameScreenTH.ID_HEART_ACTIVE));

		gap = -.08f;
		ratio = NumberTH.getTI(NumberTH.ID_TWO).width / NumberTH.getTI(NumberTH.ID_TWO).height;
		// The life digits and ball digits share this height, derived from the digit-two image's
		// ratio.
		float digitHeight = Helper.getHeight(digitWidth, ratio);
		x = lifeIcon.position.x + lifeWidth / 2 + digitWidth;
		y = lifeIcon.position.y;
		lifeDigit = new GLString(3, digitWidth, digitHeight, Helper.getNumberWhiteList(), new Vector2(x, y));
		lifeDigit.setPositionGap(gap);
		lifeDigit.setString("0");

		ratio = GameScreenTH.getTI(GameScreenTH.ID_BALL_SMILEY_BLUE).width / GameScreenTH.getTI(GameScreenTH.ID_BALL_SMILEY_BLUE).height;
		height = Helper.getHeight(ballWidth, ratio);
		// The ball icon and its count are placed from the right edge: the icon's centre lies two
		// digit widths plus half its own width in from the edge.
		x = handler.WORLD_WIDTH - 2 * digitWidth - ballWidth / 2;
		y = y1 - height / 2;
		ballIcon = new Button(x, y, ballWidth, height);
		ballIcon.setTextureRegion(GameScreenTH.getTR(GameScreenTH.ID_BALL_SMILEY_BLUE));

		x = handler.WORLD_WIDTH - digitWidth;
		y = ballIcon.position.y;
		ballDigit = new GLString(3, digitWidth, digitHeight, Helper.getNumberWhiteList(), new Vector2(x, y));
		ballDigit.setPositionGap(gap);
		ballDigit.setString("0");
	}

	/**
	 * Places noOFMovingObjects enemies at random points at least 1 unit inside the world edges and
	 * the bottom of the play area. The mixed theme alternates by index: even indexes are balls,
	 * odd ones boxes.
	 */
	private void createMovingObjects() {
		movingObjList.clear();
		float minX = 1f;
		float maxX = handler.WORLD_WIDTH - 1;
		float minY = handler.WORLD_HEIGHT - handler.NEW_WORLD_HEIGHT+1;
		float maxY = handler.WORLD_HEIGHT - 1;
		float randX;
		float randY;
		Random random = new Random();
		for (int i = 0; i < noOFMovingObjects; ++i) {
			randX = minX + (random.nextFloat() * (maxX - minX));
			randY = minY + (random.nextFloat() * (maxY - minY));

			switch (currentTheme) {
			case 1: // balls
				movingObjList.add(getBall(new com.badlogic.gdx.math.Vector2(randX, randY)));
				break;

			case 2: // boxes
				movingObjList.add(getBox(new com.badlogic.gdx.math.Vector2(randX, randY)));
				break;

			case 3: // mixed
				if (i % 2 == 0) {
					movingObjList.add(getBall(new com.badlogic.gdx.math.Vector2(randX, randY)));
				} else {
					movingObjList.add(getBox(new com.badlogic.gdx.math.Vector2(randX, randY)));
				}
				break;

			}

		}
	}

	/**
	 * A random angry colour and an initial velocity of (-5, 6), which setvelocity rescales to
	 * MOVING_BALL_SPEED on the next frame while keeping its direction.
	 */
	private MovingBall getBall(com.badlogic.gdx.math.Vector2 positionVec) {
		Collections.shuffle(ballAngryRegion);
		TextureRegion ballregion = ballAngryRegion.get(0);
		MovingBall b = new MovingBall(BodyDef.BodyType.DynamicBody, positionVec, 0.2f, ballregion, world);
		b.body.setLinearVelocity(new com.badlogic.gdx.math.Vector2(-5, 6));
		// Restitution is set on the first fixture only; the constructor is expected to have built
		// exactly one.
		b.body.getFixtureList().get(0).setRestitution(0.25f);

		return b;

	}

	/**
	 * Same setup as getBall, but with a 0.4 by 0.4 box.
	 */
	private MovingBox getBox(com.badlogic.gdx.math.Vector2 positionVec) {

		Collections.shuffle(boxAngryRegion);
		TextureRegion boxRegion = boxAngryRegion.get(0);
		MovingBox b = new MovingBox(BodyDef.BodyType.DynamicBody, positionVec, new com.badlogic.gdx.math.Vector2(0.4f, 0.4f),
				boxRegion, world);
		b.body.setLinearVelocity(new com.badlogic.gdx.math.Vector2(-5, 6));
		b.body.getFixtureList().get(0).setRestitution(0.25f);

		return b;
	}

	/**
	 * Gravity is (0, -10), with sleeping disabled, so no body ever sleeps; enemies cancel this
	 * gravity themselves in removeGravityfromMovingObjects.
	 */
	private void createWorld() {
		com.badlogic.gdx.math.Vector2 gravity = new com.badlogic.gdx.math.Vector2(0, -10);
		boolean doSleep = false;
		world = new World(gravity, doSleep);
		world.setContactListener(this);

	}

	/**
	 * Walls are 2% of the world width thick. With a 6.4 wide world the inner width is 6.272, the
	 * walls are 0.128 thick, and the inner height is NEW_WORLD_HEIGHT - 0.256. The win target is
	 * 65% of the inner width times that height. init calls this again because it destroys every
	 * body, the old boundary included.
	 */
	private void createBoundary() {
		float width = handler.WORLD_WIDTH * 0.98f;
		float x;
		float y;
		float boundsWidth = handler.WORLD_WIDTH - width;
		float boundsHeight = (handler.NEW_WORLD_HEIGHT - 2 * (boundsWidth));

		touchYLimit=handler.WORLD_HEIGHT - handler.NEW_WORLD_HEIGHT+(boundsWidth);

		TextureRegion boundaryRegion = GameScreenTH.getTR(GameScreenTH.ID_BOUNDARY);
		x = handler.WORLD_WIDTH / 2;
		y = handler.WORLD_HEIGHT - (boundsWidth) - (boundsHeight / 2);
		boundary = new Boundary(world, width, boundsHeight, boundsWidth, boundsWidth, new com.badlogic.gdx.math.Vector2(
				x, y), boundaryRegion);

		totalGameAreaToWin = width * boundsHeight * 0.65f;

	}

	/**
	 * Ignores every contact unless a shape is held, then dispatches on the held shape's type. Only
	 * id flags and the removal flags change here; the body and the joint are removed after the
	 * step.
	 */
	@Override
	public void beginContact(Contact contact) {
		Fixture fixA = contact.getFixtureA();
		Fixture fixB = contact.getFixtureB();

		Object o1 = fixA.getBody().getUserData();
		Object o2 = fixB.getBody().getUserData();
		if (currentCreatedObj != null) {
			if (currentCreatedObj instanceof Ball) {
				handleBallCollision(o1, o2);
			} else
				handleBoxCollision(o1, o2);
		}

	}

	/**
	 * id == 1 marks the held shape. If it is a Box touching an enemy, it is marked for popping. If
	 * it touches another Ball or Box, it freezes at once through stopCreatedObjTouch and is
	 * scored. Both branches check o1 first and then the mirrored o2 case.
	 */
	private void handleBoxCollision(Object o1, Object o2) {
		if (o1 instanceof Box) {
			Box b = (Box) o1;
			if (o2 instanceof MovingBall || o2 instanceof MovingBox) {
				if (b.id == 1) {
					b.id = 0;
					removeCreatedObj = true;
					removeJoint = true;
				}

			} else if (o2 instanceof Ball) {
				Ball ball = (Ball) o2;
				// Either body may be the held one; the removeCreatedObj check keeps a shape
				// already doomed by an enemy hit in the same step from also being frozen and paid
				// 5 points.
				if (b.id == 1 || ball.id == 1) {
					if (!removeCreatedObj) {
						if (b.id == 1)
							b.id = 0;
						else
							ball.id = 0;

						stopCreatedObjTouch();
						removeJoint = true;
					}
				}
			}

			else if (o2 instanceof Box) {
				Box box = (Box) o2;
				if (b.id == 1 || box.id == 1) {
					if (!removeCreatedObj) {
						if (b.id == 1)
							b.id = 0;
						else
							box.id = 0;

						stopCreatedObjTouch();
						removeJoint = true;

					}

				}
			}

		}

		else if (o2 instanceof Box) {
			Box b = (Box) o2;
			if (o1 instanceof MovingBall || o1 instanceof MovingBox) {
				if (b.id == 1) {
					b.id = 0;
					removeCreatedObj = true;
					removeJoint = true;

				}

			} else if (o1 instanceof Ball) {
				Ball ball = (Ball) o1;
				if (b.id == 1 || ball.id == 1) {
					if (!removeCreatedObj) {
						if (b.id == 1)
							b.id = 0;
						else
							ball.id = 0;

						stopCreatedObjTouch();
						removeJoint = true;

					}
				}
			}

			else if (o1 instanceof Box) {
				Box box = (Box) o1;
				if (b.id == 1 || box.id == 1) {
					if (!removeCreatedObj) {
						if (b.id == 1)
							b.id = 0;
						else
							box.id = 0;

						stopCreatedObjTouch();
						removeJoint = true;

					}

				}
			}

		}

	}

	/**
	 * Mirrors handleBoxCollision with Ball as the primary type: enemy contact marks the held shape
	 * for popping, and contact with another Ball or Box freezes it.
	 */
	private void handleBallCollision(Object o1, Object o2) {

		if (o1 instanceof Ball) {
			Ball b = (Ball) o1;
			if (o2 instanceof MovingBall || o2 instanceof MovingBox) {
				if (b.id == 1) {
					b.id = 0;
					removeCreatedObj = true;
					removeJoint = true;

				}

			} else if (o2 instanceof Ball) {
				Ball ball = (Ball) o2;
				if (b.id == 1 || ball.id == 1) {
					if (!removeCreatedObj) {
						if (b.id == 1)
							b.id = 0;
						else
							ball.id = 0;

						stopCreatedObjTouch();
						removeJoint = true;

					}

				}
			}

			else if (o2 instanceof Box) {
				Box box = (Box) o2;
				if (b.id == 1 || box.id == 1) {
					if (!removeCreatedObj) {
						if (b.id == 1)
							b.id = 0;
						else
							box.id = 0;

						stopCreatedObjTouch();
						removeJoint = true;

					}

				}
			}

		} else if (o2 instanceof Ball) {
			Ball b = (Ball) o2;
			if (o1 instanceof MovingBall || o1 instanceof MovingBox) {
				if (b.id == 1) {
					b.id = 0;
					removeCreatedObj = true;
					removeJoint = true;
				}

			} else if (o1 instanceof Ball) {
				Ball ball = (Ball) o1;
				if (b.id == 1 || ball.id == 1) {
					if (!removeCreatedObj) {
						if (b.id == 1)
							b.id = 0;
						else
							ball.id = 0;

						stopCreatedObjTouch();
						removeJoint = true;

					}
				}
			}

			else if (o1 instanceof Box) {
				b = (Ball) o2;
				Box box = (Box) o1;
				if (b.id == 1 || box.id == 1) {
					if (!removeCreatedObj) {
						if (b.id == 1)
							b.id = 0;
						else
							box.id = 0;

						stopCreatedObjTouch();
						removeJoint = true;

					}

				}
			}

		}

	}

	/**
	 * Ends the current hold, whether it ends in a freeze or a pop. With nothing held it does
	 * nothing, so a later touch-up or back press cannot count the same shape twice. A freeze adds
	 * 5 and plays sound 4; a pending pop plays sound 5 and adds nothing.
	 */
	private void stopCreatedObjTouch() {
		if (currentCreatedObj != null) {
			if (currentCreatedObj instanceof Ball) {
				((Ball) currentCreatedObj).id = 0;
			}

			else {
				((Box) currentCreatedObj).id = 0;
			}

			if (!removeCreatedObj) {
				score+=5;
				handler.soundManager.playSound(4);
			}else {
				handler. soundManager.playSound(5);
			}
			currentCreatedObj = null;
			
			// Runs after currentCreatedObj is cleared; each call also uses up one remaining ball
			// in updateBarWidth.
			checkForCurrentGameArea();

		}
		


	}

	/**
	 * Sums the area of every body whose user data is a Box (width × height) or a Ball (π r²); a
	 * ball with twiceRadius 1 adds about 0.785.
	 */
	private void checkForCurrentGameArea() {
		list.clear();
		world.getBodies(list);
		int n = list.size;
		float area = 0f;
		for (int i = 0; i < n; ++i) {
			Body b = list.get(i);
			Object obj = b.getUserData();
			if (obj instanceof Box) {
				Box box = (Box) obj;
				area += box.width * box.height;

			} else if (obj instanceof Ball) {
				Ball ball = (Ball) obj;
				area += Math.PI * (ball.twiceRadius / 2) * (ball.twiceRadius / 2);
			}
		}

		updateBarWidth(area);
		// The level is won once the placed area reaches the target, unless the last ball has just
		// lost it. Each ball left over adds 10 to the score, so 12 left adds 120.
		if (area >= totalGameAreaToWin && currentState != GAME_LOSE) {
			score+=noOfBallsRemaining*10;
			sessionScore+=score;

			winPopUp.init();

			winPopUp.setScore(sessionScore);
			winPopUp.checkToShowButtons();
			// Leaving GAME_STARTED stops updateMainGame, so the world stops stepping while the win
			// popup runs.
			currentState = GAME_WON;
			handler.soundManager.playSound(3);
			SaveTotalScore();
			displayInterstitialAd();

		}

	}

	/**
	 * Adds this level's score to the total kept in shared preferences.
	 */
	private void SaveTotalScore() {
		int totalScore=handler.sharedPreferences.getTotalScore();
		handler.sharedPreferences.setTotalScore(score+totalScore);
		
	}

	/**
	 * The ad call is posted with runOnUiThread; the fallback interstitial is shown only when the
	 * first ad call's displayAd returns false.
	 */
	private void displayInterstitialAd() {
		Activity act = (Activity) handler.getGameObj();
		act.runOnUiThread(new Runnable() {
			public void run() {
				if (!handler.getChartBoost().displayAd())
					handler.displayInterstitialAds();
			}
		});

	}

	/**
	 * The best score is replaced only when sessionScore beats it; the level score is added to the
	 * stored total either way.
	 */
	public void checkToSaveScore() {
		int bestScore =  handler.sharedPreferences.getBestScore();
		if(sessionScore>bestScore){
			handler.sharedPreferences.setBestScore(sessionScore);
		}
		
		int totalScore=handler.sharedPreferences.getTotalScore();
		handler.sharedPreferences.setTotalScore(score+totalScore);
		
	}

	/**
	 * Called once per finished shape, so it also counts down the remaining balls. Bar width is
	 * area / target × 3.6, capped at 3.6; at half the target it is 1.8 wide, centred 0.9 right of
	 * the frame's left edge, so it grows rightwards from there.
	 */
	private void updateBarWidth(float area) {
		scoreNumber.setString((score+totalScore)+"");
		noOfBallsRemaining--;
		// Running out of balls sets GAME_LOSE before the caller's win check, so the last ball
		// cannot also win the level.
		if (noOfBallsRemaining == 0) {
			currentState = GAME_LOSE;
			handler.soundManager.playSound(6);
			checkToSaveScore();


			Activity activity = (Activity) handler.getGameObj();
			activity.runOnUiThread(new Runnable() {
				public void run() {
					handler.adTop();
				}
			});
		}
		inner.bounds.width = (area / totalGameAreaToWin) * innerWidth;
		if (area >= totalGameAreaToWin) {
			inner.bounds.width = innerWidth;
		}
		inner.position.x = outer.position.x - (outer.bounds.width) / 2 + (inner.bounds.width) / 2;

	}

	/**
	 * Starts the next level: one extra life, an empty bar, a full ball count and one more enemy,
	 * after which init rebuilds the bodies.
	 */
	private void onGameCompleted() {
		life+=1;
		inner.bounds.width = 0;
		noOfBallsRemaining = MAX_BALLS;
		noOFMovingObjects += 1;
		init();

	}

	/**
	 * Only beginContact is used; these three callbacks are required by ContactListener.
	 */
	@Override
	public void endContact(Contact contact) {

	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {

	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {

	}

	/**
	 * Joint that drags the held shape; null when nothing is being dragged.
	 */
	private MouseJoint mouseJoint;

	/**
	 * bodyA is the static boundary, bodyB the dragged body. The target starts at the body's own centre so it
	 * does not jump. The maximum force scales with mass so larger objects follow the finger just
	 * as well.
	 */
	private void createJoint(Body findbody) {
		// Only one joint exists at a time; an old one is removed before a new one is made.
		if (mouseJoint != null)
			destroyJoint();
		MouseJointDef jointDef = new MouseJointDef();
		jointDef.bodyA = boundary.body;
		jointDef.bodyB = findbody;
		jointDef.target.x = findbody.getPosition().x;
		jointDef.target.y = findbody.getPosition().y;
		// For a body of mass 2 the limit is 2000.
		jointDef.maxForce = 1000.0f * findbody.getMass();
		mouseJoint = (MouseJoint) (world.createJoint(jointDef));
	}

	/**
	 * The null check makes repeated calls no-ops, which matters because a touch-up, a contact and
	 * the size cap can all ask for removal.
	 */
	private void destroyJoint() {
		if (mouseJoint != null) {
			world.destroyJoint(mouseJoint);
			mouseJoint = null;
		}
	}

	/**
	 * The Ball or Box currently growing under the finger; null otherwise, and then beginContact
	 * and handleObjCreation do nothing.
	 */
	private Object currentCreatedObj;

	/**
	 * Each event is converted to world coordinates by the camera. Down spawns a shape if the point
	 * is above the floor limit and on no body; up freezes the shape and drops the joint; drag
	 * moves the joint's target.
	 */
	private void handleTouchEvents() {
		List<Input.TouchEvent> touchEvents = handler.glGame.getInput().getTouchEvents();
		int len = touchEvents.size();
		for (int i = 0; i < len; i++) {

			Input.TouchEvent touchEvent = touchEvents.get(i);

			touchPos.set(touchEvent.x, touchEvent.y);
			handler.camera.touchToWorld(touchPos.set(touchEvent.x, touchEvent.y));

			switch (touchEvent.type) {
			case Input.TouchEvent.TOUCH_DOWN:

				if (touchPos.y > touchYLimit) {
					if (canCreateBall(touchPos)) {
						createObj();
					}
				}
				break;

			case Input.TouchEvent.TOUCH_UP:
				stopCreatedObjTouch();
				destroyJoint();

				break;

			case Input.TouchEvent.TOUCH_DRAGGED:
				if (mouseJoint != null) {
					mouseJoint.setTarget(new com.badlogic.gdx.math.Vector2(touchPos.x, touchPos.y));
				}
				break;
			}
		}

	}

	/**
	 * Picks random smiley colours for both kinds, builds the shape for the theme at the touch
	 * point, and marks it with id 1 so the contact handlers can tell it apart from placed shapes.
	 * It then attaches the drag joint.
	 */
	private void createObj() {
		Collections.shuffle(ballSmileyRegion);
		Collections.shuffle(boxSmileyRegion);
		TextureRegion ballregion = ballSmileyRegion.get(0);
		TextureRegion boxRegion = boxSmileyRegion.get(0);

		Body findBody = null;
		switch (currentTheme) {
		case 1: // balls
			Ball b = new Ball(BodyDef.BodyType.DynamicBody, new com.badlogic.gdx.math.Vector2(touchPos.x, touchPos.y), 0.2f,
					ballregion, world);
			b.id = 1;
			findBody = b.body;
			currentCreatedObj = b;
			break;

		case 2: // boxes

			Box box = new Box(BodyDef.BodyType.DynamicBody, new com.badlogic.gdx.math.Vector2(touchPos.x, touchPos.y),
					new com.badlogic.gdx.math.Vector2(0.5f, 0.5f), boxRegion, world);
			box.id = 1;
			findBody = box.body;
			currentCreatedObj = box;

			break;

		case 3: // mixed: alternate between ball and box
		{
			// Incremented before the test, so the first shape in a mixed level is a box.
			objCreationCounter++;
			if (objCreationCounter % 2 == 0) {
				b = new Ball(BodyDef.BodyType.DynamicBody, new com.badlogic.gdx.math.Vector2(touchPos.x, touchPos.y), 0.2f,
						ballregion, world);
				b.id = 1;
				findBody = b.body;
				currentCreatedObj = b;
				break;
			}
			box = new Box(BodyDef.BodyType.DynamicBody, new com.badlogic.gdx.math.Vector2(touchPos.x, touchPos.y),
					new com.badlogic.gdx.math.Vector2(0.5f, 0.5f), boxRegion, world);
			box.id = 1;
			findBody = box.body;
			currentCreatedObj = box;

		}
		break;
		}

		createJoint(findBody);
	}

	/**
	 * An object may not be created on top of any existing body. Every fixture of each body is
	 * tested.
	 */
	private boolean canCreateBall(Vector2 point) {
		list.clear();
		world.getBodies(list);
		int n = list.size;
		boolean canPlace = true;
		// The outer loop stops as soon as canPlace turns false; the inner break only leaves the
		// fixture loop. Walls and enemies count as occupied too.
		for (int i = 0; i < n && canPlace; ++i) {
			Body b = list.get(i);

			Array<Fixture> fixList = b.getFixtureList();
			for (int j = 0; j < fixList.size; ++j) {
				if (fixList.get(j).testPoint(point.x, point.y)) {
					canPlace = false;
					break;
				}
			}

		}

		return canPlace;
	}

	public void present(float deltaTime) {
		presentMain(deltaTime);
	}

	/**
	 * The game scene is always drawn first, and the current state's popup is drawn over it.
	 */
	private void presentMain(float deltaTime) {

		drawGameStarted(deltaTime);

		switch (currentState) {
		case GAME_STARTED:

			break;


		case GAME_WON:
			winPopUp.present(deltaTime);
			break;
		case GAME_LOSE:
			losePopUp.present(deltaTime);
			break;

		case GAME_PAUSE:
			playPausePopUp.present(deltaTime);
			break;
		}

	}

	/**
	 * Draws in three batches: the background texture; the game atlas with title, bodies, walls and
	 * HUD icons; then the digit atlas for life, balls and score.
	 */
	private void drawGameStarted(float deltaTime) {
		SpriteBatcher batcher = handler.batcher;
		batcher.beginBatch(BackgroundTH.HOMESCREEN_BG_TEXTURE);
		batcher.drawSprite(handler.WORLD_WIDTH/2, handler.WORLD_HEIGHT/2, handler.WORLD_WIDTH, handler.WORLD_HEIGHT, BackgroundTH.TR_HOMESCREEN_BG);
		
		batcher.endBatch();

		batcher.beginBatch(GameScreenTH.GAMESCREEN_TEXTURE);
		batcher.drawSprite(title.position.x, title.position.y, title.bounds.width, title.bounds.height, title
				.getTextureRegion());
		list.clear();
		world.getBodies(list);
		int n = list.size;
		boolean startBatch = false;
		for (int i = 0; i < n; ++i) {
			Body b = list.get(i);
			Object obj = b.getUserData();
			// Bodies are drawn at their physics position and angle, converted from radians to
			// degrees for the batcher; bodies with other user data are skipped here.
			if (obj instanceof PhysicsCircle) {
				startBatch = true;
				PhysicsCircle circle = (PhysicsCircle) obj;
				float angle = (float) Math.toDegrees(b.getAngle());
				handler.batcher.drawSprite(b.getPosition().x, b.getPosition().y, circle.twiceRadius, circle.twiceRadius,
						angle, circle.texRegion);
			}

			else if (obj instanceof PhysicsBox) {
				startBatch = true;
				PhysicsBox box = (PhysicsBox) obj;
				float angle = (float) Math.toDegrees(b.getAngle());
				handler.batcher.drawSprite(b.getPosition().x, b.getPosition().y, box.width, box.height, angle,
						box.texRegion);
			}
		}

		boundary.present(batcher);
		batcher.drawSprite(inner.position.x, inner.position.y, inner.bounds.width, inner.bounds.height, inner
				.getTextureRegion());

		batcher.drawSprite(lifeIcon.position.x, lifeIcon.position.y, lifeIcon.bounds.width, lifeIcon.bounds.height,
				lifeIcon.getTextureRegion());
		
		batcher.drawSprite(ballIcon.position.x, ballIcon.position.y, ballIcon.bounds.width, ballIcon.bounds.height,
				ballIcon.getTextureRegion());

		batcher.drawSprite(scoreImage.position.x, scoreImage.position.y, scoreImage.bounds.width, scoreImage.bounds.height, scoreImage
				.getTextureRegion());
		
		batcher.drawSprite(flag.position.x, flag.position.y, flag.bounds.width, flag.bounds.height, flag
				.getTextureRegion());

		if (startBatch)
			batcher.endBatch();

		// Only visible digit buttons are drawn, so shorter numbers leave unused slots blank.
		batcher.beginBatch(NumberTH.ALPHABETS_TEXTURE);
		ArrayList<Button> scoreNumList = lifeDigit.getViewList();
		for (int i = 0; i < scoreNumList.size(); ++i) {
			Button b = scoreNumList.get(i);
			if (b.isVisible()) {
				batcher.drawSprite(b.position.x, b.position.y, b.bounds.width, b.bounds.height, b.getTextureRegion());
			}
		}
		
		 scoreNumList = ballDigit.getViewList();
		for (int i = 0; i < scoreNumList.size(); ++i) {
			Button b = scoreNumList.get(i);
			if (b.isVisible()) {
				batcher.drawSprite(b.position.x, b.position.y, b.bounds.width, b.bounds.height, b.getTextureRegion());
			}
		}

		 scoreNumList = scoreNumber.getViewList();
		for (int i = 0; i < scoreNumList.size(); ++i) {
			Button b = scoreNumList.get(i);
			if (b.isVisible()) {
				batcher.drawSprite(b.position.x, b.position.y, b.bounds.width, b.bounds.height, b.getTextureRegion());
			}
		}
		batcher.endBatch();
		drawAlphaObjects();

	}

	/**
	 * Pop animations are drawn with additive blending (source alpha, one), so they brighten what
	 * is beneath them.
	 */
	private void drawAlphaObjects() {
		handler.glGraphics.getGL().glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		particlesBatcher.beginBatch(GameScreenTH.GAMESCREEN_TEXTURE);

		int n = scaleObjList.size();
		int count=0;
		for (int i = 0; i < n; ++i) {
			AngledGameObject b = scaleObjList.get(i);
			if (b.isAnimating()) {
				count++;
				particlesBatcher.drawSprite(b.position.x, b.position.y, b.scaledWidth, b.scaledHeight, b
						.getTextureRegion(), b.color, b.getAngle());

			}

		}	
		
		if(count!=0){
			particlesBatcher.endBatch();
		}
	
	}

	/**
	 * Particles advance in every state, after the state-specific update.
	 */
	public void update(float deltaTime) {
		updateMain(deltaTime);
		particleManager.update(deltaTime);
	}

	/**
	 * Only GAME_STARTED steps the world and reads touches; the other states update only their
	 * popup. Pop animations advance in every state, so they finish behind a popup.
	 */
	private void updateMain(float deltaTime) {

		switch (currentState) {
		case GAME_STARTED:
			if (clearTouch) {
				handler.glGame.getInput().getTouchEvents().clear();
				clearTouch = false;
			}
			updateMainGame(deltaTime);
			break;

		case GAME_PAUSE:
			playPausePopUp.update(deltaTime);
			break;
		case GAME_WON:
			winPopUp.update(deltaTime);
			break;

		case GAME_LOSE:
			losePopUp.update(deltaTime);
			break;

		}
		updateScaleObject(deltaTime);

	}

	/**
	 * Idle pool entries are skipped; active ones advance their scale and alpha.
	 */
	private void updateScaleObject(float deltaTime) {
		int n = scaleObjList.size();
		for (int i = 0; i < n; ++i) {
			AngledGameObject b = scaleObjList.get(i);
			if (b.isAnimating()) {
				b.update(deltaTime);
				b.updateAlpha(deltaTime);
			}
		}
	}

	/**
	 * The step runs first, so contact flags raised in it are applied right away: the joint is
	 * dropped, then the popped body is destroyed. Growth, enemy speed and gravity cancelling are
	 * set up for the next step. Touches come last, so a new shape is first stepped on the next
	 * frame.
	 */
	private void updateMainGame(float deltaTime) {
		updateWorld();
		destroyJoints();
		removeCreatedObjects();
		handleObjCreation(deltaTime);
		setvelocity();
		removeGravityfromMovingObjects();
		handleTouchEvents();
		updateLifeAndScore();
	}

	/**
	 * Digits are refreshed every frame from life and noOfBallsRemaining.
	 */
	private void updateLifeAndScore() {
		lifeDigit.setString(""+life);
		ballDigit.setString(""+noOfBallsRemaining);
		
	}

	/**
	 * Public entry that advances to the next level through onGameCompleted.
	 */
	public void checkForGameComplete() {
		onGameCompleted();

	}

	/**
	 * An enemy hit costs the object and one life. The pop animation is scaled so it ends as wide
	 * as the world: a 0.4 wide object gets to = 16 in the 6.4 wide world.
	 */
	private void removeCreatedObjects() {
		// Only contact with an enemy sets this flag.
		if (!removeCreatedObj)
			return;
		if (currentCreatedObj != null) {

			if (currentCreatedObj instanceof Ball) {
				// The position is read from the body before destroyBody frees it.
				scaleAnim.to = handler.WORLD_WIDTH / ((Ball) currentCreatedObj).twiceRadius;
				startAnimation(((Ball) currentCreatedObj).body.getPosition().x,
						((Ball) currentCreatedObj).body.getPosition().y, ((Ball) currentCreatedObj).twiceRadius,
						((Ball) currentCreatedObj).texRegion);
				world.destroyBody(((Ball) currentCreatedObj).body);
			} else {
				scaleAnim.to = handler.WORLD_WIDTH / ((Box) currentCreatedObj).width;
				startAnimation(((Box) currentCreatedObj).body.getPosition().x,
						((Box) currentCreatedObj).body.getPosition().y, ((Box) currentCreatedObj).width,
						((Box) currentCreatedObj).texRegion);
				world.destroyBody(((Box) currentCreatedObj).body);
			}
			// Runs while removeCreatedObj is still true, so it plays the pop sound, adds no
			// points, and measures area without the destroyed body; the flag is cleared only
			// afterwards.
			stopCreatedObjTouch();

		}
		removeCreatedObj = false;
		
		// With nothing held, only the life is taken.
		life--;
		// Losing the last life ends the level: sound 6, score saved, the top ad placed on the UI
		// thread, and the lose popup animated in.
		if(life<=0){
			currentState=GAME_LOSE;
			handler.soundManager.playSound(6);
			checkToSaveScore();

			Activity activity = (Activity) handler.getGameObj();
			activity.runOnUiThread(new Runnable() {
				public void run() {
					handler.adTop();
				}
			});
			losePopUp.startAnimation();
		}
	}

	/**
	 * Starts a pop at the given point with square bounds of the given width, using the first idle
	 * pool entry and the shared scaleAnim; its alpha animation runs for the same duration.
	 */
	private void startAnimation(float x, float y, float width, TextureRegion texRegion) {
		int n = scaleObjList.size();
		for (int i = 0; i < n; ++i) {
			AngledGameObject b = scaleObjList.get(i);
			if (b.isAnimating()) {
				continue;
			}
			b.position.x = x;
			b.position.y = y;
			b.bounds.width = width;
			b.bounds.height = width;
			b.setTextureRegion(texRegion);
			b.startAnimation(scaleAnim);
			b.startAlphaAnimation(scaleAnim.timeDuration, 0, 1f);
			break;
		}

	}

	/**
	 * Joint removal is deferred here from the contact handlers, which run while the world is
	 * stepping.
	 */
	private void destroyJoints() {
		if (removeJoint) {
			destroyJoint();
			removeJoint = false;
		}

	}

	private void updateWorld() {

		// The step holds the world's monitor, so any other code that synchronizes on world waits
		// until the step is over.
		synchronized (world) {
			world.step(TIMESTEP, VELOCITY_ITERATIONS, POSITION_ITERATIONS);
		}

	}

	/**
	 * Applies a force of -gravity × mass to each enemy every frame, since Box2D clears applied
	 * forces after each step; a body of mass 0.5 gets (0, 5) against gravity (0, -10), a net of
	 * zero.
	 */
	private void removeGravityfromMovingObjects() {
		int n = movingObjList.size();
		for (int i = 0; i < n; ++i) {
			Object obj = movingObjList.get(i);
			Body b;

			if (obj instanceof MovingBall) {
				b = ((MovingBall) obj).body;
			} else {
				b = ((MovingBox) obj).body;
			}

			com.badlogic.gdx.math.Vector2 gravity = new com.badlogic.gdx.math.Vector2();
			b.applyForce(gravity.set(world.getGravity().x * -b.getMass(), world.getGravity().y * -b.getMass()), b
					.getWorldCenter(), true);

		}

	}

	/**
	 * Each frame adds 2 × deltaTime (about 0.033 at 60 fps) to the held shape's radius or
	 * half-width by rebuilding its fixture, so friction and restitution are set again on the new
	 * fixture. Growth stops at 30% of the world width; at 6.4 wide that is 1.92. Reaching that
	 * limit freezes the shape as a release would.
	 */
	private void handleObjCreation(float deltaTime) {
		if (currentCreatedObj == null) {
			return;
		}

		float width = amountToscaleWidth * (deltaTime / timeDuration);

		if (currentCreatedObj instanceof Ball) {
			Ball b = (Ball) currentCreatedObj;
			float radius = b.twiceRadius / 2;
			radius += width;
			if (radius < (handler.WORLD_WIDTH / 2) * 0.6f) {
				b.destroyCircle();
				b.createCircle(radius);
				Fixture fixture = b.body.getFixtureList().get(0);
				fixture.setFriction(0.2f);
				fixture.setRestitution(0.6f);

			} else {
				stopCreatedObjTouch();
				destroyJoint();

			}

		} else {
			Box b = (Box) currentCreatedObj;
			float h = b.width / 2;
			h += width;
			if (h < (handler.WORLD_WIDTH / 2) * 0.6f) {
				b.destroyBox();
				// h is half the side, so the rebuilt box is 2h square.
				b.createBox(h * 2, h * 2);
				Fixture fixture = b.body.getFixtureList().get(0);
				fixture.setFriction(0.2f);
				fixture.setRestitution(0.6f);

			} else {
				stopCreatedObjTouch();
				destroyJoint();

			}
		}

	}

	/**
	 * Keeps each enemy's direction but forces its speed: (-5, 6), about 129.8°, becomes about
	 * (-3.20, 3.84), speed 5. A zero velocity has angle 0, so it becomes (5, 0).
	 */
	private void setvelocity() {
		int n = movingObjList.size();
		for (int i = 0; i < n; ++i) {
			Object obj = movingObjList.get(i);
			Body b;
			if (obj instanceof MovingBall) {
				b = ((MovingBall) obj).body;
			} else {
				b = ((MovingBox) obj).body;
			}

			com.badlogic.gdx.math.Vector2 vel = b.getLinearVelocity();
			float angle = vel.angle();// 0-360
			float velocity = MOVING_BALL_SPEED;

			float velX = (float) Math.cos(Math.toRadians(angle)) * velocity;
			float velY = (float) Math.sin(Math.toRadians(angle)) * velocity;

			vel.set(velX, velY);
			b.setLinearVelocity(vel);

		}

	}

	/**
	 * Back during play pauses the game, back during a win goes to the ad check, and back while
	 * paused starts the pause popup's exit animation; back in GAME_LOSE does nothing.
	 */
	public void onBackPressed() {
		
		switch (currentState) {
		case GAME_STARTED:
			// A shape still under the finger is frozen as a lift would; its freeze may end the level.
			stopCreatedObjTouch();
			destroyJoint();
			if (currentState != GAME_STARTED)
				break;
			handler.soundManager.playSound(2);
			// Pausing stops updateMainGame, so the world freezes while the pause popup and ads are
			// shown.
			currentState=GAME_PAUSE;
			playPausePopUp.startAnimation();
			handler.largeAdLayout.setVisibility(View.VISIBLE);
			handler.adTop();

			break;


		case GAME_WON:
			handler.getChartBoost().isAdVisbileonBackPress();
			break;



		case GAME_PAUSE:
			handler.soundManager.playSound(2);
			playPausePopUp.handleOutAnimation();
			handler.adBottom();
			break;

		}
	}

	/**
	 * Rebuilds a level: reads the theme, destroys every body (walls included), then recreates the
	 * walls and enemies. It resets score and arms clearTouch, but leaves life, ball count and the
	 * bar to its callers, onGameCompleted and initGame.
	 */
	public void init() {
		currentTheme = handler.themeManager.getCurrentTheme();
		list.clear();
		world.getBodies(list);
		int n = list.size;
		for (int i = 0; i < n; ++i) {
			Body b = list.get(i);
			Array<Fixture> fixList = b.getFixtureList();
			for (int j = 0; j < fixList.size; ++j) {
				b.destroyFixture(fixList.get(j));
			}
			world.destroyBody(b);

		}
		setScorePosition();
		createBoundary();
		createMovingObjects();
		
		
		score=0;
		clearTouch = true;
	}
	/**
	 * Full restart: three lives, one enemy, an empty bar, a full ball count and the session score
	 * set to 0.
	 */
	public void initGame(){
		life = 3;
		noOFMovingObjects = 1;
		init();
		currentState = GAME_STARTED;

		
		losePopUp.init();
		inner.bounds.width = 0;
		noOfBallsRemaining = MAX_BALLS;
		score=0;
		setScorePosition();
		sessionScore=0;
		
	}

	/**
	 * Past two digits the number is shifted right by half the digit count × 0.3: 1234 has 4
	 * digits, giving x = icon x + half icon width + 0.6. With one or two digits the earlier
	 * position is kept.
	 */
	private void setScorePosition() {
		int no = getNoOfDigits(totalScore);
		if (no > 2) {
			scoreNumber.centerPos.x = scoreImage.position.x + scoreImage.bounds.width / 2 + (no / 2f) * 0.3f;
		}
		scoreNumber.setString(totalScore+"");
	}

	/**
	 * Counts the characters of the decimal form, so a minus sign counts as a digit.
	 */
	private int getNoOfDigits(int score) {
		return new StringBuilder(score+"").length();
	}
	
	/**
	 * The ball-count icon shows a box only in the boxes theme, and a ball in every other theme,
	 * unset included.
	 */
	public void checkForThemeTexture(){
		if(currentTheme!=2){
			ballIcon.setTextureRegion(GameScreenTH.getTR(GameScreenTH.ID_BALL_SMILEY_BLUE));
		}else {
			ballIcon.setTextureRegion(GameScreenTH.getTR(GameScreenTH.ID_BOX_SMILEY_BLUE));
		}
	}
}
