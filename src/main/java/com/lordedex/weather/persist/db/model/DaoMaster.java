/*
 * Builds and tears down the SQLite schema and hands out DAO sessions over it. The constructor
 * registers one DAO class per table, filling the inherited daoConfigMap that each newSession call
 * passes on. createAllTables and dropAllTables walk the same seven DAOs, so an added table needs a
 * line in all three places. DevOpenHelper ties these to the Android open cycle: SCHEMA_VERSION
 * decides when onUpgrade runs, and onUpgrade deletes every table before recreating it.
 */
package com.lordedex.weather.persist.db.model;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs, in the form greenDAO generates.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the superclass and to DevOpenHelper. Raising it to 2 makes the next open of a
     * version-1 file run onUpgrade, which discards all stored rows.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        FragDao.createTable(db, ifNotExists);
        QuoteDao.createTable(db, ifNotExists);
        IntroDao.createTable(db, ifNotExists);
        IntroHistoryDao.createTable(db, ifNotExists);
        QuoteHistoryDao.createTable(db, ifNotExists);
        BackgroundDao.createTable(db, ifNotExists);
        BackgroundHistoryDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        FragDao.dropTable(db, ifExists);
        QuoteDao.dropTable(db, ifExists);
        IntroDao.dropTable(db, ifExists);
        IntroHistoryDao.dropTable(db, ifExists);
        QuoteHistoryDao.dropTable(db, ifExists);
        BackgroundDao.dropTable(db, ifExists);
        BackgroundHistoryDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(FragDao.class);
        registerDaoClass(QuoteDao.class);
        registerDaoClass(IntroDao.class);
        registerDaoClass(IntroHistoryDao.class);
        registerDaoClass(QuoteHistoryDao.class);
        registerDaoClass(BackgroundDao.class);
        registerDaoClass(BackgroundHistoryDao.class);
    }

    public DaoSession newSession() {
        // With Session scope, loading the same row twice through one session returns the same
        // cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}; drops all
     * tables and creates them again on upgrade.
     */
    public static class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false emits plain CREATE TABLE with no IF NOT EXISTS. onCreate runs for a fresh
            // database file, and onUpgrade calls it only after dropping every table.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // oldVersion and newVersion are ignored, so any version change drops all seven tables
            // and onCreate rebuilds them empty. IF EXISTS keeps a missing table from aborting the
            // step.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
