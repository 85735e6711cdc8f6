package com.evlelio.likeit;

/**
 * A class encapsulating options for a search
 */
public class EvlelioSearchOpts {
    EvlelioLpar lpar;

    // starts with an empty generic parameter list
    public EvlelioSearchOpts() {
        // Every setter appends to this one list, and nothing is ever removed.
        lpar = new EvlelioLpar("LPAR_LST_GENERIC");
    }

    // protected utility function - returns search param list
    protected EvlelioLpar getSrchPar() {
        return lpar;
    }

    // set the filterchain (must be an array of valid filternames)
    public void setFilterChain(String[] fnames) {
        lpar.add(new EvlelioLpar("LPAR_STRARR_FILTERCHAIN", fnames));
    }
    // set the level of parallelism for each filter
    public void setFilterParallelism(int[] p) {
        lpar.add(new EvlelioLpar("LPAR_INTARR_FILTERPARALLEL", p));
    }
    // set the heap sizes for each filter
    public void setFilterSizes(int[] s) {
        lpar.add(new EvlelioLpar("LPAR_INTARR_HEAPSIZES", s));
    }
    // set whether GIP search is filtered
    public void setGipFiltered(boolean gf) {
        lpar.add(new EvlelioLpar("LPAR_BOOL_GIPSEARCH", gf));
    }
    // sets the number of words and letters in the GIP search
    public void setGipMaxima(int numwords, int numletters) {
	// Order is fixed: word count first, then letter count.
	int[] maxima = {numwords, numletters};
        lpar.add(new EvlelioLpar("LPAR_INTARR_GIPMAXIMA", maxima));
    }

    // sets whether phonetic search should be used
    public void setPhonetic(boolean sr) {
        lpar.add(new EvlelioLpar("LPAR_BOOL_PHONSEARCH", sr));
    }

    // sets the visual style
    public void setVisStyle(int vs) {
        lpar.add(new EvlelioLpar("LPAR_INT_VISUALSTYLE", vs));
    }
    // sets whether punctuation characters should be matched in queries
    public void setPunctSrch(boolean b) {
        lpar.add(new EvlelioLpar("LPAR_BOOL_QUERYPUNCTSRCH", b));
    }
    // a function designed to narrow down the search
    // adds/overrides options for a returnset of length i
    public void setMatchesRequested(int i) {
	// The request size is always recorded first; the filter settings below are added only when
	// more than 25 matches are asked for.
	lpar.add(new EvlelioLpar("LPAR_INT_MATCHESREQ", i));
        // if we request more than 25 items, use a 4-filter search with queryless secondary filter
        
	if (i>25) {
            // These three arrays line up by position, one slot per filter, so they must keep the
            // same length (4).
            String[] filterchain = {"PC0Q","PC0S","PCQC3","QC3"};
            lpar.add(new EvlelioLpar("LPAR_STRARR_FILTERCHAIN", filterchain));
            int[] parallelism = {0,1,1,0};
            lpar.add(new EvlelioLpar("LPAR_INTARR_FILTERPARALLEL", parallelism));
            // Heap sizes grow with the request, e.g. i=100 gives {1, 1, 400, 100}. The 4*i term
            // overflows int once i exceeds 536870911.
            int[] overheads = {1, 1, 4*i, i};
            lpar.add(new EvlelioLpar("LPAR_INTARR_HEAPSIZES", overheads));
        }
    }
    // start the return set at i
    public void setStartMatch(int i) {
	lpar.add(new EvlelioLpar("LPAR_INT_STARTMATCH", i));
    }
    // sets the returnscore to be used in searching
    public void scoreType(int i) {
	lpar.add(new EvlelioLpar("LPAR_INT_SORTSCORE", i));
    }
    // these methods set up cutoff parameters
    public void useExactPlusScoreCutoff(int i) {
	// Each cutoff call appends its own LPAR_LST_CUTOFF sublist. Type codes are 1 here, 2 for
	// percent of top, 3 for simple gap and 0 for none.
	EvlelioLpar cpar = new EvlelioLpar("LPAR_LST_CUTOFF");
	cpar.add(new EvlelioLpar("LPAR_INT_CUTOFFTYPE", 1));
	cpar.add(new EvlelioLpar("LPAR_INT_DBNUMRECORDS", i));
	lpar.add(cpar);
    }
    public void usePercentOfTopCutoff(double percent) {
        EvlelioLpar cpar = new EvlelioLpar("LPAR_LST_CUTOFF");
        cpar.add(new EvlelioLpar("LPAR_INT_CUTOFFTYPE", 2));
        cpar.add(new EvlelioLpar("LPAR_DBL_PERCENTAGE", percent));
        lpar.add(cpar);
    }
    public void useSimpleGapCutoff(double percent) {
        EvlelioLpar cpar = new EvlelioLpar("LPAR_LST_CUTOFF");
        cpar.add(new EvlelioLpar("LPAR_INT_CUTOFFTYPE", 3));
        cpar.add(new EvlelioLpar("LPAR_DBL_PERCENTAGE", percent));
        lpar.add(cpar);
    }
    /**
     * Type 0 carries no extra parameter, unlike the other cutoff kinds.
     */
    public void useNoCutoff() {
	EvlelioLpar cpar = new EvlelioLpar("LPAR_LST_CUTOFF");
	cpar.add(new EvlelioLpar("LPAR_INT_CUTOFFTYPE", 0));
	lpar.add(cpar);
    }

