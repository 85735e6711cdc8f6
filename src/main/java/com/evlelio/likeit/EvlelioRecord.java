/*
 * Holds a record as one RECORD list lpar with its key, its fields packed as one text block plus an
 * array of their lengths, an optional group key and an optional list of per-scheme weights.
 * Setters add or replace elements in that list, and getters find them by name. getRecPar copies
 * the elements out in a fixed order for sending.
 */
package com.evlelio.likeit;

public class EvlelioRecord {
    EvlelioLpar lpar;

    public EvlelioRecord(String key, String[] fields) {
	lpar = new EvlelioLpar("LPAR_LST_RECORD");
	setKey(key);
	setFields(fields);
    }

    protected EvlelioRecord(EvlelioLpar recordLpar) {
	this.lpar = recordLpar;
    }

    /**
     * Leaves lpar unset; it must be assigned before any other method is used.
     */
    protected EvlelioRecord() { }

    protected EvlelioLpar getRecPar() {
	EvlelioLpar recordPar = new EvlelioLpar("LPAR_LST_RECORD");
        // Missing elements are filled with a null lpar so each of the six positions keeps its
        // place.
        String[] toExtract = {
            "LPAR_STR_RECKEY",
            "LPAR_BLK_RECSRCHTXT",
            "LPAR_INTARR_RECSRCHFLDS",
            "LPAR_STR_GROUPKEY",
            "LPAR_BLK_GROUPAUXDATA",
            "LPAR_LST_RECWEIGHTS"};

        for (int i = 0; i < toExtract.length; i++) {
            EvlelioLpar l = lpar.find(toExtract[i]);
            if (l != null) recordPar.add(l);
            else recordPar.add(new EvlelioLpar(null));
        }

	return recordPar;
    }

    protected void setKey(String key) {
	// Appends a key element rather than replacing one.
	lpar.add(new EvlelioLpar("LPAR_STR_RECKEY",key));
    }

    public String getKey() {
	return lpar.find("LPAR_STR_RECKEY").getStr();
    }

    public void setGroupKey(String gkey) {
	lpar.replace(new EvlelioLpar("LPAR_STR_GROUPKEY",gkey));
    }

    public String getGroupKey() {
        EvlelioLpar gk = lpar.find("LPAR_STR_GROUPKEY");

        if (gk == null)
            return null;

	return gk.getStr();
    }

    /**
     * Fields {"ab", "cde"} become the text "abcde" and the lengths [2, 3]; the lengths are what
     * let getFields split them again, empty fields included.
     */
    protected void setFields(String[] f) {
	String s = "";
	int[] lens = new int[f.length];
	for (int i = 0; i < f.length; i++) {
	    lens[i] = f[i].length();
	    s += f[i];
	}

	lpar.add(new EvlelioLpar("LPAR_BLK_RECSRCHTXT",s));
	lpar.add(new EvlelioLpar("LPAR_INTARR_RECSRCHFLDS",lens));
    }

    public String[] getFields() {
	String s = lpar.find("LPAR_BLK_RECSRCHTXT").getStr();
	int[] fl_lens = lpar.find("LPAR_INTARR_RECSRCHFLDS").getIntArr();
	String[] f = new String[fl_lens.length];

	
	for (int i = 0; i < fl_lens.length; i++) {
	    // Cuts each field off the front of the remaining text by its stored length.
	    f[i] = s.substring(0,fl_lens[i]);
	    s = s.substring(fl_lens[i]);
	}
	return f;
    }

    /**
     * Each call appends an entry; the old entry of a scheme that is already present is dropped.
     */
    public void setWeightForScheme(int scheme, float weight) {
	EvlelioLpar recWeightLst = new EvlelioLpar("LPAR_LST_RECWEIGHT");
	EvlelioLpar weightDbl = new EvlelioLpar("LPAR_DBL_RECWEIGHT",weight);
	EvlelioLpar weightSchemeInt = new EvlelioLpar("LPAR_INT_WEIGHTSCHEME",scheme);

	recWeightLst.add(weightDbl);
	recWeightLst.add(weightSchemeInt);

	EvlelioLpar l = lpar.find("LPAR_LST_RECWEIGHTS");
	if (l == null) {
	    l = new EvlelioLpar("LPAR_LST_RECWEIGHTS");
	    l.add(recWeightLst);
	    lpar.add(l);
	}
	else {
	    EvlelioLpar weights = new EvlelioLpar("LPAR_LST_RECWEIGHTS");
	    // Copies every entry whose scheme differs, then adds the new entry last, so the updated
	    // scheme moves to the end.
	    for (int i = 0; i < l.size(); i++)
		if (l.get(i).find("LPAR_INT_WEIGHTSCHEME").getInt() != scheme) weights.add(l.get(i));
	    weights.add(recWeightLst);
	    lpar.replace(weights);
	}
    }

    public float getWeightForScheme(int scheme) {
	EvlelioLpar l = lpar.find("LPAR_LST_RECWEIGHTS");

	// -1 is returned both when no weights list exists and when the scheme is absent.
	if (l == null) return -1;
	int i;
	for (i = 0; i < l.size();i++) {
	    EvlelioLpar weightLst = l.get(i);
	    EvlelioLpar weightSchemeInt = weightLst.find("LPAR_INT_WEIGHTSCHEME");
	    
	    if (weightSchemeInt != null && weightSchemeInt.getInt() == scheme) {
		return (float)weightLst.find("LPAR_DBL_RECWEIGHT").getDbl();
	    }
	}
	return -1;
     }

    public int[] getWeightSchemeIds() {
	EvlelioLpar l = lpar.find("LPAR_LST_RECWEIGHTS");
	
	// Returns null when the record has no weights list; otherwise the ids come in stored order.
	if (l == null) return null;
	int[] arr = new int[l.size()];
	int i;
	for (i = 0; i < l.size();i++) {
	    EvlelioLpar weightLst = l.get(i);
	    EvlelioLpar weightSchemeInt = weightLst.find("LPAR_INT_WEIGHTSCHEME");

	    arr[i] = weightSchemeInt.getInt();
	}

	return arr;
    }


    /**
     * Returns null when the records match; otherwise it returns a description of the first
     * difference found. A record with weights and one without differ in their weights.
     */
    public String compare(EvlelioRecord rec) {
	if (!rec.getKey().equals(this.getKey())) return "record key is different";
	String[] f1 = rec.getFields();
	String[] f2 = this.getFields();
	if (f1.length != f2.length) return "fields of different length";
	int i;
	for (i = 0 ; i < f1.length && i < f2.length;i++) {
	    if (!f2[i].equals(f1[i])) return "field content is different";
	}

	int[] rec1Weights = rec.getWeightSchemeIds();
	int[] rec2Weights = this.getWeightSchemeIds();
	if (rec1Weights == null || rec2Weights == null)
	    return (rec1Weights == rec2Weights) ? null : "record weights";
	int numweights1 = rec1Weights.length;

	int numweights2 = rec2Weights.length;
	if (numweights1 != numweights2) return "weight schemes length";

	// Looks up each of this record's scheme ids in both records; a scheme missing from rec yields
	// -1 there, and weights are compared as exact float values.
	for (i = 0; i < numweights1; i++) {
	    if (this.getWeightForScheme(rec2Weights[i]) != rec.getWeightForScheme(rec2Weights[i]))
		return "record weights";
	}
	return null;
    }
}
