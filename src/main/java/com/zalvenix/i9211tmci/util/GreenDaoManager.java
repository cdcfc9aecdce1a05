/*
 * Is the app's one access point to its greenDAO database. init must run before any other method,
 * because daoSession stays null until then. Firmware rows are looked up by model, and each one's
 * file rows sit in a second table linked by Fw_id, which delete clears first. Every saveOrUpdate
 * overload inserts, or replaces a row that has the same key.
 */
package com.zalvenix.i9211tmci.util;

import android.content.Context;

import com.zalvenix.i9211tmci.greendao.AppInfo;
import com.zalvenix.i9211tmci.greendao.DaoMaster;
import com.zalvenix.i9211tmci.greendao.DaoSession;
import com.zalvenix.i9211tmci.greendao.FileUrlInfo;
import com.zalvenix.i9211tmci.greendao.FileUrlInfoDao;
import com.zalvenix.i9211tmci.greendao.FwInfo;
import com.zalvenix.i9211tmci.greendao.FwInfoDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's database: downloaded firmware (fw_info, with its files in url_info) and the downloaded
 * app update (app_info, one row).
 */
public class GreenDaoManager {
    private static final String DB_NAME = "wificam.db";
    private static final GreenDaoManager instance = new GreenDaoManager();
    private DaoSession daoSession;

    public static GreenDaoManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        // greenDAO's DevOpenHelper drops and recreates every table when the schema version
        // changes, so stored downloads do not survive such an upgrade.
        daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(context, DB_NAME).getWritableDb()).newSession();
    }

    /** Every firmware record by model, each able to load its file list. */
    public Map<String, FwInfo> getFwInfoMap() {
        Map<String, FwInfo> map = new HashMap<>();
        for (FwInfo fwInfo : daoSession.getFwInfoDao().loadAll()) {
            // If two rows share a model, the later one in loadAll's order replaces the earlier
            // one, so the map holds one record per model.
            map.put(fwInfo.getModel(), fwInfo);
        }
        return map;
    }

    /** The newest record of a model, or null. */
    public FwInfo getFwInfoByModel(String model) {
        // The record with the highest Id is taken, and limit(1) keeps the query to that single
        // row.
        List<FwInfo> list = daoSession.getFwInfoDao().queryBuilder()
                .where(FwInfoDao.Properties.Model.eq(model))
                .orderDesc(FwInfoDao.Properties.Id).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /** Deletes the record and the rows of its files. */
    public void delete(FwInfo fwInfo) {
        // File rows go first, in one bulk delete that skips the session cache; that is why the
        // cache is cleared afterwards.
        daoSession.getFileUrlInfoDao().queryBuilder()
                .where(FileUrlInfoDao.Properties.Fw_id.eq(fwInfo.getId()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        daoSession.getFwInfoDao().delete(fwInfo);
        // clear empties the session's identity scope, so cached entities of the deleted rows are
        // not handed back by later loads.
        daoSession.clear();
    }

    public AppInfo getAppInfoByRowId(long rowId) {
        return daoSession.getAppInfoDao().load(rowId);
    }

    public void saveOrUpdate(AppInfo appInfo) {
        // insertOrReplace overwrites the whole row that has the same key. A field left null in
        // appInfo therefore clears the stored value.
        daoSession.getAppInfoDao().insertOrReplace(appInfo);
    }

    public void saveOrUpdate(FwInfo fwInfo) {
        daoSession.getFwInfoDao().insertOrReplace(fwInfo);
    }

    public void saveOrUpdate(FileUrlInfo fileUrlInfo) {
        daoSession.getFileUrlInfoDao().insertOrReplace(fileUrlInfo);
    }
}
