package com.garreria.zjrapp.daogen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 2): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Both helper constructors pass this version. Raising it makes existing databases go through
     * onUpgrade when they are next opened.
     */
    public static final int SCHEMA_VERSION = 2;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true, tables that already exist are left alone; with false, creating an
        // existing table fails.
        LocalCityModelDao.createTable(db, ifNotExists);
        LocalSearchHistoryModelDao.createTable(db, ifNotExists);
        LocalUserModelDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // Every table drop removes its stored rows with it.
        LocalCityModelDao.dropTable(db, ifExists);
        LocalSearchHistoryModelDao.dropTable(db, ifExists);
        LocalUserModelDao.dropTable(db, ifExists);
    }
    
    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DaoMaster.DevOpenHelper(context, name).getWritableDb();
        return new DaoMaster(db).newSession();
    }
    
    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience subclass of {@link OpenHelper} that implements
     * {@link #onUpgrade(Database, int, int)} to drop all tables before
     * creating them - it is thus intended to be used only during developement.
     */
    public static class DevOpenHelper extends DaoMaster.OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        /**
         * Upgrading through this helper keeps no data: every table is dropped and then created
         * again at the current version.
         */
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Calls {@link #createAllTables} if the tables do not yet exist.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        /**
         * Version checks and onCreate/onUpgrade dispatch all compare against SCHEMA_VERSION.
         */
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // onCreate runs only for a database file that has no tables yet, so ifNotExists can be
            // false.
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Each DAO must be registered here. DaoSession looks up its config by DAO class and would fail
     * on any DAO that was not added.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(LocalCityModelDao.class);
        registerDaoClass(LocalSearchHistoryModelDao.class);
        registerDaoClass(LocalUserModelDao.class);
    }

    @Override
    public DaoSession newSession() {
        // A session-scoped identity scope returns the same entity object for the same key within
        // this session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
