package com.talbefen.custom;

/**
 * Holder for a cell's undo entries; BoardCell keeps a list of them.
 */
public class MyCell {
	/**
	 * Declares no members, so any entry is interchangeable with any other.
	 */
	public static class CellUndo {
	}
}
