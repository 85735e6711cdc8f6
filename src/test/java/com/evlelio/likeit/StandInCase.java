package com.evlelio.likeit;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;

import standin.SearchServerStandIn;

/** Starts the search server stand-in on a free loopback port for each test. */
public abstract class StandInCase {
    protected SearchServerStandIn server;
    protected EvlelioServerInterface si;

    interface Call {
        void run() throws Exception;
    }

    @Before
    public void startStandIn() throws Exception {
        server = new SearchServerStandIn(0);
        new Thread(server::serve).start();
        si = new EvlelioServerInterface("127.0.0.1", server.getPort());
    }

    @After
    public void stopStandIn() {
        server.stop();
    }

    /** Asserts that the call fails with the server's error code. */
    static void assertCode(int code, Call call) throws Exception {
        try {
            call.run();
        } catch (EvlelioException e) {
            assertEquals(e.toString(), code, e.getErrorCode());
            return;
        }
        fail("no EvlelioException " + code);
    }

    /** What the call prints on standard output. */
    static String stdout(Call call) throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        System.setOut(new PrintStream(shown, true));
        try {
            call.run();
        } finally {
            System.setOut(stdout);
        }
        return shown.toString();
    }

    static EvlelioRecord rec(String key, String... fields) {
        return new EvlelioRecord(key, fields);
    }

    static EvlelioArrayDbRecSrc recs(EvlelioRecord... recs) {
        EvlelioArrayDbRecSrc src = new EvlelioArrayDbRecSrc();
        for (EvlelioRecord r : recs) src.addRecord(r);
        return src;
    }

    static final String[] FIELDS = {"name", "city"};

    /** Loads a record-oriented database of people with a name and a city. */
    EvlelioDb loadPeople(String desc, EvlelioRecord... people) throws Exception {
        EvlelioDb db = new EvlelioDb(desc, FIELDS, recs(people));
        si.dbload(db);
        return db;
    }
}