    private void addVstyle() {
        lpar.add(new EvlelioLpar("LPAR_INT_VISUALSTYLE", 0x100));
    }
    private void addUseColor() {
        lpar.add(new EvlelioLpar("LPAR_BOOL_USECOLOR", true));
    }
    private void addUseBGColor() {
        lpar.add(new EvlelioLpar("LPAR_BOOL_USEBGCOLOR", true));
    }

    // these describe the settings for the VStyle visual style

    public void baseColor(String c) {
        // Every colour or font setter also adds visual style 0x100 and its colour flag. Calling
        // several setters adds these entries once per call.
        addVstyle(); addUseColor();
        lpar.add(new EvlelioLpar("LPAR_STR_BASECOLOR", c));
    }
    public void matchColor(String c) {
        addVstyle(); addUseColor();
        lpar.add(new EvlelioLpar("LPAR_STR_MATCHCOLOR", c));
    }
    public void baseBgColor(String c) {
        addVstyle(); addUseBGColor();
        lpar.add(new EvlelioLpar("LPAR_STR_BASEBGCOLOR", c));
    }
    public void matchBgColor(String c) {
        addVstyle(); addUseBGColor();
        lpar.add(new EvlelioLpar("LPAR_STR_MATCHBGCOLOR", c));
    }
    public void maxFontSize(int i) {
        addVstyle();
        lpar.add(new EvlelioLpar("LPAR_INT_MAXFONTSIZE", i));
    }
    public void italicsThresh(int t) {
        addVstyle();
        lpar.add(new EvlelioLpar("LPAR_INT_ITALICSTHRESH", t));
    }
    public void boldThresh(int t) {
        addVstyle();
        lpar.add(new EvlelioLpar("LPAR_INT_BOLDTHRESH", t));
    }
    public void underlineThresh(int t) {
        addVstyle();
        lpar.add(new EvlelioLpar("LPAR_INT_UNDERLINETHRESH", t));
    }

    // thesaurus use

    public void useThesaurus(String name) {
        lpar.add(new EvlelioLpar("LPAR_STR_THESAURUSNAME", name));
    }
    public void setThesaurusWeight(double w) {
        lpar.add(new EvlelioLpar("LPAR_DBL_THESAURUSWEIGHT", w));
    }

    // Add a custom tiebreak function
    // Parameters vary by tiebreak function
    public void addCustomTiebreak(int code, int param) {
        // The tiebreak sublist is created on the first call only. Later calls append to it, so
        // tiebreaks keep their call order.
        EvlelioLpar tblist = lpar.find("LPAR_LST_TIEBREAKS");
        if(tblist==null) 
            lpar.add (tblist=new EvlelioLpar("LPAR_LST_TIEBREAKS"));
	EvlelioLpar tb = new EvlelioLpar("LPAR_LST_TIEBREAK");
        tb.add(new EvlelioLpar("LPAR_INT_TIEBREAK", code));
        tb.add(new EvlelioLpar("LPAR_INT_TIEBREAKPARAM", param));
        tblist.add(tb);
    }
}
