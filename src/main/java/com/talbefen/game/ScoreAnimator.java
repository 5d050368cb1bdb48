/*
 * Shows a score as a two-place NumberDisplay at (x, y), then on its own thread lowers the
 * display's y by 1 every 25 ms. After 50 steps, about 1.25 s measured against the start kept in
 * posY, it calls detachAll and the thread ends.
 */
package com.talbefen.game;

import com.talbefen.line5.PlayActivity;

public class ScoreAnimator {
	
	NumberDisplay display = null;
	float posX = -1, posY = -1;
	PlayActivity activity;

	public ScoreAnimator(final PlayActivity activity, int score, float x, float y){
		display = new NumberDisplay(activity, score, 2, x, y);
		
		posX = x;
		posY = y;
		this.activity = activity;
		
		// Float the score upwards by 50 units, then remove it
		Thread animThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				while(true){
					try {
						
						if (posY - display.getY() < 50){
							display.setPosition(activity, posX, display.getY()-1);
							Thread.sleep(25);
						}else{
							display.detachAll(activity);
							break;
						}
						
					} catch (Exception e) {
						
					}
				}
			}
		});
		animThread.start();
	}

}
