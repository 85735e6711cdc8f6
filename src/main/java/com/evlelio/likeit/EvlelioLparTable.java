package com.evlelio.likeit;

import java.util.HashMap;

/**
 * This is a packaged class that simply has an array of 2-sized
 * primitive arrays that define the symbolic (internal) names of LPARS
 * that are used by the LIKEIT database and server kernel (such as
 * "LPAR_INT_DBNUMFIELDS" and so forth) and also the external LIKEIT protocol
 * names, which are used for communication between a LIKEIT client and
 * a LIKEIT server (protocol commands such as "number-of-fields").
 * This table stores complete list of LPARs and their type information
 * and their communication names outside of EvlelioLpar.java.
 * <p>
 * The array LDEFS contains the string entries for the all the
 * LPARs
 * used within the LIKEIT environment; it is a pseudo
 * 2D array
 * where each row has 2 pieces of information: <p>
 *
 * 1) the external, protocol name for the LPAR tag<p>
 *
 * 2) the internal, kernel/databse name for the LPAR tag<p>
 *
 *
 */

public class EvlelioLparTable {

  // ----------------------------------------------------
  // Internal registers.
  // ----------------------------------------------------

  HashMap toLparMap;
  /**
   * This is the reverse of toLparMap, keyed by internal name. It is not one-to-one: both
   * LPAR_BLK_FILEHANDLE and LPAR_BLK_SOCKETHANDLE map to "NO-NET-NAME".
   */
  HashMap toProtoMap;

  /**
   * Constructor that fires up the LPAR table; it also creates the
   * necessary hashmaps to make LPAR types easy to find, given a name.
   * See the constant LDEFS for the list of all LPAR types.
   */

  protected EvlelioLparTable() {

    // Each new table builds its own pair of maps from the 203 rows of LDEFS; nothing is shared
    // between instances.
    toLparMap = new HashMap();
    toProtoMap = new HashMap();

    // LDEFS is an instance field whose initializer runs before this constructor body. The array is
    // therefore already filled here even though it is declared further down.
    for (int i=0;i<LDEFS.length;i++) {
      // Later rows overwrite earlier ones with the same key. "NO-NET-NAME" appears twice, so it
      // ends up mapping to LPAR_BLK_SOCKETHANDLE. The repeated "Filter-name-chain" row maps to the
      // same value both times.
      toLparMap.put(LDEFS[i][0], LDEFS[i][1]);
      // Each row is {protocol name, internal name}, and swapping the indices would invert both
      // maps. Internal names keep the "LPAR_<type>_<rest>" or "SVR_LPAR_<type>_<rest>" shape that
      // EvlelioLpar.type parses. A row without a part after the type would make type() throw.
      toProtoMap.put(LDEFS[i][1], LDEFS[i][0]);
    }
  }

  /**
   * translates external LPAR names to their class-internal LPAR name
   */

  protected String toLparName(String protoName) {
    // This is an exact, case-sensitive match on the protocol name. An unknown or null name yields
    // null, since no null key is ever stored.
    return (String)toLparMap.get(protoName);
  }

  /**
   * translates class-internal LPAR names to their external LPAR name
   */

  protected String toProtoName(String name) {
    // This is the same lookup in the other direction. It returns null for names absent from LDEFS,
    // so callers must handle null before using the string.
    return (String)toProtoMap.get(name);
  }

  // ----------------------------------------------------
  // Class constants.
  // ----------------------------------------------------

  // The lpar definitions: {protocol-name, lpar-name}.

