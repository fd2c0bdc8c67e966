/*
 * Keeps one process-wide greenDAO master and session. The first getInstance opens the writable
 * database named by the date_base_name string through UpgradeOpenHelper, which creates or upgrades
 * its tables, and later calls reuse it. newDaoSession swaps in a fresh session, which
 * getDaoSession then returns.
 */
package com.garreria.zjrapp.daogen;

import com.garreria.zjrapp.R;
import com.garreria.zjrapp.config.App;

/**
 * DaoSession管理类
 */
public class DaoManager {

	private DaoMaster daoMaster;

	private DaoSession daoSession;

	private static DaoManager instance;

	private DaoManager() {
		UpgradeOpenHelper helper = new UpgradeOpenHelper(App.getInstance(), App.getInstance().getString(R.string.date_base_name));
		daoMaster = new DaoMaster(helper.getWritableDatabase());
		daoSession = daoMaster.newSession();
	}

	public static DaoManager getInstance() {
		if (instance == null) {
			instance = new DaoManager();
		}
		return instance;
	}

	public DaoMaster getDaoMaster() {
		return daoMaster;
	}

	public DaoSession getDaoSession() {
		return daoSession;
	}

	public DaoSession newDaoSession() {
		daoSession = daoMaster.newSession();
		return daoSession;
	}

}
