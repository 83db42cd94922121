/*
 * Maps IntroHistory objects to the two-column INTRO_HISTORY table for greenDAO's AbstractDao.
 * bindValues writes the id and document id into statement slots 1 and 2. readEntity reads them
 * back from cursor columns offset and offset + 1. After an insert, updateKeyAfterInsert copies the
 * new row id into the entity.
 */
package com.lordedex.weather.persist.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "INTRO_HISTORY", in the form greenDAO generates.
 */
public class IntroHistoryDao extends AbstractDao<IntroHistory, Long> {

    public static final String TABLENAME = "INTRO_HISTORY";

    /**
     * Properties of entity IntroHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DocumentId = new Property(1, String.class, "documentId", false, "DOCUMENT_ID");
    }

    public IntroHistoryDao(DaoConfig config) {
        super(config);
    }

    public IntroHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DOCUMENT_ID has no UNIQUE constraint, so inserting the same document id twice stores two
        // rows with different ids.
        db.execSQL("CREATE TABLE " + constraint + "\"INTRO_HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DOCUMENT_ID\" TEXT);"); // 1: documentId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INTRO_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IntroHistory entity) {
        // Clearing first matters for reused statements: with a null documentId, slot 2 would
        // otherwise keep the previous entity's string.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound; SQLite treats it as NULL and replaces it with a fresh row
            // id on insert.
            stmt.bindLong(1, id);
        }

        String documentId = entity.getDocumentId();
        if (documentId != null) {
            stmt.bindString(2, documentId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IntroHistory entity) {
        // Same bindings for raw SQLiteStatement callers; a change to one overload must be made in
        // the other.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String documentId = entity.getDocumentId();
        if (documentId != null) {
            stmt.bindString(2, documentId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public IntroHistory readEntity(Cursor cursor, int offset) {
        // With offset 0, the id comes from column 0 and the document id from column 1. A nonzero
        // offset shifts both, as for an entity whose columns follow others in the row.
        IntroHistory entity = new IntroHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // documentId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, IntroHistory entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDocumentId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }

    @Override
    protected final Long updateKeyAfterInsert(IntroHistory entity, long rowId) {
        // After this, hasKey returns true for the entity and getKey returns the same value.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(IntroHistory entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(IntroHistory entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets AbstractDao set the id after insert and refill fields on refresh, instead of
        // treating IntroHistory as fixed after construction.
        return true;
    }

}
