package com.zalvenix.i9211tmci.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.a.a.a_2;
import org.a.a.b.c;
import org.a.a.e.e;
import org.a.a.e.f;
import org.a.a.g;

/** 
 * DAO for table "url_info".
*/
public class FileUrlInfoDao extends a_2<FileUrlInfo, Long> {

    public static final String TABLENAME = "url_info";

    /**
     * Properties of entity FileUrlInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static g Id = new g(0, Long.class, "id", true, "_id");
        public final static g Url = new g(1, String.class, "url", false, "URL");
        public final static g Md5 = new g(2, String.class, "md5", false, "MD5");
        public final static g Phone_path = new g(3, String.class, "phone_path", false, "PHONE_PATH");
        /**
         * Links a row to an fw_info _id. No foreign key is declared, so SQLite neither checks nor
         * removes these rows when the FwInfo changes.
         */
        public final static g Fw_id = new g(4, Long.class, "fw_id", false, "FW_ID");
    }

    /**
     * Built once, on first use, and shared by every later call.
     */
    private e<FileUrlInfo> fwInfo_FileUrlInfosQuery;


    public FileUrlInfoDao(org.a.a.d.a_2 config) {
        super(config);
    }
    
    public FileUrlInfoDao(org.a.a.d.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.a.a.b.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is NOT NULL, so any field may be null when writing and when reading.
        db.a("CREATE TABLE " + constraint + "\"url_info\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"MD5\" TEXT," + // 2: md5
                "\"PHONE_PATH\" TEXT," + // 3: phone_path
                "\"FW_ID\" INTEGER);"); // 4: fw_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.a.a.b.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"url_info\"";
        db.a(sql);
    }

    @Override
    protected final void bindValues(c stmt, FileUrlInfo entity) {
        stmt.d();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.a(2, url);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.a(3, md5);
        }
 
        String phone_path = entity.getPhone_path();
        if (phone_path != null) {
            stmt.a(4, phone_path);
        }
 
        Long fw_id = entity.getFw_id();
        if (fw_id != null) {
            stmt.a(5, fw_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FileUrlInfo entity) {
        // Resetting every parameter to NULL keeps a reused statement from carrying an earlier
        // entity's values into this entity's null fields.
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
            // A null fw_id stores NULL, and the row then belongs to no FwInfo's list.
            stmt.bindLong(5, fw_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is added to every index, so this table's columns may start anywhere in the cursor
        // row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FileUrlInfo readEntity(Cursor cursor, int offset) {
        // Every column is checked for NULL because none is NOT NULL. Without the checks a NULL id
        // or fw_id could come back as a number.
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
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMd5(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhone_path(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFw_id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(FileUrlInfo entity, long rowId) {
        // Writes the SQLite row id back, so the entity holds its key after insert.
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
        // Unlike getKey, this throws NullPointerException on a null entity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "fileUrlInfos" to-many relationship of FwInfo. */
    public List<FileUrlInfo> _queryFwInfo_FileUrlInfos(Long fw_id) {
        // The lock only guards the lazy build, so two threads never build the shared query twice.
        // The query itself runs outside the lock.
        synchronized (this) {
            if (fwInfo_FileUrlInfosQuery == null) {
                f<FileUrlInfo> queryBuilder = queryBuilder();
                queryBuilder.a(Properties.Fw_id.a(null));
                fwInfo_FileUrlInfosQuery = queryBuilder.a();
            }
        }
        e<FileUrlInfo> query = fwInfo_FileUrlInfosQuery.b();
        query.c(0, fw_id);
        return query.c();
    }

}
