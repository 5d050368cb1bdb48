/*
 * Builds an end-of-level result panel inside a root ViewGroup and reuses it across results. The
 * constructor adds a translucent, click-absorbing overlay that fills root and a square panel
 * centred in it. Share, menu, replay and ranking buttons forward to a DialogCallback, three star
 * images appear at 0, 300 and 600 ms, and two NumberViews show a count and a level. hide, and the
 * menu and replay buttons, set the overlay to GONE. update redraws the stars and replays the
 * staggered entrance only in that state, and always refreshes both numbers.
 */
package com.talbefen.dialog2;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import com.talbefen.linesangel.R;

public class ResultPanel {
    Context    context;
    /**
     * Assigned at the end of the constructor and may be null, so every button checks it before
     * forwarding.
     */
    DialogCallback listener = null;
    public ViewGroup panel;
    ViewGroup root, overlay;
    NumberView levelView, countView;
    RelativeLayout star1, star2, star3;

    public ResultPanel(Context context, final ViewGroup root, int level, final int stars, int count, DialogCallback listener){
        this.root = root;
        this.context = context;

        // The panel side is nine tenths of the root width; root width 1000 gives margin 100 and
        // size 900, placed at x 50 and centred vertically.
        int margin = root.getWidth() / 10;
        final int size = root.getWidth() - margin;
        overlay	= new RelativeLayout(context);
        setBounds(overlay, 0, 0, root.getWidth(), root.getHeight());
        overlay.setBackgroundColor(context.getResources().getColor(R.color.trans));
        // Clickable so touches on the overlay are consumed instead of reaching views underneath.
        overlay.setClickable(true);
        root.addView(overlay);
        panel  = new RelativeLayout(context);
        placeAt(panel, margin/2, root.getHeight()/2 - size/2, size, size);
        panel.setBackgroundResource(R.drawable.bg_level_fail);
        overlay.addView(panel);

        // Added to the overlay, not the panel, so its y is measured from the overlay top; with
        // size 900 it sits 162 px below the vertical centre.
        IconButton btnShare = new IconButton(context, R.drawable.btnsharefb, overlay,
                size/2 - (0.25f * size)/2f,
                root.getHeight()/2 + 0.18f * size,
                0.35f * size, 0.1f * size);
        btnShare.setListener(new Action() {
            @Override
            public void onTrigger() {
                if(ResultPanel.this.listener != null)
                    ResultPanel.this.listener.onShare();
            }
        });

        // The three bottom buttons are each 0.15 of size, at y 0.85 of size; with size 900 they
        // are 135 wide at x 180, 382.5 and 585.
        IconButton btnMenu = new IconButton(context, R.drawable.icon_menu, panel,
                size/2 - (0.15f * size) - (0.15f *size),
                0.85f * size, 0.15f * size, 0.15f * size);
        btnMenu.setListener(new Action() {
            @Override
            public void onTrigger() {
                if(ResultPanel.this.listener != null) {
                    // Menu and replay hide the overlay before calling back, which lets update show
                    // the panel again; share and ranking leave it visible.
                    overlay.setVisibility(View.GONE);
                    ResultPanel.this.listener.onMenu();
                }
            }
        });
        IconButton btnReplay = new IconButton(context, R.drawable.icon_replay, panel,
                size/2 - (0.15f * size)/2f,
                0.85f * size, 0.15f * size, 0.15f * size);
        btnReplay.setListener(new Action() {
            @Override
            public void onTrigger() {
                if(ResultPanel.this.listener != null) {
                    overlay.setVisibility(View.GONE);
                    ResultPanel.this.listener.onReplay();
                }
            }
        });
        IconButton btnRanking = new IconButton(context, R.drawable.icon_ranking, panel,
                size/2 + (0.15f *size),
                0.85f * size, 0.15f * size, 0.15f * size);
        btnRanking.setListener(new Action() {
            @Override
            public void onTrigger() {
                if(ResultPanel.this.listener != null)
                    ResultPanel.this.listener.onRanking();
            }
        });

        // stars
        star1	 = new RelativeLayout(context);
        // stars picks lit or unlit images: stars 2 lights star1 and star2 and leaves star3 off,
        // and any value below 1 leaves all three off.
        if(stars >= 1)
            star1.setBackgroundResource(R.drawable.icon_star);
        else
            star1.setBackgroundResource(R.drawable.icon_star_off);
        setBounds(star1, size/2 - 2*(size * 0.12f), 0.28f * size, 0.14f * size, 0.14f * size);
        panel.addView(star1);
        // star1 tilts -15 degrees and star3 tilts +15, framing the larger, untilted middle star.
        rotate(star1, -15);

        Animation scaleAnim = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        star1.setAnimation(scaleAnim);

        // star2 and star3 are created in posts delayed by 300 and 600 ms on a Handler of the
        // constructing thread. They stay null until those posts run, and update reads both of
        // them.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                star2 = new RelativeLayout(context);
                if(stars >= 2)
                    star2.setBackgroundResource(R.drawable.icon_star);
                else
                    star2.setBackgroundResource(R.drawable.icon_star_off);
                // The middle star is larger (0.17 of size against 0.14) and higher (0.23 against
                // 0.28).
                setBounds(star2, size/2 - (size * 0.15f)/2f, size * 0.23f, size * 0.17f, size * 0.17f);
                panel.addView(star2);

                Animation scaleAnim = AnimationUtils.loadAnimation(context, R.anim.fade_out);
                star2.setAnimation(scaleAnim);
            }
        }, 300);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                star3 = new RelativeLayout(context);
                if(stars >= 3)
                    star3.setBackgroundResource(R.drawable.icon_star);
                else
                    star3.setBackgroundResource(R.drawable.icon_star_off);
                setBounds(star3, size/2 + 1*(size * 0.12f), size * 0.28f, size * 0.14f, size * 0.14f);
                panel.addView(star3);
                rotate(star3, 15);

                Animation scaleAnim = AnimationUtils.loadAnimation(context, R.anim.fade_out);
                star3.setAnimation(scaleAnim);
            }
        }, 600);

        // count view
        RelativeLayout countLayout = new RelativeLayout(context);
        setBounds(countLayout, size/2 - (size * 0.2f)/2f, 0.44f * size, 0.2f * size, 0.1f * size);
        panel.addView(countLayout);
        // Two digits are shown, or as many as a count of 100 or more has.
        countView = new NumberView(context, countLayout, count, 2);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        countLayout.setAnimation(anim);

        // level view
        RelativeLayout levelLayout = new RelativeLayout(context);
        setBounds(levelLayout, size/2, 0.58f * size, 0.22f * size, 0.07f * size);
        panel.addView(levelLayout);
        // The level is zero-padded to five digits, so level 42 shows 00042.
        levelView	= new NumberView(context, levelLayout, level, 5);
        anim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        levelLayout.setAnimation(anim);

        this.listener = listener;
        // root is made visible only after all of its children are attached.
        root.setVisibility(View.VISIBLE);
    }

    /**
     * On Honeycomb and later the view's rotation property is set directly; older versions use a 1
     * ms RotateAnimation that keeps its end state through setFillAfter.
     */
    public void rotate(View view, final float angle){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            view.setRotation(angle);
        else {
            RotateAnimation anim = new RotateAnimation(0, angle, view.getWidth()/2, view.getHeight()/2);
            anim.setDuration(1);
            anim.setFillAfter(true);
            anim.setFillEnabled(false);
            view.setAnimation(anim);
        }
    }

    /**
     * Sets size and left/top margins as RelativeLayout params, truncating each float toward zero;
     * placeAt below does the same.
     */
    void setBounds(View view, float x, float y, float w, float h){
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)w, (int)h);
        lp.leftMargin = (int)x;
        lp.topMargin = (int)y;
        view.setLayoutParams(lp);
    }

    void placeAt(View view, float x, float y, float w, float h){
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)w, (int)h);
        lp.leftMargin = (int)x;
        lp.topMargin = (int)y;
        view.setLayoutParams(lp);
    }

    /**
     * Reads the overlay, not root, so this turns false after hide or after the menu or replay
     * button.
     */
    public boolean isShown(){
        return (overlay.getVisibility() == View.VISIBLE);
    }

    public void hide(){
        overlay.setVisibility(View.GONE);
    }

    public void update(int level, int count, final int stars){
        // The entrance replays only when the panel was hidden; while it is shown, only the numbers
        // change.
        if(overlay.getVisibility() == View.GONE){
            if(stars >= 1)
                star1.setBackgroundResource(R.drawable.icon_star);
            else
                star1.setBackgroundResource(R.drawable.icon_star_off);
            if(stars >= 2)
                star2.setBackgroundResource(R.drawable.icon_star);
            else
                star2.setBackgroundResource(R.drawable.icon_star_off);
            if(stars >= 3)
                star3.setBackgroundResource(R.drawable.icon_star);
            else
                star3.setBackgroundResource(R.drawable.icon_star_off);
            overlay.setVisibility(View.VISIBLE);
            Animation scaleAnim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
            overlay.setAnimation(scaleAnim);

            // star1 animates at once, while star2 and star3 are hidden so they can reappear at 300
            // and 600 ms, matching the constructor's stagger.
            star1.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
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
        // Runs whether or not the overlay was hidden; a number with more digits than the row
        // rebuilds that row.
        levelView.setNumber(level);
        countView.setNumber(count);
    }
}
