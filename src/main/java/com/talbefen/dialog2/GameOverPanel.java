/*
 * Builds an end-of-game dialog inside a parent ViewGroup: a full-size clickable overlay holding a
 * centred square panel with star images, level and score counters and icon buttons, plus a resume
 * button placed on the overlay itself. Every size and position is a pixel value taken from the
 * parent's current width and height. The overlay's visibility is the dialog's state: most buttons
 * and hide() set it to GONE, and show() makes it VISIBLE again. When it was GONE, show() also
 * re-lights the stars and replays their staggered entrance.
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

public class GameOverPanel {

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
	 * Must run on a thread with a Looper, normally the UI thread, because each new Handler() posts
	 * its delayed task to the calling thread and those tasks add views to panel. The square panel
	 * is centred: for a 1080 by 1920 parent it is 972 square, with a top margin of 960 - 486 =
	 * 474.
	 */
	public GameOverPanel(final Context context, ViewGroup parent, final int score, final int stars, final int level,
			DialogCallback listener) {
		this.parent = parent;
		this.context = context;
		// A tenth of the parent width is left as margin, half on each side. For a width of 1080,
		// margin is 108, panelWidth is 972 and the panel's left margin is 54.
		int margin = parent.getWidth() / 10;
		int panelWidth = parent.getWidth() - margin;
		int panelHeight = panelWidth;

		overlay = new RelativeLayout(context);
		placeView(overlay, 0, 0, parent.getWidth(), parent.getHeight());
		overlay.setBackgroundColor(context.getResources().getColor(R.color.trans));
		// Clickable so touches outside the panel are taken by the overlay instead of reaching
		// views beneath it.
		overlay.setClickable(true);
		parent.addView(overlay);

		panel = new RelativeLayout(context);
		positionView(panel, margin / 2, parent.getHeight() / 2 - panelHeight / 2, panelWidth, panelHeight);
		panel.setBackgroundResource(R.drawable.bg_game_over);

		overlay.addView(panel);

		// Lives on overlay, not panel, so its coordinates are in overlay space: with panelWidth
		// 972 and parent height 1920, x is 486 - 121.5 = 364.5 and y is 174.96 + 960 = 1134.96.
		IconButton btnResume = new IconButton(context, R.drawable.btn_resume, overlay, panelWidth / 2 - panelWidth
				* 0.25f / 2f, panelHeight * 0.18f + parent.getHeight() / 2, panelWidth * 0.35f, panelHeight * 0.1f);
		btnResume.setListener(new Action() {

			@Override
			public void onTrigger() {
				// Click handlers read the listener field at click time; while it is null a click
				// does nothing, not even hide the overlay.
				if (GameOverPanel.this.listener != null) {
					overlay.setVisibility(View.GONE);
					GameOverPanel.this.listener.onContinue();
				}
			}
		});
		// Menu, replay and ranking are 0.15*panelWidth squares at 0.85*panelHeight, with left
		// edges at 0.2, 0.425 and 0.65 of panelWidth. For 972 that is 194.4, 413.1 and 631.8, each
		// 145.8 wide with gaps of 72.9.
		new IconButton(context, R.drawable.icon_menu, panel, panelWidth / 2 - panelWidth * 0.15f - panelWidth
				* 0.15f, 0.85f * panelHeight, panelWidth * 0.15f, panelWidth * 0.15f).setListener(new Action() {

			@Override
			public void onTrigger() {
				if (GameOverPanel.this.listener != null) {
					overlay.setVisibility(View.GONE);
					GameOverPanel.this.listener.onMenu();
				}
			}
		});
		new IconButton(context, R.drawable.icon_replay, panel, panelWidth / 2 - panelWidth * 0.15f / 2,
				0.85f * panelHeight, panelWidth * 0.15f, panelWidth * 0.15f).setListener(new Action() {

			@Override
			public void onTrigger() {
				if (GameOverPanel.this.listener != null) {
					overlay.setVisibility(View.GONE);
					GameOverPanel.this.listener.onPlay();
				}
			}
		});

		new IconButton(context, R.drawable.icon_ranking, panel, panelWidth / 2 + panelWidth * 0.15f,
				0.85f * panelHeight, panelWidth * 0.15f, panelWidth * 0.15f).setListener(new Action() {

			@Override
			public void onTrigger() {
				// Ranking notifies the listener but, unlike the other buttons, leaves the overlay
				// visible.
				if (GameOverPanel.this.listener != null) {
					GameOverPanel.this.listener.onRanking();
				}
			}
		});

		// The stars appear one after another: star1 now, star2 after 300 ms and star3 after 600
		// ms. Fields star2 and star3 stay null until their delayed tasks run; show() skips them
		// until then.
		star1 = new RelativeLayout(context);
		// Star n is lit when stars >= n: 0 leaves all three off, and 3 or more lights all three.
		if (stars >= 1) {
			star1.setBackgroundResource(R.drawable.icon_star);
		} else {
			star1.setBackgroundResource(R.drawable.icon_star_off);
		}
		// The outer stars are 0.14*panelWidth and tilted -15 and 15 degrees; the middle one is
		// larger, 0.17*panelWidth, and sits higher, at 0.23 rather than 0.28 of panelHeight.
		placeView(star1, panelWidth / 2 - 2 * (panelWidth * 0.12f), 0.28f * panelHeight, panelWidth * 0.14f,
				panelWidth * 0.14f);
		panel.addView(star1);
		rotateView(star1, -15);
		star1.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Uses the constructor's final stars argument, not any later value passed to
				// show().
				star2 = new RelativeLayout(context);
				if (stars >= 2) {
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
				if (stars >= 3) {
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
		// The parent is made visible too, since the overlay cannot appear inside a hidden parent.
		parent.setVisibility(View.VISIBLE);
	}

	/**
	 * API 11 and later set the tilt directly; older releases get a 1 ms RotateAnimation that
	 * pivots on the view's current half width and half height.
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

	/**
	 * Sets size and left/top margins in fresh RelativeLayout params, truncating each float to an
	 * int, so 364.5 becomes 364.
	 */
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

	/**
	 * A new panel reports true, because a view starts out VISIBLE.
	 */
	public boolean isShowing() {
		return this.overlay.getVisibility() == View.VISIBLE;
	}

	public void hide() {
		overlay.setVisibility(View.GONE);
	}

	/**
	 * Stars are refreshed and replayed only when the overlay was GONE. The counters are updated on
	 * every call. A star2 or star3 that the constructor's delayed tasks have not made yet is left
	 * to them.
	 */
	public void show(int score, int level, int stars) {
		// When the overlay is already visible, the star refresh and the animations are skipped and
		// only the counters below change.
		if (overlay.getVisibility() == View.GONE) {

			if (stars >= 1) {
				star1.setBackgroundResource(R.drawable.icon_star);
			} else {
				star1.setBackgroundResource(R.drawable.icon_star_off);
			}

			if (star2 == null) {
			} else if (stars >= 2) {
				star2.setBackgroundResource(R.drawable.icon_star);
			} else {
				star2.setBackgroundResource(R.drawable.icon_star_off);
			}

			if (star3 == null) {
			} else if (stars >= 3) {
				star3.setBackgroundResource(R.drawable.icon_star);
			} else {
				star3.setBackgroundResource(R.drawable.icon_star_off);
			}

			overlay.setVisibility(View.VISIBLE);
			overlay.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
			star1.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));

			// Hidden now and shown again at 300 and 600 ms, which repeats the constructor's
			// one-by-one entrance.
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

		scoreCounter.setNumber(score);
		levelCounter.setNumber(level);
	}
}
