/* Stand-in for the game engine (an obfuscated AndEngine build): keeps the names the game uses; renders nothing. */
package org.andengine.c.b;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Scene: its child entities, touch areas and touch listeners. Game threads may change it while it ticks. */
public class e {
	public final List<org.andengine.c.d.d> children = new CopyOnWriteArrayList<org.andengine.c.d.d>();
	final List<d> areas = new CopyOnWriteArrayList<d>();
	b areaListener;
	c sceneListener;
	boolean touchAreaBinding;

	public void b(org.andengine.c.d.d entity) {
		children.add(entity);
	}

	public void c(org.andengine.c.d.d entity) {
		children.remove(entity);
	}

	public void m() {
		children.sort(Comparator.comparingInt(org.andengine.c.d.d::h));
	}

	/**
	 * Only stored here; in AndEngine it sends a touch's later moves and up to the area that took
	 * its down.
	 */
	public void c(boolean binding) {
		touchAreaBinding = binding;
	}

	public void a(d area) {
		areas.add(area);
	}

	public void a(b listener) {
		areaListener = listener;
	}

	public void a(c listener) {
		sceneListener = listener;
	}

	/** Visible touch areas under the point, topmost first, go to the area listener; else the scene listener. */
	public boolean onTouch(org.andengine.input.a.a_2 event) {
		List<org.andengine.c.d.d> hits = new ArrayList<org.andengine.c.d.d>();
		for (d area : areas) {
			org.andengine.c.d.d sprite = (org.andengine.c.d.d) area;
			if (sprite.visible && event.b() >= sprite.a_() && event.b() < sprite.a_() + sprite.v()
					&& event.c() >= sprite.j() && event.c() < sprite.j() + sprite.w()) {
				hits.add(0, sprite);
			}
		}
		hits.sort(Comparator.comparingInt(org.andengine.c.d.d::h).reversed());
		for (org.andengine.c.d.d sprite : hits) {
			if (areaListener != null && areaListener.a(event, sprite, event.b() - sprite.a_(), event.c() - sprite.j())) return true;
		}
		return sceneListener != null && sceneListener.a(this, event);
	}

	public void update(float seconds) {
		for (org.andengine.c.d.d child : children) child.update(seconds);
	}
}
