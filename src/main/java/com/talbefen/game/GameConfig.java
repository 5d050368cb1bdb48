/*
 * Keeps score, level, sound flag and player name in memory and copies them to and from the private
 * SharedPreferences file "configs". When a key is missing, load uses 0, 1, true and "Your Name".
 * save writes all four keys and commits.
 */
package com.talbefen.game;

import android.content.Context;
import android.content.SharedPreferences;

public class GameConfig {
	int score = 0;
	int level = 1;
	boolean sound = true;
	String playerName = "";
	
	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
	
	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
		
	public boolean isSound() {
		return sound;
	}

	public void setSound(boolean sound) {
		this.sound = sound;
	}		
	
	public String getPlayerName() {
		return playerName;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

	public void load(Context context) {
		try {
			SharedPreferences setting = context.getSharedPreferences("configs", Context.MODE_PRIVATE);
			setScore(setting.getInt("SCORE", 0));
			setLevel(setting.getInt("LEVEL", 1));			
			setSound(setting.getBoolean("SOUND", true));
			setPlayerName(setting.getString("PLAYERNAME", "Your Name"));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void save(Context context) {
		try {
			SharedPreferences setting = context.getSharedPreferences("configs", Context.MODE_PRIVATE);			
			SharedPreferences.Editor editor = setting.edit();
			editor.putInt("SCORE", getScore());
			editor.putInt("LEVEL", getLevel());
			editor.putBoolean("SOUND", isSound());
			editor.putString("PLAYERNAME", getPlayerName());
			// commit writes synchronously, and its boolean result is ignored here.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
