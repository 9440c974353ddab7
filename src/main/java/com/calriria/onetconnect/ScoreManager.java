package com.calriria.onetconnect;

/**
 * The running score of the game in play, shared by the game screen and its dialogs.
 */
public class ScoreManager
{
	private static int score;

	public static void setScore(int value)
	{
		score = value;
	}

	public static int getScore()
	{
		return score;
	}

	public static void addScore(int value)
	{
		score += value;
	}
}
