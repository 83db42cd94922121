/*
 * Builds and owns one DAO for each of the seven entity types, all over a single database. The
 * constructor clones each template config from the supplied map and gives the clone an identity
 * scope of the requested type. It then wraps that clone in its DAO and registers the DAO under its
 * entity class, so the base session can route entity-level calls. The cloned configs stay in
 * fields so clear() can later empty every per-session cache, and the getters hand out the DAOs
 * built here.
 */
package com.lordedex.weather.persist.db.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds one DAO per entity, each with its own cloned config and identity scope.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the shared template configs; each one carries the identity scope that
     * caches this session's loaded entities for one DAO.
     */
    private final DaoConfig fragDaoConfig;
    private final DaoConfig quoteDaoConfig;
    private final DaoConfig introDaoConfig;
    private final DaoConfig introHistoryDaoConfig;
    private final DaoConfig quoteHistoryDaoConfig;
    private final DaoConfig backgroundDaoConfig;
    private final DaoConfig backgroundHistoryDaoConfig;

    private final FragDao fragDao;
    private final QuoteDao quoteDao;
    private final IntroDao introDao;
    private final IntroHistoryDao introHistoryDao;
    private final QuoteHistoryDao quoteHistoryDao;
    private final BackgroundDao backgroundDao;
    private final BackgroundHistoryDao backgroundHistoryDao;

    /**
     * Each of the seven DAO classes must have an entry in daoConfigMap; a missing entry makes get
     * return null, and the clone call then throws NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope off the shared template, so two sessions built from the
        // same map never share cached entities.
        fragDaoConfig = daoConfigMap.get(FragDao.class).clone();
        fragDaoConfig.initIdentityScope(type);

        quoteDaoConfig = daoConfigMap.get(QuoteDao.class).clone();
        quoteDaoConfig.initIdentityScope(type);

        introDaoConfig = daoConfigMap.get(IntroDao.class).clone();
        introDaoConfig.initIdentityScope(type);

        introHistoryDaoConfig = daoConfigMap.get(IntroHistoryDao.class).clone();
        introHistoryDaoConfig.initIdentityScope(type);

        quoteHistoryDaoConfig = daoConfigMap.get(QuoteHistoryDao.class).clone();
        quoteHistoryDaoConfig.initIdentityScope(type);

        backgroundDaoConfig = daoConfigMap.get(BackgroundDao.class).clone();
        backgroundDaoConfig.initIdentityScope(type);

        backgroundHistoryDaoConfig = daoConfigMap.get(BackgroundHistoryDao.class).clone();
        backgroundHistoryDaoConfig.initIdentityScope(type);

        // The DAOs are created only after every config has its identity scope, because each DAO is
        // built from its config and takes its cache from it.
        fragDao = new FragDao(fragDaoConfig, this);
        quoteDao = new QuoteDao(quoteDaoConfig, this);
        introDao = new IntroDao(introDaoConfig, this);
        introHistoryDao = new IntroHistoryDao(introHistoryDaoConfig, this);
        quoteHistoryDao = new QuoteHistoryDao(quoteHistoryDaoConfig, this);
        backgroundDao = new BackgroundDao(backgroundDaoConfig, this);
        backgroundHistoryDao = new BackgroundHistoryDao(backgroundHistoryDaoConfig, this);

        // Registration maps each entity class to its DAO in the base session, which is how generic
        // calls that take an entity pick the right DAO.
        registerDao(Frag.class, fragDao);
        registerDao(Quote.class, quoteDao);
        registerDao(Intro.class, introDao);
        registerDao(IntroHistory.class, introHistoryDao);
        registerDao(QuoteHistory.class, quoteHistoryDao);
        registerDao(Background.class, backgroundDao);
        registerDao(BackgroundHistory.class, backgroundHistoryDao);
    }
    
    /**
     * Empties the identity caches of all seven configs without touching stored rows, so later
     * loads build fresh objects from the database.
     */
    public void clear() {
        fragDaoConfig.clearIdentityScope();
        quoteDaoConfig.clearIdentityScope();
        introDaoConfig.clearIdentityScope();
        introHistoryDaoConfig.clearIdentityScope();
        quoteHistoryDaoConfig.clearIdentityScope();
        backgroundDaoConfig.clearIdentityScope();
        backgroundHistoryDaoConfig.clearIdentityScope();
    }

    public FragDao getFragDao() {
        return fragDao;
    }

    public QuoteDao getQuoteDao() {
        return quoteDao;
    }

    public IntroDao getIntroDao() {
        return introDao;
    }

    public IntroHistoryDao getIntroHistoryDao() {
        return introHistoryDao;
    }

    public QuoteHistoryDao getQuoteHistoryDao() {
        return quoteHistoryDao;
    }

    public BackgroundDao getBackgroundDao() {
        return backgroundDao;
    }

    public BackgroundHistoryDao getBackgroundHistoryDao() {
        return backgroundHistoryDao;
    }

}