  private String[][] LDEFS = {

    // --------------------------------------------------
    // Database structure parameters.
    // --------------------------------------------------

    /* 000 */ {"Devkit-version-string", "LPAR_STR_DEVKITINFO"},
    /* 001 */ {"Database-descriptor", "LPAR_STR_DBDESCRIPTOR"},
    /* 002 */ {"Database-info", "LPAR_BLK_DBINFO"},
    /* 003 */ {"Number-of-fields", "LPAR_INT_DBNUMFIELDS"},
    /* 004 */ {"Field-properties", "LPAR_INTARR_FIELDPROPS"},
    /* 005 */ {"Group-oriented", "LPAR_BOOL_DBRECGROUPS"},
    /* 006 */ {"Gip-enable", "LPAR_BOOL_DBGIPFILTER"},
    /* 007 */ {"Sort-enable", "LPAR_BOOL_DBSORTFILTER"},
    /* 008 */ {"Rlink-enable", "LPAR_BOOL_DBRLINKFILTER"},
    /* 009 */ {"Gip-gram-length", "LPAR_INT_GIPGRAMLEN"},
    /* 010 */ {"Gip-maxima", "LPAR_INTARR_GIPMAXIMA"},
    /* 011 */ {"Phonetic-language", "LPAR_INT_DBPHONLANG"},
    /* 012 */ {"Field-names", "LPAR_STRARR_FIELDNAMES"},
    /* 013 */ {"Backwards-fields", "LPAR_INTARR_BKWDSFLDS"},

    // LPAR_LST_FILE, LPAR_LST_RFILE

    /* 014 */ {"Local-file", "LPAR_LST_LOCALFILE"},

    // SVR_LPAR_LST_REMOTE with
    //   LPAR_STR_HOST
    //   LPAR_INT_PORT
    //   LPAR_STR_SERVEROPTIONS

    /* 015 */ {"Remote-file", "LPAR_LST_REMOTEFILE"},

    // A file in a csv (comma-separated value) format:

    /* 016 */ {"Csv-filename", "LPAR_STR_CSVFILE"},

    // A file in a fwf (fixed width format) format:

    /* 017 */ {"Fwf-filename", "LPAR_STR_FWFFILE"},

    /* 018 */ {"NO-NET-NAME","LPAR_BLK_FILEHANDLE"},
    /* 019 */ {"NO-NET-NAME","LPAR_BLK_SOCKETHANDLE"},

    // When reading a file, this "guides" us to process the field names
    // first, then the
    // "field properties", or vice versa.

    /* 020 */ {"Fnames-first", "LPAR_BOOL_FNAMESFIRST"},
    /* 021 */ {"Fprops-first", "LPAR_BOOL_FPROPSFIRST"},

    // Used to counteract the little "leading space"
    // inconsistency in the fwf file format -- hopefully
    // we'll discover a better, more rational implementation
    // of this.

    /* 022 */ {"Leading-key", "LPAR_BOOL_LEADINGKEY"},
    /* 023 */ {"Trailing-recw", "LPAR_BOOL_TRAILINGRECW"},

    // The size of the batches used in the
    // super fast file-read function.

    /* 024 */ {"Batch-size", "LPAR_INT_BATCHSIZE"},

    /* 025 */ {"Initial-key", "LPAR_INT_INITIALKEY"},

    // A slave is identified by a single input argument that
    // indicates how to identify it -- right now it defaults
    // to a tcp address, dec.dec.dec.dec; later it could be
    // extended to include something like tcp:dec:dec:dec:dec:port

    /* 026 */ {"Slave-address", "LPAR_STR_SLAVE"},

    // These pertain to the number of records,
    // etc -- all of these should be a part
    // of an internal data-set block.

    /* 027 */ {"Number-of-records", "LPAR_INT_DBNUMRECORDS"},
    /* 028 */ {"Min-record-length", "LPAR_INT_DBMINRECORDLEN"},
    /* 029 */ {"Max-record-length", "LPAR_INT_DBMAXRECORDLEN"},
    /* 030 */ {"Number-of-groups", "LPAR_INT_DBNUMRECGROUPS"},

    /* 031 */ {"Key-tree-kbytes", "LPAR_INT_DBKEYTREEKBYTES"},
    /* 032 */ {"Record-key-kbytes", "LPAR_INT_DBRECKEYKBYTES"},
    /* 033 */ {"Record-searchable-kbytes", "LPAR_INT_DBRECSRCHKBYTES"},
    /* 034 */ {"Record-field-length-kbytes", "LPAR_INT_DBRECFIELDKBYTES"},
    /* 035 */ {"Record-phonetic-kbytes", "LPAR_INT_DBRECPHONKBYTES"},
    /* 036 */ {"Record-kbytes", "LPAR_INT_DBRECORDKBYTES"},
    /* 037 */ {"Group-tree-kbytes", "LPAR_INT_DBGRPTREEKBYTES"},
    /* 038 */ {"Group-key-kbytes", "LPAR_INT_DBGRPKEYKBYTES"},
    /* 039 */ {"Group-auxiliary-kbytes", "LPAR_INT_DBGRPAUXKBYTES"},
    /* 040 */ {"Group-kbytes", "LPAR_INT_DBGROUPKBYTES"},
    /* 041 */ {"Gip-tree-kbytes", "LPAR_INT_GIPTOTALKBYTES"},
    /* 042 */ {"Phonetics-gip-kbytes", "LPAR_INT_PHGIPTOTALKBYTES"},
    /* 043 */ {"Rlink-kbytes", "LPAR_INT_RLMODELKBYTES"},
    /* 044 */ {"Database-kbytes", "LPAR_INT_DBTOTALKBYTES"},

    /* 045 */ {"Do-maximum-work", "LPAR_BOOL_DOMAXWORK"},
    /* 046 */ {"Selected-fields", "LPAR_INTARR_SELECTFLDS"},

    // The alignment field is used for dedup matches: knowing similarity
    // is not enough -- we want to know _where_ this similarity is.

    /* 047 */ {"Align-field", "LPAR_INT_ALIGNFIELD"},

    // --------------------------------------------------
    // Search query parameters.
    // --------------------------------------------------

    /* 048 */ {"Search-query", "LPAR_BLK_SEARCHQUERY"},

    // ;; Multiple-query parameters: a block holds all of the query and
    // ;; search information for one set, and there are multiple blocks
    // ;; in the multiquery block

    /* 049 */ {"Multi-query", "LPAR_LST_MULTIQUERY"},
    /* 050 */ {"Multi-querylet", "LPAR_LST_MULTIQUERYLET"},

    // These are batched search queries that we use when
    // searching something massive.

    /* 051 */ {"Dedup-query", "LPAR_LST_DEDUPQUERY"},

    // The querylet list contains the query and the search parameters for
    // a combo query.

    /* 052 */ {"Querylet", "LPAR_LST_QUERYLET"},
    /* 053 */ {"Encodings-list", "LPAR_LST_ENCODINGS"},
    /* 054 */ {"Encoding-list", "LPAR_LST_ENCODING"},

    // An integer range.
    //  LPAR_INT_MINMATCHES
    //  LPAR_INT_MAXMATCHES

    /* 055 */ {"Matches-requested", "LPAR_INT_MATCHESREQ"},

    // The match at which the returned matches should start
    // (so that we can randomly access the returned matches).

    /* 056 */ {"Start-match", "LPAR_INT_STARTMATCH"},
    /* 057 */ {"Query-punct-search", "LPAR_BOOL_QUERYPUNCTSRCH"},
    /* 058 */ {"Visualization-style", "LPAR_INT_VISUALSTYLE"},
    /* 059 */ {"Gip-filter", "LPAR_BOOL_GIPSEARCH"},
    /* 060 */ {"Sort-filter", "LPAR_BOOL_SORTSEARCH"},
    /* 061 */ {"Dedup-search", "LPAR_BOOL_DEDUPSEARCH"},
    /* 062 */ {"Phonetic-search", "LPAR_BOOL_PHONSEARCH"},

    // Returned integer number of matches, actual double cost of
    // doing the search (CPU intensive, not REAL-TIME), and the
    // match type, which is a little ambiguous but still informative.

    /* 063 */ {"Matches-returned", "LPAR_INT_MATCHESRET"},
    /* 064 */ {"Search-cpu-time", "LPAR_DBL_SEARCHTIME"},
    /* 065 */ {"Match-type", "LPAR_STR_MATCHTYPE"},

    /* 066 */ {"Kernel-error", "LPAR_STR_KERNELERROR"},

    // ;; ------------------------------------------------------
    // ;; Mostly NetQC error LPAR definitions.
    // ;; ------------------------------------------------------

    /* 067 */ {"System-error", "LPAR_STR_SYSERROR"},
    /* 068 */ {"File-format-error", "LPAR_STR_FILEFORMATERROR"},
    /* 069 */ {"Predicate-field", "LPAR_INT_PREDFIELD"},
    /* 070 */ {"Predicate-field-name", "LPAR_STR_PREDFIELD"},
    /* 071 */ {"Predicate-int-value", "LPAR_INT_PREDVALUE"},
    /* 072 */ {"Predicate-string-value", "LPAR_STR_PREDVALUE"},
    /* 073 */ {"Predicate-double-value", "LPAR_DBL_PREDVALUE"},
    /* 074 */ {"Predicate-block-value", "LPAR_BLK_PREDVALUE"},
    /* 075 */ {"Predicate-blockarray-value", "LPAR_BLKARR_PREDVALUE"},
    /* 076 */ {"Predicate-boolean-value", "LPAR_BOOL_PREDVALUE"},
    /* 077 */ {"Predicate-date-value", "LPAR_DATE_PREDVALUE"},
    /* 078 */ {"Predicate-operator", "LPAR_INT_PREDOP"},
    /* 079 */ {"Predicate", "LPAR_LST_PREDICATE"},
    /* 080 */ {"Fail-bad-predicates", "LPAR_BOOL_FAILBADPRED"},

    /* 081 */ {"Field-weights", "LPAR_INTARR_FIELDWEIGHTS"},
    /* 082 */ {"Querylet-field-weights", "LPAR_DBLARR_QFIELDWEIGHTS"},
    /* 083 */ {"Querylet-weight", "LPAR_DBL_QUERYLETWEIGHT"},

    // --------------------------------------------------
    // HTML Visualizer Block (simple).
    // --------------------------------------------------

    /* 084 */ {"Use-color", "LPAR_BOOL_USECOLOR"},
    /* 085 */ {"Base-color", "LPAR_STR_BASECOLOR"},
    /* 086 */ {"Match-color", "LPAR_STR_MATCHCOLOR"},
    /* 087 */ {"Use-background-color", "LPAR_BOOL_USEBGCOLOR"},
    /* 088 */ {"Base-bg-color", "LPAR_STR_BASEBGCOLOR"},
    /* 089 */ {"Match-bg-color", "LPAR_STR_MATCHBGCOLOR"},
    /* 090 */ {"Html-basis", "LPAR_INT_HTMLBASIS"},
    /* 091 */ {"Max-font-size", "LPAR_INT_MAXFONTSIZE"},
    /* 092 */ {"Bold-threshold", "LPAR_INT_BOLDTHRESH"},
    /* 093 */ {"Italics-threshold", "LPAR_INT_ITALICSTHRESH"},
    /* 094 */ {"Underline-threshold", "LPAR_INT_UNDERLINETHRESH"},
    /* 095 */ {"Html-legend", "LPAR_BLK_HTMLLEGEND"},

    /* 096 */ {"Sort-score", "LPAR_INT_SORTSCORE"},

    // --------------------------------------------------
    // GIP Row Lpar.
    // --------------------------------------------------

    /* 097 */ {"Char-map", "LPAR_INTARR_CHARMAP"},
    /* 098 */ {"Filter-times", "LPAR_DBLARR_FILTERTIMES"},
    /* 099 */ {"Filter-name-chain", "LPAR_STRARR_FILTERCHAIN"},

    /* 100 */ {"Filter-output-sizes", "LPAR_INTARR_FILTEROUTSIZES"},

    // ;; ------------------------------------------------------
    // ;; Tiebreak parameters.
    // ;; ------------------------------------------------------

    /* 101 */ {"Tiebreaks-list", "LPAR_LST_TIEBREAKS"},
    /* 102 */ {"Tiebreak-list", "LPAR_LST_TIEBREAK"},
    /* 103 */ {"Tiebreak", "LPAR_INT_TIEBREAK"},
    /* 104 */ {"Tiebreak-param", "LPAR_INT_TIEBREAKPARAM"},

    // ;; ------------------------------------------------------
    // ;; Cutoff parameters: filters can use these to cut down on
    // ;; unecessary stuff floating around the system.
    // ;; ------------------------------------------------------

    /* 105 */ {"Cutoff", "LPAR_LST_CUTOFF"},
    /* 106 */ {"Cutoff-type", "LPAR_INT_CUTOFFTYPE"},
    /* 107 */ {"Percentage", "LPAR_DBL_PERCENTAGE"},

    // ;; ------------------------------------------------------
    // ;; Mucobica-related LPARS.
    // ;; ------------------------------------------------------

    /* 108 */ {"Thesaurus-name", "LPAR_STR_THESAURUSNAME"},
    /* 109 */ {"Thesaurus-token", "LPAR_BLK_THESAURUSTOKEN"},
    /* 110 */ {"Thesaurus-class", "LPAR_BLKARR_THESAURUSCLASS"},
    /* 111 */ {"Thesaurus", "LPAR_LST_THESAURUS"},
    /* 112 */ {"Thesaurus-weight", "LPAR_DBL_THESAURUSWEIGHT"},
    /* 113 */ {"Thesaurus-num-tokens", "LPAR_INT_NUMTOKENS"},

    // ;; ------------------------------------------------------
    // ;; Other symbols.
    // ;; ------------------------------------------------------

    /* 114 */ {"Source-database", "LPAR_STR_SRCDATABASE"},
    /* 115 */ {"Match-rank", "LPAR_INT_MATCHRANK"},

    // still used by Rlink -- this is used to infer
    // whether two instances of Mucobica are _really_
    // competing while computing secondary-level
    // edges.

    /* 116 */ {"Match-score", "LPAR_DBL_MATCHSCORE"},

    // 4 new guys: non-normalized, symmetric, reverse normalized, cost
    //
    // MATCH-SCORE remains the "user-set" value for THE SEARCH; when
    // CAVING returns slave-answers, it copies the MATCH-SCORE passed
    // in (maybe asymmetric, etc) to NORMALIZED-MATCH-SCORE.  this is so
    // we can use it later, when computing rlinks etc.
    //
    // SYMMETRIC-MATCH-SCORE and REVERSE-MATCH-SCORE are computed
    // after the reply from caving -- from the now-on symmetric normalized
    // score we compute (on our own) the new symmetric anr reverse normed
    // scores
    //
    //   VV innovation: now MATCH-SCORE is symmetric, and NORMALIZED MATCH
    //   SCORE is an esoteric guy, used by rlinker
    //
    // MATCH-COST is Mucobica cost for multi-search (multiple querylets)

    /* 117 */ {"Norm-match-score", "LPAR_DBL_NORMMATCHSCORE"},
    /* 118 */ {"Sym-match-score", "LPAR_DBL_SYMMATCHSCORE"},
    /* 119 */ {"Rev-match-score", "LPAR_DBL_REVMATCHSCORE"},
    /* 120 */ {"Match-cost", "LPAR_DBL_MATCHCOST"},

    // used by the Rlink package: need the match and alignment covariances
    // to do good rlink scores.

    /* 121 */ {"Match-scores-qlt", "LPAR_DBLARR_MATCHSCORE_QLT"},

    // 3 new puppies: normalized match scores, symmetric scores, reverse-normed
    // scores.

    /* 122 */ {"Norm-match-scores-qlt", "LPAR_DBLARR_NORMMATCHSCORE_QLT"},
    /* 123 */ {"Sym-match-scores-qlt", "LPAR_DBLARR_SYMMATCHSCORE_QLT"},
    /* 124 */ {"Rev-match-scores-qlt", "LPAR_DBLARR_REVMATCHSCORE_QLT"},

    // super-parallel information measures: p value, d value, t value, and
    // General possible alignment indicator (INVALID ALIGNMENTS == -1)

    /* 125 */ {"V2-p-values", "LPAR_INTARR_V2P"},
    /* 126 */ {"V2-p2-values", "LPAR_INTARR_V2P2"},
    /* 127 */ {"V2-d-values", "LPAR_INTARR_V2D"},
    /* 128 */ {"V2-t-values", "LPAR_INTARR_V2T"},
    /* 129 */ {"Qlet-alignments", "LPAR_INTARR_QALIGN"},

    // The recid field is used for dedup matches.  We can reorder records
    // during massive searches, and so we need to know which recid matched
    // with which new recid.

    /* 130 */ {"Kernel-recid", "LPAR_INT_KRECID"},
    /* 131 */ {"Kernel-reclen", "LPAR_INT_KRECLEN"},

    // The string is returned by the kernel in an HTML search.

    /* 132 */ {"Html", "LPAR_BLK_HTML"},
    /* 133 */ {"Html-lens", "LPAR_INTARR_HTMLFLDS"},

    /* 134 */ {"Record-key", "LPAR_STR_RECKEY"},
    /* 135 */ {"Searchable-text", "LPAR_BLK_RECSRCHTXT"},
    /* 136 */ {"Field-lengths", "LPAR_INTARR_RECSRCHFLDS"},
    /* 137 */ {"Group-key", "LPAR_STR_GROUPKEY"},
    /* 138 */ {"Group-auxiliary-data", "LPAR_BLK_GROUPAUXDATA"},
    /* 139 */ {"Record-weight", "LPAR_LST_RECWEIGHT"},

    // :: Internal double value of a weight lpar -- needed for
    // :: certain operations like re-ordering (lexographic won't help)

    /* 140 */ {"Record-weight-value", "LPAR_DBL_RECWEIGHT"},

    // :: Actual values
    //   LPAR_INT_WEIGHTSCHEME
    //   LPAR_DBL_COSTWEIGHT
    //   LPAR_INT_WEIGHTCUTOFF
    //   LPAR_INT_WEIGHTFUNC

    /* 141 */ {"Weight-scheme", "LPAR_INT_WEIGHTSCHEME"},
    /* 142 */ {"Weight-func", "LPAR_INT_WEIGHTFUNC"},

    // :: Lock flags: some are used by "alt-shm-flags", others by
    // :: client-server lock

    /* 143 */ {"Lock-exclusive", "LPAR_BOOL_EXCLUSIVE"},
    /* 144 */ {"Lock-recusive", "LPAR_BOOL_RECURSIVE"},
    /* 145 */ {"Lock-searchesonly", "LPAR_BOOL_SEARCHESONLY"},
    /* 146 */ {"Lock-block", "LPAR_BOOL_BLOCK"},
    /* 147 */ {"Lock-keyed-lock", "LPAR_BOOL_KEYEDLOCK"},
    /* 148 */ {"Lock-key", "LPAR_INT_LOCKKEY"},

    /* 149 */ {"Generic-list", "LPAR_LST_GENERIC"},
    /* 150 */ {"Generic-record", "LPAR_LST_RECORD"},
    /* 151 */ {"Generic-record-group", "LPAR_LST_RECGRP"},
    /* 152 */ {"Record-weights", "LPAR_LST_RECWEIGHTS"},
    /* 153 */ {"Compact-record", "LPAR_BLK_RECORD"},
    /* 154 */ {"Mini-record", "LPAR_BLKARR_MINIREC"},

    // :: General list of field indexing. There can be different types
    // :: of lpar-list entity that have field indexing:

    /* 155 */ {"Ephemeral-db", "LPAR_LST_EPHEMERALDB"},
    /* 156 */ {"Mini-reclist", "LPAR_LST_MINIRECLIST"},
    /* 157 */ {"Recnum", "LPAR_INT_RECNUM"},

    /* 158 */ {"Server-options", "LPAR_STR_SERVEROPTIONS"},
    /* 159 */ {"Hostname", "LPAR_STR_HOST"},
    /* 160 */ {"Port-number", "LPAR_INT_PORT"},
    /* 161 */ {"Devkit-version-info", "SVR_LPAR_BLK_DEVKITINFO"},
    /* 162 */ {"Server-version-info", "SVR_LPAR_BLK_SERVERINFO"},
    /* 163 */ {"Old-database-descriptor", "SVR_LPAR_STR_DBOLDDESC"},
    /* 164 */ {"New-database-descriptor", "SVR_LPAR_STR_DBNEWDESC"},
    /* 165 */ {"Log-format", "SVR_LPAR_BLK_LOGFORMAT"},
    /* 166 */ {"Server-signal", "SVR_LPAR_INT_SIGNAL"},

    // --------------------------------------------------
    // Alignment-related parameters (ei, align2stdout is
    // now a two-tiered guy: firstly a graph search engine
    // param retrieval function call, then a more complex
    // comparison).
    // --------------------------------------------------

    /* 167 */ {"Phglendemote", "LPAR_INT_PHGLENDEMOTE"},
    /* 168 */ {"Glen-weights", "LPAR_DBLARR_GLENWEIGHTS"},
    /* 169 */ {"Displacement-windows", "LPAR_DBLARR_DISPWINDOWS"},
    /* 170 */ {"Gip-filter-output", "LPAR_INTARR_GIPOUTPUT"},
    /* 171 */ {"Phonetic-gip-filter-output", "LPAR_INTARR_PHGIPOUTPUT"},

    // Used by the query-rec-align-ph method (which is like
    // query-rec-align, but does the phonetic str-to-proxfs
    // transform) AND dearms the calling thread from the event-master
    // (like akin to search-db).
    //
    // When aligning a phonetic query to a record, you can
    // trip up the server if the lengths of the two inputs are too large.  Hence we
    // now support this.

    /* 172 */ {"Phonetic-query", "LPAR_BLK_PHONETICQUERY"},
    /* 173 */ {"Date-search", "LPAR_BOOL_DATESEARCH"},

    /* 174 */ {"Filter-chain", "LPAR_INTARR_FILTERCHAIN"},
    /* 175 */ {"Filter-name-chain", "LPAR_STRARR_FILTERCHAIN"},

    // :: Used exclusively for CAVING, these fellas lets us make the
    // :: call interface a bit more opaque & mongoose by having a
    // :: small set of parameters that set the heap sizes & types for
    // :: FB searches (basically --search calls), and is also used to
    // :: allow the --set-heap-size trick to work with file locks
    // :: (FB mechanisms).

    // Thae way that the heap sizes work is that we have a
    // defined number of defined heap-sizes in
    // mucobica_filterbanks_caving.h (NUM-HEAP-SIZES) and we use
    // them like a "pidgeon-hole" in-memory database.

    /* 176 */ {"Filter-heap-sizes", "LPAR_INTARR_HEAPSIZES"},

    // :: Filter-heap-size returns the computed heap-sizes, given the
    // current settings: Heap-sizes are set by db, then by client,
    // then by query (queries can increase heap-size and alert the
    // server -- because it requires a lock, which in turn requires
    // notifying the server).

    /* 177 */ {"Filter-parallel", "LPAR_INTARR_FILTERPARALLEL"},

    // :: The heap sizes are dynamically allocated -- first there is a
    // :: conservative amount of heaps allocated, then we get dynamic.
    // :: Dynamic heap allocation does attempt allocations, so it could
    // :: fail with an allocation error and everything should still
    // :: work (slowly). The basis for conservative memory preservation
    // :: is that data-set locks record the maximum heap size, and a
    // :: gbl keeps track of all used heap sizes across locks.

    // ;; ------------------------------------------------------
    // ;; caving Filter-banks
    // ;; ------------------------------------------------------

    /* 178 */ {"Filter-binding", "LPAR_INTARR_FILTERBINDING"},
    /* 179 */ {"Remote-heaps", "LPAR_BOOL_REMOTEHEAPS"},

    /* 180 */ {"Rlink-debug", "LPAR_BOOL_RLDEBUG"},
    /* 181 */ {"Rlink-model", "LPAR_BLK_RLMODEL"},
    /* 182 */ {"Rlink-model-file", "LPAR_STR_RLMODELFILE"},
    /* 183 */ {"Rlink-use-symmetric-scores", "LPAR_BOOL_RLUSESYMSCORES"},
    /* 184 */ {"Rlink-use-record-score", "LPAR_BOOL_RLUSERECORDSCORE"},
    /* 185 */ {"Rlink-predicate-list", "LPAR_LST_RLPREDLIST"},
    /* 186 */ {"Rlink-querylet-key", "LPAR_INTARR_RLQUERYLETKEY"},
    /* 187 */ {"Rlink-grparams", "LPAR_DBLARR_RLGRP"},
    /* 188 */ {"Rlink-grseed", "LPAR_INT_RLGRSEED"},
    /* 189 */ {"Rlink-feature-vector", "LPAR_DBLARR_RLFEATUREVEC"},
    /* 190 */ {"Rlink-feature-significances", "LPAR_DBLARR_RLSIGNIFICANCES"},
    /* 191 */ {"Rlink-record-score", "LPAR_DBL_RLRECORDSCORE"},
    /* 192 */ {"Rlink-rlink-score", "LPAR_DBL_RLRLINKSCORE"},

    // ------------------------------------------------------------
    // New supported kernel search conventions.
    // ------------------------------------------------------------

    /* 193 */ {"Phonetic-text-kbytes", "LPAR_INT_DBRECPHNTXTKBYTES"},
    /* 194 */ {"Phonetic-field-kbytes", "LPAR_INT_DBRECPHNFLDKBYTES"},
    /* 195 */ {"Phonetic-text", "LPAR_BLK_RECPHONTXT"},
    /* 196 */ {"Phonetic-fields", "LPAR_INTARR_RECPHONFLDS"},

    // --------------------------------------------------
    // LPAR definitions exportable.
    // --------------------------------------------------

    /* 197 */ {"V1-alignment", "LPAR_INT_GRAPHALIGN"},
    /* 198 */ {"V1-alignment-history", "LPAR_INTARR_GRAPHAHIST"},
    /* 199 */ {"V1-total-matched-symbol-cost", "LPAR_DBL_GRAPHTOTMCOST"},
    /* 200 */ {"V1-total-unmatched-symbol-cost", "LPAR_DBL_GRAPHTOTUCOST"},
    /* 201 */ {"V1-number-of-graph-edges", "LPAR_INT_GRAPHNUMEDGES"},
    /* 202 */ {"V1-graph-edge-data", "LPAR_DBLARR_GRAPHEDGE"}
  };

}
