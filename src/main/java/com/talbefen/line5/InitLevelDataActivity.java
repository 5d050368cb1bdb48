/*
 * Turns the play board into a level editor. Tapping a cell toggles a cover sprite on it.
 * onClickPauseGame saves the uncovered cells under levelId, sends them as a request parameter, and
 * then loads the next id. The board fields (cells, rowCount, columnCount, cell size and origin)
 * come from PlayActivity.
 */
package com.talbefen.line5;

import android.view.View;

import com.talbefen.game.LevelData;
import com.talbefen.net.RemoteFetcher;
import com.talbefen.net.ResultListener;

import org.andengine.c.b.e;
import org.andengine.c.d.d;

public class InitLevelDataActivity extends PlayActivity implements org.andengine.c.b.b , org.andengine.c.b.c {
	
	int levelId = 78;

	@Override
	public boolean a(e pScene, org.andengine.input.a.a_2 pSceneTouchEvent) {
		boolean handled = false;
        final boolean actionDown = pSceneTouchEvent.f();
        try
        {
                
                if(actionDown) {
                	// Row comes from the vertical coordinate and column from the horizontal one.
                	int row = (int) ((pSceneTouchEvent.c() - boardTop)/cellHeight);
    				int column = (int) ((pSceneTouchEvent.b() - boardLeft)/cellWidth);
    				
    				// The cast truncates toward zero, so a tap less than one cell above or left of
    				// the board still maps to index 0. Taps farther out give an index out of
    				// range, which the catch below turns into a handled touch.
    				if(cells[row][column].covered) {
    					cells[row][column].uncover(this);
    					cells[row][column].covered = false;
    				} else {
	    				// A new cover sprite is made on each toggle, two units smaller than the
	    				// cell on each axis.
	    				d cover = new d(0, 0, cellWidth-2, cellHeight -2, coverTexture, this.e());
	                	cells[row][column].cover(this, cover);
	                	cells[row][column].covered = true;
    				}
                	handled = true;
                }
        } catch(Exception e) {
                handled = true;
        }
        return handled;
	}

	@Override
	public boolean a(org.andengine.input.a.a_2 pSceneTouchEvent,
			org.andengine.c.b.d pTouchArea,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		
		boolean handled = false;
			
		 return handled;
	}

	@Override
	public void onLevelChanged(int newLevel) {
		// newLevel is ignored; level 73 is always loaded.
		loadLevel(73);
	}

	

	@Override
	public void onClickPauseGame(View view) {
		// Stored data is looked up at levelId - 73, so the starting levelId of 78 reads entry 5.
		// If nothing is stored, a new LevelData with fixed values is made instead.
		LevelData data = LevelData.load(this, levelId - 73);
		if(data == null) {
			data = new LevelData(levelId, 20, 20, 22, 4, 0, 0, 0);
		}
		data.level = levelId;
		if(data != null) {
			// Clearing first means the saved cells are exactly those uncovered now, with no
			// duplicates from earlier saves.
			data.cells.clear();
			for(int row = 0; row< rowCount ; row++) {
				for(int column = 0; column< columnCount ; column++) {
					if(cells[row][column].covered == false) {
						data.addCell(cells[row][column]);
					}
				}	
			}
		}
		String levelKey = data.toKey();
		
		// Every callback is empty, so the result is never checked, and levelId moves on without
		// waiting for a reply.
		new RemoteFetcher(this, "", "http://www.levels.example:86/ssphoto.ashx?action=UPLINELEVEL&data="+levelKey, new ResultListener() {
			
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
		
		
		levelId++;
		
		loadLevel(levelId);
	}

	

}
