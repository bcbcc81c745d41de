/*
 * Maps DocModel entities to the DOC_MODEL table for greenDAO. createTable defines the columns, the
 * two bindValues overloads write an entity into a statement, and the readEntity methods rebuild an
 * entity from a cursor row. The column order _id, TYPE, SRC is shared by the Properties ordinals,
 * the 1-based bind positions and the cursor offsets, so all three must change together.
 */
package com.rr.audio.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DocModel;
import unnamed.DocModelSession;

public class DocModelDao extends AbstractDao<DocModel, Long> {

    public static final String TABLENAME = "DOC_MODEL";

    /**
     * Properties of entity DocModel.<br>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 marks the primary key mapped to _id; the ordinals match the cursor offsets
         * used in readKey and readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property Src = new Property(2, String.class, "src", false, "SRC");
    }


    public DocModelDao(DaoConfig config, DocModelSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so a repeated
        // call leaves an existing table alone instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DOC_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"SRC\" TEXT);"); // 2: src
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, DocModel entity) {
        // Statements are reused across entities, so clearing them first keeps a null id or src
        // from carrying over the previous entity's value; an unbound parameter binds as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so SQLite assigns a new rowid to the INTEGER PRIMARY KEY on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
 
        String src = entity.getSrc();
        if (src != null) {
            stmt.bindString(3, src);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, DocModel entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
 
        String src = entity.getSrc();
        if (src != null) {
            stmt.bindString(3, src);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** @inheritdoc */
    @Override
    public DocModel readEntity(Cursor cursor, int offset) {
        // The offset shifts all three columns: with offset 3, id comes from column 3, type from 4
        // and src from 5. TYPE is NOT NULL, so it is read without a null check.
        DocModel entity = new DocModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // src
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DocModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setSrc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(DocModel entity, long rowId) {
        // Copies the rowid that SQLite assigned back into the entity, so a later update or delete
        // can find the entity by its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DocModel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public boolean hasKey(DocModel entity) {
        // An entity without an id is treated as one that has never been stored.
        return entity.getId() != null;
    }
    

}
