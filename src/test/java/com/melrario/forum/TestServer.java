package com.melrario.forum;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melrario.forum.entity.UserDataEntity;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Runs the stand-in server as the HTTP proxy for one test; helpers to log in and to wait for answers.
 */
public class TestServer extends ExternalResource {

    public StandInServer server;

    @Override
    protected void before() {
        server = StandInServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.port());
    }

    @Override
    protected void after() {
        server.stop();
    }

    /**
     * Stores the account row a login would, for a user of the seed.
     */
    public static UserDataEntity login(int uid, String username, String token) {
        UserDataEntity user = new UserDataEntity();
        user.setUid(uid);
        user.setUsername(username);
        user.setBbscookievalue(token);
        user.save();
        return user;
    }

    /**
     * Runs the main looper until the condition holds, network answers arriving meanwhile.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
