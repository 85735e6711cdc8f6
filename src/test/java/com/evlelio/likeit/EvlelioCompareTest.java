/*
 * Checks the `compare` methods of databases, records and mapped records, where `null` means equal
 * and a non-null result names the difference. The `db` helper wraps records into a one-field
 * database. Two such databases can then differ only in their record sets.
 */
package com.evlelio.likeit;

import static org.junit.Assert.*;

import org.junit.Test;

/** compare of databases, groups and records. */
public class EvlelioCompareTest {

    /**
     * Every database built here has the same name and single field, so only the records can make
     * two of them differ.
     */
    private static EvlelioDb db(EvlelioRecord... recs) {
        EvlelioArrayDbRecSrc src = new EvlelioArrayDbRecSrc();
        for (EvlelioRecord r : recs) src.addRecord(r);
        return new EvlelioDb("db", new String[] {"name"}, src);
    }

    @Test
    public void databaseWithExtraRecordsDiffersBothWays() {
        EvlelioRecord a = new EvlelioRecord("1", new String[] {"ann"});
        EvlelioRecord b = new EvlelioRecord("2", new String[] {"bob"});
        // Comparing in both directions matters: an extra record must be found whether it sits in
        // the receiver or in the argument.
        assertNull(db(a, b).compare(db(a, b)));
        assertNotNull(db(a, b).compare(db(a)));
        assertNotNull(db(a).compare(db(a, b)));
    }

    @Test
    public void recordWeightsDifferWhenOnlyOneHasThem() {
        EvlelioRecord plain = new EvlelioRecord("1", new String[] {"ann"});
        EvlelioRecord weighted = new EvlelioRecord("1", new String[] {"ann"});
        weighted.setWeightForScheme(0, 2.0f);
        // A record with a weight compared with one without reports "record weights" in either
        // order. The same text is expected when both have a scheme 0 weight but the values differ.
        assertEquals("record weights", plain.compare(weighted));
        assertEquals("record weights", weighted.compare(plain));
        EvlelioRecord other = new EvlelioRecord("1", new String[] {"ann"});
        other.setWeightForScheme(0, 3.0f);
        assertEquals("record weights", weighted.compare(other));
    }

    @Test
    public void mappedRecordsWithOtherKeyOrFieldsDiffer() {
        String[] names = {"name"};
        // All mapped records share the field names and the empty third argument. Their key or
        // field text is therefore the only difference.
        EvlelioMappedRecord a = new EvlelioMappedRecord(new EvlelioRecord("1", new String[] {"ann"}).lpar, names, "");
        EvlelioMappedRecord key = new EvlelioMappedRecord(new EvlelioRecord("2", new String[] {"ann"}).lpar, names, "");
        EvlelioMappedRecord field = new EvlelioMappedRecord(new EvlelioRecord("1", new String[] {"eve"}).lpar, names, "");
        assertNull(a.compare(new EvlelioMappedRecord(new EvlelioRecord("1", new String[] {"ann"}).lpar, names, "")));
        assertNotNull(a.compare(key));
        assertNotNull(a.compare(field));
    }
}
