/*
 * Exercises each non-search request of the client: loading record and group databases, listing,
 * dumping, record and group edits, file loads, locks, moves, deletes, thesauri, server calls and
 * debug output. The `ANN` and `BOB` constants are two-field records reused across tests. `group`
 * builds an `EvlelioGroup` from a key, optional auxiliary data and members, and `loadFamilies`
 * loads two groups holding three records. Failures are checked with `assertCode` against the
 * expected `EvlelioException` code, and many checks read the record count from the stats a request
 * returns.
 */
package com.evlelio.likeit;

import static org.junit.Assert.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Category;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

/** The client's requests other than search, against the search server stand-in. */
public class EvlelioServerInterfaceTest extends StandInCase {

    /**
     * These constants are shared by all tests and used as expected content in `compare` calls, so
     * tests must not modify them.
     */
    private static final EvlelioRecord ANN = rec("1", "ann smith", "paris");
    private static final EvlelioRecord BOB = rec("2", "bob jones", "rome");

    @Test
    public void loadRecordDatabaseGivesItsStats() throws Exception {
        EvlelioDb db = new EvlelioDb("people", FIELDS, recs(ANN, BOB));
        db.setInfo("temp");
        // A second `setInfo` replaces the first, so both the stats and the database object report
        // "staff".
        db.setInfo("staff");
        db.setNonSearchableFields(new String[] {"city"});
        db.setPhonetic(true);
        db.setGipFiltered(true);
        EvlelioDbStats st = si.dbload(db);
        assertEquals("people", st.getName());
        assertArrayEquals(FIELDS, st.getFieldNames());
        assertEquals(2, st.getNumRecs());
        assertEquals("staff", st.getDbInfo());
        assertEquals("staff", db.getInfo());
        assertTrue(st.isPhonetic());
        assertTrue(st.isGipFiltered());
        // Two short records already count 1 here, and the empty database below counts 0.
        assertEquals(1, st.getRecBytes());
        assertEquals(1, st.getRecKeyBytes());
        // With phonetic and gip filtering on, their sizes are non-zero, and the total is never
        // below the record size.
        assertTrue(st.getGipBytes() > 0 && st.getPhoneticBytes() > 0);
        assertTrue(st.getTotalBytes() >= st.getRecBytes());

        EvlelioDb empty = new EvlelioDb("empty", FIELDS, recs());
        assertEquals(0, si.dbload(empty).getRecBytes());
        // Loading under an existing name fails with `DBEXISTS`, even for an empty database.
        assertCode(EvlelioException.DBEXISTS, () -> si.dbload(new EvlelioDb("people", FIELDS, recs())));
    }

    private static EvlelioGroup group(String key, String aux, EvlelioRecord... members) {
        EvlelioGroup g = new EvlelioGroup(key);
        // A `null` aux leaves the group without auxiliary data.
        if (aux != null) g.setAuxiliaryData(aux);
        for (EvlelioRecord r : members) g.addRecord(r);
        return g;
    }

    private EvlelioDbStats loadFamilies() throws Exception {
        EvlelioArrayDbGrpSrc src = new EvlelioArrayDbGrpSrc();
        src.addGroup(group("smith", "london", rec("1", "ann", "paris"), rec("2", "al", "oslo")));
        src.addGroup(group("jones", null, rec("3", "bob", "rome")));
        return si.dbload(new EvlelioDb("families", FIELDS, src));
    }

    @Test
    public void loadGroupDatabaseGivesItsStats() throws Exception {
        EvlelioDbStats st = loadFamilies();
        // The count adds both groups' members, 2 plus 1.
        assertEquals(3, st.getNumRecs());
        assertEquals("families", st.getName());
    }

    @Test
    public void dblistGivesAllOrTheNamedDatabases() throws Exception {
        loadPeople("a", ANN);
        loadPeople("b", ANN, BOB);
        // `null` lists every database, a name list returns only those databases, and one unknown
        // name fails the whole call with `DBNOTFOUND`.
        assertEquals(2, si.dblist(null).length);
        EvlelioDbStats[] one = si.dblist(new String[] {"b"});
        assertEquals(1, one.length);
        assertEquals(2, one[0].getNumRecs());
        assertCode(EvlelioException.DBNOTFOUND, () -> si.dblist(new String[] {"nope"}));
    }

