/*
 * Loads a four-record people database before each test and runs dbsearch against it. The tests
 * cover ranking, scores, match types, merging across databases, querylet weights and dependencies,
 * predicate filters, thesauri, paging and cutoffs, record and field weights, punctuation, colour
 * markup and locks. `cfg` builds a one-query configuration for people, `search` unwraps a
 * one-configuration search, and `keys` reduces results to record keys so order can be compared.
 * Every test starts from the database `loadPeople` builds, and failures are checked with
 * `assertCode` against an `EvlelioException` code.
 */
package com.evlelio.likeit;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;

import example.SearchExample;

/** dbsearch with EvlelioDbSearchCfg and EvlelioSearchOpts, against the search server stand-in. */
public class EvlelioSearchTest extends StandInCase {

    /**
     * The column order fixes field indexes: name 0, city 1, born 2, age 3. `getField(0)`,
     * `getHtml(1)` and the four-entry field weights rely on this.
     */
    private static final String[] COLUMNS = {"name", "city", "born", "age"};

    /**
     * Runs before each test. "age" is non-searchable, so a query on it fails with `NSFIELD`, while
     * predicates can still compare it. Every result from this database reports "staff" as its
     * source info.
     */
    @Before
    public void loadPeople() throws Exception {
        EvlelioDb db = new EvlelioDb("people", COLUMNS, recs(
            rec("1", "ann smith", "paris", "1980-05-01", "44"),
            rec("2", "bob jones", "rome", "1990-01-15", "34"),
            rec("3", "robert jones", "milan", "1975-03-20", "49"),
            rec("4", "zed quux", "oslo", "2000-12-31", "24")));
        db.setInfo("staff");
        db.setNonSearchableFields(new String[] {"age"});
        si.dbload(db);
    }

    private static EvlelioDbSearchCfg cfg(String query, String... fields) {
        EvlelioDbSearchCfg cfg = new EvlelioDbSearchCfg("people");
        // An empty field list is passed as `null` instead of an empty array. A query such as
        // `cfg("rome")` then names no field and still finds the city "rome".
        cfg.addQuery(query, fields.length == 0 ? null : fields);
        return cfg;
    }

    /**
     * `null` options are accepted, as several tests show. The one-argument overload passes fresh
     * defaults instead.
     */
    private EvlelioSearchResult[] search(EvlelioDbSearchCfg cfg, EvlelioSearchOpts opts) throws Exception {
        return si.dbsearch(new EvlelioDbSearchCfg[] {cfg}, opts).getSearchResults();
    }

    private EvlelioSearchResult[] search(EvlelioDbSearchCfg cfg) throws Exception {
        return search(cfg, new EvlelioSearchOpts());
    }

    /**
     * The keys keep result order, so comparing lists checks both membership and ranking.
     */
    private static List<String> keys(EvlelioSearchResult[] results) {
        List<String> keys = new ArrayList<>();
        for (EvlelioSearchResult r : results) keys.add(r.getKey());
        return keys;
    }

