/*
 * Builds the level-select entry for one LevelData. It has an icon chosen from iconOnTextures or
 * iconOffTextures by completion state and targetMap, and three star sprites, the first getStar()
 * of them from starOnTexture. A two-place NumberDisplay shows the level number. updatePosition
 * places the same pieces again around a new point, using the same offsets as the constructor.
 */
package com.talbefen.game;

import com.talbefen.line5.LevelActivity;

public class LevelItem {

	public ChaseSprite icon = null;
	public LevelData level = null;
	org.andengine.c.d.d[] stars = new org.andengine.c.d.d[3];
	NumberDisplay counter;
	
	public LevelItem(LevelActivity activity, LevelData item, float x, float y){
		// The icon is created only if the matching texture exists. Otherwise icon stays null and
		// the stars are placed as for an icon of no height.
		if (item.isCompleted() && activity.iconOnTextures[item.targetMap] != null){
			icon = new ChaseSprite(this, 0, 0, activity.iconOnTextures[item.targetMap], activity.e());
			icon.a(x - icon.v() / 2, y - icon.w() / 2);
			icon.b(1);
			activity.scene.a(icon);
			activity.scene.b(icon);
		}
		
		if (!item.isCompleted() && activity.iconOffTextures[item.targetMap] != null){
			icon = new ChaseSprite(this, 0, 0, activity.iconOffTextures[item.targetMap], activity.e());
			icon.a(x - icon.v() / 2, y - icon.w() / 2);
			icon.b(1);
			activity.scene.a(icon);
			activity.scene.b(icon);
		}
		
		for (int index = 0; index < 3; index ++){
			if (index < item.getStar()){
				stars[index] = new org.andengine.c.d.d(0, 0, activity.starOnTexture, activity.e());
				// Stars 0, 1 and 2 are shifted by -1, 0 and +1 times their v() from x - v()/2, and
				// all sit at y - iconHeight()/1.4. An icon w() of 70 puts them at y - 50, and no
				// icon puts them at y.
				stars[index].a((index-1)*stars[index].v() + x - stars[index].v() / 2, y-iconHeight() / 1.4f);
				stars[index].b(2);
				activity.scene.b(stars[index]);
			}else{
				stars[index] = new org.andengine.c.d.d(0, 0, activity.starOffTexture, activity.e());
				stars[index].a((index-1)*stars[index].v() + x - stars[index].v() / 2, y-iconHeight() / 1.4f);
				stars[index].b(2);
				activity.scene.b(stars[index]);
			}
		}
		
		// The number is drawn at the fixed offset (-20, -16) from the given point, matching
		// updatePosition.
		counter = new NumberDisplay(activity, item.level, 2, x - 20, y - 16);
		
		level = item;
	}
	
	public void updatePosition(LevelActivity activity, float x, float y){
		if (icon != null) icon.a(x - icon.v() / 2, y - icon.w() / 2);
		for (int index = 0; index < 3; index ++){
			stars[index].a((index-1)*stars[index].v() + x - stars[index].v() / 2, y-iconHeight() / 1.4f);
		}
		counter.setPosition(activity, x - 20, y - 16);
	}
	
	/**
	 * Zero when no icon was made, so the stars fall back to y.
	 */
	float iconHeight(){
		return icon == null ? 0 : icon.w();
	}
}
