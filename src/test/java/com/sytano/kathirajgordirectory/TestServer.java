package com.sytano.kathirajgordirectory;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The stand-in server for the tests, started once per sandbox on a free loopback port, and a wait
 * for the app's background requests.
 */
public class TestServer {
    private static StubServer server;

    /** Starts the server (before common.Common reads the setting) and resets it to its seed. */
    public static StubServer start() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("app.server.url", server.baseUrl());
        }
        server.reset();
        forgetFileProviderRoots();
        return server;
    }

    // FileProvider keeps its roots in a static cache, while each test gets new storage folders.
    private static void forgetFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Holds back the server's replies to the requests sent from now on, until the latch opens. */
    public static CountDownLatch holdReplies() {
        CountDownLatch unanswered = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                unanswered.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        return unanswered;
    }

    /** Lets the server answer the requests sent so far, and those their replies lead to. */
    public static void answered() throws Exception {
        for (int i = 0; i < 3; i++) {
            FutureTask<Void> barrier = new FutureTask<>(() -> {}, null);
            AsyncTask.SERIAL_EXECUTOR.execute(barrier);
            barrier.get(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
