/*
 * A plain data holder with public fields for a player's id, name, score and avatar.
 */
package com.calriria.onetconnect;

public class PlayerInfo
{
	public int userid;
	public String username;
	public String score;
	public int avatar_id;
}
