/*
 * Opens the app database at schema version 2 and creates all tables on first open. On upgrade it
 * switches only on the target version: reaching version 2 adds a city_id VARCHAR(10) column to
 * LOCAL_SEARCH_HISTORY_MODEL.
 */
package com.garreria.zjrapp.daogen;

import android.content.Context;

import org.greenrobot.greendao.database.Database;

/**
 * 数据库升级管理类（OpenHelper）
 * 在添加表，添加字段，需要升级数据库时，在onUpgrade方法中添加数据库升级逻辑
 */
public class UpgradeOpenHelper extends DaoMaster.OpenHelper {

	public UpgradeOpenHelper(Context context, String fileName) {
		super(context, fileName);
	}

	@Override
	public void onCreate(Database db) {
		super.onCreate(db);
	}

	@Override
	public void onUpgrade(Database db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);
		switch (newVersion) {
		case 2:
			db.execSQL("ALTER TABLE LOCAL_SEARCH_HISTORY_MODEL ADD city_id VARCHAR(10)");
			break;
		default:
			break;
		}
	}
}
