/*
 * Creates the session's only DAO from the master's config map and registers it under DocModel, so
 * generic session calls reach it.
 */
package unnamed;

import com.rr.audio.greendao.DocModelDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * The greenDAO session that DocModelDaoMaster opens: it registers DocModelDao with its own copy of
 * the master's config and hands it out.
 */
public class DocModelSession extends AbstractDaoSession {

    private final DocModelDao docModelDao;

    public DocModelSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloning keeps this session's identity scope apart from other sessions built on the same
        // master config. A map without a DocModelDao entry throws NullPointerException here.
        DaoConfig docModelDaoConfig = daoConfigMap.get(DocModelDao.class).clone();
        docModelDaoConfig.initIdentityScope(type);
        docModelDao = new DocModelDao(docModelDaoConfig, this);
        // Registration lets AbstractDaoSession's generic insert and load methods find this DAO by
        // entity class.
        registerDao(DocModel.class, docModelDao);
    }

    public DocModelDao getDocModelDao() {
        return docModelDao;
    }
}
