/*
 * Stores search history entries (goods name and city id as text) under an AUTOINCREMENT key that
 * SQLite assigns. An entity with a null id is inserted with the key unbound, SQLite picks the next
 * row id, and updateKeyAfterInsert writes it back into the entity; until then hasKey is false.
 * Every column may be NULL, and each bind and read checks for it. The property ordinals, column
 * order, bind positions (ordinal + 1) and cursor offsets must change together.
 */
package com.garreria.zjrapp.daogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.garreria.zjrapp.model.LocalSearchHistoryModel;

/**
 * DAO for table "LOCAL_SEARCH_HISTORY_MODEL", in the form greenDAO 3.2.2 generates (written by hand).
 */
public class LocalSearchHistoryModelDao extends AbstractDao<LocalSearchHistoryModel, Long> {

    public static final String TABLENAME = "LOCAL_SEARCH_HISTORY_MODEL";

    /**
     * Properties of entity LocalSearchHistoryModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Long rather than long, so a null id can mark an entry not yet inserted.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Goods_name = new Property(1, String.class, "goods_name", false, "GOODS_NAME");
        /**
         * City id kept as text here, unlike the integer city ids of the city table.
         */
        public final static Property City_id = new Property(2, String.class, "city_id", false, "CITY_ID");
    }


    public LocalSearchHistoryModelDao(DaoConfig config) {
        super(config);
    }

    public LocalSearchHistoryModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids that are never reused after a row is deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_SEARCH_HISTORY_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"GOODS_NAME\" TEXT," + // 1: goods_name
                "\"CITY_ID\" TEXT );"); // 2: city_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_SEARCH_HISTORY_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalSearchHistoryModel entity) {
        // Clears values left from an entity bound earlier with the same statement, so each null
        // field below ends up NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves position 1 unbound; NULL into an INTEGER PRIMARY KEY column makes
        // SQLite assign the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String goods_name = entity.getGoods_name();
        // A null goods name is stored as NULL, not as an empty string.
        if (goods_name != null) {
            stmt.bindString(2, goods_name);
        }

        String city_id = entity.getCity_id();
        if (city_id != null) {
            stmt.bindString(3, city_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalSearchHistoryModel entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String goods_name = entity.getGoods_name();
        if (goods_name != null) {
            stmt.bindString(2, goods_name);
        }

        String city_id = entity.getCity_id();
        if (city_id != null) {
            stmt.bindString(3, city_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL key, matching the nullable Long key type.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LocalSearchHistoryModel readEntity(Cursor cursor, int offset) {
        // Every column is null-checked because none is declared NOT NULL.
        LocalSearchHistoryModel entity = new LocalSearchHistoryModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // goods_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // city_id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LocalSearchHistoryModel entity, int offset) {
        // Fills an existing entity in place; NULL columns set the matching fields to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGoods_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCity_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(LocalSearchHistoryModel entity, long rowId) {
        // Example: inserting an entry with a null id, SQLite returns row id 7, the entity's id
        // becomes 7, and later updates or deletes find that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LocalSearchHistoryModel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LocalSearchHistoryModel entity) {
        // False for an entry never inserted, which greenDAO's save uses to insert rather than
        // update.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
