package com.zalvenix.i9211tmci.greendao;

import java.util.Map;

import org.a.a.c.d;
import org.a.a.c_2;
import org.a.a.d.a_2;

/**
 * {@inheritDoc}
 * 
 * @see c_2
 */
public class DaoSession extends c_2 {

    private final a_2 appInfoDaoConfig;
    private final a_2 fileUrlInfoDaoConfig;
    private final a_2 fwInfoDaoConfig;

    private final AppInfoDao appInfoDao;
    private final FileUrlInfoDao fileUrlInfoDao;
    private final FwInfoDao fwInfoDao;

    public DaoSession(org.a.a.b.a_2 db, d identityScopeType, Map<Class<? extends org.a.a.a_2<?, ?>>,
            a_2> daoConfigMap) {
        super(db);

        // The map must hold every DAO class registered in DaoMaster. A missing entry throws
        // NullPointerException here.
        appInfoDaoConfig = daoConfigMap.get(AppInfoDao.class).a();
        appInfoDaoConfig.a(identityScopeType);

        fileUrlInfoDaoConfig = daoConfigMap.get(FileUrlInfoDao.class).a();
        fileUrlInfoDaoConfig.a(identityScopeType);

        fwInfoDaoConfig = daoConfigMap.get(FwInfoDao.class).a();
        fwInfoDaoConfig.a(identityScopeType);

        // Each config is set up before its DAO, because the DAO takes it at construction.
        appInfoDao = new AppInfoDao(appInfoDaoConfig, this);
        fileUrlInfoDao = new FileUrlInfoDao(fileUrlInfoDaoConfig, this);
        fwInfoDao = new FwInfoDao(fwInfoDaoConfig, this);

        registerDao(AppInfo.class, appInfoDao);
        registerDao(FileUrlInfo.class, fileUrlInfoDao);
        registerDao(FwInfo.class, fwInfoDao);
    }
    
    /**
     * Must list every config above. A DAO added without a line here is skipped by clear.
     */
    public void clear() {
        appInfoDaoConfig.c();
        fileUrlInfoDaoConfig.c();
        fwInfoDaoConfig.c();
    }

    public AppInfoDao getAppInfoDao() {
        return appInfoDao;
    }

    public FileUrlInfoDao getFileUrlInfoDao() {
        return fileUrlInfoDao;
    }

    public FwInfoDao getFwInfoDao() {
        return fwInfoDao;
    }

}
