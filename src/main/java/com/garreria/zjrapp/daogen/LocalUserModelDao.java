/*
 * Persists the local user record: login fields (uid, token, phone, pwd), chosen city and province,
 * coordinates and address text, under an AUTOINCREMENT key. Property ordinals 0 to 11 equal the
 * column order in createTable; bind positions are ordinal + 1 and cursor reads use offset +
 * ordinal, so the three must change together. Text columns are nullable and bound only when
 * non-null, while the int and double columns are NOT NULL and always bound. The id is null until
 * insert; SQLite then assigns it and updateKeyAfterInsert copies it back into the entity. App
 * inserts one such record on first start when the table is empty.
 */
package com.garreria.zjrapp.daogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.garreria.zjrapp.model.LocalUserModel;

/**
 * DAO for table "LOCAL_USER_MODEL", in the form greenDAO 3.2.2 generates (written by hand).
 */
public class LocalUserModelDao extends AbstractDao<LocalUserModel, Long> {

    public static final String TABLENAME = "LOCAL_USER_MODEL";

    /**
     * Properties of entity LocalUserModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Long key: null marks a record not yet inserted.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Token = new Property(2, String.class, "token", false, "TOKEN");
        public final static Property Phone = new Property(3, String.class, "phone", false, "PHONE");
        public final static Property Pwd = new Property(4, String.class, "pwd", false, "PWD");
        /**
         * Primitive int, so this column always gets a number and never NULL.
         */
        public final static Property CityId = new Property(5, int.class, "cityId", false, "CITY_ID");
        public final static Property CityName = new Property(6, String.class, "cityName", false, "CITY_NAME");
        /**
         * Province id stored beside the city id and city name.
         */
        public final static Property ProviceId = new Property(7, int.class, "proviceId", false, "PROVICE_ID");
        /**
         * Latitude and longitude are primitive doubles stored as REAL NOT NULL.
         */
        public final static Property Latitude = new Property(8, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(9, double.class, "longitude", false, "LONGITUDE");
        /**
         * Free-text city and street, separate from the numeric city id and city name above.
         */
        public final static Property City = new Property(10, String.class, "city", false, "CITY");
        public final static Property Street = new Property(11, String.class, "street", false, "STREET");
    }


    public LocalUserModelDao(DaoConfig config) {
        super(config);
    }

    public LocalUserModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the property ordinals and the bind positions below.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_USER_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"UID\" TEXT," + // 1: uid
                "\"TOKEN\" TEXT," + // 2: token
                "\"PHONE\" TEXT," + // 3: phone
                "\"PWD\" TEXT," + // 4: pwd
                "\"CITY_ID\" INTEGER NOT NULL," + // 5: cityId
                "\"CITY_NAME\" TEXT," + // 6: cityName
                "\"PROVICE_ID\" INTEGER NOT NULL," + // 7: proviceId
                "\"LATITUDE\" REAL NOT NULL," + // 8: latitude
                "\"LONGITUDE\" REAL NOT NULL," + // 9: longitude
                "\"CITY\" TEXT," + // 10: city
                "\"STREET\" TEXT );"); // 11: street
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_USER_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalUserModel entity) {
        // The statement may be reused between entities, so bindings are cleared; otherwise a null
        // token or pwd would keep the previous record's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves position 1 unbound, so SQLite assigns the next row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(3, token);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(4, phone);
        }

        String pwd = entity.getPwd();
        if (pwd != null) {
            stmt.bindString(5, pwd);
        }
        // Primitive fields are bound without a check, so their NOT NULL columns always receive a
        // value.
        stmt.bindLong(6, entity.getCityId());

        String cityName = entity.getCityName();
        if (cityName != null) {
            stmt.bindString(7, cityName);
        }
        stmt.bindLong(8, entity.getProviceId());
        // Coordinates are bound as doubles at positions 9 and 10, their ordinal plus one.
        stmt.bindDouble(9, entity.getLatitude());
        stmt.bindDouble(10, entity.getLongitude());

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(11, city);
        }

        String street = entity.getStreet();
        if (street != null) {
            stmt.bindString(12, street);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalUserModel entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(3, token);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(4, phone);
        }

        String pwd = entity.getPwd();
        if (pwd != null) {
            stmt.bindString(5, pwd);
        }
        stmt.bindLong(6, entity.getCityId());

        String cityName = entity.getCityName();
        if (cityName != null) {
            stmt.bindString(7, cityName);
        }
        stmt.bindLong(8, entity.getProviceId());
        stmt.bindDouble(9, entity.getLatitude());
        stmt.bindDouble(10, entity.getLongitude());

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(11, city);
        }

        String street = entity.getStreet();
        if (street != null) {
            stmt.bindString(12, street);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL key, matching the nullable Long key type.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LocalUserModel readEntity(Cursor cursor, int offset) {
        // Text columns are null-checked, while the int and double columns are read directly
        // because they are NOT NULL.
        LocalUserModel entity = new LocalUserModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // token
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // phone
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // pwd
            cursor.getInt(offset + 5), // cityId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // cityName
            cursor.getInt(offset + 7), // proviceId
            cursor.getDouble(offset + 8), // latitude
            cursor.getDouble(offset + 9), // longitude
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // city
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // street
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LocalUserModel entity, int offset) {
        // Fills an existing entity in place, overwriting all twelve fields, with null for NULL
        // text columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setToken(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhone(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPwd(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // getInt and getDouble read the NOT NULL numeric columns without a null check.
        entity.setCityId(cursor.getInt(offset + 5));
        entity.setCityName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setProviceId(cursor.getInt(offset + 7));
        entity.setLatitude(cursor.getDouble(offset + 8));
        entity.setLongitude(cursor.getDouble(offset + 9));
        entity.setCity(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStreet(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    @Override
    protected final Long updateKeyAfterInsert(LocalUserModel entity, long rowId) {
        // Copies the SQLite-assigned row id into the entity, so it can be updated or deleted
        // afterward.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LocalUserModel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LocalUserModel entity) {
        // False until the record has been inserted and given an id by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
