/*
 * Holds one DAO per entity type for a single session and registers each with the base session, so
 * generic calls by entity class reach the right DAO. The constructor copies each DAO's config from
 * the master's map, which keeps entity caches separate between sessions. clear empties those
 * caches without touching the database.
 */
package com.zalvenix.i9211tmci.greendao;

import java.util.Map;

import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig appInfoDaoConfig;
    private final DaoConfig fileUrlInfoDaoConfig;
    private final DaoConfig fwInfoDaoConfig;

    private final AppInfoDao appInfoDao;
    private final FileUrlInfoDao fileUrlInfoDao;
    private final FwInfoDao fwInfoDao;

    public DaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType identityScopeType, Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // The config is cloned before initIdentityScope so that this session's cache does not
        // change the master's shared config. If a DAO class is missing from the map, get returns
        // null and the clone throws NullPointerException.
        appInfoDaoConfig = daoConfigMap.get(AppInfoDao.class).clone();
        appInfoDaoConfig.initIdentityScope(identityScopeType);

        fileUrlInfoDaoConfig = daoConfigMap.get(FileUrlInfoDao.class).clone();
        fileUrlInfoDaoConfig.initIdentityScope(identityScopeType);

        fwInfoDaoConfig = daoConfigMap.get(FwInfoDao.class).clone();
        fwInfoDaoConfig.initIdentityScope(identityScopeType);

        // The DAOs are built only after their configs exist, because each takes its config and
        // this session at construction.
        appInfoDao = new AppInfoDao(appInfoDaoConfig, this);
        fileUrlInfoDao = new FileUrlInfoDao(fileUrlInfoDaoConfig, this);
        fwInfoDao = new FwInfoDao(fwInfoDaoConfig, this);

        registerDao(AppInfo.class, appInfoDao);
        registerDao(FileUrlInfo.class, fileUrlInfoDao);
        registerDao(FwInfo.class, fwInfoDao);
    }
    
    public void clear() {
        appInfoDaoConfig.clearIdentityScope();
        fileUrlInfoDaoConfig.clearIdentityScope();
        fwInfoDaoConfig.clearIdentityScope();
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
