/*
 * Stores one local user record in the user table through a DatabaseHelper shared by every
 * instance. Each public method opens the database, does one insert, delete, update or query, and
 * closes it, so no connection is held between calls. getContentUserInfo maps entity fields to
 * columns for insert and update, and QueryUserInfo maps the first row back.
 */
package com.wellatro.mobilewc.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellatro.mobilewc.entity.EntityUserInfo;

public class DatabaseService {
	private static final String tableNameUserInfo = "user";
	/**
	 * Created from the first Context passed in; later constructors reuse it.
	 */
	private static DatabaseHelper databaseHelper;
	private SQLiteDatabase sqLiteDatabase;

	public DatabaseService(Context context) {
		if (databaseHelper == null) {
			databaseHelper = new DatabaseHelper(context);
		}
	}

	public void InsertUserInfo(EntityUserInfo toilet) {
		sqLiteDatabase = databaseHelper.getWritableDatabase();
		// The table has no unique constraint on id, so inserting again adds another row rather
		// than replacing one.
		sqLiteDatabase
				.insert(tableNameUserInfo, null, getContentUserInfo(toilet));
		sqLiteDatabase.close();
	}

	public void DeleteUserInfo() {

		sqLiteDatabase = databaseHelper.getWritableDatabase();
		if (sqLiteDatabase.isOpen()) {
			// A null where clause removes every row.
			sqLiteDatabase.delete(tableNameUserInfo, null, null);
			sqLiteDatabase.close();
		}

	}

	public void UpdataUserInfo(EntityUserInfo toilet) {
		sqLiteDatabase = databaseHelper.getWritableDatabase();
		// Rewrites all seven columns of rows whose id equals the entity's id; none match when the
		// id is new.
		sqLiteDatabase.update(tableNameUserInfo, getContentUserInfo(toilet),
				"id=?", new String[] { toilet.id });
		sqLiteDatabase.close();
	}

	public EntityUserInfo QueryUserInfo() {
		EntityUserInfo entityUserInfo = null;
		sqLiteDatabase = databaseHelper.getReadableDatabase();
		Cursor cursor = sqLiteDatabase.query(tableNameUserInfo, null, null,
				null, null, null, null);
		// An empty table leaves moveToFirst false and the method returns null; with several rows
		// only the first is read.
		if (cursor.moveToFirst()) {
			entityUserInfo = new EntityUserInfo();
			String id = cursor.getString(cursor.getColumnIndex("id"));
			String cellphone = cursor.getString(cursor
					.getColumnIndex("cellphone"));
			String email = cursor.getString(cursor.getColumnIndex("email"));
			String pwd = cursor.getString(cursor.getColumnIndex("pwd"));
			String washrooms = cursor.getString(cursor
					.getColumnIndex("washrooms"));
			String area = cursor.getString(cursor.getColumnIndex("area"));
			String praise = cursor.getString(cursor.getColumnIndex("praise"));

			entityUserInfo.id = id;
			entityUserInfo.cellphone = cellphone;
			entityUserInfo.email = email;
			entityUserInfo.pwd = pwd;
			entityUserInfo.washrooms = washrooms;
			entityUserInfo.area = area;
			entityUserInfo.praise = praise;

		}
		cursor.close();
		sqLiteDatabase.close();

		return entityUserInfo;
	}

	private ContentValues getContentUserInfo(EntityUserInfo entityUserInfo) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("id", entityUserInfo.id);
		contentValues.put("cellphone", entityUserInfo.cellphone);
		contentValues.put("email", entityUserInfo.email);
		contentValues.put("pwd", entityUserInfo.pwd);
		contentValues.put("washrooms", entityUserInfo.washrooms);
		contentValues.put("area", entityUserInfo.area);
		contentValues.put("praise", entityUserInfo.praise);
		return contentValues;
	}

}
