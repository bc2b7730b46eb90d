/*
 * Two process-wide static strings with no logic: the last write wins, and every reader sees it.
 */
package com.taltevel.helper.utils;

/**
 * The process's current game and role: the game id from the manifest meta-data "GameId" (set when
 * the application is attached) and the server id of the role that entered the game.
 */
public class User {

	public static String gameId;
	public static String serverId;
}
