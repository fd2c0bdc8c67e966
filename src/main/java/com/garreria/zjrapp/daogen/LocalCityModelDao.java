/*
 * Maps LocalCityModel to a three-column SQLite table whose primary key is the city id from the
 * server, not one SQLite assigns. The ordinals in Properties, the column order in createTable, the
 * bind positions (ordinal + 1) and the cursor reads (offset + ordinal) all line up, so adding or
 * moving a column means changing all four together. Because the id is a primitive int, every
 * entity counts as keyed and is written with its own id.
 */
package com.garreria.zjrapp.daogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.garreria.zjrapp.model.LocalCityModel;

/**
 * DAO for table "LOCAL_CITY_MODEL", in the form greenDAO 3.2.2 generates (written by hand).
 */
public class LocalCityModelDao extends AbstractDao<LocalCityModel, Long> {

    /**
     * Must match the name used in the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "LOCAL_CITY_MODEL";

    /**
     * Properties of entity LocalCityModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primitive int key stored in the "_id" column, so it can never be null.
         */
        public final static Property Id = new Property(0, int.class, "id", true, "_id");
        public final static Property City_name = new Property(1, String.class, "city_name", false, "CITY_NAME");
        public final static Property ProviceId = new Property(2, int.class, "proviceId", false, "PROVICE_ID");
    }


    public LocalCityModelDao(DaoConfig config) {
        super(config);
    }

    public LocalCityModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Example: with ifNotExists true the SQL starts CREATE TABLE IF NOT EXISTS
        // "LOCAL_CITY_MODEL", so creating an existing table is not an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_CITY_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL," + // 0: id
                "\"CITY_NAME\" TEXT," + // 1: city_name
                "\"PROVICE_ID\" INTEGER NOT NULL );"); // 2: proviceId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_CITY_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalCityModel entity) {
        // The statement may be reused for several entities, so old bindings are cleared; without
        // this a null city name would keep the previous entity's value.
        stmt.clearBindings();
        // The id is always bound, so the given city id becomes the row id, and an id of 0 is
        // stored as 0.
        stmt.bindLong(1, entity.getId());

        String city_name = entity.getCity_name();
        // When the name is null, position 2 stays unbound after clearBindings and SQLite stores
        // NULL.
        if (city_name != null) {
            stmt.bindString(2, city_name);
        }
        stmt.bindLong(3, entity.getProviceId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalCityModel entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());

        String city_name = entity.getCity_name();
        if (city_name != null) {
            stmt.bindString(2, city_name);
        }
        stmt.bindLong(3, entity.getProviceId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check, since "_id" is a NOT NULL primary key here.
        return cursor.getLong(offset + 0);
    }

    @Override
    public LocalCityModel readEntity(Cursor cursor, int offset) {
        // offset is this entity's first column in the cursor; with offset 3 the id, name and
        // province are columns 3, 4 and 5.
        LocalCityModel entity = new LocalCityModel( //
            cursor.getInt(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // city_name
            cursor.getInt(offset + 2) // proviceId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LocalCityModel entity, int offset) {
        // Overwrites every field of the given entity, including a null name, so nothing from its
        // earlier state remains.
        entity.setId(cursor.getInt(offset + 0));
        entity.setCity_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProviceId(cursor.getInt(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(LocalCityModel entity, long rowId) {
        // With the id given, rowId equals it; a rowId above Integer.MAX_VALUE would wrap,
        // 2147483648 becoming -2147483648.
        entity.setId((int) rowId);
        return rowId;
    }

    @Override
    public Long getKey(LocalCityModel entity) {
        if(entity != null) {
            // The int id is widened to the Long key type the DAO is declared with.
            return (long) entity.getId();
        } else {
            return null;
        }
    }

    /** The key is the city id itself, so every entity has one. */
    @Override
    public boolean hasKey(LocalCityModel entity) {
        return true;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
