/*
 * Draws a loading screen with a name image near the bottom, a spinning image, and an animated
 * number with a percent sign, and switches to the home screen once progress reaches 100. Callers
 * queue progress targets through setPercentageCompleted. Each update takes the next target only
 * when no count-up is running, then animates the shown number toward it over timeDuration seconds.
 * Layout is computed once in the constructor from the handler's world size and the ad height.
 * present draws every sprite in one batch begun with the loading texture.
 */
package com.seltetix.touch.fill;

import com.v2.bros.framework.gl.TextureRegion;
import com.v2.bros.framework.math.Vector2;
import com.v2.bros.game.gl.framework.Input;
import com.seltetix.touch.fill.ds.Button;
import com.seltetix.touch.fill.ds.GLString;
import com.seltetix.touch.fill.helper.Helper;
import com.seltetix.touch.fill.texture.LoadingScreenTH;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class LoadingScreen
{
	public static int BITMAP_WIDTH = 256;
	public static int BITMAP_HEIGHT = 256;
	private int angle;
	private ScreenHandler handler;
	private ArrayList<Button> drawList = new ArrayList<Button>();

	Button loading,company,inner,outter;

	/**
	 * Queue of target percentages filled by setPercentageCompleted and consumed first-in first-out
	 * by update.
	 */
	private Vector<Integer> percentageList = new Vector<Integer>();

	int  counter;

	// set true if recently percentage changed and wants to update number
	private boolean startAnimation ;
	/**
	 * Size of the running step: the next target minus currentPercentage when the step started.
	 */
	private float amountToIncrease;
	Vector2 touchPos = new Vector2();

	ArrayList<Integer> per = new ArrayList<Integer>();
	private GLString number;
	/**
	 * Seconds each step takes, whatever its size, so larger jumps count faster.
	 */
	float timeDuration = .60f;
	private int totalPercentage = 100;
	private int currentPercentage = 0 ;
	/**
	 * Progress within the running step, rising from 0 toward amountToIncrease.
	 */
	float current  = 0;
	public LoadingScreen(ScreenHandler handler)
	{
		super();
		counter = 0;
		startAnimation = false;
		amountToIncrease = 0;
		this.handler = handler;
		
		// horizontal centre of the world
		float baseLocationX = handler.WORLD_WIDTH / 2.0f;

		// The name image sits just above the ad strip: its centre is the ad height plus half the
		// image height plus a 0.05 margin, so its lower edge clears the ad.
		float adHeightInWorld = getAdHeightInWorld();
		float width = 5.0f;
		float ratio = LoadingScreenTH.COMPANY_NAME.width / LoadingScreenTH.COMPANY_NAME.height;
		// Height comes from the fixed width of 5 and the region's width-to-height ratio, so the
		// image keeps its proportions.
		float imageHeight = Helper.getHeight(width, ratio);
		Button company = new Button(baseLocationX, adHeightInWorld + imageHeight / 2.0f + .05f, width, imageHeight);
		company.setTextureRegion(LoadingScreenTH.TR_COMPANY_NAME);
		drawList.add(company);
		
		baseLocationX = handler.WORLD_WIDTH/2.0f;
		// Vertical midpoint between the top edge of the name image and the top of the world; the
		// number, percent sign and spinner share this centre line.
		float baseLocationY2 = (company.position.y + imageHeight/2.0f + handler.WORLD_HEIGHT)/2.0f;
		
		width = 0.200f;
		float gap = 0.023f;
		float ratioLoading = LoadingScreenTH.ZERO.width/LoadingScreenTH.ZERO.height;
		float glyphHeight = Helper.getHeight(width, ratioLoading);
		
		// The number uses the digit regions from getNumberList, is centred on the shared midpoint
		// and starts at 0.
		number = new GLString(10,
				width,glyphHeight,
				getNumberList(),new Vector2(
						baseLocationX,baseLocationY2));
		
		number.setPositionGap(gap);
		
		number.setString(0+"");
		
		float width2 =  0.2f;
		
		ratioLoading = LoadingScreenTH.PERCENT.width/LoadingScreenTH.PERCENT.height;
		glyphHeight = Helper.getHeight(width2, ratioLoading);
		// Shifts the percent sign right by half the width of three glyphs plus three gaps,
		// (3*0.2+3*0.023)/2 = 0.3345, so it sits beside a number of up to three digits such as
		// 100.
		baseLocationX = baseLocationX+((width*3+3*gap)/2);
		
		Button percent = new Button(baseLocationX,baseLocationY2, width2, glyphHeight);
		percent.setTextureRegion(LoadingScreenTH.TR_PERCENT);
		drawList.add(percent);
		
		baseLocationX = handler.WORLD_WIDTH/2.0f;
		baseLocationY2 = (company.position.y + imageHeight/2.0f + handler.WORLD_HEIGHT)/2.0f;
		// The spinner is three times the width of three glyphs with two inner gaps:
		// (3*0.2+2*0.023)*3 = 1.938 world units.
		float loadingWidth =  (3*width+2*gap)*3;
		
		ratio = LoadingScreenTH.LOADING.width/LoadingScreenTH.LOADING.height;
		imageHeight = Helper.getHeight(loadingWidth, ratio);
		baseLocationX = baseLocationX +width/2+gap/2;
		// Kept out of drawList because present draws it on its own with the current angle.
		loading = new Button(baseLocationX,baseLocationY2, loadingWidth, imageHeight);
		loading.setTextureRegion(LoadingScreenTH.TR_LOADING);
	}
	
	/**
	 * Returns the ad strip height in world units: 50 dp, or 90 dp when the GL surface is at least
	 * 600 tall, converted to pixels, padded by 2 pixels, then scaled to world units.
	 */
	private float getAdHeightInWorld()
	{
		int adHeight = 50;
		if(handler.glGraphics.getHeight() >= 600)
			adHeight = 90;
		float adHeightInPx = Helper.convertDpToPx(adHeight, handler.glGame) + 2;
		return Helper.convertPxToWorld(adHeightInPx, handler.glGraphics, handler.WORLD_WIDTH);
	}

	

	/**
	 * Per-frame step: drains touch input, starts the next queued count-up if none is running,
	 * advances a running one, then moves the spinner angle.
	 */
	public void update(float deltaTime)
	{
		handleTouch();
		//start animation
		if(percentageList.size() != 0 && startAnimation == false)
		{
			// A target equal to the current value gives an amount of 0, which finishes in this
			// same update because the step never drops below its target.
			int value = percentageList.get(0);
			percentageList.remove(0);

			amountToIncrease = value - currentPercentage;

			startAnimation = true;
			// Resets progress within the step so the count restarts from currentPercentage.
			current = 0;
		}

		if(startAnimation)
		{
			updatePercentage(deltaTime);
		}


		//rotate loading symbol
		angle-=5;
		if(angle >= 360)
			angle =0;

	}

	/**
	 * Converts each of this frame's touch events to world coordinates in touchPos; only the last
	 * event's position remains there.
	 */
	private void handleTouch()
	{
		List<Input.TouchEvent> touchEvents = handler.glGame.getInput().getTouchEvents();
		int len = touchEvents.size();
		for(int i = 0; i < len; i++)
		{
			Input.TouchEvent event = touchEvents.get(i);
			touchPos.set(event.x, event.y);
			handler.camera.touchToWorld(touchPos);
		}
	}

	private void updatePercentage(float deltaTime)
	{
		// Advances at amountToIncrease/timeDuration units per second; a step of 40 with 0.6 s and
		// a 0.016 s frame adds about 1.07, finishing in about 0.6 s.
		current += (amountToIncrease / timeDuration) * deltaTime;
		if(current < amountToIncrease)
		{
			// While below the target the shown value is currentPercentage plus the progress,
			// truncated to an int.
			number.setString((int) (currentPercentage + current)+"");
		}
		else
		{
			startAnimation = false;
			// On reaching the target the exact value is committed and shown, so the last digit is
			// never left rounded down.
			currentPercentage += amountToIncrease;
			number.setString(currentPercentage+"");
		}
		// Checked on every animating frame. Once the total is reached, the home screen becomes current
		// and the review check runs.
		if(currentPercentage >= totalPercentage)
		{
			handler.setCurrentScreen(ScreenHandler.HOME_SCREEN);
			handler.checkForReviewPopUp();
		}
	}

	
	/**
	 * Draws the static buttons unrotated, then the spinner at the current angle, then each visible
	 * glyph of the number; later sprites are drawn over earlier ones.
	 */
	public void present(float deltaTime){

		handler.batcher.beginBatch(LoadingScreenTH.LOADING_TEXTURE);

		// Draw Buttons.
		int n = drawList.size();
		for (int i = 0; i < n; i++)
		{
			Button b = drawList.get(i);
			
			handler.batcher.drawSprite(b.position.x, b.position.y, b.bounds.width, b.bounds.height, 0.0f,
					b.getTextureRegion());
		}

		handler.batcher.drawSprite(loading.position.x, loading.position.y, loading.bounds.width, loading.bounds.height, angle, loading.getTextureRegion());
		
		ArrayList<Button> numberList = number.getViewList();
		for (int i = 0; i < numberList.size(); i++)
		{
			Button b = numberList.get(i);
			if(b.isVisible())
				handler.batcher.drawSprite(b.position.x, b.position.y, b.bounds.width,b.bounds.height,b.getTextureRegion());
		}
		
		handler.batcher.endBatch();
	}

	/**
	 * Queues a target; calling this several times animates through each value in order, one step
	 * at a time.
	 */
	public void setPercentageCompleted(int currentPercentage)
	{

		this.percentageList.add(currentPercentage);
	}

	/**
	 * Returns the last fully reached target, not the value shown mid-animation.
	 */
	public int getPercentageCompleted()
	{
		return currentPercentage;
	}
	/**
	 * The list index matches the digit, from the zero region at 0 to the nine region at 9.
	 */
	public static ArrayList<TextureRegion> getNumberList()
	{
		ArrayList<TextureRegion> list = new ArrayList<TextureRegion>();
		list.add(LoadingScreenTH.TR_ZERO);
		list.add(LoadingScreenTH.TR_ONE);
		list.add(LoadingScreenTH.TR_TWO);
		list.add(LoadingScreenTH.TR_THREE);
		list.add(LoadingScreenTH.TR_FOUR);
		list.add(LoadingScreenTH.TR_FIVE);
		list.add(LoadingScreenTH.TR_SIX);
		list.add(LoadingScreenTH.TR_SEVEN);
		list.add(LoadingScreenTH.TR_EIGHT);
		list.add(LoadingScreenTH.TR_NINE);
		return list;
	}
	
}
