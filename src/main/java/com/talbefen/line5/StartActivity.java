/*
 * Shows a loading screen while the level set is prepared, then opens MenuActivity. onCreate places
 * a banner ad and, after a 100 ms delay, loads the stored levels (writing built-in defaults when
 * storage has none) and asks a remote server for a level list. Entries from the reply are saved
 * only when their count differs from the stored count. Meanwhile b() builds the scene, and its
 * createBackground step adds a background, a sprite and a progress bar driven by a background
 * thread. The fetch callbacks and that thread share the loaded flag, and whichever finishes second
 * starts MenuActivity and finishes this activity, handing the levels on through the static
 * MenuActivity.levels field.
 */
package com.talbefen.line5;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.talbefen.game.BoardCell;
import com.talbefen.game.LevelData;
import com.talbefen.game.TrailSprite;
import com.talbefen.linesangel.R;
import com.talbefen.net.RemoteFetcher;
import com.talbefen.net.ResultListener;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.andengine.c.b.e;
import org.andengine.c.d.d;

public class StartActivity extends BaseEngine
{
	
	// Set at once by whichever of level loading and the progress bar finishes first; the second one opens the menu.
	final AtomicBoolean loaded	= new AtomicBoolean();
	/**
	 * Null until createBackground runs from b(); it holds the sprite that addEmuSprite attaches to
	 * the scene.
	 */
	TrailSprite emuSprite = null;
	
	@Override
	protected int d() {
		// Returns the resource id of the render surface view.
		return R.id.xmllayoutexample_rendersurfaceview;
	}

