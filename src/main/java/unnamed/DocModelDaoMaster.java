/*
 * greenDAO entry point for schema version 1: it registers DocModelDao, builds sessions that share
 * the registered DAO configs, and its OpenHelper creates the table when a new database file is
 * made.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.rr.audio.greendao.DocModelDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DocModelDaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    public DocModelDaoMaster(SQLiteDatabase db) {
        // Wraps the raw SQLiteDatabase in greenDAO's Database adapter.
        this((Database)(new StandardDatabase(db)));
    }

    public DocModelDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registering here fills daoConfigMap, which every session built below depends on.
        registerDaoClass(DocModelDao.class);
    }

    @Override
    public DocModelSession newSession() {
        // The default session caches entities per session.
        return new DocModelSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DocModelSession newSession(IdentityScopeType type) {
        return new DocModelSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Passing false creates the table without IF NOT EXISTS, which is fine because
            // onCreate only runs for a fresh database.
            DocModelDaoMaster.createAllTables(db, false);
        }
    }

    public static void createAllTables(Database db, boolean ifNotExists) {
        DocModelDao.createTable(db, ifNotExists);
    }
}
