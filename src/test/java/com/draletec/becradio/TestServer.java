package com.draletec.becradio;

import static org.junit.Assert.fail;


import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The stand-in server for tests that reach the app's hosts, and a wait that lets the main looper run. */
public class TestServer {

    public static StandInServer server() {
        return StandInServer.start();
    }

    /** Lets the app run (Host.idle) until cond holds; fails after about 10 s. */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("Timed out waiting");
            try {
                Host.idle(10);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
