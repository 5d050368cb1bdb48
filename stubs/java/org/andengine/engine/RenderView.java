/* Stand-in for the game engine (an obfuscated AndEngine build): keeps the names the game uses; renders nothing. */
package org.andengine.engine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.ui.activity.BaseGameActivity;

/** The render view: draws nothing; turns touches into camera-unit touch events for the scene. */
public class RenderView extends View {

	public RenderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Engine engine = ((BaseGameActivity) getContext()).aj;
		if (engine == null || engine.scene == null || getWidth() == 0 || getHeight() == 0) return false;
		org.andengine.b.a.a_2 camera = engine.options.camera;
		float x = camera.x + event.getX() * camera.width / getWidth();
		float y = camera.y + event.getY() * camera.height / getHeight();
		return engine.scene.onTouch(new org.andengine.input.a.a_2(event.getActionMasked(), x, y));
	}
}
