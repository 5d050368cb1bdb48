/*
 * Starts an update handler from the constructor. On each call it passes b a counter that grows by
 * 30. Once G() equals the texture's i() minus one, it hands activity.a a Runnable that calls a(0)
 * and detaches the sprite from the scene.
 */
package com.talbefen.game;

import org.andengine.c.d.a_2;
import org.andengine.ui.activity.BaseGameActivity;

public class LoadingSprite extends a_2 {
	BaseGameActivity activity;
	org.andengine.opengl.c.c.f texture;
	org.andengine.c.b.e scene;

	public LoadingSprite(BaseGameActivity activity, org.andengine.c.b.e scene,
			float x, float y, float w, float h,
			org.andengine.opengl.c.c.f texture,
			org.andengine.opengl.d.e vbo) {
		super(x, y, texture, vbo);
		this.activity = activity;
		this.scene = scene;
		this.texture = texture;
		startAnimation();
	}

	public void startAnimation() {
		this.a(new org.andengine.b.b.c() {
			int i = 0;

			@Override
			public void a(float arg0) {
				LoadingSprite.this.b((float) i);
				i = i + 30;
				// once the last frame is shown, reset and take the sprite off the scene
				if (LoadingSprite.this.G() == LoadingSprite.this.texture
						.i() - 1) {

					activity.a(new Runnable() {
						@Override
						public void run() {
							LoadingSprite.this.a(0);
							LoadingSprite.this.scene.c(LoadingSprite.this);
						}
					});

				}
			}
		});
	}

}
