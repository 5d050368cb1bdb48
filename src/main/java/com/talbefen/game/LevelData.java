/*
 * Holds one level's settings, progress and board cells, and moves them between memory, a
 * ';'-separated string and a local SQLite database named leveldb. Table mapdb has one row per
 * level, with the eight settings followed by score, passed and star. Table celllevel has (level,
 * i, j) rows. load and loadAll read a mapdb row, then every celllevel row with the same level.
 * save rewrites both tables after delete clears the mapdb row, and setPassed, setScore and setStar
 * update one column each. Every database method opens its own handle.
 */
package com.talbefen.game;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class LevelData {

	/**
	 * Table with one row per level; the cell table name celllevel is written directly into the
	 * queries.
	 */
	static String tableName = "mapdb";
	
	/**
	 * Stays -1 when the string constructor rejects its input; loadAll only reads rows whose level
	 * is above 0.
	 */
	public int level = -1;
	public int target1 = 0;
	public int target2 = 0;
	public int moveMax = 0;
	public int maxEmu = 0;
	public int targetMap = 0;
	public int xTargetMap = 0;
	public int yTargetMap = 0;
	/**
	 * score, passed and star are set only by the loaders and the setters, except that a level 1
	 * built from a string starts with passed = 1.
	 */
	int score = 0;
	int passed = 0;
	int star = 0;
	/**
	 * Cached picks of randomFirst and randomSecond; -1 means not yet picked.
	 */
	int firstRandom = -1;
	int secondRandom = -1;
	public LevelItem sprite = null;
	public List<BoardCell> cells = new ArrayList<BoardCell>();
	
	/**
	 * Sets only the eight settings; progress stays 0 and cells stay empty until a loader or
	 * addCell fills them.
	 */
	public LevelData(int level, int target1, int target2, int moveMax, int maxEmu, int targetMap, int xTargetMap, int yTargetMap){
		this.level = level;
		this.target1 = target1;
		this.target2 = target2;
		this.moveMax = moveMax;
		this.maxEmu = maxEmu;
		this.targetMap = targetMap;
		this.xTargetMap = xTargetMap;
		this.yTargetMap = yTargetMap;
	}
	
	/**
	 * Parses the toString() form: eight ';'-separated integers, then cells as "i,j" joined by '&',
	 * e.g. "3;10;5;20;4;1;2;2;0,0&1,2", or nothing after the last ';' for no cells. Any other part
	 * count leaves the defaults (level -1, no cells).
	 */
	public LevelData(String dataString){
		// The -1 limit keeps a trailing empty part, so a string without cells still splits into 9
		// parts; without it, "…;2;" would give 8 parts and be rejected.
		String[] parts = dataString.split(";", -1);
		if (parts.length == 9){
			level = Integer.parseInt(parts[0]);
			target1 = Integer.parseInt(parts[1]);
			target2 = Integer.parseInt(parts[2]);
			moveMax = Integer.parseInt(parts[3]);
			maxEmu = Integer.parseInt(parts[4]);
			targetMap = Integer.parseInt(parts[5]);
			xTargetMap = Integer.parseInt(parts[6]);
			yTargetMap = Integer.parseInt(parts[7]);
			
			// Splitting an empty string would return one empty element that parseInt rejects, so
			// the no-cell case is handled on its own.
			String[] cellStrings = parts[8].isEmpty() ? new String[0] : parts[8].split("&");
			
			for (int i = 0; i < cellStrings.length; i ++){
				String cellString = cellStrings[i];
				// Each cell is split at its first comma: "4,7" gives row 4 and column 7.
				int row = Integer.parseInt(cellString.substring(0, cellString.indexOf(",")));
				int column = Integer.parseInt(cellString.substring(cellString.indexOf(",") + 1));
				BoardCell cell = new BoardCell(row, column);
				addCell(cell);
			}
			
		}
		
		// Level 1 counts as passed even without stored progress; isCompleted treats it the same
		// way.
		if (level == 1){
			passed = 1;
		}
	}
	
	/**
	 * Returns the mapdb row for levelNumber together with its celllevel cells, or null when no row
	 * matches. The table is created first, so a new database gives null instead of a missing-table
	 * error.
	 */
	public static LevelData load(Context context, int levelNumber){
		SQLiteDatabase db = context.openOrCreateDatabase("leveldb", Context.MODE_PRIVATE, null);
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName +"(level INTEGER, target1 INTEGER, target2 INTEGER, movemax INTEGER, maxemu INTEGER, "
				+ "targetmap INTEGER, xtargetmap INTEGER, ytargetmap INTEGER, score INTEGER, passed INTEGER, star INTEGER);");
		
		String query = "SELECT * FROM " + tableName + " WHERE level=" + levelNumber;
		Cursor cursor = db.rawQuery(query, null);
		int count = cursor.getCount();
		
		if (count == 0){
			cursor.close();
			db.close();
			return null;
		}
		
		// If several rows share the level number, only the first one is used.
		if (cursor.moveToNext()){
			// Columns are read by position in the CREATE TABLE order, as text, then parsed; a NULL
			// column makes parseInt throw.
			String levelText= cursor.getString(0);
			String target1Text= cursor.getString(1);
			String target2Text= cursor.getString(2);
			String moveMaxText= cursor.getString(3);
			String maxEmuText= cursor.getString(4);
			String targetMapText= cursor.getString(5);
			String xTargetMapText= cursor.getString(6);
			String yTargetMapText= cursor.getString(7);

			LevelData level = new LevelData(
					Integer.parseInt(levelText), 
					Integer.parseInt(target1Text), 
					Integer.parseInt(target2Text), 
					Integer.parseInt(moveMaxText), 
					Integer.parseInt(maxEmuText), 
					Integer.parseInt(targetMapText), 
					Integer.parseInt(xTargetMapText), 
					Integer.parseInt(yTargetMapText) );
			
			// Progress is assigned after construction because the constructor takes only the eight
			// settings.
			level.score = Integer.parseInt(cursor.getString(8));
			level.passed = Integer.parseInt(cursor.getString(9));
			level.star = Integer.parseInt(cursor.getString(10));
			
			Cursor cellCursor = db.rawQuery("SELECT * FROM celllevel WHERE level=" + level.level, null);
			if (cellCursor.getCount() > 0){
				while (cellCursor.moveToNext()){
					// Column 0 of celllevel is level, so columns 1 and 2 are i and j, stored as
					// row and column.
					String row = cellCursor.getString(1);
					String column = cellCursor.getString(2);
					BoardCell cell = new BoardCell(Integer.parseInt(row), Integer.parseInt(column));
					level.addCell(cell);
				}
			}
			cellCursor.close();
			
			cursor.close();
			db.close();
			return level;
		}else{
			cursor.close();
			db.close();
			return null;
		}
	}
	
	/**
	 * Writes a ';' after the eighth setting even when there are no cells, so the string
	 * constructor always finds nine parts; '&' appears only between cells.
	 */
	@Override
	public String toString(){
		StringBuffer buff = new StringBuffer("");
		buff.append("" + level);
		buff.append(";" + target1);
		buff.append(";" + target2);
		buff.append(";" + moveMax);
		buff.append(";" + maxEmu);
		buff.append(";" + targetMap);
		buff.append(";" + xTargetMap);
		buff.append(";" + yTargetMap);
		buff.append(";");
		
		// Format: xxx,yyy&aaa,bbb
		
		for (int index = 0; index < cells.size(); index ++){
			BoardCell cell = cells.get(index);
			if (index > 0) buff.append("&" + cell.row + "," + cell.column);
			else buff.append(cell.row + "," + cell.column);
		}
		
		return buff.toString();
	}
	
	/**
	 * Same fields as toString, with '_' between settings and ':' between cells. For example, level
	 * 2 with settings 8,6,15,3,0,1,1 and cells (4,5),(6,7) gives "2_8_6_15_3_0_1_1_4,5:6,7". The
	 * string constructor cannot read this form.
	 */
	public String toKey(){
		StringBuffer buff = new StringBuffer("");
		buff.append("" + level);
		buff.append("_" + target1);
		buff.append("_" + target2);
		buff.append("_" + moveMax);
		buff.append("_" + maxEmu);
		buff.append("_" + targetMap);
		buff.append("_" + xTargetMap);
		buff.append("_" + yTargetMap);
		buff.append("_");
		
		// Format: xxx,yyy:aaa,bbb
		
		for (int index = 0; index < cells.size(); index ++){
			BoardCell cell = cells.get(index);
			if (index > 0) buff.append(":" + cell.row + "," + cell.column);
			else buff.append(cell.row + "," + cell.column);
		}
		
		return buff.toString();
	}
	
	public void addCell(BoardCell cell){
		cells.add(cell);
	}
	
	/**
	 * Reads every level above 0 in ascending order, each with its cells. Returns null, not an
	 * empty list, when there are none.
	 */
	public static List<LevelData> loadAll(Context context){
		SQLiteDatabase db = context.openOrCreateDatabase("leveldb", Context.MODE_PRIVATE, null);
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName +"(level INTEGER, target1 INTEGER, target2 INTEGER, movemax INTEGER, maxemu INTEGER, "
				+ "targetmap INTEGER, xtargetmap INTEGER, ytargetmap INTEGER, score INTEGER, passed INTEGER, star INTEGER);");
		
		List<LevelData> levels = null;
		
		String query = "SELECT * FROM " + tableName + " WHERE level > 0 ORDER BY level";
		Cursor cursor = db.rawQuery(query, null);
		int count = cursor.getCount();
		
		if (count == 0){
			cursor.close();
			db.close();
			return null;
		}
		
		levels = new ArrayList<LevelData>();
		
		while (cursor.moveToNext()){
			String levelText= cursor.getString(0);
			String target1Text= cursor.getString(1);
			String target2Text= cursor.getString(2);
			String moveMaxText= cursor.getString(3);
			String maxEmuText= cursor.getString(4);
			String targetMapText= cursor.getString(5);
			String xTargetMapText= cursor.getString(6);
			String yTargetMapText= cursor.getString(7);

			LevelData level = new LevelData(
					Integer.parseInt(levelText), 
					Integer.parseInt(target1Text), 
					Integer.parseInt(target2Text), 
					Integer.parseInt(moveMaxText), 
					Integer.parseInt(maxEmuText), 
					Integer.parseInt(targetMapText), 
					Integer.parseInt(xTargetMapText), 
					Integer.parseInt(yTargetMapText) );
			
			level.score = Integer.parseInt(cursor.getString(8));
			level.passed = Integer.parseInt(cursor.getString(9));
			level.star = Integer.parseInt(cursor.getString(10));
			
			// The object is added before its cells are read; the list holds that same object, so
			// the cells added afterwards appear in it.
			levels.add(level);
			
			Cursor cellCursor = db.rawQuery("SELECT * FROM celllevel WHERE level=" + level.level, null);
			if (cellCursor.getCount() > 0){
				while (cellCursor.moveToNext()){
					String row = cellCursor.getString(1);
					String column = cellCursor.getString(2);
					BoardCell cell = new BoardCell(Integer.parseInt(row), Integer.parseInt(column));
					level.addCell(cell);
				}
			}
			cellCursor.close();
			
		}
		
		cursor.close();
		db.close();
		return levels;
	}
	
	/**
	 * Replaces this level's mapdb row and all its celllevel rows with the current fields. Returns
	 * false, with nothing inserted, when delete reports failure; otherwise returns true once every
	 * insert has run.
	 */
	public boolean save(Context context){
		boolean done = false;
		SQLiteDatabase db = context.openOrCreateDatabase("leveldb", Context.MODE_PRIVATE, null);
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName +"(level INTEGER, target1 INTEGER, target2 INTEGER, movemax INTEGER, maxemu INTEGER, "
				+ "targetmap INTEGER, xtargetmap INTEGER, ytargetmap INTEGER, score INTEGER, passed INTEGER, star INTEGER);");
		
		// Deleting first keeps one mapdb row per level; otherwise each save would add another row,
		// and load reads only the first.
		done = delete(context);
		if (done == false){
			db.close();
			return done;
		}
		
		String insertQuery = "INSERT INTO "+ tableName +"(level, target1, target2, movemax, maxemu, targetmap, xtargetmap, ytargetmap, score, passed, star) "
			+ "VALUES(" + level + "," + target1 + "," + target2 + "," + moveMax + "," + maxEmu + ","
			+ targetMap + "," + xTargetMap + "," + yTargetMap + "," + score + "," + passed + "," + star  + ");";
		
		db.execSQL(insertQuery);
		
		db.execSQL("CREATE TABLE IF NOT EXISTS celllevel(level INTEGER, i INTEGER, j INTEGER);");
		// Clearing the level's cells before rewriting them means cells removed from the list do
		// not remain from an earlier save.
		db.execSQL("DELETE FROM celllevel WHERE level=" + level);
		
		for (int index = 0; index < cells.size(); index ++){
			BoardCell cell = cells.get(index);
			db.execSQL("INSERT INTO celllevel(level, i, j) VALUES(" +
					level + "," + cell.row + "," + cell.column + ");");
		}
		db.close();
		
		return true;
	}
	
	/**
	 * Removes only this level's mapdb row and leaves its celllevel rows in place. Returns false
	 * instead of throwing if opening the database or running the delete fails.
	 */
	public boolean delete(Context context){
		boolean deleted = false;
		
		try{
			SQLiteDatabase db = context.openOrCreateDatabase("leveldb", Context.MODE_PRIVATE, null);
			String delQuery = "DELETE FROM " + tableName + " WHERE level=" + level;
			db.execSQL(delQuery);
			db.close();
			deleted = true;
		}catch(Exception ex){}
		
		return deleted;
	}
	
	public boolean isCompleted(){
		return passed == 1 || level == 1;
	}
	
	public int getScore(){
		return score;
	}
	
	public int getStar(){
		return star;
	}
	
	/**
	 * Level 1 always returns 2. Otherwise the first call picks a value in 0..maxEmu-1 and caches
	 * it. If randomSecond has already picked, the value is rerolled until it differs from that
	 * pick. maxEmu must be above 0, and above 1 once the other pick exists, for the loop to
	 * finish.
	 */
	public int randomFirst(){
		if (level == 1) firstRandom = 2;
		
		if (firstRandom == -1){
			// Both methods seed from the current time, so two calls in the same millisecond draw
			// the same first value; the reroll loop still keeps the picks apart.
			Random rand = new Random(new Date().getTime());
			firstRandom = rand.nextInt(maxEmu);
			while(firstRandom == secondRandom){
				firstRandom = rand.nextInt(maxEmu);
			}
		}
		return firstRandom;
	}
	
	/**
	 * Mirror of randomFirst: level 1 always returns 1; otherwise a cached pick in 0..maxEmu-1,
	 * rerolled while it equals firstRandom.
	 */
	public int randomSecond(){
		if (level == 1) secondRandom = 1;
		
		if (secondRandom == -1){
			Random rand = new Random(new Date().getTime());
			secondRandom = rand.nextInt(maxEmu);
			while(secondRandom == firstRandom){
				secondRandom = rand.nextInt(maxEmu);
			}
		}
		return secondRandom;
	}
	
	/**
	 * The field changes even if the database update fails, and the UPDATE changes nothing when
	 * this level has no mapdb row yet.
	 */
	public void setPassed(Context context, int value){
		passed = value;
		try{
			SQLiteDatabase db = context.openOrCreateDatabase("leveldb", Context.MODE_PRIVATE, null);
			String passQuery = "UPDATE " + tableName + " SET passed=" + value + " WHERE level=" + level;
			db.execSQL(passQuery);
			db.close();
		}catch(Exception ex){}
	}
	
	/**
	 * Same pattern as setPassed, for the score column.
	 */
	public void setScore(Context context, int value){
		score = value;
		try{
			SQLiteDatabase db = context.openOrCreateDatabase("leveldb", Context.MODE_PRIVATE, null);
			String query = "UPDATE " + tableName + " SET score=" + value + " WHERE level=" + level;
			db.execSQL(query);
			db.close();
		}catch(Exception ex){}
	}
	
	/**
	 * Same pattern as setPassed, for the star column.
	 */
	public void setStar(Context context, int value){
		star = value;
		try{
			SQLiteDatabase db = context.openOrCreateDatabase("leveldb", Context.MODE_PRIVATE, null);
			String query = "UPDATE " + tableName + " SET star=" + value + " WHERE level=" + level;
			db.execSQL(query);
			db.close();
		}catch(Exception ex){}
	}
}
