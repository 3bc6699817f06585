/*
 * Fixed file name and directory that DatabaseHelper joins to open and copy the app's SQLite
 * database.
 */
package com.weldevo.cocprivateswitcher.database;

public class DatabaseConfig {
	public static String databaseName = "newcocdatabase.sqlite";
	public static String databasePath = "/data/data/com.weldevo.cocprivateswitcher.free/";
}
