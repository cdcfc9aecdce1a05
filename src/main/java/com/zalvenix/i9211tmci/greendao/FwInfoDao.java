/*
 * Maps FwInfo objects to rows of the fw_info table, which stores only id, model and dvr_ver;
 * totalLenth and the file list are not columns and are neither saved nor loaded here. Unlike the
 * other DAOs, it keeps its session and hands it to each entity it attaches. That lets FwInfo load
 * its FileUrlInfo rows lazily and call update, refresh or delete on itself. Writing uses bind
 * parameters 1 to 3 and reading uses cursor columns at offset plus 0 to 2, in the same order.
 */
package com.zalvenix.i9211tmci.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "fw_info".
*/
public class FwInfoDao extends AbstractDao<FwInfo, Long> {

    public static final String TABLENAME = "fw_info";

    /**
     * Properties of entity FwInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 2 match the cursor positions read in readEntity; the file list has no
         * property because it lives in url_info, linked through FW_ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Model = new Property(1, String.class, "model", false, "MODEL");
        public final static Property Dvr_ver = new Property(2, String.class, "dvr_ver", false, "DVR_VER");
    }

    /**
     * Null when the DAO is built with the one-argument constructor. Attached entities then get no
     * session, so lazy list loading and delete, refresh and update on the entity throw
     * DaoException.
     */
    private DaoSession daoSession;


    public FwInfoDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public FwInfoDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Both data columns allow NULL, so a FwInfo with no model or no version can still be
        // inserted.
        db.execSQL("CREATE TABLE " + constraint + "\"fw_info\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MODEL\" TEXT," + // 1: model
                "\"DVR_VER\" TEXT);"); // 2: dvr_ver
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"fw_info\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FwInfo entity) {
        // Cleared so that a null model or dvr_ver binds as NULL rather than as a value from the
        // previous entity; a null id lets SQLite assign the row id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(2, model);
        }
 
        String dvr_ver = entity.getDvr_ver();
        if (dvr_ver != null) {
            stmt.bindString(3, dvr_ver);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FwInfo entity) {
        // Same mapping as the DatabaseStatement overload, here for a raw SQLiteStatement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(2, model);
        }
 
        String dvr_ver = entity.getDvr_ver();
        if (dvr_ver != null) {
            stmt.bindString(3, dvr_ver);
        }
    }

    @Override
    protected final void attachEntity(FwInfo entity) {
        // Stores the session on each entity the base DAO attaches; getFileUrlInfos needs it to
        // reach FileUrlInfoDao.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FwInfo readEntity(Cursor cursor, int offset) {
        // Only the three stored columns are read, so totalLenth stays 0 and fileUrlInfos stays
        // null until the first getFileUrlInfos call queries the list.
        FwInfo entity = new FwInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // model
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // dvr_ver
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FwInfo entity, int offset) {
        // Updates the stored fields in place. totalLenth and any file list already loaded are left
        // as they are, so resetFileUrlInfos is needed to reload the list.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setModel(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDvr_ver(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(FwInfo entity, long rowId) {
        // Writes the new row id into the entity; getFileUrlInfos later uses this id to find
        // url_info rows by FW_ID.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FwInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(FwInfo entity) {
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
