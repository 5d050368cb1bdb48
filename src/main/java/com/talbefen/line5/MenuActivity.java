/*
 * Main menu made of plain Android views. After the banner ad is placed, the buttons are created
 * 350 ms later. They are sized from menuView's width and height, which are 0 before the first
 * layout. Play opens LevelActivity, info opens AboutActivity and ranking opens RankActivity; more
 * searches the store, share sends a text link, and sound flips and saves the flag. Back toggles an
 * OverlayDialog whose quit action finishes the activity.
 */
package com.talbefen.line5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talbefen.dialog2.Action;
import com.talbefen.dialog2.DialogCallback;
import com.talbefen.dialog2.IconButton;
import com.talbefen.dialog2.OverlayDialog;
import com.talbefen.game.GameConfig;
import com.talbefen.game.LevelData;
import com.talbefen.linesangel.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class MenuActivity extends Activity {

	GameConfig soundSettings  = new GameConfig();
	OverlayDialog dialog = null;
	/**
	 * Shared with LevelActivity, which reads its entries by index and attaches sprites to them.
	 * Nothing here assigns it, so it must be filled before that screen opens.
	 */
	public static List<LevelData> levels;
	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		setContentView(R.layout.activity_menu);
		soundSettings.load(this);
		
		RelativeLayout adLayout = findViewById(R.id.adViewArea); 
		// Create an ad.
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(getString(R.string.ADMOBID));

		// Add the AdView to the view hierarchy. The view will have no size
		// until the ad is loaded.	

		adLayout.addView(adView);
		adLayout.setGravity(Gravity.CENTER);
		adLayout.bringToFront();
		// Create an ad request. Check logcat output for the hashed device ID to
		// get test ads on a physical device.
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
		.build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);
		
		
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				ViewGroup menuView = findViewById(R.id.menuView);
				// For a 1080-wide view, the x argument is 540 - 216 = 324 and both size arguments
				// are 432. 324 plus half of 432 is 540, the middle of the view.
				final IconButton playButton = new IconButton(MenuActivity.this, R.drawable.menu_icon_play, menuView, menuView.getWidth()/2 - menuView.getWidth()/5,menuView.getHeight()/2.3f, (int)(menuView.getWidth()/2.5f), (int)(menuView.getWidth()/2.5f));
				playButton.pulse();
				playButton.setListener(new Action() {
					@Override
					public void onTrigger() {
						//goto start
						Intent i = new Intent(MenuActivity.this, LevelActivity.class);
						startActivity(i);
					}
				});
				
				float y = menuView.getHeight()/1.4f;
				// An eighth of the width, 135 for a 1080-wide view. The five x values are the
				// center minus 3, 1.75 and 0.5 sizes and plus 0.75 and 2 sizes, so they are spaced
				// 1.25 sizes apart.
				float iconSize = menuView.getWidth()/8;
				IconButton moreButton = new IconButton(MenuActivity.this, R.drawable.icon_more, menuView, menuView.getWidth()/2  - (iconSize*3), y, iconSize, iconSize );
				moreButton.setListener(new Action() {
					@Override
					public void onTrigger() {
						// When no app handles the market URI, startActivity throws
						// ActivityNotFoundException. It is swallowed, so the tap does nothing.
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("market://search?q=pub:"+"Example Studio"));
							startActivity(intent);
						} catch(Exception e) {
							
						}
					}
				});
				IconButton infoButton = new IconButton(MenuActivity.this, R.drawable.icon_info, menuView, menuView.getWidth()/2  - (iconSize*1.75f), y, iconSize, iconSize );
				infoButton.setListener(new Action() {
					@Override
					public void onTrigger() {
						Intent i = new Intent(MenuActivity.this, AboutActivity.class);
						startActivity(i);
					}
				});
				IconButton rankingButton = new IconButton(MenuActivity.this, R.drawable.icon_ranking, menuView, menuView.getWidth()/2  - (iconSize/2), y, iconSize, iconSize);
				rankingButton.setListener(new Action() {
					@Override
					public void onTrigger() {
						Intent i = new Intent(MenuActivity.this, RankActivity.class);
						startActivity(i);
					}
				});
			    final IconButton soundButton = new IconButton(MenuActivity.this, R.drawable.icon_sound_on, menuView, menuView.getWidth()/2+ iconSize*0.75f, y, iconSize, iconSize);
			    
			    soundButton.setListener(new Action() {
					@Override
					public void onTrigger() {
						// The flag is flipped, the icon is swapped to match, and the setting is
						// saved at once, so it survives without leaving the menu.
						soundSettings.setSound(!soundSettings.isSound());
						if(soundSettings.isSound()) {
							soundButton.setIconResource(R.drawable.icon_sound_on);
						} else {
							soundButton.setIconResource(R.drawable.icon_sound_off);
						}
						soundSettings.save(MenuActivity.this);
					}
				});
			    //update icon state when show
				if(soundSettings.isSound()) {
					soundButton.setIconResource(R.drawable.icon_sound_on);
				} else {
					soundButton.setIconResource(R.drawable.icon_sound_off);
				}
			    
			    IconButton shareButton = new IconButton(MenuActivity.this, R.drawable.icon_share, menuView, menuView.getWidth()/2 + iconSize*2, y, iconSize, iconSize);
			    shareButton.setListener(new Action() {
					@Override
					public void onTrigger() {
						Intent sendIntent = new Intent();
						sendIntent.setAction(Intent.ACTION_SEND);
						// The link is built from getPackageName(), so it matches the package the
						// app is installed under.
						sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="+getPackageName());
						sendIntent.setType("text/plain");
						startActivity(sendIntent);
					}
				});
			}
		}, 350);
	}
	
	@Override
	public void onBackPressed() {
		
		// The first back press only builds the dialog without showing it. Later presses alternate
		// between hiding and showing it, and only onQuit acts.
		if(dialog == null) {
			ViewGroup dialogLayout = findViewById(R.id.viewDialog); 
			dialog = new OverlayDialog(this, dialogLayout, new DialogCallback(){
				
				@Override
				public void onDismiss() {
				}
				
				@Override
				public void onContinue() {
					//continue
				}
				
				@Override
				public void onCancel() {

				}
				
				@Override
				public void onQuit() {
					finish();
				}

				@Override
				public void onClose() {
					
				}
			});
			
		} else if(dialog.isShowing()) {
			dialog.hide();
		} else {
			dialog.show();
		}
	}
	

}