    @Test
    public void dumpComparesWithTheLoadedDatabase() throws Exception {
        EvlelioDb db = new EvlelioDb("people", FIELDS, recs(ANN, BOB));
        db.setInfo("staff");
        db.setNonSearchableFields(new String[] {"city"});
        si.dbload(db);
        // A dump taken right after loading compares equal to the loaded database, and one added
        // record makes them differ. A group database compares equal in the same way.
        assertNull(db.compare(si.dbdump("people")));
        si.dbrecadd("people", rec("3", "cy", "nice"));
        assertNotNull(db.compare(si.dbdump("people")));

        EvlelioArrayDbGrpSrc src = new EvlelioArrayDbGrpSrc();
        src.addGroup(group("smith", null, ANN, BOB));
        EvlelioDb families = new EvlelioDb("families", FIELDS, src);
        si.dbload(families);
        assertNull(families.compare(si.dbdump("families")));
    }

    @Test
    public void recordsAreAddedFetchedReplacedReweightedAndDeleted() throws Exception {
        loadPeople("people", ANN);
        si.dbrecadd("people", recs(BOB, rec("3", "cy", "nice")), false);
        EvlelioRecord[] got = si.dbrecget("people", new String[] {"3", "1"});
        assertEquals("3", got[0].getKey());
        // `dbrecget` returns records in the order of the requested keys, 3 then 1, not in load
        // order.
        assertNull(ANN.compare(got[1]));
        si.dbrecreplace("people", rec("2", "bob jones", "milan"));
        assertEquals("milan", si.dbrecget("people", "2").getFields()[1]);
        EvlelioRecord w = rec("2", "x", "y");
        w.setWeightForScheme(1, 0.25f);
        // A second weight for the same scheme replaces the first, and the server then stores 0.5.
        w.setWeightForScheme(1, 0.5f);
        si.dbrecweightreplace("people", w);
        assertEquals(0.5f, w.getWeightForScheme(1), 1e-6);
        assertEquals(0.5f, si.dbrecget("people", "2").getWeightForScheme(1), 1e-6);
        // Deleting record 3 leaves 2 records, and the returned stats already show that count.
        assertEquals(2, si.dbrecdelete("people", "3").getNumRecs());

        assertCode(EvlelioException.RECEXISTS, () -> si.dbrecadd("people", ANN));
        assertCode(EvlelioException.RECNOTFOUND, () -> si.dbrecget("people", "9"));
        assertCode(EvlelioException.RECNOTFOUND, () -> si.dbrecdelete("people", "9"));
        assertCode(EvlelioException.RECNOTFOUND, () -> si.dbrecreplace("people", rec("9", "a", "b")));
        assertCode(EvlelioException.NUMFIELDS, () -> si.dbrecadd("people", rec("9", "a")));
        // Without doMaxWork a bad record stops the whole request; with it the rest is done.
        assertCode(EvlelioException.RECEXISTS, () -> si.dbrecadd("people", recs(rec("4", "d", "e"), ANN), false));
        // The count is still 2, so record 4 from the failed request was not kept.
        assertEquals(2, si.dblist(new String[] {"people"})[0].getNumRecs());
        // With `true`, record 4 is added although `ANN` exists, giving 3. Deleting unknown 9
        // together with 4 likewise removes only 4, back to 2.
        assertEquals(3, si.dbrecadd("people", recs(rec("4", "d", "e"), ANN), true).getNumRecs());
        assertEquals(2, si.dbrecdelete("people", new String[] {"9", "4"}, true).getNumRecs());
        EvlelioRecord dee = rec("5", "dee", "bonn");
        dee.setGroupKey("old");
        // As with aux data, a second group key replaces the first.
        dee.setGroupKey("new");
        si.dbrecadd("people", dee);
        assertEquals("new", si.dbrecget("people", "5").getGroupKey());
    }

