/*
 * Builds a full-size translucent overlay inside parent, with a centred panel and cancel and OK
 * IconButtons. OK pulses and, when pressed, hides the overlay and calls the callback's onQuit;
 * cancel only hides it. All sizes come from parent.getWidth and getHeight, so parent must already
 * be laid out when the constructor runs. show and hide toggle the overlay afterwards.
 */
package com.talbefen.dialog2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.talbefen.linesangel.R;

public class OverlayDialog {

  ViewGroup overlay;
  ViewGroup parent;
  DialogCallback callback = null;
  Context context;
  
  public OverlayDialog(Context context, ViewGroup parent, DialogCallback callback) {
    this.parent = parent;
    this.context = context;
    // Worked example: a parent 1000 wide gives margin 100, panelWidth 900 and panelHeight 500.
    int margin = parent.getWidth()/10;
    float panelWidth = parent.getWidth()-margin;
    float panelHeight = panelWidth/1.8F;
    overlay = new RelativeLayout(context);
    placeRelative(overlay,0, 0, parent.getWidth(), parent.getHeight());
    overlay.setBackgroundColor(context.getResources().getColor(R.color.trans));
    // A clickable overlay consumes touches so they do not reach views beneath it.
    overlay.setClickable(true);
    parent.addView(overlay);
    RelativeLayout panel = new RelativeLayout(context);
    // A left of margin/2 centres the panel horizontally, and its top is half its height above the
    // parent's midline.
    placeAbsolute(panel,margin/2, parent.getHeight()/2-panelHeight/2, panelWidth, panelHeight);
    panel.setBackgroundResource(R.drawable.bg_dialog_quit);
    overlay.addView(panel);
    
    // The buttons are children of overlay, not panel, so their coordinates are in overlay space.
    // With panelHeight 500 each is 125 square, and cancel sits at x 325 while OK sits at x 575.
    IconButton cancelButton = new IconButton(context, R.drawable.icon_cancel, overlay, panelWidth/2-panelHeight*0.25F, parent.getHeight()/2+panelHeight/2-panelHeight*0.3F/2, panelHeight*0.25F,panelHeight*0.25F );
    cancelButton.setListener(new Action() {
      public void onTrigger() {
        // The callback field is assigned only at the end of the constructor, but this runs later
        // on click. With a null callback, neither button hides the overlay.
        if(OverlayDialog.this.callback !=null) {
          overlay.setVisibility(View.GONE);
        }
      }
    });
    IconButton okButton = new IconButton(context, R.drawable.icon_ok, overlay, panelWidth/2+panelHeight*0.25F, parent.getHeight()/2+panelHeight/2-panelHeight*0.3F/2, panelHeight*0.25F,panelHeight*0.25F );
    okButton.pulse();
    okButton.setListener(new Action() {
      public void onTrigger() {
        if(OverlayDialog.this.callback !=null) {
          overlay.setVisibility(View.GONE);
          OverlayDialog.this.callback.onQuit();
        }
      }
    });
    this.callback = callback;
    parent.setVisibility(View.VISIBLE);
  }
  void placeRelative(View view, float left, float top, float width, float height) {
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(width), (int)(height));
    params.leftMargin = (int)(left);
    params.topMargin = (int)(top);
    view.setLayoutParams(params); 
  }
  void placeAbsolute(View view, float left, float top, float width, float height) {
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(width), (int)(height));
    params.leftMargin = (int)(left);
    params.topMargin = (int)(top); 
    view.setLayoutParams(params); 
  }
  /**
   * Returns false for INVISIBLE as well as GONE.
   */
  public boolean isShowing() {
     return overlay.getVisibility() == View.VISIBLE;
  }
  public void hide() {
    overlay.setVisibility(View.GONE);
  }
  public void show() {
    // Only a GONE overlay is shown and faded in; an INVISIBLE one stays hidden.
    if(overlay.getVisibility() == View.GONE) {
      overlay.setVisibility(View.VISIBLE);  
      Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
      overlay.setAnimation(anim);
    }
  }
}
