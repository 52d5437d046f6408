/*
 * Builds and runs a confirm-exit popup on a GL screen: a background panel, a heading and two
 * icons, laid out in world units and slid up from below with translate animations. Each frame,
 * update steps any part that is animating and reads touch input only once all have stopped, so
 * taps during a slide are ignored. Touch down puts a pressed texture on the icon under the finger.
 * On touch up, yes plays a sound and finishes the game activity, while no plays the in-slides
 * backwards. When the background's out-slide ends, the large ad layout is hidden on the UI thread
 * and the home screen returns to its normal state. present draws the four parts each frame.
 */
package com.seltetix.touch.fill.popup;

import android.app.Activity;
import android.view.View;

import com.v2.bros.framework.animation.GLAnimationListener;
import com.v2.bros.framework.animation.GLTranslateAnimation;
import com.v2.bros.framework.game2d.GameObject;
import com.v2.bros.framework.gl.SpriteBatcher;
import com.v2.bros.framework.math.OverlapTester;
import com.v2.bros.framework.math.Vector2;
import com.v2.bros.game.gl.framework.Input;
import com.v2.bros.game.gl.framework.impl.GLGame;
import com.seltetix.touch.fill.HomeScreen;
import com.seltetix.touch.fill.ScreenHandler;
import com.seltetix.touch.fill.ds.Button;
import com.seltetix.touch.fill.helper.Helper;
import com.seltetix.touch.fill.texture.ExitPopUpTH;
import com.seltetix.touch.fill.texture.PopUpTH;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class ExitPopUp {
	public static final int BITMAP_WIDTH=512;
	public static final int BITMAP_HEIGHT=512;
	public static final int YES_ID=1;
	public static final int NO_ID=2;
	private ScreenHandler handler;
	private HomeScreen homeScreen;
	private Button background;
	private Button heading;
	private Button yes;
	private Button no;
	private Vector2 touchPos=new Vector2();
	private ArrayList<Button> iconList=new ArrayList<Button>();
	/**
	 * Index i here must match index i in inAnimList and outAnimList, and index 0 must be the
	 * background, because the close listener hangs on the first element.
	 */
	private ArrayList<Button> gameObjList=new ArrayList<Button>();
	private ArrayList<GLTranslateAnimation> inAnimList=new ArrayList<GLTranslateAnimation>();
	private ArrayList<GLTranslateAnimation> outAnimList=new ArrayList<GLTranslateAnimation>();
	/**
	 * Seconds for each slide, in or out.
	 */
	private float animTimeDuration=0.35f;
	public ExitPopUp(ScreenHandler handler,HomeScreen homeScreen) {
		this.handler = handler;
		this.homeScreen=homeScreen;
		final float bg_width=handler.WORLD_WIDTH;
		// Sizes come from each texture's width-to-height ratio, so artwork keeps its aspect. The
		// panel spans the full world width, is cut to 70% of its proportional height, and is
		// centred at half its own height so its bottom edge sits at y = 0.
		final float bg_wToHRatio=ExitPopUpTH.getTI(ExitPopUpTH.ID_BACKGROUND).width/ExitPopUpTH.getTI(ExitPopUpTH.ID_BACKGROUND).height;
		final float bg_height=Helper.getHeight(bg_width, bg_wToHRatio)*0.7f;
		background=new Button(handler.WORLD_WIDTH/2f, bg_height/2f,bg_width,bg_height);
		background.setTextureRegion(ExitPopUpTH.getTR(ExitPopUpTH.ID_BACKGROUND));
		final float heading_width=3.8f;
		final float h_wToHRatio=ExitPopUpTH.getTI(ExitPopUpTH.ID_EXIT).width/ExitPopUpTH.getTI(ExitPopUpTH.ID_EXIT).height;
		final float heading_height=Helper.getHeight(heading_width, h_wToHRatio);
		final float heading_x=handler.WORLD_WIDTH/2f;
		// Puts the heading flush with the panel's top edge.
		final float heading_y=background.position.y+bg_height/2f-heading_height/2f;
		heading=new Button(heading_x, heading_y,heading_width,heading_height);
		heading.setTextureRegion(ExitPopUpTH.getTR(ExitPopUpTH.ID_EXIT));
		final float icon_width=1.0f;
		final float icon_wToHRatio=ExitPopUpTH.getTI(ExitPopUpTH.ID_YES_ACTIVE).width/ExitPopUpTH.getTI(ExitPopUpTH.ID_YES_ACTIVE).height;
		final float icon_height=Helper.getHeight(icon_width, icon_wToHRatio);
		final float icon_extra_gap=2.0f;
		// Centres the icon pair. With WORLD_WIDTH 10, icons 1 wide and a gap of 2, the pair spans
		// 4, so start_x is 3, yes is centred at 3.5 and no at 6.5.
		final float start_x=(handler.WORLD_WIDTH-(2.0f*icon_width+icon_extra_gap))/2.0f;
		// Icons sit halfway between y = 0 and the heading's bottom edge.
		final float y=(heading.position.y-heading_height/2f)/2f;
		yes=new Button(start_x+(icon_width/2.0f), y,icon_width,icon_height);
		yes.setId(YES_ID);
		yes.setTextureRegion(ExitPopUpTH.getTR(ExitPopUpTH.ID_YES_INACTIVE));
		no=new Button(start_x+(icon_width+icon_extra_gap+(icon_width/2.0f)), y,icon_width,icon_height);
		no.setId(NO_ID);
		no.setTextureRegion(ExitPopUpTH.getTR(ExitPopUpTH.ID_NO_INACTIVE));
		iconList.add(yes);
		iconList.add(no);
		
		gameObjList.add(background);
		gameObjList.add(heading);
		gameObjList.add(yes);
		gameObjList.add(no);
		initAnimation();
	}

	private void initAnimation() {
		initBgAnim();
		initHeadingAnim();
		initYesAnim();
		initNoAnim();
		// out animations are the in animations played in reverse
		for(int i=0;i<inAnimList.size();i++){
			GLTranslateAnimation outAnim=new GLTranslateAnimation(0, 0, animTimeDuration, 0,0);
			GLTranslateAnimation inAnim=inAnimList.get(i);
			outAnim.fromX=inAnim.toX;
			outAnim.fromY=inAnim.toY;
			outAnim.toX=inAnim.fromX;
			outAnim.toY=inAnim.fromY;
			outAnim.init();
			outAnimList.add(outAnim);
		}
	}



	/**
	 * Starts the icon one panel height below its resting spot, so it rises in step with the panel.
	 */
	private void initNoAnim() {
		GLTranslateAnimation noAnim=new GLTranslateAnimation(0, 0, animTimeDuration, 0,0);
		noAnim.fromX=no.position.x;
		noAnim.fromY=no.position.y-background.bounds.height;
		noAnim.toX=no.position.x;
		noAnim.toY=no.position.y;
		noAnim.init();
		inAnimList.add(noAnim);
	}

	private void initYesAnim() {
		GLTranslateAnimation yesAnim=new GLTranslateAnimation(0, 0, animTimeDuration, 0,0);
		yesAnim.fromX=yes.position.x;
		yesAnim.fromY=yes.position.y-background.bounds.height;
		yesAnim.toX=yes.position.x;
		yesAnim.toY=yes.position.y;
		yesAnim.init();
		inAnimList.add(yesAnim);
	}

	private void initHeadingAnim() {
		GLTranslateAnimation headingAnim=new GLTranslateAnimation(0, 0, animTimeDuration, 0,0);
		headingAnim.fromX=heading.position.x;
		headingAnim.fromY=heading.position.y-background.bounds.height;
		headingAnim.toX=heading.position.x;
		headingAnim.toY=heading.position.y;
		headingAnim.init();
		inAnimList.add(headingAnim);
	}

	private void initBgAnim() {
		GLTranslateAnimation bgTAnim=new GLTranslateAnimation(0, 0, animTimeDuration, 0,0);
		bgTAnim.fromX=background.position.x;
		// Starting at -y is exactly one panel height lower, because the centre sits at half the
		// panel height, which matches the offset used for the other three parts.
		bgTAnim.fromY=-background.position.y;
		bgTAnim.toX=background.position.x;
		bgTAnim.toY=background.position.y;
		bgTAnim.init();
		inAnimList.add(bgTAnim);
	}

	public void startAnimation(){
		for(int i=0;i<gameObjList.size();i++){
			Button obj=gameObjList.get(i);
			obj.startAnimation(inAnimList.get(i));
		}
		// Drops the close listener that handleOutAnimation may have left on the background, so it
		// is not still attached during the in-slide.
		gameObjList.get(0).setAnimationListener(null);
	}
	public void update(float deltaTime){
		// Touches are read only when no part is animating.
		boolean handleTouch=true;
		for(int i=0;i<gameObjList.size();i++){
			Button obj=gameObjList.get(i);
			if(obj.isAnimating()){
				obj.update(deltaTime);
				handleTouch=false;
			}
		}
		if(handleTouch)
			handleTouch();
	}
	
	private void handleTouch() {
		final List<Input.TouchEvent> touchEvents = handler.getGameObj().getInput().getTouchEvents();
		final int len = touchEvents.size();
		for (int i = 0; i < len; i++) {
			Input.TouchEvent touchEvent = touchEvents.get(i);
			touchPos.set(touchEvent.x,touchEvent.y);
			// Converts screen coordinates to world units in place, so the bounds tests below use
			// the same units as the layout.
			handler.camera.touchToWorld(touchPos); 
			switch(touchEvent.type){
			case Input.TouchEvent.TOUCH_DOWN:
				handleActionDown();
				break;
			case Input.TouchEvent.TOUCH_UP:
				handleActionUp();
				break;
			case Input.TouchEvent.TOUCH_DRAGGED:
				break;
			}
		}
	}
	

	private void handleActionDown() {
		// Only an icon under the finger switches to its active texture; the others keep theirs.
		for(int j=0;j<iconList.size();j++){
			Button icon=iconList.get(j);
			boolean changeTexture=false;
			if(OverlapTester.pointInRectangle(icon.bounds, touchPos))
				changeTexture=true;
			if(changeTexture){
				switch(icon.getId()){
				case YES_ID:
					icon.setTextureRegion(ExitPopUpTH.getTR(ExitPopUpTH.ID_YES_ACTIVE));
					break;
				case NO_ID:
					icon.setTextureRegion(ExitPopUpTH.getTR(ExitPopUpTH.ID_NO_ACTIVE));
					break;
				}
			}
		}
	}

	private void handleActionUp() {
		for(int j=0;j<iconList.size();j++){
			Button icon=iconList.get(j);
			boolean isActionToPerform=false;
			if(OverlapTester.pointInRectangle(icon.bounds, touchPos))
				isActionToPerform=true;
			// Every icon returns to its inactive texture on any touch up, even if the finger lifts
			// elsewhere; only the icon under the finger fires its action.
			switch(icon.getId()){
			case YES_ID:
				if(isActionToPerform){
					handler.soundManager.playSound(1);
					// The game object is cast to GLGame so finish() can close the activity.
					GLGame game=(GLGame)handler.getGameObj();
					game.finish();
				}
				icon.setTextureRegion(ExitPopUpTH.getTR(ExitPopUpTH.ID_YES_INACTIVE));
				break;
			case NO_ID:
				if(isActionToPerform){
					handleOutAnimation();
					handler.soundManager.playSound(2);
				}
				icon.setTextureRegion(ExitPopUpTH.getTR(ExitPopUpTH.ID_NO_INACTIVE));
				break;
			}
		}
	}
	public void handleOutAnimation(){
		for(int i=0;i<gameObjList.size();i++){
			Button obj=gameObjList.get(i);
			obj.startAnimation(outAnimList.get(i));
		}
		Button obj=gameObjList.get(0);
		 // Only the background gets a listener. All four out-slides share one duration, so its end
		 // marks the whole popup as closed.
		 obj.setAnimationListener(new GLAnimationListener() {
				
				@Override
				public void onAnimationEnd(GameObject gameObj) {
					Activity activity=(Activity)handler.getGameObj();
					// The view's visibility is changed through runOnUiThread, since Android views
					// must be touched on the UI thread.
					activity.runOnUiThread(new Runnable(){
						public void run(){
							handler.largeAdLayout.setVisibility(View.GONE);
						}
					});
					homeScreen.currentState=HomeScreen.NORMAL_STATE;
				}
			});
		
	}
	public void present(float deltaTime){
		// Premultiplied-alpha blending: the source colour is added as is and the destination is
		// scaled by one minus source alpha.
		handler.glGraphics.getGL().glBlendFunc(GL10.GL_ONE,GL10.GL_ONE_MINUS_SRC_ALPHA);
		SpriteBatcher batcher=handler.batcher;
		batcher.beginBatch(PopUpTH.POPUP_TEXTURE);
		if(background.isAnimating()){
			// While a part is animating, only animation type 2 is drawn, at the animated tX/tY;
			// any other type draws nothing for that part this frame.
			switch(background.getCurrentAnimationType()){
			case 2:
			batcher.drawSprite(background.tX, background.tY,background.bounds.width, background.bounds.height, background.getTextureRegion());
			break;
			}
		}else{
			batcher.drawSprite(background.position.x, background.position.y,background.bounds.width, background.bounds.height, background.getTextureRegion());
		}
		if(heading.isAnimating()){
			switch(heading.getCurrentAnimationType()){
				case 2:
				batcher.drawSprite(heading.tX, heading.tY,heading.bounds.width, heading.bounds.height, heading.getTextureRegion());
				break;
			}
		}else{
			batcher.drawSprite(heading.position.x, heading.position.y,heading.bounds.width, heading.bounds.height, heading.getTextureRegion());
		}
		if(yes.isAnimating()){
			switch(yes.getCurrentAnimationType()){
				case 2:
				batcher.drawSprite(yes.tX, yes.tY,yes.bounds.width, yes.bounds.height, yes.getTextureRegion());
				break;
			}
		}else{
			batcher.drawSprite(yes.position.x, yes.position.y,yes.bounds.width, yes.bounds.height, yes.getTextureRegion());
		}
		if(no.isAnimating()){
			switch(no.getCurrentAnimationType()){
				case 2:
				batcher.drawSprite(no.tX, no.tY,no.bounds.width, no.bounds.height, no.getTextureRegion());
				break;
			}
		}else{
			batcher.drawSprite(no.position.x, no.position.y,no.bounds.width, no.bounds.height, no.getTextureRegion());
		}
		batcher.endBatch();
	}
	
	
}
