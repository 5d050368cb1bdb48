/*
 * A slot holding two BallSprite cards, each with a NumberDisplay counter, that collects tiles
 * matching the cards' colorIndex. onTileSelected creates a ball of the tile's colour and calls
 * moveToBall toward the matching card. When the ball's callback reports, that card's counter and
 * remaining each drop by 1. listener.onStart fires when remaining hits 0; otherwise listener.onEnd
 * fires when the counters total 0. placeCards must run before updateCounts and onTileSelected,
 * which read both cards.
 */
package com.talbefen.game;

import com.talbefen.dialog2.DataCallback;
import com.talbefen.dialog2.MoveCallback;
import com.talbefen.line5.PlayActivity;

public class SlotSprite extends org.andengine.c.d.d {

	MoveCallback listener = null;
	
	public BallSprite leftCard = null;
	public BallSprite rightCard = null;
	
	NumberDisplay leftCounter = null;
	NumberDisplay rightCounter = null;
	
	/**
	 * Tile selections still expected. It drops once per selection: at once for a tile matching
	 * neither card, or when the moving ball reports for a matching one.
	 */
	public int remaining = 0;
	
	/**
	 * pX and pY are treated as the centre and shifted by half the size before reaching the
	 * superclass: (100, 50) with size 80×40 passes (60, 30).
	 */
	public SlotSprite(float pX, float pY, float width, float height,
			org.andengine.opengl.c.c.d pTextureRegion, org.andengine.opengl.d.e pVertexBufferObjectManager){
		super(pX-width/2, pY-height/2, width, height, pTextureRegion, pVertexBufferObjectManager);
	}
	
	public SlotSprite(float pX, float pY, float width, float height,
			org.andengine.opengl.c.c.d pTextureRegion, org.andengine.opengl.d.e pVertexBufferObjectManager, MoveCallback cb) {
		super(pX-width/2, pY-height/2, width, height, pTextureRegion, pVertexBufferObjectManager);
		listener = cb;
	}
	
	/**
	 * Disposes any previous cards. left gets x a_() + v()/2 - left.v() - cardGap/2 and right gets
	 * a_() + v()/2 + cardGap/2, so they are cardGap apart. With a_() 0, v() 200, card v() 40 and
	 * cardGap 10, left sits at 55 and right at 105. Both y values use left.w().
	 */
	public void placeCards(PlayActivity activity, BallSprite left, BallSprite right){
		if (leftCard != null) leftCard.dispose(activity);
		if (rightCard != null) rightCard.dispose(activity);
		
		left.a(a_() + v()/2 - left.v() - PlayActivity.cardGap/2, j() + w()/2 - left.w()/2);
		right.a(a_() + v()/2 + PlayActivity.cardGap/2, j() + w()/2 - left.w()/2);
		
		leftCard = left;
		rightCard = right;
	}
	
	/**
	 * Each counter is created on the first call, 24 above its card's j() at a_() + v()/2. Later
	 * calls only change the value, so the counters keep their first position even if placeCards
	 * runs again.
	 */
	public void updateCounts(final PlayActivity activity, int left, int right){
		if (leftCounter == null) leftCounter = new NumberDisplay(activity, left, 2, 
				leftCard.a_() + leftCard.v()/2, leftCard.j() - 24);
		else leftCounter.setValue(activity, left);
		
		if (rightCounter == null) rightCounter = new NumberDisplay(activity, right, 2, 
				rightCard.a_() + rightCard.v()/2, rightCard.j() - 24);
		else rightCounter.setValue(activity, right);
	}
	
	/**
	 * Only counters whose card matches the colour drop; if both cards share the colour, both drop.
	 */
	private void reduceCounts(PlayActivity activity, int colorIndex, int value){
		if (leftCounter != null && leftCard.colorIndex == colorIndex){
			leftCounter.decrease(activity, value);
		}
		if (rightCounter != null && rightCard.colorIndex == colorIndex){
			rightCounter.decrease(activity, value);
		}
	}
	
	public void setRemaining(int value){
		remaining = value;
	}
	
	public void onTileSelected(final PlayActivity activity, BallSprite tile){
		if (tile.colorIndex == leftCard.colorIndex){
			if (!leftCard.isMarked()){
				leftCard.showHighlight(activity);
				rightCard.showNormalEffect(activity);
			}
			BallSprite movingBall = new BallSprite(tile.colorIndex, 
					tile.getCenterX(), 
					tile.getCenterY(), 
					activity.ballTextures[tile.colorIndex], 
					activity.e(), new DataCallback() {
						
						@Override
						public void onLoaded(BallSprite ball) {
						}

						@Override
						public void onUpdated(Object data) {
							BallSprite movedBall = (BallSprite) data;
							reduceCounts(activity, movedBall.colorIndex, 1);
							// remaining drops on arrival, not at selection, so several balls can
							// be in flight while it is still above 0.
							remaining --;
							// remaining is tested first, so when it and the counter total both
							// reach 0 on one arrival only onStart fires.
							if (remaining == 0){
								if (listener != null) listener.onStart(SlotSprite.this);
							}else{
								if (getTotalCount() == 0 && listener != null){
									listener.onEnd(SlotSprite.this);
								}
							}
							movedBall.dispose(activity);
						}

						@Override
						public void onFailed(BallSprite ball) {
						}
			});
			movingBall.b(5000);
			activity.scene.b(movingBall);
			activity.scene.m();
			movingBall.moveToBall(activity, leftCard);
			
		}else if (tile.colorIndex == rightCard.colorIndex){
			if (!rightCard.isMarked()){
				rightCard.showHighlight(activity);
				leftCard.showNormalEffect(activity);
			}
			BallSprite movingBall = new BallSprite(tile.colorIndex, 
					tile.getCenterX(), 
					tile.getCenterY(), 
					activity.ballTextures[tile.colorIndex], 
					activity.e(), new DataCallback() {
						
						@Override
						public void onLoaded(BallSprite ball) {
						}

						@Override
						public void onUpdated(Object data) {
							BallSprite movedBall = (BallSprite) data;
							reduceCounts(activity, movedBall.colorIndex, 1);
							remaining --;
							if (remaining == 0){
								if (listener != null) listener.onStart(SlotSprite.this);
							}else{
								if (getTotalCount() == 0 && listener != null){
									listener.onEnd(SlotSprite.this);
								}
							}
							movedBall.dispose(activity);
						}

						@Override
						public void onFailed(BallSprite ball) {
						}
			});
			movingBall.b(5000);
			activity.scene.b(movingBall);
			activity.scene.m();
			movingBall.moveToBall(activity, rightCard);
		}else{
			remaining --;
			if (remaining == 0){
				if (listener != null) listener.onStart(SlotSprite.this);
			}
		}
	}
	
	/**
	 * Needs both counters, so updateCounts must have run at least once.
	 */
	public int getTotalCount(){
		return leftCounter.getValue() + rightCounter.getValue();
	}
}
