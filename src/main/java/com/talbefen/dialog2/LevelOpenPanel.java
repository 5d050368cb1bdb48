/*
 * Builds a level-start dialog from a LevelData inside a parent ViewGroup: a clickable full-size
 * overlay holding a panel 0.8 times as tall as it is wide. The panel carries close and play
 * buttons, three star icons, two tile images and counters for the level, two targets and the move
 * limit. Layout is in pixels computed from the parent's current size; star1 is made at once, and
 * star2 and star3 are made by Handler tasks at 300 and 600 ms. show(LevelData) refreshes the
 * counters and tiles on every call, and re-lights and replays the stars only after the overlay was
 * GONE.
 */
package com.talbefen.dialog2;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.talbefen.game.LevelData;
import com.talbefen.linesangel.R;

public class LevelOpenPanel {

	ViewGroup panel;
	Context context;
	ViewGroup parent;
	ViewGroup overlay;
	/**
	 * The stars are IconButtons with no listener, so show() swaps their image with setIconResource
	 * instead of setting a background.
	 */
	IconButton star1;
	IconButton star2;
	IconButton star3;
	RelativeLayout leftTile;
	RelativeLayout rightTile;
	NumberView levelCounter;
	NumberView target1Counter;
	NumberView target2Counter;
	NumberView moveCounter;

