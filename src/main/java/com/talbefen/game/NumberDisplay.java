/*
 * Shows an integer as a fixed count of digit sprites made from activity.numberTextures, laid out
 * left to right. For each place it keeps up to ten sprites, one per digit value, creating each on
 * first need and reusing it afterwards. setValue passes false to a() on every stored sprite, then
 * true to the one matching each new digit after moving it into its slot. places must be above 0,
 * or the arrays stay null and every method fails.
 */
package com.talbefen.game;

import com.talbefen.line5.BaseEngine;

public class NumberDisplay {

	/**
	 * Digit for each place, most significant first. digitSprites[place][digit] caches one sprite
	 * per digit seen, and digits[place] is the sprite in current use.
	 */
	int[] digitValues;
	int value = 0;
	org.andengine.c.d.d[][] digitSprites;
	org.andengine.c.d.d[] digits;
	
	public NumberDisplay(BaseEngine activity, int number, int places, float x, float y){
		value = number;
		
		if (places > 0){
			digits = new org.andengine.c.d.d[places];
			digitValues = new int[places];
			digitSprites = new org.andengine.c.d.d[places][10];
		}
		
		float currentX = x;
		// Places are filled from the last one backwards, so 7 in two places gives {0, 7}. Extra
		// high digits keep overwriting place 0: 123 in two places gives {1, 3}. A value of 0 or
		// below leaves all zeros.
		int digitIndex = places-1;
		while(number > 0){
			int digit = number %10;
			number = number / 10;
			digitValues[digitIndex] = digit;
			
			if (digitIndex > 0) digitIndex --;
		}
		
		// Every place gets a sprite, so leading zeros are drawn; currentX advances by each
		// sprite's v().
		for (int index = 0; index < digitValues.length; index ++){
			digitSprites[index][digitValues[index]] = new org.andengine.c.d.d(currentX, y, 
					24, 24, activity.numberTextures[digitValues[index]], activity.e());
			digits[index] = digitSprites[index][digitValues[index]];
			currentX += digits[index].v();
			digits[index].b(1001);
			activity.scene.b(digits[index]);
		}
	}
	
	public void setValue(BaseEngine activity, int val){
		value = val;
		
		// Unlike the constructor, extra high digits are dropped here: 123 in two places gives {2,
		// 3}, because writes stop once digitIndex falls below 0.
		int digitIndex = digitValues.length-1;
		int number = val;
		while(number > 0){
			int digit = number %10;
			number = number / 10;
			if (digitIndex >= 0){
				digitValues[digitIndex] = digit;
			}
			
			digitIndex --;
		}
		
		// Places left after the last digit are zeroed, e.g. 5 in two places gives {0, 5}.
		while(digitIndex >= 0){
			digitValues[digitIndex] = 0;
			digitIndex --;
		}
		
		for (int i = 0; i < digitValues.length; i ++){
			for (int digit = 0; digit < 10; digit ++){
				if (digitSprites[i][digit] != null) digitSprites[i][digit].a(false);
			}
		}
		
		// Reuse an existing sprite for each digit when possible, otherwise create it
		float currentX = digits[0].a_();
		float y = digits[0].j();
		for (int index = 0; index < digitValues.length; index ++){
			if (digitSprites[index][digitValues[index]] == null){
				digitSprites[index][digitValues[index]] = new org.andengine.c.d.d(currentX, y, 
						24, 24, activity.numberTextures[digitValues[index]], activity.e());
				digits[index] = digitSprites[index][digitValues[index]];
				
				currentX += digits[index].v();
				digits[index].b(1005);
				activity.scene.b(digits[index]);
			}else{
				digits[index] = digitSprites[index][digitValues[index]];
				digits[index].a(currentX, y);
				digits[index].a(true);
				currentX += digits[index].v();
			}
		}
	}
	
	private void detachSprite(final BaseEngine activity, final org.andengine.c.d.d sprite){
		activity.a(new Runnable() {
			
			@Override
			public void run() {
				activity.scene.c(sprite);
			}
		});
	}
	
	public void detachAll(final BaseEngine activity){
		for (int i = 0; i < digitValues.length; i ++){
			for (int digit = 0; digit < 10; digit ++){
				if (digitSprites[i][digit] != null){
					digitSprites[i][digit].a(false);
					detachSprite(activity, digitSprites[i][digit]);
				}
			}
		}
	}
	
	/**
	 * Clamps at 0, then redraws through setValue.
	 */
	public void decrease(BaseEngine activity, int delta){
		value = value - delta;
		if (value < 0) value = 0;
		setValue(activity, value);
	}
	
	public int getValue(){
		return value;
	}
	
	public void setPosition(BaseEngine activity, float x, float y){
		float currentX = x;
		for (int i = 0; i < digitValues.length; i ++){
			digits[i].a(currentX, y);
			currentX += digits[i].v();
		}
	}
	
	/**
	 * Returns 1.0 when place 0 has no sprite; FlyingSprite and ScoreAnimator read this as a
	 * position.
	 */
	public float getX(){
		if (digits[0] != null){
			return digits[0].a_();
		}
		return 1.0f;
	}
	
	public float getY(){
		if (digits[0] != null){
			return digits[0].j();
		}
		return 1.0f;
	}
}