    @Test
    public void exactRecordComesFirstAndMisspeltQueryStillFindsIt() throws Exception {
        EvlelioSearchResponse resp = si.dbsearch(new EvlelioDbSearchCfg[] {cfg("bob jones", "name")},
            new EvlelioSearchOpts());
        EvlelioSearchResult[] res = resp.getSearchResults();
        // "robert jones" shares only "jones" with the query, so it ranks second as partial. Ann
        // and zed share no word and are left out.
        assertEquals(Arrays.asList("2", "3"), keys(res));
        EvlelioSearchResult top = res[0];
        assertEquals("exact", top.getMatchType());
        assertEquals("partial", res[1].getMatchType());
        assertEquals(1, top.getMatchRank());
        assertEquals(2, res[1].getMatchRank());
        assertEquals("rome", top.getField("city"));
        assertEquals("bob jones", top.getField(0));
        assertEquals(1.0, top.getMatchScore(), 1e-6);
        assertEquals(1.0, top.getNormMatchScore(), 1e-6);
        assertEquals(1.0, top.getRevMatchScore(), 1e-6);
        assertEquals(1.0, top.getSymMatchScore(), 1e-6);
        // The normalised score is a result's score divided by the top score. With the top at 1.0
        // the two values are equal here.
        assertEquals(res[1].getMatchScore() / top.getMatchScore(), res[1].getNormMatchScore(), 1e-6);
        assertEquals(1, top.getMatchScoreQlt().length);
        assertEquals("people", top.getSrcDbName());
        assertEquals("staff", top.getSrcDbInfo());
        assertTrue(resp.getSearchTime() >= 0);
        assertTrue(Arrays.asList(resp.getFilterNames()).contains("trigram"));
        // Filter names, times and output sizes run in parallel, one entry per filter. The last
        // size, 2, matches the two results returned.
        assertEquals(resp.getFilterNames().length, resp.getFilterTimes().length);
        int[] sizes = resp.getFilterOutputSizes();
        assertEquals(2, sizes[sizes.length - 1]);

        // With letters swapped, record 2 is still found first, but scoring strictly between 0 and
        // 1 as a partial match.
        EvlelioSearchResult[] misspelt = search(cfg("bob jnoes", "name"), null);
        assertEquals("2", misspelt[0].getKey());
        assertTrue(misspelt[0].getMatchScore() < 1 && misspelt[0].getMatchScore() > 0);
        assertEquals("partial", misspelt[0].getMatchType());
    }

    @Test
    public void severalDatabasesAreMergedByScore() throws Exception {
        // "bob jone" in the second database falls between people's exact and partial matches.
        // Results from both databases therefore interleave by score. The new database had no
        // `setInfo`, so its results carry `null` info.
        si.dbload(new EvlelioDb("others", COLUMNS, recs(rec("9", "bob jone", "nice", "2001-01-01", "1"))));
        EvlelioDbSearchCfg[] cfgs = {cfg("bob jones", "name"), new EvlelioDbSearchCfg("others")};
        cfgs[1].addQuery("bob jones", new String[] {"name"});
        EvlelioSearchResult[] res = si.dbsearch(cfgs, null).getSearchResults();
        assertEquals(Arrays.asList("2", "9", "3"), keys(res));
        assertEquals("others", res[1].getSrcDbName());
        assertNull(res[1].getSrcDbInfo());
        assertEquals("people", res[2].getSrcDbName());
    }

    @Test
    public void queryletWeightsAndDependentQuerylets() throws Exception {
        EvlelioDbSearchCfg weighted = new EvlelioDbSearchCfg("people");
        // The arrays give field weights 2 and 1, then a querylet weight of 1.0. "rome" matches
        // only the city, so the expected 0.5 is city's weight 1 over name's weight 2.
        weighted.addQuery("rome", new String[] {"name", "city"}, new double[] {2, 1}, 1.0, 0, null);
        assertEquals(0.5, search(weighted)[0].getMatchScore(), 1e-6);

        EvlelioDbSearchCfg together = cfg("bob", "name");
        together.addQuery("paris", new String[] {"city"});
        // Both querylets get group 1, so they form one dependent set. Bob matches only "bob" and
        // scores 0.5, with querylet scores 1 and 0.
        together.makeDependentQuerylets(new int[] {1, 1});
        EvlelioSearchResult[] pair = search(together);
        assertEquals(Arrays.asList("1", "2"), keys(pair));
        assertEquals(0.5, pair[1].getMatchScore(), 1e-6);
        assertArrayEquals(new double[] {1, 0}, pair[1].getMatchScoreQlt(), 1e-6);

        EvlelioDbSearchCfg apart = cfg("bob", "name");
        apart.addQuery("paris", new String[] {"city"}, new double[] {1}, 3.0, 0, null);
        apart.addQuery("zed", new String[] {"name"});
        // Groups 1,1,2 put bob and paris (weight 3) in one set and zed in its own. Paris gives Ann
        // 3 of 4 weight units, 0.75, and bob gives Bob 1 of 4, 0.25, while record 4 leads.
        apart.makeDependentQuerylets(new int[] {1, 1, 2});
        EvlelioSearchResult[] res = search(apart);
        assertEquals(Arrays.asList("4", "1", "2"), keys(res));
        assertEquals(0.75, res[1].getMatchScore(), 1e-6);
        assertEquals(0.25, res[2].getMatchScore(), 1e-6);

        // An unknown field, a non-searchable field and a configuration without any query each fail
        // with their own code.
        assertCode(EvlelioException.UNKFIELD, () -> search(cfg("bob", "nope")));
        assertCode(EvlelioException.NSFIELD, () -> search(cfg("44", "age")));
        assertCode(EvlelioException.NOQUERY, () -> search(new EvlelioDbSearchCfg("people")));
    }