    @Test
    public void groupsAreAddedFetchedReplacedAndDeleted() throws Exception {
        loadFamilies();
        EvlelioGroup lee = group("lee", "seoul", rec("5", "kim", "busan"), rec("6", "jin", "seoul"));
        si.dbgrpadd("families", lee);
        EvlelioGroup got = si.dbgrpget("families", "lee");
        assertEquals("seoul", got.getAuxiliaryData());
        assertEquals(2, got.getRecords().length);
        assertNull(lee.compare(got));

        EvlelioGroup lee2 = group("lee", null, rec("6", "jin", "daegu"));
        // Replacing lee with one record takes the database from 5 records to 4. Deleting the group
        // removes that record too, leaving 3.
        assertEquals(4, si.dbgrpreplace("families", lee2).getNumRecs());
        assertNull(lee2.compare(si.dbgrpget("families", "lee")));
        assertEquals(3, si.dbgrpdelete("families", "lee").getNumRecs());

        assertCode(EvlelioException.GRPEXISTS, () -> si.dbgrpadd("families", group("jones", null)));
        assertCode(EvlelioException.GRPNOTFOUND, () -> si.dbgrpget("families", "lee"));
        assertCode(EvlelioException.GRPNOTFOUND, () -> si.dbgrpdelete("families", "lee"));
        assertCode(EvlelioException.GRPNOTFOUND, () -> si.dbgrpreplace("families", lee));
        // A second key or aux data takes the place of the first.
        lee.setGroupKey("park");
        lee.setAuxiliaryData("daegu");
        // lee still holds its two records, and the old lee is deleted, so adding it under the new
        // key succeeds.
        si.dbgrpadd("families", lee);
        assertEquals("daegu", si.dbgrpget("families", "park").getAuxiliaryData());
        loadPeople("people", ANN);
        // A database loaded from records alone has no groups, so any group request fails with
        // `DBNOGROUPS`.
        assertCode(EvlelioException.DBNOGROUPS, () -> si.dbgrpget("people", "lee"));
    }

    @Test
    public void recordsAreReadFromServerSideFiles() throws Exception {
        loadPeople("people");
        Path dir = Files.createTempDirectory("likeit");
        Path csv = dir.resolve("people.csv");
        Files.write(csv, "key,name,city,weight\n10,ann,paris,0.5\n11,bob,rome,2\n".getBytes());
        // The CSV has a header row and a weight column. Two records are added, and record 10 gets
        // 0.5 as its scheme 0 weight.
        EvlelioDbStats st = si.addRecsFromFile("people", csv.toString(), false, null, true, true, 0, false, true, false);
        assertEquals(2, st.getNumRecs());
        assertEquals(0.5f, si.dbrecget("people", "10").getWeightForScheme(0), 1e-6);

        Path counted = dir.resolve("counted.csv");
        Files.write(counted, "cy,nice\n".getBytes());
        // This file has no key column. Its single line becomes record 100, the number passed, with
        // city "nice".
        si.addRecsFromFile("people", counted.toString(), false, null, false, false, 100, false, false, false);
        assertEquals("nice", si.dbrecget("people", "100").getFields()[1]);

        Path fwf = dir.resolve("people.fwf");
        Files.write(fwf, "11  bob jones rome\n".getBytes());
        // Cutting the line at offsets 4 and 14 gives "11  ", "bob jones " and "rome", which
        // matches the expected fields once trailing spaces go. Record 11 from the CSV now holds
        // these fields.
        si.addRecsFromFile("people", fwf.toString(), false, new int[] {4, 14}, true, false, 0, false, false, true);
        assertArrayEquals(new String[] {"bob jones", "rome"}, si.dbrecget("people", "11").getFields());

        loadFamilies();
        Path grp = dir.resolve("groups.csv");
        Files.write(grp, "20,lee,kim,busan\n21,lee,jin,seoul\n".getBytes());
        // Both lines name "lee" after the key, and the group lee ends up with both records.
        si.addRecsFromFile("families", grp.toString(), false, null, true, false, 0, true, false, false);
        assertEquals(2, si.dbgrpget("families", "lee").getRecords().length);

        // A missing file gives `IOERROR`, and a line with fewer columns than fields gives
        // `FILEFORMAT`.
        assertCode(EvlelioException.IOERROR, () -> si.addRecsFromFile("people", dir.resolve("none").toString(),
            false, null, true, false, 0, false, false, false));
        Files.write(counted, "cy\n".getBytes());
        assertCode(EvlelioException.FILEFORMAT, () -> si.addRecsFromFile("people", counted.toString(),
            false, null, false, false, 0, false, false, false));
    }

