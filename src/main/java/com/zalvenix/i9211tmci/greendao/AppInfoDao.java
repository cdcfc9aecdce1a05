/*
 * Maps AppInfo objects to rows of the app_info table for greenDAO's AbstractDao, which drives the
 * insert, load and update calls. Writing goes through bindValues, which fills statement parameters
 * 1 to 5 in column order. Reading goes through readKey and readEntity, which take cursor columns
 * from a given offset in the same order. The column order in createTable, the Properties ordinals
 * and these bind and cursor indexes must stay in step, because each is found only by position.
 */
package com.zalvenix.i9211tmci.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "app_info".
*/
public class AppInfoDao extends AbstractDao<AppInfo, Long> {

    public static final String TABLENAME = "app_info";

    /**
     * Properties of entity AppInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the cursor position after the offset used in readEntity, and the ordinal
         * plus one is the bindValues parameter; the last argument is the SQL column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Phone_ver = new Property(1, String.class, "phone_ver", false, "PHONE_VER");
        public final static Property Vercode = new Property(2, int.class, "vercode", false, "VERCODE");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        public final static Property Phone_path = new Property(4, String.class, "phone_path", false, "PHONE_PATH");
    }


    public AppInfoDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public AppInfoDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // phone_ver and vercode are NOT NULL, so every row must carry both, while url and
        // phone_path may be NULL. AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"app_info\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PHONE_VER\" TEXT NOT NULL ," + // 1: phone_ver
                "\"VERCODE\" INTEGER NOT NULL ," + // 2: vercode
                "\"URL\" TEXT," + // 3: url
                "\"PHONE_PATH\" TEXT);"); // 4: phone_path
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"app_info\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppInfo entity) {
        // Bindings are cleared first because the statement is reused across entities. A parameter
        // skipped below for a null value then stays NULL instead of keeping the previous entity's
        // value. A null id is left unbound, so SQLite assigns the next row id on insert.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound with no null check, so phone_ver must be non-null before saving, matching its NOT
        // NULL column.
        stmt.bindString(2, entity.getPhone_ver());
        stmt.bindLong(3, entity.getVercode());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        String phone_path = entity.getPhone_path();
        if (phone_path != null) {
            stmt.bindString(5, phone_path);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AppInfo entity) {
        // Same mapping as the DatabaseStatement overload above, here for a raw Android
        // SQLiteStatement; the two must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getPhone_ver());
        stmt.bindLong(3, entity.getVercode());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        String phone_path = entity.getPhone_path();
        if (phone_path != null) {
            stmt.bindString(5, phone_path);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 0 is _id, and a SQL NULL there yields a null key rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AppInfo readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity from the row. url and phone_path are null-checked, while phone_ver
        // and vercode are read directly because their columns are NOT NULL.
        AppInfo entity = new AppInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // phone_ver
            cursor.getInt(offset + 2), // vercode
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // phone_path
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AppInfo entity, int offset) {
        // Overwrites every field of an existing entity in place, reading the same column positions
        // as the constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPhone_ver(cursor.getString(offset + 1));
        entity.setVercode(cursor.getInt(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPhone_path(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AppInfo entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so a later update or delete of the
        // same object finds its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AppInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(AppInfo entity) {
        // A null id means the entity was never inserted. Unlike getKey, this method needs a
        // non-null entity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    

}