    /**
     * The three names reach all four records, so any key missing from the list was removed by the
     * predicate alone.
     */
    private List<String> filtered(EvlelioPredicate... predicate) throws Exception {
        EvlelioDbSearchCfg cfg = cfg("jones smith quux", "name");
        for (EvlelioPredicate p : predicate) cfg.SetSearchPredicate(p);
        return keys(search(cfg));
    }

    @Test
    public void predicatesFilterTheResults() throws Exception {
        EvlelioDbSearchCfg c = new EvlelioDbSearchCfg("people");
        // The expected keys follow from the loaded values: ages 44, 34, 49 and 24, and cities
        // paris, rome, milan and oslo.
        EvlelioPredicate age = c.CreateFieldNameOperand("age"), city = c.CreateFieldNameOperand("city");
        assertEquals(4, filtered().size());
        assertEquals(Arrays.asList("1", "3"), filtered(c.CreatePredicate(age, 4, c.CreateIntOperand(40))));
        assertEquals(Arrays.asList("2", "4"), filtered(c.CreatePredicate(age, 2, c.CreateDoubleOperand(40.5))));
        EvlelioPredicate rome = c.CreatePredicate(city, 0, c.CreateStringOperand("rome"));
        assertEquals(Arrays.asList("2"), filtered(rome));
        assertEquals(Arrays.asList("1", "3", "4"), filtered(c.CreateUnaryPredicate(rome, 8)));
        EvlelioPredicate milan = c.CreatePredicate(city, 0, c.CreateStringOperand("milan"));
        assertEquals(Arrays.asList("2", "3"), filtered(c.CreatePredicate(rome, 7, milan)));
        assertEquals(Arrays.asList("2"), filtered(c.CreatePredicate(c.CreateBoolOperand(true), 6, rome)));
        assertEquals(Arrays.asList(), filtered(c.CreatePredicate(c.CreateBoolOperand(false), 6, rome)));

        // `clear` removes the current time, and `GregorianCalendar` months count from 0, so 4 is
        // May. The date is 1980-05-01 in UTC, ann's birth date; robert, born 1975, is the only
        // earlier one.
        GregorianCalendar day = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        day.clear();
        day.set(1980, 4, 1);
        EvlelioPredicate born = c.CreateFieldNameOperand("born");
        assertEquals(Arrays.asList("3"), filtered(c.CreatePredicate(born, 2, c.CreateDateOperand(day.getTime()))));
        assertEquals(Arrays.asList("1"), filtered(c.CreatePredicate(born, 0, c.CreateDateOperand(day.getTime()))));

        assertCode(EvlelioException.UNKFIELD,
            () -> filtered(c.CreatePredicate(c.CreateFieldNameOperand("nope"), 0, c.CreateIntOperand(1))));
    }

