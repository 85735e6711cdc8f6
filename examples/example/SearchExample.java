/*
 * Example: loads a small database into a search server, searches it, prints the results with
 * their scores, and deletes the database. Arguments: host and port of the server (see README).
 */
package example;

import com.evlelio.likeit.EvlelioArrayDbRecSrc;
import com.evlelio.likeit.EvlelioDb;
import com.evlelio.likeit.EvlelioDbSearchCfg;
import com.evlelio.likeit.EvlelioRecord;
import com.evlelio.likeit.EvlelioSearchOpts;
import com.evlelio.likeit.EvlelioSearchResponse;
import com.evlelio.likeit.EvlelioSearchResult;
import com.evlelio.likeit.EvlelioServerInterface;

/**
 * `main` runs in a fixed order: load the database, search it once, print each result, then delete
 * the database. If the load succeeds, the delete runs even when the search or the printing fails.
 */
public class SearchExample {
    public static void main(String[] args) throws Exception {
        // `args[0]` is the host and `args[1]` the port. A missing argument throws
        // `ArrayIndexOutOfBoundsException` and a non-numeric port throws `NumberFormatException`,
        // both before any database exists.
        EvlelioServerInterface server = new EvlelioServerInterface(args[0], Integer.parseInt(args[1]));
        EvlelioArrayDbRecSrc records = new EvlelioArrayDbRecSrc();
        records.addRecord(new EvlelioRecord("1", new String[] {"Ann Smith", "Paris"}));
        records.addRecord(new EvlelioRecord("2", new String[] {"Bob Jones", "Rome"}));
        records.addRecord(new EvlelioRecord("3", new String[] {"Robert Johnson", "Milan"}));
        // Each record's strings follow the order of the field names, so the first string is the
        // name and the second the city.
        server.dbload(new EvlelioDb("example-people", new String[] {"name", "city"}, records));
        // The try begins only after the load, so the finally deletes the database only once it
        // exists, even when the search or printing throws.
        try {
            EvlelioDbSearchCfg cfg = new EvlelioDbSearchCfg("example-people");
            // The query is matched in the name field alone, so a city never adds to the score.
            cfg.addQuery("Bob Jonson", new String[] {"name"});
            EvlelioSearchResponse response = server.dbsearch(new EvlelioDbSearchCfg[] {cfg}, new EvlelioSearchOpts());
            System.out.println("Results for \"Bob Jonson\":");
            for (EvlelioSearchResult r : response.getSearchResults()) {
                // Rank, name, city, score to three decimals and match type make up one line per
                // result.
                System.out.printf("%d. %s, %s  score %.3f (%s)%n", r.getMatchRank(), r.getField("name"),
                    r.getField("city"), r.getMatchScore(), r.getMatchType());
            }
        } finally {
            server.dbdelete("example-people");
        }
    }
}
