package com.talbefen.dialog2;

/**
 * Implementations must supply all five abstract actions, even as empty bodies, as PlayActivity's
 * panel callback does.
 */
public abstract class DialogCallback {
	/**
	 * Called by the dialogs and panels for their buttons; the panel-only actions do nothing unless
	 * overridden.
	 */
	abstract public void onDismiss();

	abstract public void onContinue();

	abstract public void onCancel();

	abstract public void onQuit();

	abstract public void onClose();

	public void onMenu() {
	}

	public void onPlay() {
	}

	public void onReplay() {
	}

	public void onRanking() {
	}

	public void onShare() {
	}
}
