/*
 * Maps FileUrlInfo objects to rows of the url_info table, where every column except _id may be
 * NULL. bindValues writes fields to statement parameters 1 to 5, and readEntity reads them back
 * from cursor columns at offset plus 0 to 4, in one shared order. FW_ID links a row to an fw_info
 * row, and _queryFwInfo_FileUrlInfos lists all rows for one such id. FwInfo.getFileUrlInfos calls
 * that query on first access to load its file list.
 */
package com.zalvenix.i9211tmci.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "url_info".
*/
public class FileUrlInfoDao extends AbstractDao<FileUrlInfo, Long> {

    public static final String TABLENAME = "url_info";

    /**
     * Properties of entity FileUrlInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the cursor position after the offset, and the ordinal plus one is the
         * bind parameter index; Fw_id also serves as the filter in the relation query.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Md5 = new Property(2, String.class, "md5", false, "MD5");
        public final static Property Phone_path = new Property(3, String.class, "phone_path", false, "PHONE_PATH");
        public final static Property Fw_id = new Property(4, Long.class, "fw_id", false, "FW_ID");
    }

    /**
     * Built once on first use and then shared by all threads through forCurrentThread; this DAO's
     * lock guards it while it is created.
     */
    private Query<FileUrlInfo> fwInfo_FileUrlInfosQuery;


    public FileUrlInfoDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public FileUrlInfoDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // FW_ID is a plain nullable integer with no foreign key, so the link to fw_info holds only
        // through the values the code writes.
        db.execSQL("CREATE TABLE " + constraint + "\"url_info\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"MD5\" TEXT," + // 2: md5
                "\"PHONE_PATH\" TEXT," + // 3: phone_path
                "\"FW_ID\" INTEGER);"); // 4: fw_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"url_info\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FileUrlInfo entity) {
        // Clearing first makes every field skipped below for being null bind as SQL NULL, rather
        // than as a value left over from the previous entity. A null id lets SQLite pick the row
        // id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(3, md5);
        }
 
        String phone_path = entity.getPhone_path();
        if (phone_path != null) {
            stmt.bindString(4, phone_path);
        }
 
        // A null fw_id stores the file with no firmware link, and _queryFwInfo_FileUrlInfos never
        // returns such a row.
        Long fw_id = entity.getFw_id();
        if (fw_id != null) {
            stmt.bindLong(5, fw_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FileUrlInfo entity) {
        // Same mapping as the DatabaseStatement overload, here for a raw SQLiteStatement; both
        // must be kept identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(3, md5);
        }
 
        String phone_path = entity.getPhone_path();
        if (phone_path != null) {
            stmt.bindString(4, phone_path);
        }
 
        Long fw_id = entity.getFw_id();
        if (fw_id != null) {
            stmt.bindLong(5, fw_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FileUrlInfo readEntity(Cursor cursor, int offset) {
        // Every column is null-checked because the table allows NULL in all of them, so each NULL
        // column becomes a null field.
        FileUrlInfo entity = new FileUrlInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // md5
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // phone_path
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // fw_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FileUrlInfo entity, int offset) {
        // Refills an existing entity from the same positions; a field whose column is NULL is set
        // to null rather than left as it was.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMd5(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhone_path(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFw_id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(FileUrlInfo entity, long rowId) {
        // Stores the row id assigned on insert, so hasKey treats the object as persisted
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FileUrlInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(FileUrlInfo entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "fileUrlInfos" to-many relationship of FwInfo. */
    public List<FileUrlInfo> _queryFwInfo_FileUrlInfos(Long fw_id) {
        // The query is built under the lock so that two threads cannot both create it. eq(null)
        // creates the FW_ID = ? condition, and parameter 0 receives its value on each call below.
        synchronized (this) {
            if (fwInfo_FileUrlInfosQuery == null) {
                QueryBuilder<FileUrlInfo> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Fw_id.eq(null));
                fwInfo_FileUrlInfosQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the query, so setting parameter 0
        // does not disturb other threads running the same query. For example, fw_id 7 lists every
        // url_info row with FW_ID 7, while a null fw_id matches no row.
        Query<FileUrlInfo> query = fwInfo_FileUrlInfosQuery.forCurrentThread();
        query.setParameter(0, fw_id);
        return query.list();
    }

}
