/*
 * Builds a score-submission sheet inside parent. A full-size background hides parent on any touch,
 * while a panel on top of it swallows touches and holds a ranking icon, the total score, a name
 * field filled from GameConfig, and OK and cancel buttons. OK saves a non-empty name, hides parent
 * with a slide-out and sends the score to a remote server through RemoteFetcher. The score is the
 * sum over completed levels in MenuActivity.levels. Sizes come from the parent, so it must already
 * be laid out.
 */
package com.talbefen.dialog2;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.talbefen.game.GameConfig;
import com.talbefen.game.LevelData;
import com.talbefen.line5.MenuActivity;
import com.talbefen.linesangel.R;
import com.talbefen.net.RemoteFetcher;
import com.talbefen.net.ResultListener;
import com.talbefen.storage.FileStorage;

public class ScoreDialog {
  /**
   * Holds the parent passed to the constructor; the constructor's local variable named panel
   * shadows this field.
   */
  ViewGroup panel = null;
  GameConfig nameStore = new GameConfig();
  public ScoreDialog(final Context context, final ViewGroup parent) {
    panel = parent;
    // Worked example: a parent 800 wide gives margin 100, panelWidth 700 and panelHeight 350.
    int margin = parent.getWidth()/8;
    float panelWidth = parent.getWidth()-margin;
    float panelHeight = panelWidth-panelWidth/2f;
    nameStore.load(context);
    RelativeLayout background = new RelativeLayout(context);
    placeRelative(background,0,0,parent.getWidth(), parent.getHeight());
    parent.addView(background);
    // Returning false leaves the touch unconsumed, but parent is already hidden by then.
    background.setOnTouchListener(new View.OnTouchListener() {
       public boolean onTouch(View view, MotionEvent event) {
         Animation anim = AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom);
         parent.setAnimation(anim);
         parent.setVisibility(View.GONE);
         return false;
       }
    });
    RelativeLayout panel = new RelativeLayout(context);
    // The top is parent height minus 1.3 panelHeight, so the panel's bottom sits 0.3 panelHeight
    // (105 in the example) above the parent's bottom.
    placeRelative(panel, margin/2, parent.getHeight()-panelHeight*1.3f, panelWidth,panelHeight);
    panel.setBackgroundResource(R.drawable.bg_submit_score);
    // Consuming every touch stops taps on the panel from reaching the background beneath it and
    // dismissing the dialog.
    panel.setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View view, MotionEvent event) {
        return true;
      }
      
    });
    parent.addView(panel);
    // No listener is set, so this button neither scales on touch nor reacts to clicks.
    new IconButton(context, R.drawable.icon_ranking, panel, panelWidth*0.7f, panelHeight*0.15f, panelHeight*0.35f, panelHeight*0.35f );
    // layout to hold number
    RelativeLayout scoreLayout = new RelativeLayout(context);
    placeRelative(scoreLayout, panelWidth*0.15f, panelHeight*0.72f, panelWidth*0.3f, panelHeight*0.1f);
    panel.addView(scoreLayout);
    // The score is computed once here, so later level changes are not shown.
    new NumberView(context, scoreLayout, computeScore(), 5);
    Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
    scoreLayout.setAnimation(anim);
    // EditText Player name
    final EditText nameInput = new EditText(context);
    placeRelative(nameInput, panelWidth*0.15f, panelHeight*0.3f, panelWidth*0.5f, panelHeight*0.25f);
    nameInput.setText(nameStore.getPlayerName());
    panel.addView(nameInput);
    // button OK
    IconButton okButton = new IconButton(context, R.drawable.icon_ok, panel, panelWidth*0.5f + panelHeight*0.45f/2-panelHeight*0.35f/2, panelHeight*0.65f, panelHeight*0.25f,panelHeight*0.25f );
    okButton.pulse();
    okButton.setListener(new Action() {
      public void onTrigger() {
        String playerName = nameInput.getText().toString();
        // An empty name ignores the tap and keeps the sheet open; a name of only spaces is
        // accepted.
        if(playerName.equals("")) return;
        // The name must be stored before submitScore, which reads it back from nameStore for the
        // URL.
        nameStore.setPlayerName(playerName);
        nameStore.save(context);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom);
        parent.setAnimation(anim);
        parent.setVisibility(View.GONE);
        submitScore(context);
      }
    });
    // button cancel
    new IconButton(context, R.drawable.icon_cancel, panel, panelWidth*0.7f + panelHeight*0.45f/2-panelHeight*0.35f/2, panelHeight*0.65f, panelHeight*0.25f,panelHeight*0.25f ).setListener(new Action() {
      public void onTrigger() {
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom);
        parent.setAnimation(anim);
        parent.setVisibility(View.GONE);
      }
    });
    
    Animation anim1 = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
    // The initial slide-in is shortened to 100 ms; show uses the animation's own duration.
    anim1.setDuration(100);
    parent.setAnimation(anim1);
    
  }
  /**
   * Only completed levels count, and an empty level list gives 0.
   */
  int computeScore() {
     int score = 0;
     for(int i=0; i<MenuActivity.levels.size(); i++) {
       LevelData level = MenuActivity.levels.get(i);
       if(level.isCompleted()) score += level.getScore();
     }
     return score;
  }
  public void show(Context context) {
    Animation anim = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
    // This animates the parent stored in the field, not the inner panel built in the constructor.
    panel.setAnimation(anim);
    panel.setVisibility(View.VISIBLE);
  }
  void placeRelative(View srcComp, float left, float top, float width, float height) {
    RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams((int)(width), (int)(height));
    p.leftMargin = (int)(left);
    p.topMargin = (int)(top);
    srcComp.setLayoutParams(p); 
  } 
  String buildSubmitUrl(Context context, String deviceId, String name, int score) {
     
    String userID = FileStorage.readFile(context, "user.txt");
    // readFile returns an empty string when the file is missing, so both cases send -1.
    if(userID == null || userID.equals("")) userID = "-1"; // guest
    StringBuffer url = new StringBuffer("http://www.scores.example:86/ssphoto.ashx?");
    url.append("action=").append("SSUPSCORE");
    url.append("&userid=").append(userID);
    url.append("&deviceid=").append(deviceId);
    url.append("&score=").append(score);
    // Only the name is escaped; userID and deviceId are appended as they are.
    url.append("&fullname=").append(encodeForUrl(name));
    url.append("&gameid=").append("LINEMARIA");
    return url.toString();     
  }
  void submitScore(final Context context) {
    String id = getDeviceId(context);
    // The score is recomputed at send time, and all result callbacks are empty, so success or
    // failure has no effect.
    new RemoteFetcher(context, "", this.buildSubmitUrl(context, id, nameStore.getPlayerName(), computeScore()), new ResultListener() {
      public void onLoaded(String content) {
      }
      public void onCached(String content) {
      }
      public void onError(String msg) {
      }
    }).execute();
  }
  
  String encodeForUrl(String text) {
    if(text == null) return "";
    // % is replaced first so that the % signs added by later escapes are not escaped again; for
    // example "a b&c" becomes "a%20b%26c". Characters outside this list pass through unchanged.
    return text.replace("%", "%25").replace("<", "%3C").replace(">","%3E").replace("/","%2F").replace(" ","%20")
             .replace(":","%3A").replace("-", "%2D").replace("&","%26").replace("=","%3D").replace("#","%23").replace("+","%2B");
  }
  String getDeviceId(Context context) {
    String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 
    String deviceId = androidId;
    try {
      TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
      // A null SIM serial makes toString throw, which the catch turns into the ANDROID_ID
      // fallback, as it does for any other exception.
      deviceId = telephonyManager.getSimSerialNumber().toString();
      if(deviceId.toString().equals("")) deviceId = androidId;
    } catch(Exception e) {
      deviceId = androidId;
    }
    return deviceId;
  }
}
