/*
 * Checks that client-side settings refuse bad arguments before storing anything. Querylets of an
 * EvlelioDbSearchCfg are grouped into multi-querylets by shared id. A second grouping call, or an
 * id of 3 for two querylets, throws EvlelioException. EvlelioDb refuses an unknown non-searchable
 * field name and keeps its earlier null setting.
 */
package com.evlelio.likeit;

import static org.junit.Assert.*;

import org.junit.Test;

/** Client-side settings that check their arguments. */
public class EvlelioSettingsTest {

    /**
     * Builds a config for database "db" whose querylets are q0, q1, and so on in order, so a test
     * can find each querylet by its query string.
     */
    private static EvlelioDbSearchCfg cfgWith(int querylets) {
        EvlelioDbSearchCfg cfg = new EvlelioDbSearchCfg("db");
        for (int i = 0; i < querylets; i++) cfg.addQuery("q" + i, null);
        return cfg;
    }

    @Test
    public void dependentQueryletsAreGroupedById() throws Exception {
        EvlelioDbSearchCfg cfg = cfgWith(3);
        // Ids 1, 2, 1 put q0 and q2 together in the first entry and leave q1 alone in the second.
        cfg.makeDependentQuerylets(new int[] {1, 2, 1});
        EvlelioLpar q = cfg.getQueryPar();
        assertEquals(2, q.size());
        assertEquals("LPAR_LST_MULTIQUERYLET", q.get(0).name());
        assertEquals("q0", q.get(0).get(0).find("LPAR_BLK_SEARCHQUERY").getStr());
        assertEquals("q2", q.get(0).get(1).find("LPAR_BLK_SEARCHQUERY").getStr());
        assertEquals(1, q.get(1).size());
    }

    @Test
    public void dependentQueryletsRefuseASecondCallAndBadIds() throws Exception {
        EvlelioDbSearchCfg cfg = cfgWith(2);
        cfg.makeDependentQuerylets(new int[] {1, 1});
        try {
            cfg.makeDependentQuerylets(new int[] {1});
            fail();
        } catch (EvlelioException e) {
            assertTrue(e.getErrorDescription().contains("more than once"));
        }
        try {
            cfgWith(2).makeDependentQuerylets(new int[] {1, 3});
            fail();
        } catch (EvlelioException e) {
            assertTrue(e.getErrorDescription().contains("multiqueryletIds"));
        }
    }

    @Test
    public void unknownNonSearchableFieldIsRefused() {
        EvlelioDb db = new EvlelioDb("db", new String[] {"name"}, new EvlelioArrayDbRecSrc());
        try {
            db.setNonSearchableFields(new String[] {"nope"});
            fail();
        } catch (EvlelioException e) {
            assertEquals("Field name does not exist", e.getErrorDescription());
        }
        // The refused call must leave the setting unset, not partly applied.
        assertNull(db.getNonSearchableFields());
    }
}