	/**
	 * Needs a Looper thread for the Handler tasks that later add star2 and star3. panelHeight is
	 * panelWidth minus a fifth of it in integer math: a 1080-wide parent gives panelWidth 972 and
	 * panelHeight 972 - 194 = 778.
	 */
	public LevelOpenPanel(final Context context, ViewGroup parent, LevelData levelData, DialogCallback listener) {
		this.parent = parent;
		this.context = context;
		int margin = parent.getWidth() / 10;
		int panelWidth = parent.getWidth() - margin;
		int panelHeight = panelWidth - panelWidth / 5;

		overlay = new RelativeLayout(context);
		placeView(overlay, 0, 0, parent.getWidth(), parent.getHeight());
		overlay.setBackgroundColor(context.getResources().getColor(R.color.trans));
		overlay.setClickable(true);
		parent.addView(overlay);

		panel = new RelativeLayout(context);
		positionView(panel, margin / 2, parent.getHeight() / 2 - panelHeight / 2, panelWidth, panelHeight);
		panel.setBackgroundResource(R.drawable.bg_open_level);

		overlay.addView(panel);

		// A square of side 0.1*panelHeight near the top-right corner; with panelHeight 778 it is
		// 77.8 wide at x 972 - 217.84 = 754.16, y 77.8. It hides the overlay only when a listener
		// is set, and it never calls the listener.
		IconButton btnClose = new IconButton(context, R.drawable.icon_cancel, panel, panelWidth - panelHeight
				* 0.28f, 0.1f * panelHeight, 0.1f * panelHeight, 0.1f * panelHeight);
		btnClose.setListener(new Action() {

			@Override
			public void onTrigger() {
				if (LevelOpenPanel.this.listener != null) {
					overlay.setVisibility(View.GONE);
				}
			}
		});
		// A centred button 0.4*panelHeight wide at 0.76*panelHeight: for panelHeight 778 it spans
		// x 330.4 to 641.6 at y 591.28 and is 116.7 tall. pulse() starts before any click.
		IconButton btnPlay = new IconButton(context, R.drawable.btn_play, panel, panelWidth / 2 - panelHeight
				* 0.4f / 2, 0.76f * panelHeight, 0.4f * panelHeight, 0.15f * panelHeight);
		btnPlay.pulse();
		btnPlay.setListener(new Action() {

			@Override
			public void onTrigger() {
				if (LevelOpenPanel.this.listener != null) {
					overlay.setVisibility(View.GONE);
					LevelOpenPanel.this.listener.onContinue();
				}
			}
		});

		// Star sizes use panelHeight: each star is 0.12*panelHeight, and their left edges at
		// panelWidth/2 minus 0.18, minus 0.06 and plus 0.06 of panelHeight make three touching
		// stars centred on the panel. With 972 by 778 they start at 345.96, 439.32 and 532.68,
		// each 93.36 wide; the middle star sits at 0.16 rather than 0.18 of panelHeight.
		if (levelData.getStar() >= 1) {
			star1 = new IconButton(context, R.drawable.icon_star, panel, panelWidth / 2 - panelHeight * 0.12f
					- panelHeight * 0.12f / 2, 0.18f * panelHeight, panelHeight * 0.12f, panelHeight * 0.12f);
		} else {
			star1 = new IconButton(context, R.drawable.icon_star_off, panel, panelWidth / 2 - panelHeight * 0.12f
					- panelHeight * 0.12f / 2, 0.18f * panelHeight, panelHeight * 0.12f, panelHeight * 0.12f);
		}

		// star2 and star3 are null until 300 and 600 ms have passed; show() skips them until then.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// getStar() is read when the task runs, 300 ms after construction.
				if (levelData.getStar() >= 2) {
					star2 = new IconButton(context, R.drawable.icon_star, panel, panelWidth / 2 - panelHeight * 0.12f
							/ 2, 0.16f * panelHeight, 0.12f * panelHeight, 0.12f * panelHeight);
				} else {
					star2 = new IconButton(context, R.drawable.icon_star_off, panel, panelWidth / 2 - panelHeight
							* 0.12f / 2, 0.16f * panelHeight, 0.12f * panelHeight, 0.12f * panelHeight);
				}
			}
		}, 300);

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (levelData.getStar() >= 3) {
					star3 = new IconButton(context, R.drawable.icon_star, panel, panelWidth / 2 + panelHeight * 0.12f
							/ 2, 0.18f * panelHeight, 0.12f * panelHeight, 0.12f * panelHeight);
				} else {
					star3 = new IconButton(context, R.drawable.icon_star_off, panel, panelWidth / 2 + panelHeight
							* 0.12f / 2, 0.18f * panelHeight, 0.12f * panelHeight, 0.12f * panelHeight);
				}
			}
		}, 600);

		RelativeLayout levelContainer = new RelativeLayout(context);
		placeView(levelContainer, panelWidth / 5.5f, 0.1f * panelHeight, 0.08f * panelWidth, 0.04f * panelWidth);

		panel.addView(levelContainer);
		levelCounter = new NumberView(context, levelContainer, levelData.level, 2);
		levelContainer.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));

		// The two tiles are 0.2*panelHeight squares that meet at the panel's midline: for 972 by
		// 778, leftTile spans 330.4 to 486 and rightTile 486 to 641.6, both at y 350.1.
		leftTile = new RelativeLayout(context);
		leftTile.setBackgroundResource(drawableFor(levelData.randomFirst()));
		placeView(leftTile, panelWidth / 2 - 0.2f * panelHeight, 0.45f * panelHeight, 0.2f * panelHeight, 0.2f
				* panelHeight);
		panel.addView(leftTile);

		rightTile = new RelativeLayout(context);
		rightTile.setBackgroundResource(drawableFor(levelData.randomSecond()));
		placeView(rightTile, panelWidth / 2, 0.45f * panelHeight, 0.2f * panelHeight, 0.2f * panelHeight);
		panel.addView(rightTile);

		// Each target box is 0.08*panelWidth wide and ends at its tile's right edge, level with
		// the tile's top: target1 spans 408.24 to 486 and target2 spans 563.84 to 641.6.
		RelativeLayout target1Container = new RelativeLayout(context);
		placeView(target1Container, panelWidth / 2 - 0.08f * panelWidth, 0.45f * panelHeight, 0.08f * panelWidth, 0.04f * panelWidth);
		panel.addView(target1Container);
		target1Counter = new NumberView(context, target1Container, levelData.target1, 2);
		target1Container.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));

		RelativeLayout target2Container = new RelativeLayout(context);
		placeView(target2Container, panelWidth / 2 + 0.2f * panelHeight - 0.08f * panelWidth, 0.45f * panelHeight, 0.08f * panelWidth, 0.04f * panelWidth);
		panel.addView(target2Container);
		target2Counter = new NumberView(context, target2Container, levelData.target2, 2);
		target2Container.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));

		RelativeLayout moveContainer = new RelativeLayout(context);
		// The move box ends 0.01*panelWidth left of the midline, below the tiles.
		placeView(moveContainer, panelWidth / 2 - 0.07f * panelWidth, 0.67f * panelHeight, 0.06f * panelWidth, 0.035f
				* panelWidth);
		panel.addView(moveContainer);
		moveCounter = new NumberView(context, moveContainer, levelData.moveMax, 2);
		moveContainer.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));

		this.listener = listener;
		parent.setVisibility(View.VISIBLE);
		// The whole panel runs fade_out as it appears, and show() starts the same animation again.
		panel.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
	}

	void placeView(View view, float x, float y, float width, float height) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) width, (int) height);
		params.leftMargin = (int) x;
		params.topMargin = (int) y;
		view.setLayoutParams(params);
	}

	void positionView(View view, float x, float y, float width, float height) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) width, (int) height);
		params.leftMargin = (int) x;
		params.topMargin = (int) y;
		view.setLayoutParams(params);
	}

	DialogCallback listener = null;

	public boolean isShowing() {
		return this.overlay.getVisibility() == View.VISIBLE;
	}

	public void hide() {
		overlay.setVisibility(View.GONE);
	}

	public void show(LevelData levelData) {
		// Star icons and star animations change only when the overlay is coming back from GONE; a
		// call while it is visible just updates the counters and tiles.
		if (overlay.getVisibility() == View.GONE) {

			if (levelData.getStar() >= 1) {
				star1.setIconResource(R.drawable.icon_star);
			} else {
				star1.setIconResource(R.drawable.icon_star_off);
			}

			if (star2 == null) {
			} else if (levelData.getStar() >= 2) {
				star2.setIconResource(R.drawable.icon_star);
			} else {
				star2.setIconResource(R.drawable.icon_star_off);
			}

			if (star3 == null) {
			} else if (levelData.getStar() >= 3) {
				star3.setIconResource(R.drawable.icon_star);
			} else {
				star3.setIconResource(R.drawable.icon_star_off);
			}

			overlay.setVisibility(View.VISIBLE);
			panel.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));

			if (star2 != null) star2.setVisibility(View.GONE);
			if (star3 != null) star3.setVisibility(View.GONE);

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					star2.setVisibility(View.VISIBLE);
					star2.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));

				}
			}, 300);

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					star3.setVisibility(View.VISIBLE);
					star3.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));

				}
			}, 600);

		}

		levelCounter.setNumber(levelData.level);
		target1Counter.setNumber(levelData.target1);
		target2Counter.setNumber(levelData.target2);
		moveCounter.setNumber(levelData.moveMax);

		// randomFirst() and randomSecond() are called again, so the tiles show whatever they
		// return on this call.
		leftTile.setBackgroundResource(drawableFor(levelData.randomFirst()));
		rightTile.setBackgroundResource(drawableFor(levelData.randomSecond()));
	}

	/**
	 * Maps tile colours 1 to 5 onto b1 to b5; 0 and any other value, negative or above 5, fall
	 * back to b0. For example, 3 gives b3 and 7 gives b0.
	 */
	private int drawableFor(int color) {
		int tileSkin = R.drawable.b0;
		switch (color) {
		case 1:
			tileSkin = R.drawable.b1;
			break;
		case 2:
			tileSkin = R.drawable.b2;
			break;
		case 3:
			tileSkin = R.drawable.b3;
			break;
		case 4:
			tileSkin = R.drawable.b4;
			break;
		case 5:
			tileSkin = R.drawable.b5;
			break;

		default:
			break;
		}
		return tileSkin;
	}
}
