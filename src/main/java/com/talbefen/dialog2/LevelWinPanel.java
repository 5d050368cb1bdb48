/*
 * Builds a level-complete dialog inside a parent ViewGroup: a clickable full-size overlay with a
 * square panel showing three stars, a level counter and a score counter, plus share, menu, next
 * and replay buttons. Positions are pixel values computed from the parent's current size, and
 * star2 and star3 are created by Handler tasks 300 and 600 ms after construction. Each star is lit
 * either by the stars count or by the score exceeding 500, 2000 or 5000. show() re-lights the
 * stars and replays their entrance only when the overlay was GONE.
 */
package com.talbefen.dialog2;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import com.talbefen.linesangel.R;

public class LevelWinPanel {

	public ViewGroup panel;
	Context context;
	ViewGroup parent;
	ViewGroup overlay;
	RelativeLayout star1;
	RelativeLayout star2;
	RelativeLayout star3;
	NumberView levelCounter;
	NumberView scoreCounter;

	/**
	 * Must run on a Looper thread for the delayed Handler tasks. panelHeight equals panelWidth, so
	 * for a 1080 by 1920 parent the panel is 972 square at left 54 and top 474.
	 */
	public LevelWinPanel(final Context context, ViewGroup parent, final int score, final int stars, final int level,
			DialogCallback listener) {
		this.parent = parent;
		this.context = context;
		int margin = parent.getWidth() / 10;
		int panelWidth = parent.getWidth() - margin;
		int panelHeight = panelWidth;

		overlay = new RelativeLayout(context);
		placeView(overlay, 0, 0, parent.getWidth(), parent.getHeight());
		overlay.setBackgroundColor(context.getResources().getColor(R.color.trans));
		overlay.setClickable(true);
		parent.addView(overlay);

		panel = new RelativeLayout(context);
		positionView(panel, margin / 2, parent.getHeight() / 2 - panelHeight / 2, panelWidth, panelHeight);
		panel.setBackgroundResource(R.drawable.bg_level_win);

		overlay.addView(panel);

		// Added to overlay, not panel, so y = 0.18*panelHeight + parentHeight/2 is in overlay
		// coordinates, below the centre line. The button calls onShare and leaves the overlay
		// visible.
		IconButton shareFB = new IconButton(context, R.drawable.btnsharefb, overlay, panelWidth / 2 - panelWidth
				* 0.25f / 2f, panelHeight * 0.18f + parent.getHeight() / 2, panelWidth * 0.35f, panelHeight * 0.1f);
		shareFB.setListener(new Action() {

			@Override
			public void onTrigger() {
				if (LevelWinPanel.this.listener != null) {
					LevelWinPanel.this.listener.onShare();
				}
			}
		});
		// Menu, next and replay are 0.15*panelWidth squares at 0.85*panelHeight, with left edges
		// at 0.2, 0.425 and 0.65 of panelWidth. Each hides the overlay before calling onMenu,
		// onContinue or onPlay.
		new IconButton(context, R.drawable.icon_menu, panel, panelWidth / 2 - panelWidth * 0.15f - panelWidth
				* 0.15f, 0.85f * panelHeight, panelWidth * 0.15f, panelWidth * 0.15f).setListener(new Action() {

			@Override
			public void onTrigger() {
				if (LevelWinPanel.this.listener != null) {
					overlay.setVisibility(View.GONE);
					LevelWinPanel.this.listener.onMenu();
				}
			}
		});
		new IconButton(context, R.drawable.icon_next, panel, panelWidth / 2 - panelWidth * 0.15f / 2,
				0.85f * panelHeight, panelWidth * 0.15f, panelWidth * 0.15f).setListener(new Action() {

			@Override
			public void onTrigger() {
				if (LevelWinPanel.this.listener != null) {
					overlay.setVisibility(View.GONE);
					LevelWinPanel.this.listener.onContinue();
				}
			}
		});

		new IconButton(context, R.drawable.icon_replay, panel, panelWidth / 2 + panelWidth * 0.15f, 0.85f
				* panelHeight, panelWidth * 0.15f, panelWidth * 0.15f).setListener(new Action() {

			@Override
			public void onTrigger() {
				if (LevelWinPanel.this.listener != null) {
					overlay.setVisibility(View.GONE);
					LevelWinPanel.this.listener.onPlay();
				}
			}
		});

		// A star is also lit when the score passes its threshold
		star1 = new RelativeLayout(context);
		// The comparison is strictly greater: score 500 with stars 0 leaves star1 off, while 501
		// lights it. With stars 1 and score 2500, star1 and star2 light (2500 > 2000) and star3
		// stays off.
		if (stars >= 1 || score > 500) {
			star1.setBackgroundResource(R.drawable.icon_star);
		} else {
			star1.setBackgroundResource(R.drawable.icon_star_off);
		}
		placeView(star1, panelWidth / 2 - 2 * (panelWidth * 0.12f), 0.28f * panelHeight, panelWidth * 0.14f,
				panelWidth * 0.14f);
		panel.addView(star1);
		rotateView(star1, -15);
		star1.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				star2 = new RelativeLayout(context);
				// Both stars and score are the constructor's final arguments captured by this
				// task, read 300 ms later.
				if (stars >= 2 || score > 2000) {
					star2.setBackgroundResource(R.drawable.icon_star);
				} else {
					star2.setBackgroundResource(R.drawable.icon_star_off);
				}
				placeView(star2, panelWidth / 2 - panelWidth * 0.15f / 2, 0.23f * panelHeight, panelWidth * 0.17f,
						panelWidth * 0.17f);
				panel.addView(star2);
				star2.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
			}
		}, 300);

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				star3 = new RelativeLayout(context);
				if (stars >= 3 || score > 5000) {
					star3.setBackgroundResource(R.drawable.icon_star);
				} else {
					star3.setBackgroundResource(R.drawable.icon_star_off);
				}
				placeView(star3, panelWidth / 2 + 1 * (panelWidth * 0.12f), 0.28f * panelHeight, panelWidth * 0.14f,
						panelWidth * 0.14f);
				panel.addView(star3);
				rotateView(star3, 15);
				star3.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
			}
		}, 600);

		RelativeLayout levelContainer = new RelativeLayout(context);
		placeView(levelContainer, panelWidth / 2 - panelWidth * 0.2f / 2, 0.44f * panelHeight, panelWidth * 0.2f,
				panelWidth * 0.1f);
		panel.addView(levelContainer);
		levelCounter = new NumberView(context, levelContainer, level, 2);
		levelContainer.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));

		RelativeLayout scoreContainer = new RelativeLayout(context);
		placeView(scoreContainer, panelWidth / 2, 0.58f * panelHeight, panelWidth * 0.22f, panelWidth * 0.07f);
		panel.addView(scoreContainer);
		scoreCounter = new NumberView(context, scoreContainer, score, 5);
		scoreContainer.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));

		this.listener = listener;
		parent.setVisibility(View.VISIBLE);
	}

	/**
	 * API 11 and later set the tilt directly; older releases get a 1 ms RotateAnimation pivoting
	 * on the view's current centre.
	 */
	public void rotateView(View view, float rotation) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			view.setRotation(rotation);
		} else {
			RotateAnimation rotateAnimation = new RotateAnimation(0, rotation, view.getWidth() / 2, view.getHeight() / 2);
			rotateAnimation.setDuration(1);
			rotateAnimation.setFillAfter(true);
			rotateAnimation.setFillEnabled(false);
			view.setAnimation(rotateAnimation);
		}
	}

	void placeView(View view, float x, float y, float width, float height) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) width, (int) height);
		params.leftMargin = (int) x;
		params.topMargin = (int) y;
		view.setLayoutParams(params);
	}

	/**
	 * Same body as placeView; here it is used only for the panel.
	 */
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

	public void show(int score, int level, int stars) {
		// Only a panel coming back from GONE gets its stars re-lit, with the same thresholds as
		// the constructor, and their entrance replayed.
		if (overlay.getVisibility() == View.GONE) {

			if (stars >= 1 || score > 500) {
				star1.setBackgroundResource(R.drawable.icon_star);
			} else {
				star1.setBackgroundResource(R.drawable.icon_star_off);
			}

			if (stars >= 2 || score > 2000) {
				star2.setBackgroundResource(R.drawable.icon_star);
			} else {
				star2.setBackgroundResource(R.drawable.icon_star_off);
			}

			if (stars >= 3 || score > 5000) {
				star3.setBackgroundResource(R.drawable.icon_star);
			} else {
				star3.setBackgroundResource(R.drawable.icon_star_off);
			}

			overlay.setVisibility(View.VISIBLE);
			overlay.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
			star1.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));

			// Hidden now and shown again at 300 and 600 ms, so star2 and star3 reappear one after
			// the other after star1.
			star2.setVisibility(View.GONE);
			star3.setVisibility(View.GONE);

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

		// The counters are set even when the overlay was already visible.
		scoreCounter.setNumber(score);
		levelCounter.setNumber(level);
	}
}
