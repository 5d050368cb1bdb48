/*
 * Shows an integer as a row of digit images inside a parent ViewGroup. The constructor left-pads
 * the number with zeros to a minimum width and creates one RelativeLayout per digit in equal
 * horizontal slices. It sets each slice's background to the matching digit drawable and gives it a
 * fade animation. setNumber reuses those slices for a number of equal or shorter length. It
 * rebuilds them through a new NumberView when the number has more digits than there are slices.
 */
package com.talbefen.dialog2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.talbefen.linesangel.R;

public class NumberView {
	Context			context;
	ViewGroup[]	digitViews;

	public	NumberView(Context context, ViewGroup parent, int number, int digits){
		this.context	= context;
		// The size comes from the parent's layout params; a width that is not positive, such as
		// MATCH_PARENT (-1), falls back to the measured size.
		int width = parent.getLayoutParams().width;
		int height = parent.getLayoutParams().height;
		if(width<=0){
			width = parent.getWidth();
			height = parent.getHeight();
		}

		// fill with zeros
		String numStr = String.valueOf(number);
		// Padding only adds digits; a number longer than digits gets a slice for each of its
		// digits.
		while(numStr.length() < digits)
			numStr = "0" + numStr;
		digits = numStr.length();

		digitViews = new ViewGroup[digits];
		for(int i=0; i<numStr.length();){
			RelativeLayout digit = new RelativeLayout(context);
			digitViews[i] = digit;
			// Each slice is width/digits wide, using integer division; width 100 with 3 digits
			// gives slices 33 wide at x 0, 33 and 66.
			placeView(digit, width/digits * i, 0, width/digits, height);
			setDigit(digit, Integer.parseInt(numStr.substring(i, i+1)));
			i++;
			parent.addView(digit);

			Animation scaleAnim = AnimationUtils.loadAnimation(context, R.anim.fade_out);
			// i was already incremented, so durations run 200, 300, 400 ms from left to right.
			scaleAnim.setDuration(100 * (i + 1));
			digit.setAnimation(scaleAnim);
		}

	}

	public	void setNumber(int number){
		String numStr = String.valueOf(number);
		// A number longer than the digit views is laid out again, a slice for each of its digits.
		if(numStr.length() > digitViews.length){
			ViewGroup parent = (ViewGroup)digitViews[0].getParent();
			for(ViewGroup digit : digitViews)
				parent.removeView(digit);
			digitViews = new NumberView(context, parent, number, numStr.length()).digitViews;
			return;
		}
		while(numStr.length() < digitViews.length)
			numStr = "0" + numStr;
		// Leading zeros are not animated; once the first nonzero digit appears, it and every later
		// digit animate, so 00420 animates from the 4 on.
		boolean flag = false;
		for(int i=0; i<numStr.length();){
			RelativeLayout digit	= (RelativeLayout)digitViews[i];
			String digitStr		= numStr.substring(i, i+1);
			setDigit(digit, Integer.parseInt(digitStr));
			i++;
			if(!digitStr.equals("0"))
				flag = true;
			if(flag){
				Animation scaleAnim = AnimationUtils.loadAnimation(context, R.anim.fade_out);
				scaleAnim.setDuration(100 * (i + 1));
				digit.setAnimation(scaleAnim);
			}
		}
	}
	
	void placeView(View view, float x, float y, float w, float h){
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)w, (int)h);
		lp.leftMargin = (int)x;
		lp.topMargin = (int)y;
		view.setLayoutParams(lp);
	}
	
	/**
	 * Maps 0 to 9 to their drawables; any other value leaves id 0, which setBackgroundResource
	 * takes as clearing the background.
	 */
	void setDigit(RelativeLayout digit, int num){
		int id = 0;
		switch(num){
		case 0:
			id = R.drawable.n0;
			break;
		case 1:
			id = R.drawable.n1;
			break;
		case 2:
			id = R.drawable.n2;
			break;
		case 3:
			id = R.drawable.n3;
			break;
		case 4:
			id = R.drawable.n4;
			break;
		case 5:
			id = R.drawable.n5;
			break;
		case 6:
			id = R.drawable.n6;
			break;
		case 7:
			id = R.drawable.n7;
			break;
		case 8:
			id = R.drawable.n8;
			break;
		case 9:
			id = R.drawable.n9;
			break;
		}
		digit.setBackgroundResource(id);
	}
	
}
