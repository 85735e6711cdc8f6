package com.evlelio.likeit;

/**
 * The EvlelioDb class encapsulates functionality of a group-oriented or
 * record-oriented database.
*/

public class EvlelioDb {

  private EvlelioLpar descpar, dbpars;
  EvlelioDbRecSrc src;
  EvlelioDbGrpSrc grpSrc;
  String text;
  
/** 
 * Create a record-oriented database, and provide a EvlelioDbRecSrc to build
 * it.
 *
 * @param descriptor Database descriptor.
 * @param fieldnames Field names.
 * @param src EvlelioDbRecSrc to build database.
 */

  public EvlelioDb(String descriptor, String[] fieldnames, EvlelioDbRecSrc src) {
    descpar = new EvlelioLpar("LPAR_STR_DBDESCRIPTOR", descriptor);
    dbpars = new EvlelioLpar("LPAR_LST_GENERIC");
    dbpars.add(new EvlelioLpar("LPAR_STRARR_FIELDNAMES", fieldnames));
    // The field count always comes from the array length, so a null fieldnames throws here.
    dbpars.add(new EvlelioLpar("LPAR_INT_DBNUMFIELDS", fieldnames.length));
    // Only the record source is set, so getGrpSrc returns null for a database built this way.
    this.src = src;
  }

/**
 * Create a group-oriented database, and provide a EvlelioDbGrpSrc to build
 * it.
 *
 * @param descriptor Database descriptor.
 * @param fieldnames Field names.
 * @param grpSrc EvlelioDbGrpSrc to build database.
 */

  public EvlelioDb(String descriptor, String[] fieldnames, EvlelioDbGrpSrc grpSrc) {
    descpar = new EvlelioLpar("LPAR_STR_DBDESCRIPTOR", descriptor);
    dbpars = new EvlelioLpar("LPAR_LST_GENERIC");
    dbpars.add(new EvlelioLpar("LPAR_STRARR_FIELDNAMES", fieldnames));
    dbpars.add(new EvlelioLpar("LPAR_INT_DBNUMFIELDS", fieldnames.length));
    // Only the group source is set, so getRecSrc returns null for a database built this way.
    this.grpSrc = grpSrc;
  }

/*
 * Create a record-oriented database from a pre-existing string
 * representation.
 */

  protected EvlelioDb(EvlelioLpar descpar, EvlelioLpar dbpars, EvlelioDbRecSrc dbrecsrc, String text) {
    this.descpar = descpar;
    this.dbpars = dbpars;
    src = dbrecsrc;
    this.text = text;
  }
  
/* Return the descriptor parameter. */

  protected EvlelioLpar getDescPar() {
    return descpar;
  }

/* Return the parameters of this database. */

  protected EvlelioLpar getDbPars() {
    return dbpars;
  }

/**
 * Return the string representation of the database.
 */

  public String getString() {
    return text;
  }

/** Return the record-oriented source of this database.
 */
  
  public EvlelioDbRecSrc getRecSrc() {
    return src;
  }

/**
 * Return the group-oriented source of this database.
 */

  public EvlelioDbGrpSrc getGrpSrc() {
    return grpSrc;
  }

/* Return the descriptor of this database. (Distinct from database
   information.) */

  protected String getName() {
    return descpar.getStr();
  }

/**
 * Set information about the database.
 *
 * @param info the information to be associated with the database
 */

  public void setInfo(String info) {
    dbpars.replace(new EvlelioLpar("LPAR_BLK_DBINFO", info));
  }

/**
 * Get any information associated with the database. If information
 * is not available, an empty string is returned.
 */
  
  public String getInfo() {
    EvlelioLpar lpar = dbpars.find("LPAR_BLK_DBINFO");
    if (lpar != null)
      return lpar.getStr();
    return "";
  }

/**
 * Set the default behavior of the search algorithm to filter ignore
 * phrases during searching.
 */

  public void setGipFiltered(boolean gipfilter) {
    dbpars.replace(new EvlelioLpar("LPAR_BOOL_DBGIPFILTER", gipfilter));
  }

/* Return the default behavior of the search algorithm to filter ignore
   phrases during searching. */

  protected boolean isGipFiltered() {
    EvlelioLpar lpar = dbpars.find("LPAR_BOOL_DBGIPFILTER");
    if (lpar != null)
      return lpar.getBool();
    return false;
  }

  /**
   * Set phonetic processing of this database.
   *
   * @param on True to enable phonetic processing of this database, false otherwise.
   */

  public void setPhonetic(boolean on) {
    // Stored as 1 or 0. isPhonetic below and EvlelioDbStats.isPhonetic treat any nonzero value as
    // enabled.
    dbpars.replace(new EvlelioLpar("LPAR_INT_DBPHONLANG", on?1:0));
  }

  /*
    Check if phonetic preprocessing is enabled for this database.
  */

  protected boolean isPhonetic() {
    EvlelioLpar lpar = dbpars.find("LPAR_INT_DBPHONLANG");
    if (lpar != null) {
      if (lpar.getInt() == 0)
        return false;
      else
        return true;
    }
    return false;
  }

/**
 * Configure the database to be group-oriented.
 *
 * @param val true to enable group-orientation
 */

  public void setGroupOriented(boolean val) {
    dbpars.replace(new EvlelioLpar("LPAR_BOOL_DBRECGROUPS", val));
  }

/**
 * Check if record-oriented or group-oriented
 */

  public boolean getGroupOriented() {
    EvlelioLpar lpar = dbpars.find("LPAR_BOOL_DBRECGROUPS");
    // A missing flag means record-oriented.
    if (lpar != null && lpar.getBool()) return true;
    else return false;
  }

/**
 * Return the field names of the database.
 */

