/*
 * Maps Quote objects to the eleven-column QUOTE table for greenDAO's AbstractDao. AbstractDao
 * calls bindValues on insert and update, readEntity and readKey when loading, and
 * updateKeyAfterInsert after an insert. Seven columns are text; liked, emoji and dirty are
 * Booleans kept as INTEGER 1 or 0, and each may also be NULL. Column order in createTable,
 * Property indexes, 1-based bind slots and cursor offsets all describe the same layout and must
 * change together.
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
 * DAO for table "QUOTE", in the form greenDAO generates.
 */
public class QuoteDao extends AbstractDao<Quote, Long> {

    /**
     * createTable and dropTable write the table name out themselves instead of using this
     * constant.
     */
    public static final String TABLENAME = "QUOTE";

    /**
     * Properties of entity Quote.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DocumentId = new Property(1, String.class, "documentId", false, "DOCUMENT_ID");
        /**
         * Property index 2, column QUOTE. The table and this column share a name, which SQLite
         * allows since table and column names are looked up separately.
         */
        public final static Property Quote = new Property(2, String.class, "quote", false, "QUOTE");
        public final static Property Icon = new Property(3, String.class, "icon", false, "ICON");
        public final static Property Intensity = new Property(4, String.class, "intensity", false, "INTENSITY");
        public final static Property Level = new Property(5, String.class, "level", false, "LEVEL");
        public final static Property Type = new Property(6, String.class, "type", false, "TYPE");
        public final static Property Age = new Property(7, String.class, "age", false, "AGE");
        /**
         * Indexes 8 to 10 are the Boolean flags. Each needs the 1/0 conversion in bindValues and
         * the != 0 test in readEntity.
         */
        public final static Property Liked = new Property(8, Boolean.class, "liked", false, "LIKED");
        public final static Property Emoji = new Property(9, Boolean.class, "emoji", false, "EMOJI");
        public final static Property Dirty = new Property(10, Boolean.class, "dirty", false, "DIRTY");
    }

    public QuoteDao(DaoConfig config) {
        super(config);
    }

    public QuoteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id has a constraint, so several rows may share a DOCUMENT_ID. The Booleans get
        // INTEGER columns because SQLite has no boolean type.
        db.execSQL("CREATE TABLE " + constraint + "\"QUOTE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DOCUMENT_ID\" TEXT," + // 1: documentId
                "\"QUOTE\" TEXT," + // 2: quote
                "\"ICON\" TEXT," + // 3: icon
                "\"INTENSITY\" TEXT," + // 4: intensity
                "\"LEVEL\" TEXT," + // 5: level
                "\"TYPE\" TEXT," + // 6: type
                "\"AGE\" TEXT," + // 7: age
                "\"LIKED\" INTEGER," + // 8: liked
                "\"EMOJI\" INTEGER," + // 9: emoji
                "\"DIRTY\" INTEGER);"); // 10: dirty
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS is added only when ifExists is true; without it, a missing table makes execSQL
        // throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QUOTE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Quote entity) {
        // Clears slots left from the previous entity, so a null field here binds as NULL rather
        // than an earlier value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Slot numbers are the Property index plus one. A null id is left unbound, and SQLite
            // assigns one on insert.
            stmt.bindLong(1, id);
        }

        String documentId = entity.getDocumentId();
        if (documentId != null) {
            stmt.bindString(2, documentId);
        }

        String quote = entity.getQuote();
        if (quote != null) {
            stmt.bindString(3, quote);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }

        String intensity = entity.getIntensity();
        if (intensity != null) {
            stmt.bindString(5, intensity);
        }

        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(6, level);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }

        String age = entity.getAge();
        if (age != null) {
            stmt.bindString(8, age);
        }

        Boolean liked = entity.getLiked();
        if (liked != null) {
            // liked true binds 1, false binds 0, and null leaves slot 9 NULL. The same rule covers
            // emoji in slot 10 and dirty in slot 11.
            stmt.bindLong(9, liked ? 1L: 0L);
        }

        Boolean emoji = entity.getEmoji();
        if (emoji != null) {
            stmt.bindLong(10, emoji ? 1L: 0L);
        }

        Boolean dirty = entity.getDirty();
        if (dirty != null) {
            stmt.bindLong(11, dirty ? 1L: 0L);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Quote entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String documentId = entity.getDocumentId();
        if (documentId != null) {
            stmt.bindString(2, documentId);
        }

        String quote = entity.getQuote();
        if (quote != null) {
            stmt.bindString(3, quote);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }

        String intensity = entity.getIntensity();
        if (intensity != null) {
            stmt.bindString(5, intensity);
        }

        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(6, level);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }

        String age = entity.getAge();
        if (age != null) {
            stmt.bindString(8, age);
        }

        Boolean liked = entity.getLiked();
        if (liked != null) {
            stmt.bindLong(9, liked ? 1L: 0L);
        }

        Boolean emoji = entity.getEmoji();
        if (emoji != null) {
            stmt.bindLong(10, emoji ? 1L: 0L);
        }

        Boolean dirty = entity.getDirty();
        if (dirty != null) {
            stmt.bindLong(11, dirty ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset points at this entity's first column; _id is at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Quote readEntity(Cursor cursor, int offset) {
        // Constructor arguments are passed by position in column order. For the flags,
        // getShort(...) != 0 turns a stored 1 into true and 0 into false. isNull is checked first
        // so NULL stays null.
        Quote entity = new Quote( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // documentId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // quote
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // icon
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // intensity
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // level
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // type
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // age
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // liked
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // emoji
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0 // dirty
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Quote entity, int offset) {
        // Refreshes an existing Quote in place, overwriting all eleven fields, id included, with
        // the row starting at offset.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDocumentId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setQuote(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIntensity(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLevel(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAge(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLiked(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setEmoji(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setDirty(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
     }

    @Override
    protected final Long updateKeyAfterInsert(Quote entity, long rowId) {
        // Copies the SQLite row id into the entity so later updates and deletes address that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Quote entity) {
        // Returns null for a null entity or for one not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Quote entity) {
        // Throws NullPointerException for a null entity, since it calls getId without a check.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets AbstractDao write the new id into the entity after insert and refill it on
        // refresh.
        return true;
    }

}
