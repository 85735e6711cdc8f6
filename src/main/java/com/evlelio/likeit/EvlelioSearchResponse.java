/*
 * Holds a search reply: a parameter list with timing and filter data, the result array and the
 * reply text returned by toString. Each timing getter looks up one fixed key in that list; the
 * result array is returned as stored.
 */
package com.evlelio.likeit;

public class EvlelioSearchResponse {
    EvlelioLpar lpar;
    EvlelioSearchResult[] searchResults;
    String text;

    protected EvlelioSearchResponse(EvlelioLpar l, EvlelioSearchResult[] srs, String s) {
        lpar = l;
        searchResults = srs;
        text = s;
    }

    public String toString() {
        return text;
    }

    // access to timing data

    public float getSearchTime() {
        // The search time is kept as a double and narrowed to float here, so precision can drop.
        return (float)(lpar.find("LPAR_DBL_SEARCHTIME").getDbl());
    }
    public double[] getFilterTimes() {
        return lpar.find("LPAR_DBLARR_FILTERTIMES").getDblArr();
    }
    public String[] getFilterNames() {
        return lpar.find("LPAR_STRARR_FILTERCHAIN").getStrArr();
    }
    public int[] getFilterOutputSizes() {
        return lpar.find("LPAR_INTARR_FILTEROUTSIZES").getIntArr();
    }

    // access to searchResults
    public EvlelioSearchResult[] getSearchResults() {
        return searchResults;
    }
}