  public String[] getFieldNames() {
    // The public constructors always add field names. With the protected constructor they must
    // already be in dbpars, or this throws NullPointerException.
    return dbpars.find("LPAR_STRARR_FIELDNAMES").getStrArr();
  }

/** 
 * By default all fields are searchable - with this method you can create
 * a set of fields which are used only for display purposes.
 *
 * @param nonSearchableFieldNames field names which will not be searched
 */

  public void setNonSearchableFields(String[] nonSearchableFieldNames) throws EvlelioException{

    String[] fieldNames = getFieldNames();
    // fieldProps runs parallel to the field names: 1 means searchable, 0 means display only.
    int[] fieldProps = new int[fieldNames.length];

    for (int i = 0; i < fieldProps.length; i++)
      fieldProps[i] = 1;

    // Set non-searchable fields to 0
    for (int i = 0; i < nonSearchableFieldNames.length; i++) {

      int j;
      // Names must match exactly and are case-sensitive. Naming the same field twice just sets it
      // to 0 again.
      for (j = 0; j < fieldNames.length; j++) {
        if (fieldNames[j].equals(nonSearchableFieldNames[i])) 
          break;
      }
      // An unknown name throws before anything is added to dbpars, so a bad call leaves the
      // settings unchanged.
      if (j == fieldNames.length)
        throw new EvlelioException("Field name does not exist");
      fieldProps[j] = 0;
    }
    // Example: fields {"name","addr","id"} with non-searchable {"id"} gives {1,1,0}.
    dbpars.replace(new EvlelioLpar("LPAR_INTARR_FIELDPROPS", fieldProps));
  }

/* Return the field names of the database which are non searchable
   (display only). */

  protected String[] getNonSearchableFields() {

    EvlelioLpar lpar = dbpars.find("LPAR_INTARR_FIELDPROPS");
    // Returns null when no field properties were ever set. That is different from an empty array,
    // which means none are display only, and compare treats the two as different.
    if (lpar == null) return null;
    int[] fieldProps = lpar.getIntArr();

    // First pass counts the zeros to size the result. Second pass copies the matching names in
    // field order. Example: props {1,0,0} with fields {a,b,c} gives {b,c}.
    int numNS = 0;
    for (int i = 0; i < fieldProps.length; i++) {
      if (fieldProps[i] == 0) numNS++;
    }

    String[] fieldNames = new String[numNS];
    String[] allFieldNames = getFieldNames(); 

    for (int i = 0, k = 0; i < fieldProps.length; i++) {
      if (fieldProps[i] == 0) {
        fieldNames[k] = allFieldNames[i];
        k++;
      }
    }
    return fieldNames;
  }

/** 
 * Overrides the default character map for this database.
 *
 * @param map the character map to use for this database.
 */

  public void putCharacterMap(int[] map) {
    dbpars.replace(new EvlelioLpar("LPAR_INTARR_CHARMAP", map));
  }

/* Return the record source, or for a database built from groups the records of all its groups
   in order; the group source is then read to its end. */

  private EvlelioDbRecSrc getRecords() {
    if (src != null) return src;
    EvlelioArrayDbRecSrc recs = new EvlelioArrayDbRecSrc();
    grpSrc.reset();
    while (grpSrc.hasNext()) {
      EvlelioRecord[] grpRecs = grpSrc.getNext().getRecords();
      for (int i = 0; i < grpRecs.length; i++) recs.addRecord(grpRecs[i]);
    }
    return recs;
  }

/**
 * Compares two databases. When differences are encountered the procedure 
 * immediately returns a description of the difference.
 *
 * @param db database to compare to
 * @return null if same, or a string describing the first difference.
 *
 */

  public String compare(EvlelioDb db) {

    // Checks run in this order and stop at the first difference: descriptor, field names,
    // non-searchable fields, records, info.
    if (!getName().equals(db.getName())) return "descriptors";

    // compare field names
    String[] f1 = getFieldNames();
    String[] f2 = db.getFieldNames();
    if (f1.length != f2.length) return "field names";
    for (int i = 0; i < f1.length; i++)
      if (!f1[i].equals(f2[i])) return "field names";

    // compare non-searchable fields
    String[] n1 = getNonSearchableFields();
    String[] n2 = db.getNonSearchableFields();
    if (n1 != null) {
      if (n2 == null || n1.length != n2.length) return "non-srch flds";
      for (int i = 0; i < n1.length; i++)
        if (!n1[i].equals(n2[i])) return "non-srch flds";
    }
    else {
      if (n2 != null) return "non-srch flds";
    }

    // compare database records (of a group-oriented database, its groups' records in order)
    EvlelioDbRecSrc src1 = getRecords();
    // Both sources are rewound first and are left wherever the loop below stops.
    src1.reset();
    EvlelioDbRecSrc src2 = db.getRecords();
    src2.reset();
    EvlelioRecord rec1, rec2;

    // Records are compared pairwise; records past the end of the shorter source are reported.
    while (src1.hasNext() && src2.hasNext()) {

      rec1 = src1.getNext();
      rec2 = src2.getNext();
      if (rec1.compare(rec2) != null) return rec1.compare(rec2);
    }
    if (src1.hasNext() || src2.hasNext()) return "extra record";

    // compare database information
    String info1 = getInfo();
    String info2 = db.getInfo();
    if (info1 != null) {
      if (!info1.equals(info2)) return "info";
    }
    else {
      if (info2 != null) return "info";
    }

    return null;
  }
}
