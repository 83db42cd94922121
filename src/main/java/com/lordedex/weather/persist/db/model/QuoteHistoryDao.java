/*
 * Maps QuoteHistory objects to rows of one SQLite table through greenDAO's AbstractDao, keyed by
 * the Long id. createTable and dropTable manage the schema. The two bindValues methods write an
 * entity's fields into a prepared statement, and readKey and both readEntity methods rebuild an
 * entity from a cursor row. updateKeyAfterInsert copies the new row id back onto the entity. The
 * column order in Properties, in the CREATE TABLE text, in the bind indexes and in the cursor
 * offsets must stay the same: a column added in one place but not in all the others shifts every
 * later value.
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
 * DAO for table "QUOTE_HISTORY", in the form greenDAO generates.
 */
public class QuoteHistoryDao extends AbstractDao<QuoteHistory, Long> {

    /**
     * The same name is quoted inside the SQL of createTable and dropTable, so a rename has to
     * change all three.
     */
    public static final String TABLENAME = "QUOTE_HISTORY";

    /**
     * Properties of entity QuoteHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is cursor offset 0 and bind index 1. The column is named "_id" rather than
         * "ID", unlike every other property.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DocumentId = new Property(1, String.class, "documentId", false, "DOCUMENT_ID");
        public final static Property Icon = new Property(2, String.class, "icon", false, "ICON");
        public final static Property Intensity = new Property(3, String.class, "intensity", false, "INTENSITY");
        public final static Property Level = new Property(4, String.class, "level", false, "LEVEL");
        public final static Property Type = new Property(5, String.class, "type", false, "TYPE");
        public final static Property Age = new Property(6, String.class, "age", false, "AGE");
        /**
         * Declared Boolean but stored in an INTEGER column; see the 1/0 mapping in bindValues and
         * the short read in readEntity.
         */
        public final static Property Emoji = new Property(7, Boolean.class, "emoji", false, "EMOJI");
    }

    public QuoteHistoryDao(DaoConfig config) {
        super(config);
    }

    public QuoteHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a call made when the table already exists does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite never hand out again the id of a deleted row, so each new id
        // is larger than any used before.
        db.execSQL("CREATE TABLE " + constraint + "\"QUOTE_HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DOCUMENT_ID\" TEXT," + // 1: documentId
                "\"ICON\" TEXT," + // 2: icon
                "\"INTENSITY\" TEXT," + // 3: intensity
                "\"LEVEL\" TEXT," + // 4: level
                "\"TYPE\" TEXT," + // 5: type
                "\"AGE\" TEXT," + // 6: age
                "\"EMOJI\" INTEGER);"); // 7: emoji
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QUOTE_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QuoteHistory entity) {
        // The statement is reused for every entity. Clearing first turns each field that is
        // skipped below because it is null into a SQL NULL, instead of the value bound for the
        // previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound, so it is NULL, and on insert SQLite picks the next row id for
        // the INTEGER PRIMARY KEY.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String documentId = entity.getDocumentId();
        if (documentId != null) {
            stmt.bindString(2, documentId);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(3, icon);
        }

        String intensity = entity.getIntensity();
        if (intensity != null) {
            stmt.bindString(4, intensity);
        }

        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(5, level);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }

        String age = entity.getAge();
        if (age != null) {
            stmt.bindString(7, age);
        }

        Boolean emoji = entity.getEmoji();
        if (emoji != null) {
            // true is stored as 1 and false as 0; a null emoji stays NULL.
            stmt.bindLong(8, emoji ? 1L: 0L);
        }
    }

    /**
     * The same binding for Android's own SQLiteStatement type. Both overloads must change
     * together, or rows written through the two paths would differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, QuoteHistory entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String documentId = entity.getDocumentId();
        if (documentId != null) {
            stmt.bindString(2, documentId);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(3, icon);
        }

        String intensity = entity.getIntensity();
        if (intensity != null) {
            stmt.bindString(4, intensity);
        }

        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(5, level);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }

        String age = entity.getAge();
        if (age != null) {
            stmt.bindString(7, age);
        }

        Boolean emoji = entity.getEmoji();
        if (emoji != null) {
            stmt.bindLong(8, emoji ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row, so the same reader
        // works when this table's columns do not start at 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public QuoteHistory readEntity(Cursor cursor, int offset) {
        // Each column is read as null when SQL NULL, else by its type. For emoji, any nonzero
        // stored value gives true: a stored 1 gives true, 0 gives false and NULL gives null.
        QuoteHistory entity = new QuoteHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // documentId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // icon
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // intensity
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // level
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // age
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0 // emoji
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, QuoteHistory entity, int offset) {
        // Overwrites every field of an existing entity in place, with the same offsets and null
        // handling as the constructor-based readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDocumentId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIcon(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIntensity(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLevel(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAge(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEmoji(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
     }

    @Override
    protected final Long updateKeyAfterInsert(QuoteHistory entity, long rowId) {
        // rowId is the id SQLite gave the inserted row; for example, if 4 is the largest id ever
        // used, the entity now holds 5.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(QuoteHistory entity) {
        // A null entity gives a null key instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(QuoteHistory entity) {
        // A set id means the entity already has its key; unlike getKey, this dereferences the
        // entity directly.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets update calls rewrite a stored row, found by its key, with the entity's current
        // fields.
        return true;
    }

}
