/*
 * Base activity shared by the engine screens. It fixes the virtual width at 640, and f() replaces
 * screenHeight with the value that keeps the display's aspect ratio, then builds the camera and
 * options from it. Subclasses use the public camera, scene, texture, config and Handler fields and
 * override a(), b(), c() and d().
 */
package com.talbefen.line5;

import android.os.Handler;
import android.util.DisplayMetrics;

import com.talbefen.game.GameConfig;

import org.andengine.c.b.e;
import org.andengine.opengl.c.c.d;
import org.andengine.opengl.c.c.f;
import org.andengine.ui.activity.SimpleLayoutGameActivity;

public class BaseEngine extends SimpleLayoutGameActivity implements org.andengine.c.b.c {

	public org.andengine.b.a.a_2 camera;
	public e scene;
	public f effectTexture;
	public int screenWidth = 640;
	public int screenHeight = 960;
	public GameConfig gameData = new GameConfig();
	public Handler handler = new Handler();
	/**
	 * Ten slots, one per digit, filled by subclasses such as LevelActivity.a() from num/0.png to
	 * num/9.png.
	 */
	public d[] numberTextures = new d[10];

	@Override
	public org.andengine.b.c.b f() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		int width = dm.widthPixels;
		// Scales the display height to the 640 width: a 1080x1920 display gives 1920*640 =
		// 1228800, and 1228800/1080 truncates to 1137.
		screenHeight = height*screenWidth / width;

		camera = new org.andengine.b.a.a_2(0, 0, screenWidth, screenHeight);

		final org.andengine.b.c.b engineOptions = new org.andengine.b.c.b(true, org.andengine.b.c.e.PORTRAIT_FIXED,  new org.andengine.b.c.a.b(), this.camera);
		engineOptions.c().a(true);
		engineOptions.d().a(true);
		engineOptions.d().b(true);
		return engineOptions;
	}
	@Override
	public boolean a(e scene, org.andengine.input.a.a_2 pSceneTouchEvent) {
		return false;
	}
	@Override
	protected void a() {

	}
	@Override
	protected e b() {
		this.aj.a(new org.andengine.c.e.c());
		this.scene = new e();
		this.scene.c(true);
		return this.scene;
	}
	@Override
	protected int c() {
		return 0;
	}
	@Override
	protected int d() {
		return 0;
	}


}
