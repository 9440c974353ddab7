/*
 * Bundles a colour, a font asset path and a point size into Font values. Shared constants cover
 * menus and messages, and factory methods cover UI labels. Every constant and factory uses the
 * same font file path. Each getFontUI method returns a new Font on every call, and both of its
 * branches build identical values, so isDay does not change the result.
 */
package com.calriria.onetconnect;

import org.cocos2d.types.ccColor3B;

public class Font {
	/**
	 * Fields are public and not final, so changing a shared constant such as FONT_MENU changes it
	 * for every user.
	 */
	public String strFont;
	public int sizeFont;
	public ccColor3B color3b;

	public Font(ccColor3B color3b,String strFont , int sizeFont)
	{
		this.color3b = color3b;
		this.strFont = strFont;
		this.sizeFont = sizeFont;
		
	
	}
	
	/**
	 * The Font constants below copy GARDEN_FONT_NAME when the class initialises, so reassigning it
	 * later affects only the factories and new constructions.
	 */
	public static String FONT_ARIAL = "fonts/AirBlackItalic.ttf";
	public static String FONT_ARIALBD = "fonts/AirBlackItalic.ttf";
	public static String GARDEN_FONT_NAME = "fonts/AirBlackItalic.ttf";
	
	public static final int FONT_SIZE = 22;
	
	public static final Font FONT_MENU = new Font(ccColor3B.ccc3(0, 0, 0), GARDEN_FONT_NAME, 15);

	public static final Font FONT_MENU_LABEL = new Font(ccColor3B.ccc3(5, 5, 122), GARDEN_FONT_NAME, 20);
	public static final Font FONT_MENU_NEW_ICON = new Font(ccColor3B.ccWHITE, GARDEN_FONT_NAME, 18);
	
	public static final Font FONT_ON_PHOTO = new Font(ccColor3B.ccc3(51, 51, 0), GARDEN_FONT_NAME, 16);
	public static final Font FONT_FUNCTION_MENU = new Font(ccColor3B.ccc3(51, 51, 0), GARDEN_FONT_NAME, 16);
	public static final Font FONT_LUOMTIEN = new Font(ccColor3B.ccc3(5, 5, 122), GARDEN_FONT_NAME, 25);
	public static final Font FONT_HETSAU = new Font(ccColor3B.ccc3(5, 5, 122), GARDEN_FONT_NAME, 25);
	public static final Font FONT_HETTIEN = new Font(ccColor3B.ccc3(5, 5, 122), GARDEN_FONT_NAME, 25);
	public static final Font FONT_FLOWER_THUHOACH = new Font(ccColor3B.ccc3(5, 5, 122), GARDEN_FONT_NAME, 25);
	public static final Font FONT_FLOWER = new Font(ccColor3B.ccc3(5, 5, 122), GARDEN_FONT_NAME, 25);
	public static final Font FONT_BIRD_HURRY = new Font(ccColor3B.ccc3(5, 5, 122), GARDEN_FONT_NAME, 25);
	public static final Font FONT_DO_WATER = new Font(ccColor3B.ccc3(5, 5, 122), GARDEN_FONT_NAME, 25);

	public static final Font FONT_RUNNING_MSG = new Font(ccColor3B.ccc3(255, 255, 0), GARDEN_FONT_NAME, 25);
	public static final Font FONT_FLOOR = new Font(ccColor3B.ccYELLOW, GARDEN_FONT_NAME, 50);
	
	/**
	 * Returns a new 30-point Font coloured (246, 30, 100) on each call, so a caller may change it
	 * without affecting others.
	 */
	public static final Font getFontUILevel(boolean isDay)
	{
		Font f;
		if (isDay)
		{
			f = new Font(ccColor3B.ccc3(246, 30, 100), GARDEN_FONT_NAME, 30);
		}
		else
		{
			f = new Font(ccColor3B.ccc3(246, 30, 100), GARDEN_FONT_NAME, 30);
		}
		
		return f;
	}
	
	/**
	 * Gives a fresh 24-point Font coloured (5, 5, 122), the same colour as the menu label and
	 * message constants.
	 */
	public static final Font getFontUIName(boolean isDay)
	{
		Font f;
		if (isDay)
			f = new Font(ccColor3B.ccc3(5, 5, 122), GARDEN_FONT_NAME, 24);
		else
			f = new Font(ccColor3B.ccc3(5, 5, 122), GARDEN_FONT_NAME, 24);
		
		return f;
	}
	
	/**
	 * Gives a fresh 18-point Font coloured (78, 3, 3) regardless of isDay.
	 */
	public static final Font getFontUIXu(boolean isDay)
	{
		Font f;
		if (isDay)
			f = new Font(ccColor3B.ccc3(78, 3, 3), GARDEN_FONT_NAME, 18);
		else
			f = new Font(ccColor3B.ccc3(78, 3, 3), GARDEN_FONT_NAME, 18);
		
		return f;
	}
}
