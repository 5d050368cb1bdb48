/*
 * Shows the level-select map. Three tall map images are stacked one above another and scrolled by
 * vertical drags, and each level on the current page of 73 gets a LevelItem placed at an offset
 * inside its map. Touching a completed level's icon moves the selection and the play button there.
 * Touching a TrailSprite area opens a LevelOpenPanel, whose continue action saves the chosen level
 * and starts PlayActivity. scrollY is the shared state: getMapTop clamps it and updateLayout
 * repositions everything from it. The level list is the static MenuActivity.levels, so the
 * LevelItems attached to its entries are cleared when leaving.
 */
package com.talbefen.line5;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talbefen.dialog2.DialogCallback;
import com.talbefen.dialog2.LevelOpenPanel;
import com.talbefen.game.ChaseSprite;
import com.talbefen.game.LevelData;
import com.talbefen.game.LevelItem;
import com.talbefen.game.TrailSprite;
import com.talbefen.linesangel.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.andengine.b.c.e;
import org.andengine.opengl.c.c.d;
import org.andengine.opengl.c.c.f;

public class LevelActivity extends BaseEngine implements org.andengine.c.b.b, org.andengine.c.b.c {

	public org.andengine.a.c.a_2 readyMusic;
	public d starOnTexture;
	public d starOffTexture;
	public f playButtonTexture;
	TrailSprite playButton;
	LevelOpenPanel dialog;
	
	
	//scroll
	float scrollY = 0;
	/**
	 * One texture per map index, kept alongside mapSprites.
	 */
	d[] targetTextures = new d[3];
	public d[] iconOffTextures = new d[3];
	public d[] iconOnTextures = new d[3];
	/**
	 * Index 0 is the lowest map, and each higher index is placed directly above the one before it
	 * (see getMapTop).
	 */
	org.andengine.c.d.d[] mapSprites = new org.andengine.c.d.d[3];
	
	
	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		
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
		
