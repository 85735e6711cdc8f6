package com.evlelio.likeit;

/**
 * The EvlelioDbStats returns database statistics such as RAM size of the
 * database.
 */

public class EvlelioDbStats {

  /**
   * Holds the statistics list this class reads. text is the separate text form returned by toString.
   */
  EvlelioLpar lpar;
  String text;

/*
 * Constructor
 */

  public EvlelioDbStats(EvlelioLpar lpar, String text) {
    this.lpar = lpar;
    this.text = text;
  }

/**
 * Return the database statistics in string format.
 */

  public String toString() {
    return text;
  }

/*
 * Public constructor
 */

  public EvlelioDbStats() {
    // With both fields null, toString returns null, and every getter throws NullPointerException
    // when it calls lpar.find.
    lpar = null;
    text = null;
  }

/** 
 * Get the name of this database.
 */

  public String getName() {
    // Required entries such as this one throw NullPointerException if missing. Optional ones below
    // return false or 0 instead.
    return lpar.find("LPAR_STR_DBDESCRIPTOR").getStr();
  }

/**
 * Get the information associated with the database.
 */

  public String getDbInfo() {
    // This local shadows the field. this.lpar is the statistics list.
    EvlelioLpar lpar = this.lpar.find("LPAR_BLK_DBINFO");
    if (lpar != null)
      return lpar.getStr();
    return "";
  }

/**
 * Get the field names associated with this database.
 */

  public String[] getFieldNames() {
    return lpar.find("LPAR_STRARR_FIELDNAMES").getStrArr();
  }

/**
 * Get the number of records in the database.
 */

  public int getNumRecs() {
    return lpar.find("LPAR_INT_DBNUMRECORDS").getInt();
  }

/**
 * Get the record keys RAM usage in kilobytes.
 */

  public int getRecKeyBytes() {
    return lpar.find("LPAR_INT_DBRECKEYKBYTES").getInt();
  }

/**
 * Get the key tree RAM usage in kilobytes.
 */

  public int getKeyTreeBytes() {
    return lpar.find("LPAR_INT_DBKEYTREEKBYTES").getInt();
  }

/**
 * Get the record field text RAM usage in kilobytes.
 */

  public int getRecFieldBytes() {
    return lpar.find("LPAR_INT_DBRECFIELDKBYTES").getInt();
  }

/**
 * Get the record search structures RAM usage in kilobytes.
 */

  public int getRecBytes() {
    return lpar.find("LPAR_INT_DBRECSRCHKBYTES").getInt();
  }

/**
 * Return true if the database filters gip phrases.
 */

  public boolean isGipFiltered() {
    // A missing entry means not filtered.
    if (lpar.find("LPAR_BOOL_DBGIPFILTER") == null) {
      return false;
    }
    else {
      return lpar.find("LPAR_BOOL_DBGIPFILTER").getBool();
    }
  }

/*
 * stats for database gip.
 */

/**
 * Get the RAM usage of database gip phrases in kilobytes.
 */

  public int getGipBytes() {
    if (lpar.find("LPAR_INT_GIPTOTALKBYTES") == null) {
      return 0;
    }
    else {
      return lpar.find("LPAR_INT_GIPTOTALKBYTES").getInt();
    }
  }


/*
 * stats for phonetic preprocessing of the database.
 */

/**
 *  Return true if database has phonetic preprocessing enabled.
 */

  public boolean isPhonetic() {
    if (lpar.find("LPAR_INT_DBPHONLANG") == null) {
      return false;
    }
    else {
      // Any nonzero language code counts as enabled, as in EvlelioDb.isPhonetic.
      if (lpar.find("LPAR_INT_DBPHONLANG").getInt() == 0) {
        return false;
      }
      else return true;
    }
  }

/**
 * Get the RAM usage of phonetic data for database records in kilobytes.
 */

  public int getPhoneticBytes() {
    if (lpar.find("LPAR_INT_DBRECPHONKBYTES") == null) {
      return 0;
    }
    else {
      return lpar.find("LPAR_INT_DBRECPHONKBYTES").getInt();
    }
  }

/**
 * Get the RAM usage of phonetic data for database gip phrases in kilobytes.
 */

  public int getPhoneticGipBytes() {
    if (lpar.find("LPAR_INT_PHGIPTOTALKBYTES") == null) {
      return 0;
    }
    else {
      return lpar.find("LPAR_INT_PHGIPTOTALKBYTES").getInt();
    }
  }


/*
 * end phonetic stats
 */

/**
 * Get the total RAM usage of the database in kilobytes.
 */

  public int getTotalBytes() {
    return lpar.find("LPAR_INT_DBTOTALKBYTES").getInt();
  }
}
