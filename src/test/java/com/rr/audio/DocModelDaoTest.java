/*
 * Checks that greenDAO rows written through one DocModelDao session are read back by a second
 * session on the same database, and that a delete made in one session shows in queries made from
 * the other.
 */
package com.rr.audio;

import static org.junit.Assert.assertEquals;

import com.rr.audio.greendao.DocModelDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import unnamed.DocModel;
import unnamed.DocModelDaoMaster;

@RunWith(RobolectricTestRunner.class)
public class DocModelDaoTest {

    @Test
    public void rowsInsertedThroughANewSessionLoadBackAndOneIsDeleted() {
        // The empty braces make an anonymous subclass of OpenHelper, and both sessions below share
        // this one helper's database, docs.db.
        DocModelDaoMaster.OpenHelper helper = new DocModelDaoMaster.OpenHelper(RuntimeEnvironment.getApplication(), "docs.db", null) {
        };
        DocModelDao dao = new DocModelDaoMaster(helper.getWritableDb()).newSession().getDocModelDao();
        // A null id lets the database assign the key, which insert returns for the load below.
        long first = dao.insert(new DocModel(null, 1, "/sdcard/a.mp3"));
        // The null src checks that a missing path survives the round trip as null.
        dao.insert(new DocModel(null, 2, null));

        // A fresh session reads the rows from the database, not from the first session's cache.
        DocModelDao reread = new DocModelDaoMaster(helper.getWritableDb()).newSession().getDocModelDao();
        List<DocModel> rows = reread.loadAll();
        assertEquals(2, rows.size());
        DocModel a = reread.load(first);
        assertEquals(1, a.getType());
        assertEquals("/sdcard/a.mp3", a.getSrc());

        reread.delete(a);
        // This query runs on the first session after the delete went through the second one, so it
        // reads what the database now holds.
        rows = dao.queryBuilder().where(DocModelDao.Properties.Type.eq(2)).list();
        assertEquals(1, rows.size());
        assertEquals(null, rows.get(0).getSrc());
        assertEquals(1, reread.count());
        helper.close();
    }
}
