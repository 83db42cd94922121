/*
 * Maps Intro objects to the six-column INTRO table through the same AbstractDao hooks as the other
 * DAOs in this package. bindValues writes an entity into a statement, readEntity and readKey read
 * a cursor row, and updateKeyAfterInsert stores the new row id. The column order in createTable,
 * the Property indexes, the bind slots and the cursor offsets must agree. The Boolean dirty flag
 * has no SQLite type of its own and is stored as an INTEGER 1 or 0.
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
 * DAO for table "INTRO", in the form greenDAO generates.
 */
public class IntroDao extends AbstractDao<Intro, Long> {

    public static final String TABLENAME = "INTRO";

    /**
     * Properties of entity Intro.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * A Long, so unlike the Frag ordinal it is read back with getLong and keeps 64-bit values.
         */
        public final static Property Number = new Property(1, Long.class, "number", false, "NUMBER");
        public final static Property DocumentId = new Property(2, String.class, "documentId", false, "DOCUMENT_ID");
        public final static Property Quote = new Property(3, String.class, "quote", false, "QUOTE");
        public final static Property Age = new Property(4, String.class, "age", false, "AGE");
        /**
         * A Boolean property stored in an INTEGER column, so null, false and true are three
         * distinct states.
         */
        public final static Property Dirty = new Property(5, Boolean.class, "dirty", false, "DIRTY");
    }

    public IntroDao(DaoConfig config) {
        super(config);
    }

    public IntroDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column besides _id carries a constraint, so two rows may share a DOCUMENT_ID or
        // NUMBER.
        db.execSQL("CREATE TABLE " + constraint + "\"INTRO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NUMBER\" INTEGER," + // 1: number
                "\"DOCUMENT_ID\" TEXT," + // 2: documentId
                "\"QUOTE\" TEXT," + // 3: quote
                "\"AGE\" TEXT," + // 4: age
                "\"DIRTY\" INTEGER);"); // 5: dirty
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an error from execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INTRO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Intro entity) {
        // Cleared first so a slot left unbound for a null field is written as NULL instead of a
        // value from the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Slot 1 holds property 0. A null id is left unbound, so SQLite picks the new row id.
            stmt.bindLong(1, id);
        }

        Long number = entity.getNumber();
        if (number != null) {
            stmt.bindLong(2, number);
        }

        String documentId = entity.getDocumentId();
        if (documentId != null) {
            stmt.bindString(3, documentId);
        }

        String quote = entity.getQuote();
        if (quote != null) {
            stmt.bindString(4, quote);
        }

        String age = entity.getAge();
        if (age != null) {
            stmt.bindString(5, age);
        }

        Boolean dirty = entity.getDirty();
        if (dirty != null) {
            // true binds 1 and false binds 0; a null dirty leaves slot 6 NULL.
            stmt.bindLong(6, dirty ? 1L: 0L);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Intro entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long number = entity.getNumber();
        if (number != null) {
            stmt.bindLong(2, number);
        }

        String documentId = entity.getDocumentId();
        if (documentId != null) {
            stmt.bindString(3, documentId);
        }

        String quote = entity.getQuote();
        if (quote != null) {
            stmt.bindString(4, quote);
        }

        String age = entity.getAge();
        if (age != null) {
            stmt.bindString(5, age);
        }

        Boolean dirty = entity.getDirty();
        if (dirty != null) {
            stmt.bindLong(6, dirty ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Intro readEntity(Cursor cursor, int offset) {
        // dirty is read as getShort(...) != 0, so a stored 1, or any other non-zero number, reads
        // as true and only 0 reads as false. NULL is checked first and stays null.
        Intro entity = new Intro( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // number
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // documentId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // quote
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // age
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0 // dirty
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Intro entity, int offset) {
        // Refills an existing Intro in place, id included, from the row starting at offset.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNumber(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDocumentId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setQuote(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAge(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDirty(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
     }

    @Override
    protected final Long updateKeyAfterInsert(Intro entity, long rowId) {
        // Gives the entity the row id that SQLite assigned, so a later update targets that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Intro entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Intro entity) {
        // Unlike getKey, this does not check the entity for null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