    @Test
    public void thesaurusMatchesThroughItsClass() throws Exception {
        EvlelioThesaurus th = new EvlelioThesaurus("names");
        th.addEquivalenceClass(new String[] {"Bob", "Robert"});
        si.thcreate(th);
        // Creating the thesaurus alone changes nothing: "robert" finds only record 3 until a
        // search names the thesaurus.
        assertEquals(Arrays.asList("3"), keys(search(cfg("robert", "name"))));

        EvlelioSearchOpts opts = new EvlelioSearchOpts();
        opts.useThesaurus("names");
        opts.setThesaurusWeight(0.5);
        // With the thesaurus named, "bob" counts as a class match of "robert", and record 2 scores
        // the thesaurus weight 0.5.
        EvlelioSearchResult[] res = search(cfg("robert", "name"), opts);
        assertEquals(Arrays.asList("3", "2"), keys(res));
        assertEquals(0.5, res[1].getMatchScore(), 1e-6);

        EvlelioDbSearchCfg own = new EvlelioDbSearchCfg("people");
        // The query's last argument names the thesaurus, so no options are needed for both class
        // members to be found.
        own.addQuery("bob", new String[] {"name"}, new double[] {1}, -1.0, 0, "names");
        assertEquals(Arrays.asList("2", "3"), keys(search(own)));

        EvlelioSearchOpts missing = new EvlelioSearchOpts();
        missing.useThesaurus("nope");
        // Naming a thesaurus the server lacks fails the search with `THESNOTFOUND`.
        assertCode(EvlelioException.THESNOTFOUND, () -> search(cfg("robert", "name"), missing));
    }

    @Test
    public void pagingCutoffsAndSortScore() throws Exception {
        EvlelioDbSearchCfg all = cfg("ann bob robert zed jones", "name");
        EvlelioSearchOpts page = new EvlelioSearchOpts();
        page.setMatchesRequested(2);
        page.setStartMatch(1);
        // The default order is 3,2,1,4. Start 1 skips the first result and two are kept, giving 2
        // and 1, and ranks stay absolute, so record 2 keeps rank 2.
        EvlelioSearchResult[] res = search(all, page);
        assertEquals(Arrays.asList("2", "1"), keys(res));
        assertEquals(2, res[0].getMatchRank());
        assertEquals(Arrays.asList("3", "2", "1", "4"), keys(search(all, new EvlelioSearchOpts())));

        EvlelioSearchOpts exactPlus = new EvlelioSearchOpts();
        exactPlus.useExactPlusScoreCutoff(0);
        // The exact-plus cutoff at 0 keeps only the exact match and drops robert's partial one.
        assertEquals(Arrays.asList("2"), keys(search(cfg("bob jones", "name"), exactPlus)));
        EvlelioSearchOpts percent = new EvlelioSearchOpts();
        percent.usePercentOfTopCutoff(60);
        assertEquals(Arrays.asList("3", "2"), keys(search(all, percent)));
        EvlelioSearchOpts gap = new EvlelioSearchOpts();
        gap.useSimpleGapCutoff(30);
        assertEquals(Arrays.asList("3", "2"), keys(search(all, gap)));
        EvlelioSearchOpts none = new EvlelioSearchOpts();
        none.useNoCutoff();
        // Without a cutoff all four records come back, the same as the default for this query.
        assertEquals(4, search(all, none).length);

        // by the reverse score the records whose every word the query holds come first
        EvlelioSearchOpts rev = new EvlelioSearchOpts();
        rev.scoreType(3);
        // Score type 3 gives the order 2,3,4,1 instead of the default 3,2,1,4.
        assertEquals(Arrays.asList("2", "3", "4", "1"), keys(search(all, rev)));
    }

