/*
 * Abstract callback with start and end hooks, each receiving a SlotSprite.
 */
package com.talbefen.dialog2;

import com.talbefen.game.SlotSprite;

public abstract class MoveCallback {
	abstract public void onStart(SlotSprite sprite);

	abstract public void onEnd(SlotSprite sprite);
}
