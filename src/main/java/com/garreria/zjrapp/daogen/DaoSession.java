/*
 * Holds the three local-model DAOs for one session. The constructor clones each DaoConfig from the
 * master's map and gives the clone an identity scope of the requested type. It then builds the DAO
 * on that clone and registers it under its entity class, so entity caches belong to this session
 * and are not shared with another. clearIdentityScopes empties those three caches at once.
 */
package com.garreria.zjrapp.daogen;

import com.garreria.zjrapp.model.LocalCityModel;
import com.garreria.zjrapp.model.LocalSearchHistoryModel;
import com.garreria.zjrapp.model.LocalUserModel;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig localCityModelDaoConfig;
    private final DaoConfig localSearchHistoryModelDaoConfig;
    private final DaoConfig localUserModelDaoConfig;

    private final LocalCityModelDao localCityModelDao;
    private final LocalSearchHistoryModelDao localSearchHistoryModelDao;
    private final LocalUserModelDao localUserModelDao;

    /**
     * daoConfigMap must hold an entry for each of the three DAO classes, as DaoMaster's
     * constructor registers them; a missing one makes get return null and the clone call throw
     * NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        localCityModelDaoConfig = daoConfigMap.get(LocalCityModelDao.class).clone();
        localCityModelDaoConfig.initIdentityScope(type);

        localSearchHistoryModelDaoConfig = daoConfigMap.get(LocalSearchHistoryModelDao.class).clone();
        localSearchHistoryModelDaoConfig.initIdentityScope(type);

        localUserModelDaoConfig = daoConfigMap.get(LocalUserModelDao.class).clone();
        localUserModelDaoConfig.initIdentityScope(type);

        localCityModelDao = new LocalCityModelDao(localCityModelDaoConfig, this);
        localSearchHistoryModelDao = new LocalSearchHistoryModelDao(localSearchHistoryModelDaoConfig, this);
        localUserModelDao = new LocalUserModelDao(localUserModelDaoConfig, this);

        registerDao(LocalCityModel.class, localCityModelDao);
        registerDao(LocalSearchHistoryModel.class, localSearchHistoryModelDao);
        registerDao(LocalUserModel.class, localUserModelDao);
    }
    
    /**
     * Drops the cached entities, so later loads in this session read rows from the database again
     * instead of returning objects kept from earlier queries.
     */
    public void clearIdentityScopes() {
        localCityModelDaoConfig.clearIdentityScope();
        localSearchHistoryModelDaoConfig.clearIdentityScope();
        localUserModelDaoConfig.clearIdentityScope();
    }

    public LocalCityModelDao getLocalCityModelDao() {
        return localCityModelDao;
    }

    public LocalSearchHistoryModelDao getLocalSearchHistoryModelDao() {
        return localSearchHistoryModelDao;
    }

    public LocalUserModelDao getLocalUserModelDao() {
        return localUserModelDao;
    }

}
