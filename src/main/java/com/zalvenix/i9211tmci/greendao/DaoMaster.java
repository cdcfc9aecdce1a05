/*
 * Sets up the greenDAO schema at version 1 for the app_info, url_info and fw_info tables, and
 * hands out sessions. The constructor registers the three DAO classes, which builds the shared
 * config map; each newSession then copies that map for its own session. The open helpers create
 * all tables when the database file is new, and the development helper rebuilds them from scratch
 * on any version change. A new table needs its DAO added to createAllTables, dropAllTables and the
 * constructor together.
 */
package com.zalvenix.i9211tmci.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both open helpers and to the base master; changing it sends an existing database
     * through onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists false, CREATE TABLE raises an SQL error if the table already exists;
        // with true, existing tables are skipped.
        AppInfoDao.createTable(db, ifNotExists);
        FileUrlInfoDao.createTable(db, ifNotExists);
        FwInfoDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        AppInfoDao.dropTable(db, ifExists);
        FileUrlInfoDao.dropTable(db, ifExists);
        FwInfoDao.dropTable(db, ifExists);
    }
    
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb runs onCreate or onUpgrade before it returns, so the tables exist by the
        // time the session is built.
        org.greenrobot.greendao.database.Database db = new DaoMaster.DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
    
    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     */
  //用这个新的对象不需要判断uprade
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Tables are dropped with IF EXISTS so that a missing table does not stop the upgrade,
            // and are then rebuilt through onCreate; every stored row is lost.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public static abstract class OpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
            
        }
        
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Runs for a new database file and after DevOpenHelper has dropped every table, so no
            // table exists yet and plain CREATE TABLE is enough.
            createAllTables(db, false);
        }
    }
    
    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's Database interface and delegates to the
        // other constructor.
        this(new StandardDatabase(db));
    }

    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AppInfoDao.class);
        registerDaoClass(FileUrlInfoDao.class);
        registerDaoClass(FwInfoDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope keeps one object per row id within the session, so loading the same row
        // twice returns the same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);

    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
