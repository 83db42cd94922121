/*
 * greenDAO session that owns one DAO each for Background, Frag and Quote. The constructor clones
 * each DAO's configuration from the shared map and gives the clone an identity scope of the
 * requested type. It then builds the DAO on that clone and registers it by entity class, so the
 * base session can route entity operations to it. clear empties the three identity scopes,
 * dropping cached entities without touching the database.
 */
package com.lordedex.weather.dataLayer.model.v2_0_0;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig backgroundDaoConfig;
    private final DaoConfig fragDaoConfig;
    private final DaoConfig quoteDaoConfig;

    private final BackgroundDao backgroundDao;
    private final FragDao fragDao;
    private final QuoteDao quoteDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions built from the
        // same map; a missing map entry makes get return null, and the clone call then throws.
        backgroundDaoConfig = daoConfigMap.get(BackgroundDao.class).clone();
        backgroundDaoConfig.initIdentityScope(type);

        fragDaoConfig = daoConfigMap.get(FragDao.class).clone();
        fragDaoConfig.initIdentityScope(type);

        quoteDaoConfig = daoConfigMap.get(QuoteDao.class).clone();
        quoteDaoConfig.initIdentityScope(type);

        backgroundDao = new BackgroundDao(backgroundDaoConfig, this);
        fragDao = new FragDao(fragDaoConfig, this);
        quoteDao = new QuoteDao(quoteDaoConfig, this);

        registerDao(Background.class, backgroundDao);
        registerDao(Frag.class, fragDao);
        registerDao(Quote.class, quoteDao);
    }
    
    public void clear() {
        backgroundDaoConfig.clearIdentityScope();
        fragDaoConfig.clearIdentityScope();
        quoteDaoConfig.clearIdentityScope();
    }

    public BackgroundDao getBackgroundDao() {
        return backgroundDao;
    }

    public FragDao getFragDao() {
        return fragDao;
    }

    public QuoteDao getQuoteDao() {
        return quoteDao;
    }

}
