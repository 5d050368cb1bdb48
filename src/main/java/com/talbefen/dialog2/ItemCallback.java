/*
 * Abstract callback whose single hook, onResult, receives one BoardCell.
 */
package com.talbefen.dialog2;

import com.talbefen.game.BoardCell;

public abstract class ItemCallback {
	abstract public void onResult(BoardCell cell);
}
