/*
 * Checks DatabaseHelper against an in-memory Robolectric application: rows are saved under a
 * member id, and saving again under the same id replaces the row rather than adding one. Rows can
 * then be read back sorted on their time, and deleting by id removes only that row.
 */
package com.base.util.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.app.model.AccountInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseHelperTest {

    /**
     * Gives each account a password made from its name, so a read-back row can be checked on a
     * field that the sort does not use.
     */
    private static AccountInfo account(String memberId, String account, String time) {
        AccountInfo info = new AccountInfo();
        info.setMemberId(memberId);
        info.setAccount(account);
        info.setPassword("pw-" + account);
        info.setTime(time);
        return info;
    }

    @Test
    public void savesReadsInOrderAndDeletes() {
        DatabaseHelper db = DatabaseHelper.create(RuntimeEnvironment.getApplication(), "test.db");
        db.save(account("1", "alice", "2024-01-01 10:00:00"), "1", AccountInfo.class);
        db.save(account("2", "bob", "2024-01-02 10:00:00"), "2", AccountInfo.class);
        // Saving under an existing id replaces that row.
        db.save(account("1", "alice", "2024-01-01 11:00:00"), "1", AccountInfo.class);

        // After the overwrite, alice's time is still on an earlier day than bob's, so "time desc"
        // puts bob first and alice second.
        List<AccountInfo> rows = db.queryAll(AccountInfo.class, "time desc");
        assertEquals(2, rows.size());
        assertEquals("bob", rows.get(0).getAccount());
        assertEquals("alice", rows.get(1).getAccount());
        assertEquals("pw-alice", rows.get(1).getPassword());
        assertEquals("2024-01-01 11:00:00", rows.get(1).getTime());

        // Deleting bob's id "2" should leave exactly one row, alice's.
        db.delete(AccountInfo.class, (Object) "2");
        // With one row left, passing null for the order cannot change what is checked.
        rows = db.queryAll(AccountInfo.class, null);
        assertEquals(1, rows.size());
        assertEquals("1", rows.get(0).getMemberId());
    }
}