    @Test
    public void locksGuardTheDatabase() throws Exception {
        loadPeople("people", ANN);
        // Without the key, reads, writes, a second lock and an unlock all fail with `DBLOCKED`.
        // Passing the lock lets the add and the unlock through, and unlocking again gives
        // `DBUNLOCKED`.
        EvlelioLock lock = si.dblock("people", false, false, true, true);
        assertNotNull(lock);
        assertCode(EvlelioException.DBLOCKED, () -> si.dbrecadd("people", BOB));
        assertCode(EvlelioException.DBLOCKED, () -> si.dbrecget("people", "1"));
        assertCode(EvlelioException.DBLOCKED, () -> si.dblock("people", false, false, true, true));
        assertEquals(2, si.dbrecadd("people", recs(BOB), false, lock).getNumRecs());
        assertCode(EvlelioException.DBLOCKED, () -> si.dbunlock("people", false, false, true, true));
        si.dbunlock("people", false, false, true, true, lock);
        assertCode(EvlelioException.DBUNLOCKED, () -> si.dbunlock("people", false, false, true, true, lock));

        // The lock taken with just a name still lets `dbrecget` through but refuses a delete until
        // `dbunlock`.
        si.dblock("people");
        assertEquals("ann smith", si.dbrecget("people", "1").getFields()[0]);
        assertCode(EvlelioException.DBLOCKED, () -> si.dbrecdelete("people", "1"));
        si.dbunlock("people");
        si.dbrecdelete("people", "1");
    }

    @Test
    public void databasesAreMovedAndDeleted() throws Exception {
        loadPeople("people", ANN);
        // After the move the old name is gone and only "staff" is listed. Moving onto the same
        // name or onto an existing one fails.
        si.dbmove("people", "staff");
        assertCode(EvlelioException.DBNOTFOUND, () -> si.dbdump("people"));
        assertEquals("staff", si.dblist(null)[0].getName());
        assertCode(EvlelioException.DBMOVESAME, () -> si.dbmove("staff", "staff"));
        loadPeople("other");
        assertCode(EvlelioException.DBEXISTS, () -> si.dbmove("staff", "other"));
        si.dbdelete("staff");
        // Only "other" remains after the delete, and deleting "staff" again fails with
        // `DBNOTFOUND`.
        assertEquals(1, si.dblist(null).length);
        assertCode(EvlelioException.DBNOTFOUND, () -> si.dbdelete("staff"));
    }

    @Test
    public void thesaurusIsCreatedAndListed() throws Exception {
        EvlelioThesaurus th = new EvlelioThesaurus("names");
        th.addEquivalenceClass(new String[] {"bob", "robert", "rob"});
        th.addEquivalenceClass(new String[] {"bill", "william"});
        si.thcreate(th);
        assertArrayEquals(new String[] {"names"}, si.thlist());
    }

    @Test
    public void serverCallsAndShutdown() throws Exception {
        si.svrlogon();
        si.svrnoop();
        si.svrlogoff();
        assertTrue(si.svrversion().contains("stand-in 1.0"));
        // After shutdown the next request fails with `IOException` instead of an
        // `EvlelioException`.
        si.svrshutdown();
        try {
            si.svrnoop();
            fail("still serving");
        } catch (IOException expected) {
        }
    }

    @Test
    public void debugShowsTheExchangeOnStandardOutputOrLog4j() throws Exception {
        // The third constructor argument turns on debug output: the request name and status line
        // appear on standard output. With a fourth argument of `true` they go to log4j under the
        // `EvlelioProto` category.
        String shown = stdout(() -> new EvlelioServerInterface("127.0.0.1", server.getPort(), true).svrnoop());
        assertTrue(shown.contains("svrnoop"));
        assertTrue(shown.contains("0 Success"));

        List<String> logged = new ArrayList<>();
        AppenderSkeleton appender = new AppenderSkeleton() {
            protected void append(LoggingEvent e) {
                // Each event's rendered message is kept, so the test can look for the exact lines.
                logged.add(e.getRenderedMessage());
            }
            public void close() {
            }
            public boolean requiresLayout() {
                return false;
            }
        };
        // The appender is removed in `finally`, so it stops collecting even when `svrnoop` throws.
        Category cat = Category.getInstance("com.evlelio.likeit.EvlelioProto");
        cat.addAppender(appender);
        try {
            new EvlelioServerInterface("127.0.0.1", server.getPort(), true, true).svrnoop();
        } finally {
            cat.removeAppender(appender);
        }
        assertTrue(logged.contains("svrnoop"));
        assertTrue(logged.contains("0 Success"));
    }
}
