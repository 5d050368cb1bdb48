package com.talbefen.line5;

import android.view.View;

import com.talbefen.game.LevelData;
import com.talbefen.net.RemoteFetcher;
import com.talbefen.net.ResultListener;

import org.andengine.c.b.e;
import org.andengine.c.d.d;

/**
 * Level editor screen: taps toggle cells, and the pause button uploads the uncovered cells as a
 * level and moves on to the next id.
 */
public class InitLevelDataActivity extends PlayActivity implements org.andengine.c.b.b , org.andengine.c.b.c {
	
	int levelId = 78;

	@Override
	public boolean a(e pScene, org.andengine.input.a.a_2 pSceneTouchEvent) {
		boolean handler = false;
        final boolean actionDown = pSceneTouchEvent.f();
        try
        {
                
                if(actionDown) {
                	// Row comes from the vertical coordinate and column from the horizontal one,
                	// so tx indexes rows and ty indexes columns.
                	int tx = (int) ((pSceneTouchEvent.c() - boardTop)/cellHeight);
    				int ty = (int) ((pSceneTouchEvent.b() - boardLeft)/cellWidth);
    				
    				if(cells[tx][ty].covered) {
    					cells[tx][ty].uncover(this);
    					cells[tx][ty].covered = false;
    				} else {
	    				d r = new d(0, 0, cellWidth-2, cellHeight -2, coverTexture, this.e());
	                	cells[tx][ty].cover(this, r);
	                	cells[tx][ty].covered = true;
    				}
                	handler = true;
                }
        } catch(Exception e) {
                handler = true;
        }
        return handler;
	}

	@Override
	public boolean a(org.andengine.input.a.a_2 pSceneTouchEvent,
			org.andengine.c.b.d pTouchArea,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		
		boolean handler = false;
			
		 return handler;
	}

	@Override
	public void onLevelChanged(int newLevel) {
		loadLevel(73);
	}

	

	@Override
	public void onClickPauseGame(View view) {
		// Levels are stored 73 ids lower than levelId, so for the starting id 78 this loads entry
		// 5.
		LevelData data = LevelData.load(this, levelId - 73);
		if(data == null) {
			// Only used when no stored level exists; the fields are copied from the saved
			// defaults.
			data = new LevelData(levelId, 20, 20, 22, 4, 0, 0, 0);
		}
		data.level = levelId;
		if(data != null) {
			// The cell list is rebuilt from scratch so that only cells uncovered right now are
			// saved.
			data.cells.clear();
			for(int i = 0; i< rowCount ; i++) {
				for(int i2 = 0; i2< columnCount ; i2++) {
					if(cells[i][i2].covered == false) {
						data.addCell(cells[i][i2]);
					}
				}	
			}
		}
		String log = data.toKey();
		
		new RemoteFetcher(this, "", "http://www.levels.example:86/ssphoto.ashx?action=UPLINELEVEL&data="+log, new ResultListener() {
			
			@Override
			public void onError(String result) {
				
			}
			
			@Override
			public void onLoaded(String result) {
				
			}
			
			@Override
			public void onCached(String result) {
				
			}
		}).execute();
		
		
		// After uploading, move straight to the next level id, whatever the request returns.
		levelId++;
		
		loadLevel(levelId);
	}

	

}
