/*
 * Builds the info screen: onCreate adds a banner ad to the adViewArea container, and b() makes a
 * new scene and fills it through createBackground, which ends by calling createHelperButton. Both
 * helpers add sprites to the scene field inherited from BaseEngine, so that field must be set
 * before they run. The background is as wide as the 640-unit screen width and sits at the bottom
 * of the screenHeight area.
 */
package com.talbefen.line5;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.talbefen.game.TrailSprite;
import com.talbefen.linesangel.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.andengine.c.b.e;
import org.andengine.opengl.c.c.d;

public class AboutActivity extends BaseEngine {

	TrailSprite helperButton = null;

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		// adViewArea must exist in the content view, or findViewById returns null and addView
		// throws.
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
		
	}
	
	@Override
	protected void a() {
		org.andengine.opengl.c.a.a.b.a("gfx/");
	}

	@Override
	protected e b() {
		this.aj.a(new org.andengine.c.e.c());
		// Must be assigned before createBackground, because it and createHelperButton add their
		// sprites to this field.
		this.scene = new e();
		createBackground();
		this.scene.c(true);
		return this.scene;
	}

	@Override
	protected int c() {
		return R.layout.activity_info;
	}

	@Override
	protected int d() {
		return R.id.xmllayoutexample_rendersurfaceview;
	}
	

	private void createHelperButton() {
		org.andengine.opengl.c.a.a.a_2 textureHelper = new org.andengine.opengl.c.a.a.a_2(aj.h(), 1024, 256, org.andengine.opengl.c.f.f);
		org.andengine.opengl.c.c.f textureReg = org.andengine.opengl.c.a.a.b.a(textureHelper, AboutActivity.this, "emu/f1.png", 0, 0,6,1);
		aj.h().a(textureHelper);
		helperButton = new TrailSprite(112, 629, 180, 180, textureReg, this.e());
		helperButton.b(1002);
		helperButton.a(150, true);
		// The second value comes from screenHeight, so it is 610 while screenHeight keeps its
		// default 960, and it tracks the height that BaseEngine.f derives.
		helperButton.a(240, screenHeight-350);
		scene.b(helperButton);
	}
	
	
	void createBackground() {
		org.andengine.opengl.c.a.a.a_2 bgTexture = new org.andengine.opengl.c.a.a.a_2(this.aj.h(), 1024, 1024, org.andengine.opengl.c.f.f);
		d bgTextureRegion = org.andengine.opengl.c.a.a.b.a(bgTexture, this, "bg_about.png", 0, 0);
		aj.h().a(bgTexture);
		int width = screenWidth;
		// Keeps the image's 577:1024 proportion at full width: 1024*640 = 655360, and 655360/577
		// truncates to 1135.
		int height = 1024*width/577;
		// The y value screenHeight - height lines the image's bottom up with screenHeight; at the
		// default 960 it is -175, so the top 175 units fall above the screen.
		org.andengine.c.d.d background = new org.andengine.c.d.d(0, screenHeight-height, width, height, bgTextureRegion, this.aj.g());
		background.b(0);
		scene.b(background);
		
		//create
		createHelperButton();
	}


}