	@Override
	protected int c() {
		return R.layout.activity_info;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The banner is built in code and placed into the adViewArea container; bringToFront
		// raises that container above its siblings in the parent layout.
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(getString(R.string.ADMOBID));

		RelativeLayout adLayout = findViewById(R.id.adViewArea);
		adLayout.addView(adView);
		adLayout.setGravity(Gravity.CENTER);
		adLayout.bringToFront();
		
		//You will have to add the hashed devices as suggested by logcat
				adView.loadAd(new AdRequest.Builder()
				  .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				  .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
				.build());
				
		
		// A Handler made in onCreate posts to the main thread's queue, so this startup work runs
		// 100 ms later, after onCreate has returned.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run() {
			// Local levels are loaded first so MenuActivity.levels holds the stored count that
			// onLoaded compares against, and so a usable list exists even if the fetch fails.
			loadLevels();
				
			// Only onError and onLoaded move startup forward; onCached does nothing with its
			// result.
			new RemoteFetcher(StartActivity.this, "", "http://www.game-server.example:86/ssphoto.ashx?action=GETLINELEVELS" , new ResultListener() {
					
					@Override
					public void onError(String message) {
						// On failure the stored or default levels stay. getAndSet returns the
						// previous value: if the progress bar has already filled, it returns true
						// and the menu opens here; otherwise this call only records that loading
						// is done.
						loadLevels();
						if(loaded.getAndSet(true)) {
							startActivity(new Intent(StartActivity.this, MenuActivity.class));
							finish();
						}
					}
					
					@Override
					public void onLoaded(String result)
					{
							try
							{
								Gson gson 		= new Gson();
								LevelList levelList=  gson.fromJson(result, LevelList.class);
								// Entries are written only when the server count differs from the
								// stored count. For example, with 73 stored and 75 received, all
								// 75 are saved, while equal counts skip saving even if the
								// contents differ. A reply without a levels array makes size()
								// throw, and the empty catch swallows that.
								if(levelList!=null && MenuActivity.levels.size()!=levelList.levels.size())
								{
									for(int i=0;i<levelList.levels.size();i++)
									{
										// Each entry merges into the stored level with the same
										// number or creates it. An exception in one entry jumps to
										// the catch and ends the loop, leaving the entries saved
										// before it in storage.
										levelList.levels.get(i).saveLevel(StartActivity.this);
									}
								}
								
							} catch (Exception e)
							{
							}
							// The list is cleared and re-read from storage, so it includes any
							// entries saved above before the menu can open.
							MenuActivity.levels = null;
							loadLevels();
							// Same second-finisher rule as in onError.
							if(loaded.getAndSet(true)) {
								startActivity(new Intent(StartActivity.this, MenuActivity.class));
								finish();
							}
					}

					@Override
					public void onCached(String result) {
						
					}
				}).execute();
			}			
		}, 100);
	}

	@Override
	protected void a() {					
		org.andengine.opengl.c.a.a.b.a("gfx/");		
	}

	@Override
	protected e b() {			
		aj.a(new org.andengine.c.e.c());		

		// scene must be assigned before createBackground, because every sprite built there is
		// attached to it. That call also starts the progress thread, so the race with the fetch
		// begins here.
		scene = new e();
		createBackground();
				
		scene.c(true);
		return scene;
	}
	
	/**
	 * Builds a TrailSprite from emu/f1.png, loaded into a 1024 by 256 texture with grid arguments
	 * 6 and 1, and attaches it to the scene.
	 */
	private void addEmuSprite() {			
		org.andengine.opengl.c.a.a.a_2 emuTexture 		= new org.andengine.opengl.c.a.a.a_2(aj.h(), 1024, 256, org.andengine.opengl.c.f.f);
		org.andengine.opengl.c.c.f emuTextureRegion 	= org.andengine.opengl.c.a.a.b.a(emuTexture, this, "emu/f1.png", 0, 0, 6, 1);
		aj.h().a(emuTexture);
		emuSprite		= new TrailSprite(112, 629, 180, 180, emuTextureRegion, e());		
		emuSprite.b(1002);		
		emuSprite.a(150L, true);
		emuSprite.a(240.0F, screenHeight - 350);		
		scene.b(emuSprite);
	}
	
	/**
	 * progressWidth is set in addProgressBar to the inner bar's full width and serves as the stop
	 * threshold. progress starts at 50 and rises by one per loop step.
	 */
	float progressWidth	= 0;
	int progress 	= 50;
	d progressBar 	= null;
	
	private void addProgressBar()
	{
		org.andengine.opengl.c.a.a.a_2 bgTexture = new org.andengine.opengl.c.a.a.a_2(aj.h(), 512, 64, org.andengine.opengl.c.f.f);
		org.andengine.opengl.c.c.d bgTextureRegion = org.andengine.opengl.c.a.a.b.a(bgTexture, this, "bg_proress.png", 0, 0);
		aj.h().a(bgTexture);
		
		// The frame is 60% of the screen width with a 10:1 aspect, centred horizontally and around
		// two thirds of screenHeight. With screenWidth 720 it is 432 by 43.2.
		float barWidth = screenWidth*0.6f;
		float barHeight = barWidth/10;
		
		d progressBackground = new d(screenWidth/2 - barWidth/2,
				screenHeight*2/3 - barHeight/2, 
				barWidth, 
				barHeight, 		
				bgTextureRegion,				
				aj.g());			
		progressBackground.b(1);
		scene.b(progressBackground);  
		
		org.andengine.opengl.c.a.a.a_2 barTexture = new org.andengine.opengl.c.a.a.a_2(aj.h(), 512, 64, org.andengine.opengl.c.f.f);    
		org.andengine.opengl.c.c.d barTextureRegion = org.andengine.opengl.c.a.a.b.a(barTexture, this, "proress.png", 0, 0);
		aj.h().a(barTexture);
		
		// The inner bar is 96% of the frame width with a 12:1 aspect, so for a 432 frame it is
		// 414.72 by 34.56. That width becomes the threshold the progress thread waits for.
		float innerWidth = barWidth*0.96f;
		float innerHeight = innerWidth/12;
		progressWidth	= innerWidth;
		progressBar = new d(screenWidth/2 - innerWidth/2,
				screenHeight*2/3 - innerHeight/2, 
				innerWidth, 
				innerHeight, 		
				barTextureRegion,				
				aj.g());
		
		progressBar.b(2);			
		scene.b(progressBar);
		
		org.andengine.opengl.c.a.a.a_2 textTexture = new org.andengine.opengl.c.a.a.a_2(aj.h(), 512, 64, org.andengine.opengl.c.f.f);
		org.andengine.opengl.c.c.d textTextureRegion = org.andengine.opengl.c.a.a.b.a(textTexture, this, "text_loading.png", 0, 0);
		aj.h().a(textTexture);
		
		// The label is 40% of the inner bar width with a 4:1 aspect, 165.888 by 41.472 in the same
		// example, and shares the bar's centre.
		float textWidth = innerWidth*0.4f;
		float textHeight = textWidth/4;
		d loadingText = new d(screenWidth/2 - textWidth/2,
				screenHeight*2/3 - textHeight/2, 
				textWidth, 
				textHeight, 		
				textTextureRegion,				
				aj.g());			
		loadingText.b(3);
		scene.b(loadingText);
		
		// The bar receives the starting value before the thread begins counting up from it.
		progressBar.e(progress);		
		
		// The thread raises progress by one about every 10 ms and stops once progressBar.v()
		// reaches progressWidth. If the fetch callbacks have already set loaded, it reloads levels
		// and opens the menu. Otherwise it only sets the flag and leaves opening the menu to them.
		new Thread(new Runnable (){

			@Override
			public void run() {
				while(true)
				{
					try
					{
						progress++;
						progressBar.e(progress);
						if(progressBar.v()>=progressWidth)
						{
							if(loaded.getAndSet(true))
							{
								loadLevels();
								startActivity(new Intent(StartActivity.this, MenuActivity.class));
								finish();
							}
							// Returns in both cases, so the loop ends as soon as the threshold is
							// reached.
							return;
						
						}							
						Thread.sleep(10);
					}						
					catch (Exception e)
					{
						
					}					
				}
			}						
		}).start();
	}
	
	void createBackground() {		
		org.andengine.opengl.c.a.a.a_2 bgTexture 		= new org.andengine.opengl.c.a.a.a_2(aj.h(), 1024, 1024, org.andengine.opengl.c.f.f);
		org.andengine.opengl.c.c.d gameBgTextureRegion 	= org.andengine.opengl.c.a.a.b.a(bgTexture, this, "bg_about.png", 0, 0);		
		aj.h().a(bgTexture);
		
		
		// Keeps a 577:1024 width-to-height ratio at full screen width. For screenWidth 720,
		// 720*1024/577 gives 1277 after integer division.
		int height 			= screenWidth*1024/577;
		
		// y = screenHeight - height makes the image end exactly at screenHeight. When height
		// exceeds screenHeight, y is negative and the overflow lies before 0; when height is
		// smaller, a gap is left from 0 to y.
		d background = new d(0,
				screenHeight - height ,
				screenWidth, 
				height, 
				gameBgTextureRegion,				
				aj.g());		
		background.b(0);		
		scene.b(background);
		// The sprite and the progress bar are added after the background, and addProgressBar also
		// starts the progress thread.
		addEmuSprite();
		addProgressBar();
	
	}
		
		
	/**
	 * Writes 73 built-in levels, each from one semicolon-separated string whose first field equals
	 * the entry's number. loadLevels calls this only when storage returns no levels.
	 */
	void createDefaultLevels()
	{
		new LevelData("1;20;20;20;4;0;245;985;0,0&0,7&7,0&7,7").save(this);
		new LevelData("2;20;20;22;4;0;127;960;0,0&0,1&0,6&0,7&1,0&1,7&6,0&6,7&7,0&7,1&7,6&7,7").save(this);
		new LevelData("3;22;22;22;4;0;130;854;0,0&0,1&0,6&0,7&1,0&1,7&3,1&3,6&4,1&4,6&6,0&6,7&7,0&7,1&7,6&7,7").save(this);
		new LevelData("4;24;24;20;4;0;250;840;0,0&0,7&2,2&2,5&3,2&3,5&4,2&4,5&5,2&5,5&7,0&7,7").save(this);
		new LevelData("5;25;25;20;4;0;480;848;0,0&0,3&0,4&0,7&3,0&3,2&3,5&3,7&4,0&4,2&4,5&4,7&6,3&6,4&7,0&7,7").save(this);
		new LevelData("6;24;24;25;4;0;488;771;0,2&0,5&1,1&1,6&2,0&2,7&3,3&3,4&4,3&4,4&5,0&5,7&6,1&6,6&7,2&7,5").save(this);
		new LevelData("7;23;22;20;4;0;425;720;0,0&0,7&2,2&2,5&3,3&3,4&4,3&4,4&5,2&5,5&7,0&7,7").save(this);
		new LevelData("8;26;24;24;4;0;311;690;0,3&0,7&1,2&1,6&2,1&2,5&3,0&4,7&5,2&5,6&6,1&6,5&7,0&7,4").save(this);
		new LevelData("9;25;25;25;4;0;263;612;0,2&0,3&0,4&0,5&2,1&2,6&3,1&3,6&4,1&4,6&5,1&5,6&7,2&7,3&7,4&7,5").save(this);
		new LevelData("10;22;24;24;4;0;377;553;0,3&0,4&2,1&2,3&2,4&2,6&3,1&3,6&4,1&4,6&5,1&5,3&5,4&5,6&7,3&7,4").save(this);
		new LevelData("11;24;20;25;4;0;430;490;0,0&0,7&1,3&1,4&3,1&3,6&4,1&4,6&6,3&6,4&7,0&7,7").save(this);
		new LevelData("12;22;22;24;4;0;385;420;1,1&1,2&1,5&1,6&3,2&3,5&4,1&4,6&6,1&6,2&6,5&6,6").save(this);
		new LevelData("13;24;22;20;4;0;292;401;0,1&0,6&2,2&2,5&3,2&3,5&4,2&4,5&5,2&5,3&5,4&5,5&7,1&7,6").save(this);
		new LevelData("14;24;25;25;4;0;172;398;0,0&0,7&1,1&1,6&2,2&2,5&3,2&3,5&4,2&4,3&4,4&4,5&5,2&5,3&5,4&5,5&6,1&6,6&7,0&7,7").save(this);
		new LevelData("15;23;24;20;4;0;187;326;0,0&0,7&1,1&1,6&2,2&2,5&3,4&4,3&5,2&5,5&6,1&6,6&7,0&7,7").save(this);
		new LevelData("16;24;20;20;4;0;286;310;0,2&0,5&1,2&1,5&2,2&2,5&3,2&3,5&4,2&4,5&5,0&5,2&5,5&5,7&7,3&7,4").save(this);
		new LevelData("17;18;20;20;4;0;382;299;0,2&0,5&2,2&2,5&4,0&4,2&4,5&4,7&6,0&6,2&6,5&6,7").save(this);
		new LevelData("18;22;20;20;4;0;475;223;1,0&1,3&1,4&1,7&2,0&2,3&2,4&2,7&3,0&3,3&3,4&3,7&4,1&4,6&5,1&5,6&6,1&6,6").save(this);
		new LevelData("19;20;24;24;4;0;368;160;0,2&0,5&2,0&2,7&3,3&3,4&4,3&4,4&5,0&5,7&7,2&7,5").save(this);
		new LevelData("20;22;20;30;5;1;316;1228;0,2&0,5&1,1&1,6&2,0&2,7&3,3&3,4&4,3&4,4&5,0&5,7&6,1&6,6&7,2&7,5").save(this);
		new LevelData("21;20;22;30;5;1;395;1180;1,1&1,2&1,5&1,6&2,1&2,2&2,5&2,6&5,1&5,2&5,5&5,6&6,1&6,2&6,5&6,6").save(this);
		new LevelData("22;20;22;28;5;1;272;1140;1,1&1,2&1,5&1,6&2,1&2,6&3,3&3,4&4,3&4,4&5,1&5,6&6,1&6,2&6,5&6,6").save(this);
		new LevelData("23;22;22;28;5;1;152;1108;1,2&1,5&2,1&2,6&3,3&3,4&4,3&4,4&5,1&5,6&6,2&6,5").save(this);
		new LevelData("24;22;24;28;5;1;130;1018;0,3&0,4&1,2&1,5&2,2&2,5&3,1&3,6&4,1&4,6&5,2&5,5&6,2&6,5").save(this);
		new LevelData("25;22;20;26;5;1;238;994;1,1&1,3&1,4&1,6&2,1&2,6&5,1&5,6&6,1&6,2&6,3&6,4&6,5&6,6").save(this);
		new LevelData("26;24;20;26;5;1;350;1006;1,1&1,3&1,4&1,6&2,3&2,4&4,3&4,4&6,1&6,3&6,4&6,6").save(this);
		new LevelData("27;21;20;28;5;1;464;975;1,1&1,3&1,4&1,6&2,1&2,6&5,1&5,6&6,1&6,3&6,4&6,6").save(this);
		new LevelData("28;20;20;29;5;1;507;909;1,1&1,3&1,4&1,6&2,3&2,4&4,1&4,3&4,4&4,6&6,1&6,3&6,4&6,6").save(this);
		new LevelData("29;22;22;30;5;1;411;870;1,1&1,3&1,4&1,6&2,0&2,7&4,0&4,1&4,3&4,4&4,6&4,7&5,0&5,7&6,1&6,3&6,4&6,6&7,3&7,4").save(this);
		new LevelData("30;23;20;28;5;1;227;855;1,1&1,3&1,4&1,6&2,1&2,6&4,1&4,3&4,4&4,6&5,1&5,3&5,4&5,6&6,1&6,2&6,3&6,4&6,5&6,6").save(this);
		new LevelData("31;22;20;26;5;1;134;816;1,1&1,3&1,4&1,6&2,0&2,1&2,3&2,4&2,6&2,7&4,1&4,3&4,4&4,6&6,1&6,3&6,4&6,6").save(this);
		new LevelData("32;24;20;28;5;1;228;770;1,1&1,3&1,4&1,6&2,1&2,2&2,5&2,6&3,1&3,6&4,1&4,3&4,4&4,6&6,1&6,3&6,4&6,6").save(this);
		new LevelData("33;24;25;27;5;1;331;738;0,4&1,3&2,4&3,0&3,1&3,3&3,6&3,7&4,0&4,1&4,4&4,6&4,7&5,3&6,4&7,3").save(this);
		new LevelData("34;20;20;20;5;1;410;722;1,2&1,3&1,4&1,5&4,1&4,2&4,5&4,6&5,2&5,5&6,2&6,5").save(this);
		new LevelData("35;20;20;20;5;1;470;663;1,0&1,7&2,1&2,6&3,2&3,5&4,2&4,5&5,1&5,6&6,0&6,7").save(this);
		new LevelData("36;20;20;20;5;1;454;582;1,3&1,4&2,1&2,6&3,2&3,5&4,2&4,5&5,1&5,6&6,3&6,4").save(this);
		new LevelData("37;20;20;20;5;1;344;573;1,3&1,4&3,0&3,2&3,5&3,7&4,0&4,2&4,5&4,7&6,3&6,4").save(this);
		new LevelData("38;20;20;20;5;1;212;585;0,2&0,5&3,0&3,2&3,5&3,7&4,0&4,2&4,5&4,7&5,2&5,5&6,3&6,4").save(this);
		new LevelData("39;20;20;20;5;1;101;548;0,3&0,4&1,2&1,5&2,1&2,6&3,2&3,5&4,2&4,5&5,1&5,6&6,3&6,4").save(this);
		new LevelData("40;20;20;20;5;1;142;472;1,2&1,5&2,1&2,6&3,2&3,5&4,2&4,5&5,1&5,6&6,2&6,5&7,3&7,4").save(this);
		new LevelData("41;20;20;20;5;1;248;448;1,2&1,5&3,2&3,5&4,2&4,5&6,2&6,5").save(this);
		new LevelData("42;20;20;20;5;1;347;415;1,2&1,5&3,2&3,5&4,1&4,6&5,1&5,6&6,2&6,5").save(this);
		new LevelData("43;20;20;20;5;1;427;383;1,2&1,5&3,2&3,5&4,1&4,6&5,1&5,3&5,4&5,6&6,3&6,4").save(this);
		new LevelData("44;20;20;22;5;1;440;320;1,1&1,6&2,1&2,6&3,1&3,3&3,4&3,6&4,1&4,3&4,4&4,6&5,1&5,6&6,1&6,6").save(this);
		new LevelData("45;20;22;30;5;1;170;212;1,1&1,3&1,4&1,6&2,1&2,3&2,4&2,6&4,1&4,6&5,1&5,3&5,4&5,6&6,1&6,3&6,4&6,6").save(this);
		new LevelData("46;20;20;24;5;1;265;175;1,1&1,3&1,4&1,6&2,1&2,6&4,1&4,6&5,1&5,6&6,1&6,3&6,4&6,6").save(this);
		new LevelData("47;22;22;24;5;1;368;182;1,1&1,3&1,4&1,6&2,1&2,6&4,1&4,3&4,4&4,6&6,1&6,3&6,4&6,6").save(this);
		new LevelData("48;20;20;28;5;1;475;176;0,3&0,4&1,1&1,3&1,4&1,6&2,1&2,3&2,4&2,6&4,1&4,6&6,1&6,3&6,4&6,6&7,3&7,4").save(this);
		new LevelData("49;20;22;18;5;1;539;124;1,3&1,4&2,1&2,3&2,4&2,6&5,3&5,4&6,1&6,3&6,4&6,6").save(this);
		new LevelData("50;22;22;20;5;1;542;53;1,3&1,4&2,1&2,3&2,4&2,6&3,1&3,6&4,1&4,6&5,1&5,3&5,4&5,6&6,3&6,4").save(this);
		new LevelData("51;20;20;22;5;1;469;0;1,3&1,4&2,1&2,3&2,4&2,6&5,1&5,3&5,4&5,6&6,3&6,4").save(this);
		new LevelData("52;20;22;24;5;1;344;28;0,3&1,3&2,3&3,3&3,4&3,5&3,6&5,1&5,2&5,3&5,4&6,4&7,4").save(this);
		new LevelData("53;20;20;22;5;1;233;70;0,3&1,3&2,1&2,2&2,3&3,3&3,4&3,5&3,6&5,1&5,2&5,3&5,4&6,4&6,5&6,6&7,4").save(this);
		new LevelData("54;20;20;22;5;1;172;22;0,3&1,3&2,1&2,2&2,3&3,3&3,4&3,5&3,6&4,3&5,3&5,4&6,4").save(this);
		new LevelData("55;20;20;30;5;2;209;1101;0,3&1,3&2,1&2,2&2,3&3,3&3,4&3,5&3,6&4,3&5,1&5,2&5,3&5,4&6,4&7,4").save(this);
		new LevelData("56;22;20;30;5;2;341;1020;1,3&1,6&2,1&2,2&2,3&2,6&3,3&3,4&3,5&3,6&4,3&5,1&5,2&5,3&5,4&6,4").save(this);
		new LevelData("57;20;20;26;5;2;467;1019;1,1&1,2&1,3&1,4&1,5&2,5&3,3&3,4&3,5&3,6&4,3&5,1&5,2&5,3&5,4&6,4&6,5&6,6").save(this);
		new LevelData("58;24;22;25;5;2;470;954;1,1&1,2&1,3&1,4&1,5&3,3&3,4&3,5&3,6&4,3&5,1&5,2&5,4&6,4&6,5&6,6").save(this);
		new LevelData("59;20;20;24;5;2;575;894;1,1&1,2&1,3&1,4&1,5&3,3&3,4&3,5&5,1&5,2&5,3&6,4&6,5&6,6").save(this);
		new LevelData("60;20;20;24;5;2;490;881;1,1&1,2&1,3&1,5&1,6&2,3&3,1&3,3&3,4&3,5&3,6&4,1&4,6&5,1&5,2&5,3&5,6&6,6").save(this);
		new LevelData("61;20;20;22;5;2;434;833;1,2&1,5&2,1&2,6&3,1&3,2&3,5&3,6&4,1&4,2&4,5&4,6&5,1&5,6&6,2&6,5").save(this);
		new LevelData("62;20;20;24;5;2;377;773;1,2&1,5&2,1&2,3&2,6&3,1&3,4&3,6&4,1&4,3&4,6&5,1&5,4&5,6&6,2&6,5").save(this);
		new LevelData("63;20;22;25;5;2;329;695;0,2&0,5&1,1&1,6&2,1&2,6&3,2&3,3&3,4&3,5&4,3&4,4&5,3&5,4&6,1&6,2&6,3&6,4&6,5&6,6").save(this);
		new LevelData("64;20;20;25;5;2;313;632;1,1&1,2&1,3&1,4&1,5&1,6&3,2&3,5&4,2&4,5&5,2&5,5&6,0&6,1&6,2&6,5&6,6&6,7").save(this);
		new LevelData("65;20;20;24;5;2;382;582;1,1&1,2&1,3&1,4&1,5&1,6&2,3&2,4&3,3&3,4&5,2&5,5&6,0&6,1&6,2&6,5&6,6&6,7").save(this);
		new LevelData("66;20;20;22;5;2;478;548;1,1&1,3&1,4&1,6&2,3&2,4&3,2&3,3&3,4&3,5&5,2&5,5&6,0&6,2&6,5&6,7").save(this);
		new LevelData("67;20;20;24;5;2;557;502;1,2&1,3&1,4&1,5&2,3&2,4&4,2&4,5&5,1&5,3&5,4&5,6&6,2&6,5").save(this);
		new LevelData("68;20;20;24;5;2;490;450;1,3&1,4&2,2&2,5&3,1&3,6&4,1&4,6&5,2&5,5&6,3&6,4").save(this);
		new LevelData("69;20;20;22;5;2;392;421;1,2&1,5&2,2&2,5&3,1&3,2&3,5&3,6&4,1&4,2&4,5&4,6&5,2&5,5&6,2&6,5").save(this);
		new LevelData("70;20;20;30;6;2;380;350;1,2&1,5&2,2&2,5&2,6&3,5&4,2&5,1&5,2&5,5&6,2&6,5").save(this);
		new LevelData("71;20;20;32;6;2;289;331;1,2&1,3&1,5&2,2&2,4&2,5&3,3&3,5&4,2&4,4&5,2&5,3&5,5&6,2&6,4&6,5").save(this);
		new LevelData("72;20;20;30;6;2;203;311;1,1&1,2&1,5&1,6&2,1&2,6&5,1&5,6&6,1&6,2&6,5&6,6").save(this);
		new LevelData("73;20;20;28;6;2;175;260;1,1&1,2&1,5&1,6&2,1&2,6&3,3&3,4&4,3&4,4&5,1&5,6&6,1&6,2&6,5&6,6").save(this);

				
	}
	
	/**
	 * Replaces the shared MenuActivity.levels from storage; if loadAll returns null, the defaults
	 * are written and read back once. It is called from the startup runnable, both fetch callbacks
	 * and the progress thread, so whichever call runs last sets the field.
	 */
	void loadLevels()
	{
		MenuActivity.levels = LevelData.loadAll(this);		
		if(MenuActivity.levels==null)
		{
			createDefaultLevels();
			MenuActivity.levels = LevelData.loadAll(this);
		}
	}
	
	/**
	 * Shape that Gson fills from the server reply: a top-level levels array of LevelEntry objects.
	 */
	class LevelList
	{
		@SerializedName("levels")
		public List<LevelEntry> levels;
	}
	/**
	 * One level as sent by the server. SerializedName maps JSON keys to fields, for example
	 * movemax to moveMax and maxemu to maxEmu.
	 */
	class LevelEntry
	{
		@SerializedName("level")
		public int level;
		@SerializedName("target1")
		public int target1;
		@SerializedName("target2")
		public int target2;
		@SerializedName("movemax")
		public int moveMax;
		@SerializedName("maxemu")
		public int maxEmu;
		@SerializedName("targetmap")
		public int targetMap;
		@SerializedName("xMapTarget")
		public int xMapTarget;
		@SerializedName("yMapTarget")
		public int yMapTarget;
		@SerializedName("cellList")
		public String cellList;
		
		/**
		 * Merges this entry into storage under its level number. An existing LevelData is loaded,
		 * or a new one is built with fixed defaults, and then every field is overwritten and the
		 * cell list rebuilt.
		 */
		public void saveLevel(Context context)
		{
			LevelData levelData = LevelData.load(context, level);						
			if(levelData==null)
				levelData = new LevelData(level, 20, 20, 22, 4, 0, 0, 0);				
			levelData.level = level;
			levelData.target1 = target1;
			levelData.target2 = target2;
			levelData.moveMax = moveMax;
			levelData.maxEmu = maxEmu;
			levelData.targetMap = targetMap;
			levelData.xTargetMap = xMapTarget;
			levelData.yTargetMap = yMapTarget;
			// Cells are cleared first, so the stored list matches cellList exactly instead of
			// adding to the old cells.
			levelData.cells.clear();
			// cellList is split on ':' and each piece is read as row,column around its first
			// comma, so "3,5:4,2" gives cells (3,5) and (4,2). A piece without a comma makes
			// substring throw, and a null cellList throws on split; either way save is never
			// reached for this level, and the exception reaches the caller's catch.
			String[] cellStrings = cellList.split(":");
			
			for(int i=0;i<cellStrings.length;i++)
			{
				String cell = cellStrings[i];
				int row = Integer.parseInt(cell.substring(0, cell.indexOf(",")));
				int column = Integer.parseInt(cell.substring(cell.indexOf(",")+1));
				BoardCell boardCell = new BoardCell(row, column);
				levelData.addCell(boardCell);
				
			}
			levelData.save(context);
		}
	}
}