		// Saved progress must be loaded here, because b() reads getLevel() and showDialog reads
		// isSound().
		gameData.load(this);
		
	}
	
	@Override
	public org.andengine.b.c.b f() {
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		int width = dm.widthPixels;
		screenHeight = screenWidth*height / width;

		camera = new org.andengine.b.a.a_2(0, 0, screenWidth, screenHeight);

		final org.andengine.b.c.b engineOptions = new org.andengine.b.c.b(true, e.PORTRAIT_FIXED,  new org.andengine.b.c.a.b(), this.camera);
		engineOptions.c().a(true);
		engineOptions.d().a(true);
		engineOptions.d().b(true);

		return engineOptions;
	}
	
	
	@Override
	public boolean a(org.andengine.input.a.a_2 pSceneTouchEvent, org.andengine.c.b.d pTouchArea,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		boolean handled = pSceneTouchEvent.f();
		if(handled) {
			if(pTouchArea instanceof TrailSprite) {
				if(selectedLevel != null) {
					// The panel is opened 100 ms later through the Handler rather than inside the
					// touch callback. This only happens once a level is selected, since showDialog
					// reads selectedLevel.owner.
					this.handler.postDelayed(new Runnable() {
						public void run() {
							showDialog();
						}
					}, 100);
				}
			} 
			if(pTouchArea instanceof ChaseSprite) {
				ChaseSprite target = (ChaseSprite) pTouchArea;
				// Only completed levels can be chosen, and touching the current selection again
				// does nothing. The old selection gets chaseTarget with the new target before the
				// field is switched.
				if(target.owner.level != null &&   target.owner.level.isCompleted() && this.selectedLevel != target) {
					if(this.selectedLevel != null) {
						this.selectedLevel.chaseTarget(LevelActivity.this, target);
					}
					this.selectedLevel = target;
					playButton.followTarget(this, this.selectedLevel, 5);
				}
			}
		}
		 return handled;
	}
	/**
	 * -1 means no drag is in progress. Move events are ignored until a start value is recorded,
	 * and the start is reset to -1 on the other event kind.
	 */
	float touchStartY = -1;
	@Override
	public boolean a(org.andengine.c.b.e pScene, org.andengine.input.a.a_2 pSceneTouchEvent) {
		
		boolean handled = true;
		if(pSceneTouchEvent.f()) {
			touchStartY = pSceneTouchEvent.c();
		} else if(pSceneTouchEvent.g()) {
			touchStartY = -1;
		} else if(pSceneTouchEvent.h() && touchStartY != -1) {
			float touchY = pSceneTouchEvent.c();
			// Each move adds only the distance since the previous event, because touchStartY is
			// advanced afterwards. Moving down by 30 raises scrollY by 30, and getMapTop adds
			// scrollY to the maps' position.
			float deltaY = touchY - touchStartY;
			if(deltaY > 5 || deltaY < 5) {
				scrollY += deltaY;
				updateLayout();
				touchStartY = touchY;
			}
		} else {
			handled = false;
		}
		return handled;
	
	}
	@Override
	protected void a() {

		org.andengine.a.c.b.a("mfx/");
		try {
			// A load failure is only logged, and readyMusic is left null.
			readyMusic = org.andengine.a.c.b.a(aj.i(), this, "ready.mp3");
		} catch (final Exception e) {
			Log.d("results", "Loi");
		}
		org.andengine.opengl.c.a.a.b.a("gfx/");
		org.andengine.opengl.c.a.a.a_2 starOnTextureAtlas = new org.andengine.opengl.c.a.a.a_2(this.aj.h(), 128, 128, org.andengine.opengl.c.f.f);
		this.starOnTexture = org.andengine.opengl.c.a.a.b.a(starOnTextureAtlas, this, "levels/staron.png", 0, 0);
		aj.h().a(starOnTextureAtlas);
		
		org.andengine.opengl.c.a.a.a_2 starOffAtlas = new org.andengine.opengl.c.a.a.a_2(this.aj.h(), 128, 128, org.andengine.opengl.c.f.f);
		this.starOffTexture = org.andengine.opengl.c.a.a.b.a(starOffAtlas, this, "levels/starof.png", 0, 0);
		aj.h().a(starOffAtlas);
		
		
		// The on and off icon textures for indices 0 to 2 each get their own 128x128 atlas.
		for(int i = 0; i< 3; i++) {
			org.andengine.opengl.c.a.a.a_2 onTextureAtlas = new org.andengine.opengl.c.a.a.a_2(this.aj.h(), 128, 128, org.andengine.opengl.c.f.f);
			d onTexture = org.andengine.opengl.c.a.a.b.a(onTextureAtlas, this, "levels/icon_on_"+i+".png", 0, 0);
			aj.h().a(onTextureAtlas);
			this.iconOnTextures[i] = onTexture;
			
			org.andengine.opengl.c.a.a.a_2 offTextureAtlas = new org.andengine.opengl.c.a.a.a_2(this.aj.h(), 128, 128, org.andengine.opengl.c.f.f);
			d offTexture = org.andengine.opengl.c.a.a.b.a(offTextureAtlas, this, "levels/icon_of_"+i+".png", 0, 0);
			aj.h().a(offTextureAtlas);
			this.iconOffTextures[i] = offTexture;
			
		
		}
		
		for(int i = 0 ; i< 10; i++) {
			org.andengine.opengl.c.a.a.a_2 numberAtlas = new org.andengine.opengl.c.a.a.a_2(aj.h(), 64, 64, org.andengine.opengl.c.f.f);
			this.numberTextures[i] = org.andengine.opengl.c.a.a.b.a(numberAtlas, this, "num/"+i+".png",0,0);
			aj.h().a(numberAtlas);
		}
		
		org.andengine.opengl.c.a.a.a_2 effectTextureAtlas = new org.andengine.opengl.c.a.a.a_2(this.aj.h(), 1024, 1024, org.andengine.opengl.c.f.f);
		this.effectTexture = org.andengine.opengl.c.a.a.b.a(effectTextureAtlas, this, "ballbust/effect1.png", 0, 0,5,5);
		aj.h().a(effectTextureAtlas);
		
		
		
		org.andengine.opengl.c.a.a.a_2 playButtonTextureAtlas = new org.andengine.opengl.c.a.a.a_2(this.aj.h(), 256, 128, org.andengine.opengl.c.f.f);
		this.playButtonTexture = org.andengine.opengl.c.a.a.b.a(playButtonTextureAtlas, this, "levels/btn_play.png", 0, 0, 2, 1);
		aj.h().a(playButtonTextureAtlas);
	}
	
	

	@Override
	public void onBackPressed() {
		// Back closes the panel first. Otherwise the LevelItems are detached from the static list,
		// so the next b() builds new ones for its own activity instead of reusing these.
		if(dialog != null && dialog.isShowing()) {
			dialog.hide();
		} else {
			if(MenuActivity.levels != null) {
				for(int i = 0 ; i < MenuActivity.levels.size(); i++) {
					MenuActivity.levels.get(i).sprite = null;
				}
			}
			super.onBackPressed();
		}
		
	}
	
	public ChaseSprite selectedLevel = null;
	@Override
	protected org.andengine.c.b.e b() {
		try {
		this.aj.a(new org.andengine.c.e.c());
		this.scene = new org.andengine.c.b.e();
		this.scene.c(true);
		

		createMapSprite(0);
		createMapSprite(1);
		createMapSprite(2);
		
		updateLayout();
		
		int currentLevel = gameData.getLevel();
		// Levels come in pages of 73, counted from currentLevel-1 so that level 73 stays on the
		// first page. For level 80 the page starts at i = 74 and ends at 146, or at the end of the
		// list if that is sooner.
		int i = ((currentLevel-1)/73)*73+ 1;
		
		while(true) {
			// i is 1-based, so entry i-1 is read; the list must hold at least i entries.
			LevelData data = MenuActivity.levels.get(i-1);
			// An existing LevelItem is reused, which is why leaving this screen sets every sprite
			// back to null.
			if(data.sprite == null) {
				data.sprite = new LevelItem(this, data, getItemX(data), getItemY(data));
			}
			// The first entry matching the saved level becomes the selection; if none matches,
			// selectedLevel stays null and no play target is set.
			if(selectedLevel == null   && data.level == gameData.getLevel()) {
				selectedLevel = data.sprite.icon;
			}
			if(i == (((currentLevel-1)/73)+1)*73 || i == MenuActivity.levels.size()) {
				break;
			}
			i++;
		}
		
		
		
		playButton = new TrailSprite(92, 480, 90, 50, playButtonTexture, this.e());
		playButton.b(1002);
		playButton.a(150, true);
		this.scene.a(playButton);
		this.scene.b(playButton);
		
		// When selectedLevel.j() is under a third of screenHeight, scrollY grows by half the
		// screen height minus j(). With screenHeight 1137 and j() of 200, that is 568 - 200 = 368.
		// scrollY is then capped and the layout reapplied.
		if(selectedLevel != null && selectedLevel.j() < screenHeight/3) {
			//scroll len
			scrollY += (screenHeight/2)-selectedLevel.j();
	
			if(getTotalHeight() -scrollY < screenHeight) {
				scrollY = getTotalHeight() -screenHeight;
			}
			updateLayout();	
			selectedLevel.spawnTrail(this);
		} else  if(selectedLevel != null) {
			selectedLevel.spawnTrail(this);
			playButton.followTarget(this, selectedLevel, 10);
		}

		//create help button
		createHelperButton();
		
		// The casts pick the two overloads of scene.a, registering this activity for both callback
		// interfaces.
		this.scene.a((org.andengine.c.b.b)this);
		this.scene.a((org.andengine.c.b.c)this);
		this.scene.m();
		
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
		}
		return this.scene;
	}
	
	@Override
	protected int c() {
		return R.layout.activity_level;
	}

	@Override
	protected int d() {
		return R.id.xmllayoutexample_rendersurfaceview;
	}

	/**
	 * Maps are moved first and in index order, because each map's top comes from the one below it
	 * and getItemX/getItemY read the map positions. The level items, play button and helper sprite
	 * follow.
	 */
	private void updateLayout() {
		for(int i = 0; i < mapSprites.length; i++) {
			if(mapSprites[i] != null) {
				mapSprites[i].a(0, getMapTop(i));
			}
		}
		for(int i = 0 ; i < MenuActivity.levels.size(); i++) {
			LevelData data = MenuActivity.levels.get(i);
			if(data.sprite != null) {
				data.sprite.updatePosition(this, getItemX(data), getItemY(data));
			}
		}
		
		if(selectedLevel != null) {
			playButton.followTarget(this, selectedLevel, 5);
		}
		if(helperButton != null) {
			helperButton.a(80, scrollY+screenHeight-550);
		}
	}
	
	/**
	 * Maps not yet created add nothing to the sum.
	 */
	private float getTotalHeight() {
		float totalHeight = 0;
		for(int i = 0 ; i < mapSprites.length; i++) {
			if(mapSprites[i] != null) {
				totalHeight += mapSprites[i].w();
			}
		}
		return totalHeight;
	}
	
	/**
	 * Map 0 is placed from scrollY and also clamps it: a negative scrollY is reset to 0, and a
	 * scrollY above getTotalHeight() - screenHeight is lowered to that value. Any higher index
	 * stacks on the map below, which must already exist. A map not yet created gives 0. Because
	 * scrollY may change here, callers must read it again after this call.
	 */
	private float getMapTop(int index) {
		float topPosition = 0;
		if(mapSprites[index] != null) {
			if(index >  0) {
				topPosition = mapSprites[index-1].j()-mapSprites[index].w();
			} else {
				topPosition = screenHeight-mapSprites[index].w()+scrollY;
				if(topPosition <  screenHeight-mapSprites[index].w()) {
					scrollY = 0;
					topPosition = screenHeight-mapSprites[index].w();
				} else if(getTotalHeight() -scrollY < screenHeight) {
					scrollY = getTotalHeight() -screenHeight;
					topPosition = screenHeight-mapSprites[index].w()+scrollY;
				}
			}
			
		} 
		return topPosition;
	}
	
		
	private float getItemX(LevelData data) {
		// Positions are offsets inside the level's map, so items move with scrolling. targetMap
		// must be 0 to 2, and that map must already exist.
		return mapSprites[data.targetMap].a_()  + data.xTargetMap; 
	}
	
	private float getItemY(LevelData data) {
		return mapSprites[data.targetMap].j()+  data.yTargetMap; 
	}
	

	TrailSprite helperButton = null;
	
	private void createHelperButton() {
		org.andengine.opengl.c.a.a.a_2 textureHelper = new org.andengine.opengl.c.a.a.a_2(aj.h(), 1024, 256, org.andengine.opengl.c.f.f);
		f textureReg = org.andengine.opengl.c.a.a.b.a(textureHelper, LevelActivity.this, "emu/f1.png", 0, 0,6,1);
		aj.h().a(textureHelper);
		// The second coordinate includes scrollY both here and in updateLayout, so the sprite
		// moves with the scrolled content.
		helperButton = new TrailSprite(112, scrollY+629, 180, 180, textureReg, this.e());
		helperButton.b(1002);
		helperButton.a(150, true);
		helperButton.a(80, scrollY+screenHeight-550);
		scene.b(helperButton);
	}
	
	
	private void createMapSprite(int mapIndex) {
		// Out-of-range and already created indices return early, so a map's texture is never
		// loaded twice.
		if(mapIndex >= mapSprites.length    || mapSprites[mapIndex] != null ) return;
		org.andengine.opengl.c.a.a.a_2 targetTextureAtlas = new org.andengine.opengl.c.a.a.a_2(this.aj.h(), 1024, 1024, org.andengine.opengl.c.f.f);
		d targetTexture = org.andengine.opengl.c.a.a.b.a(targetTextureAtlas, this, "levels/target_"+mapIndex+".png", 0, 0);
		aj.h().a(targetTextureAtlas);
		targetTextures[mapIndex] = targetTexture;
		
		int width = screenWidth;
		// Same proportion rule as the about background: 640 wide gives 1024*640/577 = 1135.
		int height = 1024*width/577;
		
		
		org.andengine.c.d.d mapSprite = new org.andengine.c.d.d(0, 0, width, height, targetTexture, this.aj.g());
		mapSprites[mapIndex] = mapSprite;
		
		// Positioned only after the array entry is stored, since getMapTop reads
		// mapSprites[mapIndex].
		mapSprite.a(0, getMapTop(mapIndex));
		mapSprite.b(0);
		scene.b(mapSprite);
	}



	/**
	 * The panel is built once, around the level selected at that moment, and each later call
	 * passes the current selection to show().
	 */
	private void showDialog() {
		if(gameData.isSound()) {
			readyMusic.d();
		}
		
		if(dialog == null) {
			ViewGroup dialogLayout = findViewById(R.id.viewDialog); 
			dialog = new LevelOpenPanel(this, dialogLayout, selectedLevel.owner.level, new DialogCallback(){

				@Override
				public void onDismiss() {
				}

				@Override
				public void onContinue() {
					//unload
					for(int i = 0 ; i < MenuActivity.levels.size(); i++) {
						// Drops every LevelItem before this activity finishes, for the same reason
						// as in onBackPressed.
						MenuActivity.levels.get(i).sprite = null;
					}
					// Reads the selection at tap time, so the level stored is the one shown when
					// continue was pressed.
					gameData.setLevel(selectedLevel.owner.level.level);
					gameData.save(getApplicationContext());
					Intent i = new Intent(LevelActivity.this, PlayActivity.class);
					startActivity(i);
					finish();
				}

				@Override
				public void onCancel() {

				}

				@Override
				public void onQuit() {

				}

				@Override
				public void onClose() {
					
				}
			});
		}	
		dialog.show(selectedLevel.owner.level);
	}

	
}
