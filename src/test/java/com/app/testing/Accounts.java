package com.app.testing;

import static org.junit.Assert.assertEquals;

import com.app.account.AccountDb;
import com.app.api.ApiManager;
import com.app.model.AccountInfo;
import com.app.model.User;
import com.app.model.request.LoginRequest;
import com.app.model.request.RegisterRequest;
import com.app.model.response.UserReturnResponse;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.RuntimeEnvironment;

/**
 * Accounts made through the app's own calls: a registration or login through ApiManager leaves
 * the app logged in as that user (its session saved), as the app's screens do.
 */
public final class Accounts {

    private Accounts() {
    }

    /** Registers a new member (gender 0 man, 1 woman) and stays logged in as them. */
    public static User register(int gender, int age) {
        Recorder callback = new Recorder();
        // Registration alone logs the app in, so every later call acts as this member.
        ApiManager.getInstance().register(new RegisterRequest(age, gender, null), UserReturnResponse.class, callback);
        UserReturnResponse response = (UserReturnResponse) callback.await();
        // A failed registration stops the test here instead of handing back a null user.
        assertEquals(1, response.getIsSucceed());
        return response.getUser();
    }

    /**
     * Starts the test with the app's saved accounts as on a fresh install. AccountDb is a static
     * singleton, so without this it keeps the database (and the accounts) of an earlier test's
     * application; afterwards the next getInstance opens account.db in this test's data folder.
     */
    public static void forgetSaved() {
        try {
            // The name must match AccountDb's static field; if it does not, the test fails with
            // the AssertionError below.
            java.lang.reflect.Field instance = AccountDb.class.getDeclaredField("instance");
            instance.setAccessible(true);
            // The target is null because the field is static; the next getInstance builds a new
            // instance.
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs the app in as the given member. */
    public static void login(User user) {
        Recorder callback = new Recorder();
        ApiManager.getInstance().login(new LoginRequest(user.getAccount(), user.getPassword(), 0),
                UserReturnResponse.class, callback);
        // Ids are compared so that a login answered for another member fails the test.
        assertEquals(user.getId(), ((UserReturnResponse) callback.await()).getUser().getId());
    }

    /** The accounts the app has saved in account.db. */
    public static List<AccountInfo> saved() {
        AtomicReference<List<AccountInfo>> result = new AtomicReference<>();
        // The list is handed out of the callback through an AtomicReference, and the main looper
        // is run until it is set.
        AccountDb.getInstance(RuntimeEnvironment.getApplication()).loadAccounts(new AccountDb.AccountCallback<List<AccountInfo>>() {
            @Override
            public void callBack(List<AccountInfo> accounts) {
                result.set(accounts);
            }
        });
        ServerRule.runUntil("account.db read", () -> result.get() != null);
        return result.get();
    }

    public static void awaitSaved(int count) {
        // account.db is read afresh on each check, so a save that lands later is still seen.
        ServerRule.runUntil(count + " saved accounts", () -> saved().size() == count);
    }
}
