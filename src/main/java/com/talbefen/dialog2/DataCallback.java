/*
 * Abstract callback: onLoaded and onFailed receive a BallSprite, onUpdated any Object.
 */
package com.talbefen.dialog2;

import com.talbefen.game.BallSprite;

public abstract class DataCallback {
	abstract public void onLoaded(BallSprite content);
	
	abstract public void onUpdated(Object content);
	
	abstract public void onFailed(BallSprite content);
}
