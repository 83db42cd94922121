/*
 * Maps Frag objects to rows of the FRAG table for greenDAO's AbstractDao, which calls these hooks
 * during insert, update, load and refresh. Property indexes, CREATE TABLE column order, the
 * 1-based statement bind positions and the cursor offsets all describe the same twelve columns, so
 * a change to one must be made in every place. Writes go through bindValues, and reads go through
 * readEntity and readKey. After an insert, updateKeyAfterInsert copies the SQLite row id back into
 * the entity.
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
 * DAO for table "FRAG", in the form greenDAO generates.
 */
public class FragDao extends AbstractDao<Frag, Long> {

    /**
     * createTable and dropTable spell "FRAG" out themselves rather than using this constant, so a
     * rename has to touch all three.
     */
    public static final String TABLENAME = "FRAG";

    /**
     * Properties of entity Frag.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position within a row. The true flag marks the primary
         * key, which maps to the "_id" column rather than "ID".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Ordinal = new Property(1, Integer.class, "ordinal", false, "ORDINAL");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Address = new Property(3, String.class, "address", false, "ADDRESS");
        public final static Property Latitude = new Property(4, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(5, Double.class, "longitude", false, "LONGITUDE");
        public final static Property Timezone = new Property(6, String.class, "timezone", false, "TIMEZONE");
        public final static Property Model = new Property(7, String.class, "model", false, "MODEL");
        public final static Property QuoteId = new Property(8, String.class, "quoteId", false, "QUOTE_ID");
        /**
         * Declared as java.util.Date but persisted as a long, as the bind and read code below
         * shows.
         */
        public final static Property LastUpdatedForecast = new Property(9, java.util.Date.class, "lastUpdatedForecast", false, "LAST_UPDATED_FORECAST");
        public final static Property LastUpdatedQuote = new Property(10, java.util.Date.class, "lastUpdatedQuote", false, "LAST_UPDATED_QUOTE");
        public final static Property LastUpdatedBackground = new Property(11, java.util.Date.class, "lastUpdatedBackground", false, "LAST_UPDATED_BACKGROUND");
    }

    public FragDao(DaoConfig config) {
        super(config);
    }

    public FragDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS "FRAG" and does
        // nothing on an existing table. With false, it fails if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops SQLite from handing out the id of a deleted row again. Dates are
        // kept in INTEGER columns and coordinates in REAL ones.
        db.execSQL("CREATE TABLE " + constraint + "\"FRAG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ORDINAL\" INTEGER," + // 1: ordinal
                "\"NAME\" TEXT," + // 2: name
                "\"ADDRESS\" TEXT," + // 3: address
                "\"LATITUDE\" REAL," + // 4: latitude
                "\"LONGITUDE\" REAL," + // 5: longitude
                "\"TIMEZONE\" TEXT," + // 6: timezone
                "\"MODEL\" TEXT," + // 7: model
                "\"QUOTE_ID\" TEXT," + // 8: quoteId
                "\"LAST_UPDATED_FORECAST\" INTEGER," + // 9: lastUpdatedForecast
                "\"LAST_UPDATED_QUOTE\" INTEGER," + // 10: lastUpdatedQuote
                "\"LAST_UPDATED_BACKGROUND\" INTEGER);"); // 11: lastUpdatedBackground
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true turns a missing table into a no-op instead of an error, which the
        // DaoMaster upgrade path depends on.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRAG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Frag entity) {
        // Statements are reused across entities. Clearing first stops a value bound for the
        // previous entity from staying in a slot that this entity leaves null; an unbound slot is
        // written as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind slots are 1-based, one past the Property index: id is property 0 and slot 1. A
            // null id leaves the slot unbound, so SQLite assigns the next row id.
            stmt.bindLong(1, id);
        }

        Integer ordinal = entity.getOrdinal();
        if (ordinal != null) {
            // The Integer widens to long for binding; readEntity reads it back with getInt.
            stmt.bindLong(2, ordinal);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(4, address);
        }

        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(5, latitude);
        }

        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(6, longitude);
        }

        String timezone = entity.getTimezone();
        if (timezone != null) {
            stmt.bindString(7, timezone);
        }

        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(8, model);
        }

        String quoteId = entity.getQuoteId();
        if (quoteId != null) {
            stmt.bindString(9, quoteId);
        }

        java.util.Date lastUpdatedForecast = entity.getLastUpdatedForecast();
        if (lastUpdatedForecast != null) {
            // Stored as milliseconds since the epoch from getTime(). For example, a Date at
            // 1,500,000,000,000 ms binds as that long.
            stmt.bindLong(10, lastUpdatedForecast.getTime());
        }

        java.util.Date lastUpdatedQuote = entity.getLastUpdatedQuote();
        if (lastUpdatedQuote != null) {
            stmt.bindLong(11, lastUpdatedQuote.getTime());
        }

        java.util.Date lastUpdatedBackground = entity.getLastUpdatedBackground();
        if (lastUpdatedBackground != null) {
            stmt.bindLong(12, lastUpdatedBackground.getTime());
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload above, for code paths that pass a raw
     * Android SQLiteStatement. The two must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Frag entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer ordinal = entity.getOrdinal();
        if (ordinal != null) {
            stmt.bindLong(2, ordinal);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(4, address);
        }

        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(5, latitude);
        }

        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(6, longitude);
        }

        String timezone = entity.getTimezone();
        if (timezone != null) {
            stmt.bindString(7, timezone);
        }

        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(8, model);
        }

        String quoteId = entity.getQuoteId();
        if (quoteId != null) {
            stmt.bindString(9, quoteId);
        }

        java.util.Date lastUpdatedForecast = entity.getLastUpdatedForecast();
        if (lastUpdatedForecast != null) {
            stmt.bindLong(10, lastUpdatedForecast.getTime());
        }

        java.util.Date lastUpdatedQuote = entity.getLastUpdatedQuote();
        if (lastUpdatedQuote != null) {
            stmt.bindLong(11, lastUpdatedQuote.getTime());
        }

        java.util.Date lastUpdatedBackground = entity.getLastUpdatedBackground();
        if (lastUpdatedBackground != null) {
            stmt.bindLong(12, lastUpdatedBackground.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, 0 for a plain query;
        // column offset + 0 is _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Frag readEntity(Cursor cursor, int offset) {
        // isNull is checked first so a NULL column becomes a null field instead of whatever
        // numeric value getLong or getDouble report for NULL. With offset 3, for example, id comes
        // from column 3 and lastUpdatedBackground from column 14.
        Frag entity = new Frag( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // ordinal
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // address
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // latitude
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // longitude
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // timezone
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // model
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // quoteId
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // lastUpdatedForecast
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // lastUpdatedQuote
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)) // lastUpdatedBackground
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Frag entity, int offset) {
        // Overwrites every field of an existing Frag in place, including id, so a held reference
        // sees the row's current values, as a refresh needs.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrdinal(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAddress(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLatitude(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setLongitude(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setTimezone(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setModel(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setQuoteId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLastUpdatedForecast(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setLastUpdatedQuote(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setLastUpdatedBackground(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
     }

    @Override
    protected final Long updateKeyAfterInsert(Frag entity, long rowId) {
        // Writes the row id that SQLite assigned back into the entity. A following update or
        // delete then finds the row, and hasKey returns true.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Frag entity) {
        // Tolerates a null entity, unlike hasKey, which calls getId directly and throws
        // NullPointerException for a null argument.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Frag entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true tells AbstractDao that Frag objects can be changed after creation, so it may set
        // the id after insert and refill fields on refresh.
        return true;
    }

}
