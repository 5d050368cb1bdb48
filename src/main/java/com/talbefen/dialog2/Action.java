/*
 * Abstract callback with one no-argument hook, onTrigger; ResultPanel gives instances to its
 * buttons.
 */
package com.talbefen.dialog2;

public abstract class Action {
	abstract public void onTrigger();
}
