/*
 * Feeds `EvlelioParser` raw response text and checks what it builds: errors, database stats,
 * records, groups, locks and search responses. A response starts with a status line of code and
 * description; a non-zero code makes the constructor throw `EvlelioException`, and the getters
 * read the body after it. In the literals, `{` opens a list or record and blank lines close them.
 * A leading `$` gives a counted list of lines and `#` a counted run of characters.
 */
package com.evlelio.likeit;

import static org.junit.Assert.*;

import org.junit.Test;

/** The parser on each response shape that the server sends. */
public class EvlelioParserTest {

    /**
     * Returns the exception the constructor throws. If the constructor returns normally, `fail`
     * ends the test, and the `return null` only satisfies the compiler.
     */
    private static EvlelioException parseError(String response) {
        try {
            new EvlelioParser(response);
        } catch (EvlelioException e) {
            return e;
        }
        fail("no EvlelioException for: " + response);
        return null;
    }

    @Test
    public void errorStatusGivesItsCodeAndDescription() {
        // Status 33 maps to `DBNOTFOUND`. The rest of the first line becomes the description, and
        // every later line, newline included, becomes the extended information.
        EvlelioException e = parseError("33 Database not found\nmore\n");
        assertEquals(EvlelioException.DBNOTFOUND, e.getErrorCode());
        assertEquals("Database not found", e.getErrorDescription());
        assertEquals("more\n", e.getExtendedErrorInformation());
    }

    @Test
    public void badElementCountIsAnEvlelioExceptionWithoutCode() {
        // The `$Field-names` count of 99 is more than the single line that follows. Parsing
        // reports this with code -1 instead of a server code.
        EvlelioException e = parseError("0 Success\n{Generic-list:\n$Field-names: 99\na\n\n\n");
        assertEquals(-1, e.getErrorCode());
        assertEquals("Invalid element count in response", e.getErrorDescription());
    }

    @Test
    public void statsAreRead() throws Exception {
        // `Database-kbytes: 1` comes back from `getTotalBytes` as 1, and `Gip-enable: 1` makes
        // `isGipFiltered` true. No phonetic entry is present, so `isPhonetic` stays false.
        EvlelioDbStats st = new EvlelioParser("0 Success\n{Generic-list:\nDatabase-descriptor: db\n"
            + "$Field-names: 2\nname\ncity\nNumber-of-records: 3\nDatabase-kbytes: 1\n"
            + "#Database-info: 2\nhi\nGip-enable: 1\n\n\n").getEvlelioDbStats();
        assertEquals("db", st.getName());
        assertArrayEquals(new String[] {"name", "city"}, st.getFieldNames());
        assertEquals(3, st.getNumRecs());
        assertEquals(1, st.getTotalBytes());
        assertEquals("hi", st.getDbInfo());
        assertTrue(st.isGipFiltered());
        assertFalse(st.isPhonetic());
    }

    @Test
    public void recordsAndGroupsAreRead() throws Exception {
        // The 6 counted characters are "ab\ncde". Field lengths 3 and 3 split them into "ab\n" and
        // "cde", so a newline inside a field survives.
        String rec = "{Generic-record:\nRecord-key: k1\n#Searchable-text: 6\nab\ncde\n$Field-lengths: 2\n3\n3\n"
            + "!\n!\n!\n\n";
        EvlelioRecord[] recs = new EvlelioParser("0 Success\n{Generic-list:\n" + rec + "\n\n").getEvlelioRecordArray();
        assertEquals(1, recs.length);
        assertEquals("k1", recs[0].getKey());
        assertArrayEquals(new String[] {"ab\n", "cde"}, recs[0].getFields());

        // The group holds its key, 3 counted characters of auxiliary data, and then a nested list
        // with the same record text.
        EvlelioGroup[] grps = new EvlelioParser("0 Success\n{Generic-list:\n{Generic-record-group:\n"
            + "Group-key: g1\n#Group-auxiliary-data: 3\naux\n{Generic-list:\n" + rec + "\n\n\n\n").getEvlelioGroupArray();
        assertEquals(1, grps.length);
        assertEquals("g1", grps[0].getGroupKey());
        assertEquals("aux", grps[0].getAuxiliaryData());
        assertEquals("k1", grps[0].getRecords()[0].getKey());
    }

    @Test
    public void lockAndNullLock() throws Exception {
        // The number after `Lock-key` becomes the lock key. A body of a lone "!" gives a `null`
        // lock rather than an exception.
        assertEquals(42, new EvlelioParser("0 Success\nLock-key: 42\n\n").getLock().getLockKey());
        assertNull(new EvlelioParser("0 Success\n!\n\n").getLock());
    }

    /**
     * The seven p-values cover the match's field lengths 3 and 4 in order: the first three belong
     * to the name, the last four to the city.
     */
    private static final String MATCH_INFO = "{Generic-list:\n$Field-names: 2\nname\ncity\n"
        + "Match-score: 0.5\n$V2-p-values: 7\n1\n1\n0\n0\n1\n1\n1\n\n";

    @Test
    public void searchResultGivesStrengthsOfTheFieldAsked() throws Exception {
        // A search response needs three lists in order: timing with `Search-cpu-time`, the matched
        // records, and the match information with score and per-character values.
        EvlelioSearchResponse resp = new EvlelioParser("0 Success\n"
            + "{Generic-list:\nSearch-cpu-time: 0.25\n\n"
            + "{Generic-list:\n{Generic-record:\nRecord-key: k1\n#Searchable-text: 7\nbobrome\n"
            + "$Field-lengths: 2\n3\n4\n\n\n"
            + "{Generic-list:\n" + MATCH_INFO + "\n\n").getEvlelioSearchResponse();
        assertEquals(0.25, resp.getSearchTime(), 1e-6);
        EvlelioSearchResult r = resp.getSearchResults()[0];
        assertEquals("rome", r.getField("city"));
        assertEquals(0.5, r.getMatchScore(), 1e-6);
        // Asking by name "name" gives the first slice 1,1,0. Asking by index 1 gives the city's
        // slice, the last four values 0,1,1,1.
        assertArrayEquals(new int[] {1, 1, 0}, r.getCharMatchStrengths("name"));
        assertArrayEquals(new int[] {0, 1, 1, 1}, r.getCharMatchStrengths(1));
    }

    @Test
    public void searchResponseOfTheWrongShapeIsAnInternalError() throws Exception {
        try {
            // Only two lists where a search response needs three, which the getter reports as
            // "Internal error".
            new EvlelioParser("0 Success\n{Generic-list:\n\n{Generic-list:\n\n\n").getEvlelioSearchResponse();
            fail();
        } catch (EvlelioException e) {
            assertEquals("Internal error", e.getErrorDescription());
        }
    }
}
