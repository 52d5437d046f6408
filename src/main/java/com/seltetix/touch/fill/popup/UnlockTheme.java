/*
 * Shows a popup on the theme screen that asks the player to confirm spending score to unlock the
 * box or mix theme, or tells them they have too little. buttonToShow fills iconList with ok and
 * cancel when the stored total score covers the price, or with okay alone otherwise. present draws
 * the background, the listed buttons and the heading that matches them. update reads touch events:
 * a press highlights a button and records its id, and a release on that same button acts, either
 * deducting the price through sharedPreferences or just returning the theme screen to THEME_STATE.
 */
package com.seltetix.touch.fill.popup;

import com.v2.bros.framework.gl.SpriteBatcher;
import com.v2.bros.framework.gl.TextureRegion;
import com.v2.bros.framework.math.OverlapTester;
import com.v2.bros.framework.math.Vector2;
import com.v2.bros.game.gl.framework.Input;
import com.seltetix.touch.fill.ScreenHandler;
import com.seltetix.touch.fill.ThemeScreen;
import com.seltetix.touch.fill.ds.Button;
import com.seltetix.touch.fill.ds.GLString;
import com.seltetix.touch.fill.helper.Helper;
import com.seltetix.touch.fill.texture.NumberTH;
import com.seltetix.touch.fill.texture.ThemeScreenTH;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class UnlockTheme {

	public static final int OK_ID = 1;
	public static final int CANCEL_ID = 2;
	public static final int OKAY_ID = 3;
	/**
	 * Price in total-score units; buttonToShow compares against it and a confirmed box unlock
	 * subtracts it.
	 */
	public static final int BOX_THEME = 20000;
	public static final int MIX_THEME = 25000;
	
	private ScreenHandler handler;
	
	private Button background;
	private Button ok, cancel, are_you_sure,not_sufficient_coins, okay;
	
	private Vector2 touchPos = new Vector2();
	/**
	 * Buttons currently shown and touchable, rebuilt by buttonToShow; press, release and drawing
	 * only look at these, so it must be filled before update or present does anything.
	 */
	private ArrayList<Button> iconList =new ArrayList<Button>();
	/**
	 * Id of the button hit by the last TOUCH_DOWN, or -1 when none; a release only acts when it
	 * matches.
	 */
	private int touchId = -1;
	private GLString displayScore;
	
	public UnlockTheme(ScreenHandler handler)
	{
		this.handler = handler;
		float bgWidth = handler.WORLD_WIDTH * 0.90f;
		float bgRatio = ThemeScreenTH.getTI(ThemeScreenTH.ID_UNLOCK_BACKGROUND).width / ThemeScreenTH.getTI(ThemeScreenTH.ID_UNLOCK_BACKGROUND).height;
		float bgHeight = Helper.getHeight(bgWidth, bgRatio);
		
		float h_width = 3.85f;
		float h_ratio = ThemeScreenTH.getTI(ThemeScreenTH.ID_ARE_YOU_SURE).width / ThemeScreenTH.getTI(ThemeScreenTH.ID_ARE_YOU_SURE).height;
		float h_height = Helper.getHeight(h_width, h_ratio);
		
		float iconWidth = 1.0f;
		float ratio = ThemeScreenTH.getTI(ThemeScreenTH.ID_OK_ACTIVE).width / ThemeScreenTH.getTI(ThemeScreenTH.ID_OK_ACTIVE).height;
		float iconHeight = Helper.getHeight(iconWidth, ratio);
		// Spare height split in three and used as the margin above the heading and below the
		// buttons; for example bgHeight 6, h_height 1 and iconHeight 1 give extra = 4 / 3, about
		// 1.33.
		float extra = (bgHeight - h_height - iconHeight) / 3;
		
		float x = handler.WORLD_WIDTH / 2;
		float y = handler.WORLD_HEIGHT / 2;
		
		background = new Button(x, y, bgWidth, bgHeight);
		background.setTextureRegion(ThemeScreenTH.getTR(ThemeScreenTH.ID_UNLOCK_BACKGROUND));
		
		x = handler.WORLD_WIDTH / 2;
		// Puts the heading's top edge one extra margin below the background's top edge.
		y = background.position.y + bgHeight / 2 - h_height / 2 - extra;
		
		are_you_sure = new Button(x, y, h_width, h_height);
		are_you_sure.setTextureRegion(ThemeScreenTH.getTR(ThemeScreenTH.ID_ARE_YOU_SURE));
		
		h_width = 4.5f;
		h_ratio = ThemeScreenTH.getTI(ThemeScreenTH.ID_NOT_SUFFICIENT_COINS).width / ThemeScreenTH.getTI(ThemeScreenTH.ID_NOT_SUFFICIENT_COINS).height;
		h_height = Helper.getHeight(h_width, h_ratio);
		
		x = handler.WORLD_WIDTH / 2;
		// Same top margin, recomputed with this wider heading's own height so its top edge lines
		// up with are_you_sure.
		y = background.position.y + bgHeight / 2 - h_height / 2 - extra;
		
		not_sufficient_coins = new Button(x, y, h_width, h_height);
		not_sufficient_coins.setTextureRegion(ThemeScreenTH.getTR(ThemeScreenTH.ID_NOT_SUFFICIENT_COINS));
		
		float dist = 2.0f;
		
		// left edge of the ok/cancel pair, centred horizontally
		x = (handler.WORLD_WIDTH - (2*iconWidth + dist)) / 2;
		// Puts the button row's bottom edge one extra margin above the background's bottom edge.
		y = background.position.y - bgHeight / 2 + iconHeight / 2 + extra; 
		
		// Button positions are centres; with WORLD_WIDTH 10, x = (10 - 4) / 2 = 3, so ok sits at
		// 3.5 and cancel at 6.5, symmetric about 5.
		ok = new Button(x + iconWidth / 2, y, iconWidth, iconHeight);
		ok.setId(OK_ID);
		
		ok.setTextureRegion(ThemeScreenTH.getTR(ThemeScreenTH.ID_OK_INACTIVE));
		
		cancel = new Button(x + iconWidth + dist + iconWidth / 2, y, iconWidth, iconHeight);
		cancel.setId(CANCEL_ID);
		
		cancel.setTextureRegion(ThemeScreenTH.getTR(ThemeScreenTH.ID_CANCEL_INACTIVE));
		
		// okay shares the row height but is centred, since it is shown without cancel.
		okay= new Button(handler.WORLD_WIDTH /2, y, iconWidth, iconHeight);
		okay.setId(OKAY_ID);
		okay.setTextureRegion(ThemeScreenTH.getTR(ThemeScreenTH.ID_OK_INACTIVE));
	}
	private void createScore()
	{
		float scoreWidth = 0.25f;
		float scoreDigitratio = NumberTH.getTI(NumberTH.ID_TWO).width / NumberTH.getTI(NumberTH.ID_TWO).height;
		float scoreDigitHeight = Helper.getHeight(scoreWidth, scoreDigitratio);
		float gap = 0f;
		
		float x = handler.WORLD_WIDTH / 2;
		float y = handler.WORLD_HEIGHT / 2 ;
		
		ArrayList<TextureRegion> numberWhiteList = Helper.getNumberWhiteList();
		Vector2 vector = new Vector2(x, y);
		displayScore = new GLString(8, scoreWidth, scoreDigitHeight, numberWhiteList, vector);
		displayScore.setPositionGap(gap);
		displayScore.setString("0");
	}
	public void update(float deltaTime)
	{
		handleTouch();
	}
	private void handleTouch()
	{
		List<Input.TouchEvent> touchEvents =handler.getGameObj().getInput().getTouchEvents();
		int len = touchEvents.size();
		
		for(int i =0;i< len; i++){
			Input.TouchEvent touchEvent = touchEvents.get(i);
			touchPos.set(touchEvent.x, touchEvent.y);
			// Hit tests use world units, so the screen coordinates are converted in place first.
			handler.camera.touchToWorld(touchPos);
			
			switch (touchEvent.type)
			{
				case Input.TouchEvent.TOUCH_DOWN:
					handleActionDown();
					break;
				case Input.TouchEvent.TOUCH_UP:
					handleActionUp();
					// Clearing after every release means a later release cannot act without a
					// fresh press.
					touchId = -1;
					break;
			}
		}
	}
	private void handleActionDown()
	{
		for(int j = 0; j < iconList.size(); j++)
		{
			Button icon = iconList.get(j);
			boolean changeTexture = false;
			if(OverlapTester.pointInRectangle(icon.bounds, touchPos)){
				changeTexture = true;
				// The sound plays only when the press lands inside a listed button.
				handler.soundManager.playSound(1);
			}
			if(changeTexture)
			{
				switch(icon.getId())
				{
					case OK_ID:
						icon.setTextureRegion(ThemeScreenTH.getTR(ThemeScreenTH.ID_OK_ACTIVE));
						break;
					case OKAY_ID:
						icon.setTextureRegion(ThemeScreenTH.getTR(ThemeScreenTH.ID_OK_ACTIVE));
						break;
					case CANCEL_ID:
						icon.setTextureRegion(ThemeScreenTH.getTR(ThemeScreenTH.ID_CANCEL_ACTIVE));
						break;
				}
				touchId = icon.getId();
				// stop scanning after the first pressed icon
				j = Integer.MAX_VALUE - 1;
			}
		}
	}
	private void handleActionUp()
	{
		for(int j = 0; j < iconList.size(); j++)
		{
			Button icon = iconList.get(j);
			boolean isActionToPerform = false;
			// Acting needs the release inside the same button whose id the press recorded.
			if(OverlapTester.pointInRectangle(icon.bounds, touchPos) && touchId == icon.getId()){
				isActionToPerform = true;
				// Ends the loop after this pass; the switch below still runs for the matched
				// button.
				j = Integer.MAX_VALUE - 1;
			}
			// Each visited button gets its inactive texture back whether or not it acted, undoing
			// the press highlight.
			switch(icon.getId())
			{
				case OK_ID:
					if(isActionToPerform){
						// The theme screen's newTouchId says which locked theme opened the popup.
						int id=handler.themeScreen.newTouchId;
						if(id==ThemeScreen.BOX_BUTTON_LOCKED){
							handler.sharedPreferences.unLockBoxTheme(false);	
							int totalScore = handler.sharedPreferences.getTotalScore();
							// ok is only listed when the score covered the price at the time
							// buttonToShow ran.
							handler.sharedPreferences.setTotalScore(totalScore - BOX_THEME);
						}else if(id==ThemeScreen.MIX_BUTTON_LOCKED){
							handler.sharedPreferences.unLockMixTheme(false);	
							int totalScore = handler.sharedPreferences.getTotalScore();
							handler.sharedPreferences.setTotalScore(totalScore - MIX_THEME);
						}						
						// Refreshes the theme screen's locked state before returning to it so the
						// unlock shows.
						handler.themeScreen.checkForLockedTheme();
						handler.themeScreen.currentState = ThemeScreen.THEME_STATE;
					}
					icon.setTextureRegion(ThemeScreenTH.getTR(ThemeScreenTH.ID_OK_INACTIVE));
					break;
				case CANCEL_ID:
					if(isActionToPerform){
						handler.themeScreen.currentState = ThemeScreen.THEME_STATE;
					}
					icon.setTextureRegion(ThemeScreenTH.getTR(ThemeScreenTH.ID_CANCEL_INACTIVE));
					break;
				case OKAY_ID:
					if(isActionToPerform){
						handler.themeScreen.currentState = ThemeScreen.THEME_STATE;
					}
					icon.setTextureRegion(ThemeScreenTH.getTR(ThemeScreenTH.ID_OK_INACTIVE));
					break;
			}
		}
	}
	public void present(float deltaTime)
	{
		// Blend for premultiplied alpha: the source colour is added as is and the destination is
		// scaled by one minus source alpha.
		handler.glGraphics.getGL().glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		SpriteBatcher batcher = handler.batcher;
		batcher.beginBatch(ThemeScreenTH.THEMESCREEN_TEXTURE);
		
		int count = 0;
		
		batcher.drawSprite(background.position.x, background.position.y, background.bounds.width, background.bounds.height, background.getTextureRegion());
		int n = iconList.size();
		for(int i =0;i< n ;i++)
		{
			Button button = iconList.get(i);
			batcher.drawSprite(button.position.x, button.position.y, button.bounds.width, button.bounds.height, button.getTextureRegion());
		}
		// The listed buttons pick the heading: ok means a confirm question, okay means not enough
		// coins.
		if(iconList.contains(ok))			
		{
			count++;
			batcher.drawSprite(are_you_sure.position.x, are_you_sure.position.y, are_you_sure.bounds.width, are_you_sure.bounds.height, are_you_sure.getTextureRegion());
		}
		else if(iconList.contains(okay))
		{
			count++;
			batcher.drawSprite(not_sufficient_coins.position.x, not_sufficient_coins.position.y, not_sufficient_coins.bounds.width, not_sufficient_coins.bounds.height, not_sufficient_coins.getTextureRegion());
		}
		
		if(count!=0){
			batcher.endBatch();
		}
		
	}
	
	public void buttonToShow(int button)
	{
		// Clearing drops buttons from an earlier call; an id other than the two locked buttons
		// leaves the list empty.
		iconList.clear();
		int totalScore=handler.sharedPreferences.getTotalScore();
		// With a total score of 22000, the box theme (20000) gets ok and cancel, while the mix
		// theme (25000) gets okay only.
		if(button == ThemeScreen.BOX_BUTTON_LOCKED){
			if(totalScore>=BOX_THEME)
			{
				iconList.add(ok);
				iconList.add(cancel);		
			}
			else{
				iconList.add(okay);
			}
		} 
		else if(button == ThemeScreen.MIX_BUTTON_LOCKED){
			if(totalScore>=MIX_THEME)
			{
				iconList.add(ok);
				iconList.add(cancel);		
			}
			else
				iconList.add(okay);
		}
	}
}
