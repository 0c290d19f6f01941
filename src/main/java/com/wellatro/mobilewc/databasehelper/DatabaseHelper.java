/*
 * Opens the SQLite database wc.db at version 1. The first time the database is created, it runs
 * one statement that builds the user table. onUpgrade does nothing, so existing databases keep
 * their schema.
 */
package com.wellatro.mobilewc.databasehelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper
{
	private static final String DB_NAME = "wc.db";//数据库名称
	private static final int Version = 1; //数据库版本

	public DatabaseHelper(Context context)
	{
		super(context, DB_NAME, null, Version);
	}

	
	/**
	 * Column names here must match the keys DatabaseService writes and reads.
	 */
	private static  final String sql_userinfo="create table user (id varchar(15) not null, pwd varchar(6),praise varchar(30) ,area varchar(30),washrooms varchar(30), email varchar(30),cellphone varchar(11));";
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(sql_userinfo);
	}



	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

}
