package com.evlelio.likeit;

public class EvlelioSearchResult extends EvlelioMappedRecord {
    EvlelioLpar minfo;

    protected EvlelioSearchResult(EvlelioLpar l, EvlelioLpar m, String s) {
        // m must contain LPAR_STRARR_FIELDNAMES. An empty string is passed as the text, and s is
        // not used.
        super(l, m.find("LPAR_STRARR_FIELDNAMES").getStrArr(), "");
        minfo = m;
    } 
    /**
     * This constructor leaves minfo null, so the accessors below would fail.
     */
    protected EvlelioSearchResult() {
    }

    // given a fieldname, e.g. "Content" return an array of ints
    // containing the strengths of the character matches associated
    // with the record's fields.

    public int[] getCharMatchStrengths(String fieldname) throws EvlelioException {
        return getCharMatchStrengths(name2Num(fieldname));
    }

    /**
     * The offset is the sum of the lengths of all earlier fields. For lengths {3,5,2}, field 2
     * starts at 3+5=8. fieldidx must not exceed the array length.
     */
    private int _fldPos(int fieldidx, EvlelioLpar l) {
        int pos = 0;
        int[] lens = l.getIntArr();
        for(int i=0;i<fieldidx;i++)
            pos+=lens[i];
        return pos;
    }

    private int _fldLen(int fieldidx, EvlelioLpar l) {
        return l.getIntArr()[fieldidx];
    }

    private int fldPos(int fieldidx) {
        return _fldPos(fieldidx, lpar.find("LPAR_INTARR_RECSRCHFLDS"));
    }
    private int fldLen(int fieldidx) {
        return _fldLen(fieldidx, lpar.find("LPAR_INTARR_RECSRCHFLDS"));
    }    
    private int HTMLFldPos(int fieldidx) {
        return _fldPos(fieldidx, minfo.find("LPAR_INTARR_HTMLFLDS"));
    }
    private int HTMLFldLen(int fieldidx) {
        return _fldLen(fieldidx, minfo.find("LPAR_INTARR_HTMLFLDS"));
    }

    public int[] getCharMatchStrengths(int fieldidx) {
        EvlelioLpar v2p = minfo.find("LPAR_INTARR_V2P");
        if(v2p!=null) {
            int pos = fldPos(fieldidx);
            return java.util.Arrays.copyOfRange(v2p.getIntArr(), pos, pos + fldLen(fieldidx));
        }
        else return null;
    }

    // returns an HTML fragment for the given field of the record
    public String getHtml(String fieldname) throws EvlelioException {
        return getHtml(name2Num(fieldname));
    }

    public String getHtml(int fieldidx) {
        // Returns null when the result has no HTML block.
        EvlelioLpar hlp = minfo.find("LPAR_BLK_HTML");
        if (hlp==null) return null;
        
        String sr = hlp.getStr();
        // Takes this field's slice of the shared HTML string. For lengths {4,6}, field 1 gives
        // substring(4,10).
        int pos = HTMLFldPos(fieldidx);
        return sr.substring(pos,pos+HTMLFldLen(fieldidx));
    }

    // The score for a LIKEit! search, NOT NORMALIZED

    public double getMatchScore() {
        // The score getters throw NullPointerException when the entry is absent, unlike
        // getSrcDbInfo and getMatchType.
        return minfo.find("LPAR_DBL_MATCHSCORE").getDbl();
    }

    public double getNormMatchScore() {
        return minfo.find("LPAR_DBL_NORMMATCHSCORE").getDbl();
    }

    public double getRevMatchScore() {
        return minfo.find("LPAR_DBL_REVMATCHSCORE").getDbl();
    }

    public double getSymMatchScore() {
        return minfo.find("LPAR_DBL_SYMMATCHSCORE").getDbl();
    }

    // qualitative scores 
    public double[] getMatchScoreQlt() {
        return minfo.find("LPAR_DBLARR_MATCHSCORE_QLT").getDblArr();
    }
    public double[] getNormMatchScoreQlt() {
        return minfo.find("LPAR_DBLARR_NORMMATCHSCORE_QLT").getDblArr();
    }
    public double[] getRevMatchScoreQlt() {
        return minfo.find("LPAR_DBLARR_REVMATCHSCORE_QLT").getDblArr();
    }
    public double[] getSymMatchScoreQlt() {
        return minfo.find("LPAR_DBLARR_SYMMATCHSCORE_QLT").getDblArr();
    }

    // returns the name of the database from which the result came
    public String getSrcDbName() {
        return minfo.find("LPAR_STR_SRCDATABASE").getStr();
    }
 
    // returns the output of the BLK_DBINFO function for a db that supports it
    // returns null if there is no information
    public String getSrcDbInfo() {
        EvlelioLpar l = minfo.find("LPAR_BLK_DBINFO");
        if(l!=null) return l.getStr(); else return null;
    } 

    // for LIKEit! searches
    // returns the match type string, or "" if there is none
    public String getMatchType() {
        // Returns an empty string rather than null, so callers need no null check.
        EvlelioLpar mti = minfo.find("LPAR_STR_MATCHTYPE");
        if(mti!=null) return mti.getStr(); else return "";
    }

    // return match rank
    public int getMatchRank() {
        // Throws NullPointerException if no rank was returned.
        return minfo.find("LPAR_INT_MATCHRANK").getInt();
    }
}
