/*
 * Wraps an ImageButton that shows a drawable as its background, adds it to the given parent and
 * places it by pixel margins and size. A touch listener shrinks it to 95% on press and restores it
 * on release, but only once a listener is set and on API 11 or later. Clicks are forwarded to the
 * Action given to setListener. pulse loads the fade-zoom animation and makes it restart itself on
 * each end with a cycling duration.
 */
package com.talbefen.dialog2;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.talbefen.linesangel.R;

public class IconButton {
  ImageButton button;
  Animation animation;
  Action listener;
  Context context;
  /**
   * Duration in milliseconds for each restart of the pulse animation; pulse advances it by 50
   * after every restart.
   */
  long duration = 200;
 
  public IconButton(Context context, int resID, ViewGroup parent, float left, float top, float width, float height) {
    this.context = context;
    button = new ImageButton(context);
    button.setBackgroundResource(resID);
    parent.addView(button);
    // Layout params must match the parent's type, so any parent that is not a RelativeLayout gets
    // FrameLayout params.
    if(parent instanceof RelativeLayout) placeRelative(button, left, top, width,height);
    else placeFrame(button, left, top, width,height);
    button.setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View view, MotionEvent event) {
        // Until setListener is called, presses give no visual feedback.
        if(listener == null) return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
          if (event.getAction() == MotionEvent.ACTION_DOWN)  {
              button.setScaleX(0.95f);
              button.setScaleY(0.95f);
          } 
          if (event.getAction() == MotionEvent.ACTION_UP)  {
              button.setScaleX(1f);
              button.setScaleY(1f);
          } 
        }
        // Returning false leaves the event unconsumed, so the click listener below still receives
        // the click.
        return false;
      }
     });
    button.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if(listener !=null) {
          listener.onTrigger();
        }
      }
    });
  }
  public void setIconResource(int resID) {
    button.setBackgroundResource(resID);
  }
  public void setVisibility(int v) {
    button.setVisibility(v);
  }
  public void setAnimation(Animation a) {
    button.setAnimation(a);
  }
  public void setListener(Action l) {
    listener = l;
  }
  public void pulse() {
    // Each call loads a fresh animation, replacing the one held by the field.
    animation = AnimationUtils.loadAnimation(context, R.anim.fade_zoom);
    animation.setAnimationListener(new Animation.AnimationListener() {
      public void onAnimationStart(Animation animation) { 
      }
      public void onAnimationRepeat(Animation animation) {
      }
      // Restarting from onAnimationEnd loops the pulse forever: the first run uses the XML
      // duration, then restarts run at 200, 250 and 300 ms, after which 350 exceeds 300 and resets
      // to 200.
      public void onAnimationEnd(Animation animation) {
         IconButton.this.animation.setDuration(duration);
         button.startAnimation(IconButton.this.animation);
         duration += 50;
         if(duration > 300) duration = 200;
      }
    });
    // setAnimation only attaches the animation, which starts when the view is next drawn.
    button.setAnimation(animation);
  }
  void placeRelative(View view, float left, float top, float width, float height) {
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(width), (int)(height));
    // Float coordinates are truncated by the int casts, so 12.9 becomes 12.
    params.leftMargin = (int)(left);
    params.topMargin = (int)(top);
    view.setLayoutParams(params); 
  } 
  void placeFrame(View view, float left, float top, float width, float height) {
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(width), (int)(height));
    params.leftMargin = (int)(left);
    params.topMargin = (int)(top);
    view.setLayoutParams(params); 
  }
}