    @Test
    public void weightsFieldWeightsAndPunctuation() throws Exception {
        // Only the key and the scheme 2 weight matter here: the "jones" search still finds record
        // 3 by its name afterwards.
        EvlelioRecord w = rec("3", "", "", "", "");
        w.setWeightForScheme(2, 0.1f);
        si.dbrecweightreplace("people", w);
        EvlelioDbSearchCfg jones = cfg("jones", "name");
        assertEquals("2", search(jones)[0].getKey());
        // The weight has no effect until scheme 2 is enabled. After that, record 3 scores exactly
        // its weight 0.1.
        jones.enableWeightScheme(2);
        EvlelioSearchResult[] res = search(jones);
        assertEquals(Arrays.asList("2", "3"), keys(res));
        assertEquals(0.1, res[1].getMatchScore(), 1e-6);

        EvlelioDbSearchCfg fw = cfg("rome");
        // Weights follow COLUMNS order, so name gets 4. "rome" matches in city, and the expected
        // 0.25 equals city's weight 1 over name's 4.
        fw.setFieldWeights(new int[] {4, 1, 1, 1});
        assertEquals(0.25, search(fw)[0].getMatchScore(), 1e-6);

        si.dbrecadd("people", rec("5", "o'neil", "cork", "1970-01-01", "55"));
        // By default the apostrophe is ignored, so "oneil" matches "o'neil" exactly. With
        // punctuation search on, the same query scores below 1, and only "o'neil" is exact.
        assertEquals("exact", search(cfg("oneil", "name"))[0].getMatchType());
        EvlelioSearchOpts punct = new EvlelioSearchOpts();
        punct.setPunctSrch(true);
        EvlelioSearchResult oneil = search(cfg("oneil", "name"), punct)[0];
        assertEquals("5", oneil.getKey());
        assertTrue(oneil.getMatchScore() < 1);
        assertEquals("exact", search(cfg("o'neil", "name"), punct)[0].getMatchType());
    }

    @Test
    public void coloursGiveHtmlAndStrengthsPerField() throws Exception {
        EvlelioSearchOpts opts = new EvlelioSearchOpts();
        // With colours set, `getHtml` wraps each field in a font tag: matched text in the match
        // colour and unmatched text in the base colour. Without colours it returns `null`.
        opts.matchColor("red");
        opts.baseColor("gray");
        EvlelioSearchResult r = search(cfg("rome"), opts)[0];
        assertEquals("<font color=\"gray\">bob jones</font>", r.getHtml("name"));
        assertEquals("<font color=\"red\">rome</font>", r.getHtml(1));
        assertArrayEquals(new int[] {1, 1, 1, 1}, r.getCharMatchStrengths("city"));
        // Strengths hold one value per character: four 1s for "rome" and nine 0s for "bob jones".
        assertArrayEquals(new int[9], r.getCharMatchStrengths(0));
        assertNull(search(cfg("rome"))[0].getHtml(1));

        EvlelioSearchOpts ignored = new EvlelioSearchOpts();
        ignored.setGipFiltered(true);
        ignored.setGipMaxima(2, 8);
        ignored.setPhonetic(true);
        ignored.setFilterChain(new String[] {"QC3"});
        ignored.setFilterParallelism(new int[] {1});
        ignored.setFilterSizes(new int[] {10});
        ignored.setMatchesRequested(30);
        ignored.addCustomTiebreak(1, 2);
        ignored.maxFontSize(12);
        ignored.boldThresh(1);
        ignored.italicsThresh(1);
        ignored.underlineThresh(1);
        ignored.matchBgColor("yellow");
        // None of these options changes the top result for "rome".
        assertEquals("2", search(cfg("rome"), ignored)[0].getKey());
    }

    @Test
    public void fullLockRefusesSearchWithoutItsKey() throws Exception {
        // A search fails with `DBLOCKED` until the returned lock is passed through `setLockKey`.
        EvlelioLock lock = si.dblock("people", false, false, true, true);
        assertCode(EvlelioException.DBLOCKED, () -> search(cfg("bob")));
        EvlelioDbSearchCfg keyed = cfg("bob");
        keyed.setLockKey(lock);
        assertEquals("2", search(keyed)[0].getKey());
    }

    @Test
    public void examplePrintsTheResultsAndDropsItsDatabase() throws Exception {
        // Captures what the example prints while it runs against this server's port. The misspelt
        // query still puts Bob Jones first at 0.500. Only people remains listed, so the example
        // removed its own database.
        String shown = stdout(() -> SearchExample.main(new String[] {"127.0.0.1", Integer.toString(server.getPort())}));
        assertTrue(shown, shown.contains("1. Bob Jones, Rome  score 0.500"));
        assertEquals(1, si.dblist(null).length);
    }
}
