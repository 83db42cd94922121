/*
 * Maps Background objects to the BACKGROUND table for greenDAO's AbstractDao. It creates and drops
 * the table, binds an entity's fields to statement parameters for inserts and updates, and reads
 * cursor rows back into entities. Column order is id, IMAGE_DIR, TYPE, ICON, PERIOD, LEVEL.
 * Property ordinal i, parameter index i+1 and cursor column offset+i all refer to the same field.
 * The id is the key, and the base class writes the new row id back through updateKeyAfterInsert
 * after an insert.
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
 * DAO for table "BACKGROUND", in the form greenDAO generates.
 */
public class BackgroundDao extends AbstractDao<Background, Long> {

    /**
     * The table name as used in the quoted SQL below.
     */
    public static final String TABLENAME = "BACKGROUND";

    /**
     * Properties of entity Background.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in column _id, the name Android's cursor adapters
         * expect for a row id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Query builders filter with these constants, for example Type.like("%p%"). The column
         * names must match the ones in createTable.
         */
        public final static Property ImageDir = new Property(1, String.class, "imageDir", false, "IMAGE_DIR");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Icon = new Property(3, String.class, "icon", false, "ICON");
        public final static Property Period = new Property(4, String.class, "period", false, "PERIOD");
        public final static Property Level = new Property(5, String.class, "level", false, "LEVEL");
    }

    public BackgroundDao(DaoConfig config) {
        super(config);
    }

    public BackgroundDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement reads CREATE TABLE IF NOT EXISTS "BACKGROUND" (...),
        // which does nothing when the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row. All other columns are
        // nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"BACKGROUND\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"IMAGE_DIR\" TEXT," + // 1: imageDir
                "\"TYPE\" TEXT," + // 2: type
                "\"ICON\" TEXT," + // 3: icon
                "\"PERIOD\" TEXT," + // 4: period
                "\"LEVEL\" TEXT);"); // 5: level
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists avoids an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BACKGROUND\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Background entity) {
        // A statement can be reused, so old values are cleared first. Any parameter left unbound
        // is then NULL, and a null field is stored as NULL rather than as the previous entity's
        // value.
        stmt.clearBindings();

        Long id = entity.getId();
        // An unbound id is NULL, which makes SQLite assign the next row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String imageDir = entity.getImageDir();
        if (imageDir != null) {
            stmt.bindString(2, imageDir);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }

        String period = entity.getPeriod();
        if (period != null) {
            stmt.bindString(5, period);
        }

        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(6, level);
        }
    }

    /**
     * Same layout as the DatabaseStatement version, for the platform SQLiteStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Background entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String imageDir = entity.getImageDir();
        if (imageDir != null) {
            stmt.bindString(2, imageDir);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }

        String period = entity.getPeriod();
        if (period != null) {
            stmt.bindString(5, period);
        }

        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(6, level);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row. The isNull check matters
        // because getLong would turn NULL into 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Background readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset+5 in the constructor's argument order.
        Background entity = new Background( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // imageDir
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // icon
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // period
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // level
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Background entity, int offset) {
        // Refills an entity the caller already holds, in place, without creating a new object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setImageDir(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPeriod(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLevel(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }

    @Override
    protected final Long updateKeyAfterInsert(Background entity, long rowId) {
        // Stores the row id SQLite assigned, for example 17, so later updates and deletes can find
        // the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Background entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Background entity) {
        // Expects a non-null entity. A set id means the entity is taken to be already stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Rows may be changed in place, so greenDAO permits update and refresh for this entity.
        return true;
    }

}
