/*
 * Mutable static flags and lists shared across the app as global state, with no synchronization.
 * checklist and readList stay null until some code assigns them. isFirstFollow is the only field
 * that starts true.
 */
package com.pelsato.tuofushuo.util;

import java.util.ArrayList;
import java.util.List;

public class Constant {
	
	static public boolean isdowning = false;
	static public boolean isdowning2 = false;
	static public boolean isdowning3 = false;
	static public boolean isdowning4 = false;
	
	static public List<String> checklist;
	static public ArrayList<String> readList;
	static public int currentlrc = 0;
	static public boolean isFirstStart = false;
	static public boolean isFirstStart2 = false;
	static public boolean isFirstStart3 = false;
	static public boolean isFirstStart4 = false;

	static public boolean isFirstFollow = true;
	
	
	
}
