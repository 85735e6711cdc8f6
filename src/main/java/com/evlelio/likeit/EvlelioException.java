/*
 * An exception that carries an integer error code, a text description and optional extended
 * information. The one-argument constructor always sets the code to -1, while the two-argument
 * constructor takes the code from a leading numeric word of the message. The getters return these
 * three values as stored, and toString joins them into one block of text. Named constants from 1
 * to 82 follow, against which getErrorCode results can be compared.
 */
package com.evlelio.likeit;

/**
 * EvlelioException is a descendant of Java's Exception. EvlelioException
 * is thrown by Evlelio classes and methods.
 */

public class EvlelioException extends java.lang.Exception {

  /**
   * ec holds -1 whenever no numeric code was taken from the message; desc and extra are what the
   * getters below return unchanged.
   */
  private int ec;
  private String desc, extra;

/*
 * Constructor
 */

  EvlelioException(String msg) {
    ec = -1;
    desc = msg;
    extra = null;
  }

/* 
 * Constructor - a message of the form "<code> <description>" sets the
 * error code from its first word.
 */

  EvlelioException(String msg, String extra) {

    // Only the first space splits the message: for "22 unknown field name", split is 2, so ec
    // becomes 22 and desc becomes "unknown field name", the rest kept whole.
    int split = msg.indexOf(' ');
    if (split == -1) {
      ec = -1;
      desc = msg;      
    }
    else {
      // A first word that is not a number is no code: ec stays -1 and desc is the whole message.
      try {
        // A message starting with a space gives split 0, and parseInt("") throws, so it falls to
        // the catch; a leading "-5" parses to a negative code of -5.
        ec = Integer.parseInt(msg.substring(0,split));
        desc = msg.substring(split + 1);
      }
      catch (NumberFormatException e) {
        ec = -1;
        desc = msg;
      }
    }
    // Stored as given, so extra may be null; toString skips it then.
    this.extra = extra;
  }

/** 
 * Returns the Evlelio error code.
 */

  public int getErrorCode() {
    // The value is -1 when no code was parsed, a value outside the named constants below.
    return ec;
  }

/**
 * Returns a text description of the error condition.
 */

  public String getErrorDescription() {
    return desc;
  }

/**
 * Returns extended error information, if available. 
 */

  public String getExtendedErrorInformation() {
    return extra;
  }

/* 
 * Prints the exception information.
 */

  public String toString() {
    StringBuffer buf = new StringBuffer();
    // The output is the fixed prefix, the code, a space, the description and a newline. For
    // example, an exception built from "-1" style input prints "-1" before the description.
    buf.append("com.evlelio.Evlelio.EvlelioException: " + ec + " " + desc + 
    "\n");
    // The extended information follows the newline only when present, with no trailing newline
    // added.
    if (extra != null) buf.append(extra);
    return buf.toString();
  }

// Error Constants

  public static final int NOSYSINIT = 1;
  /**
   * These codes run consecutively, one per name, from NOSYSINIT at 1 to SVR_BLANKLINE at 82, so a
   * parsed ec can be matched against them directly.
   */
  public static final int SYSINIT = 2;
  public static final int FEATURESET = 3;
  public static final int FEATUREOFF = 4;
  public static final int EXPECTLIST = 5;
  public static final int EXPECTDBDESC = 6;
  public static final int EXPECTRDBDESC = 7;
  public static final int EXPECTRECGRP = 8;
  public static final int EXPECTRECORD = 9;
  public static final int EXPECTRECKEY = 10;
  public static final int EXPECTGRPKEY = 11;
  public static final int EXPECTQUERY = 12;
  public static final int EXPECTTHESNAME = 13;
  public static final int DBPARAM = 14;
  public static final int CHARMAP = 15;
  public static final int GROUPNUM = 16;
  public static final int NORECKEY = 17;
  public static final int NOSRCHTXT = 18;
  public static final int NUMFIELDS = 19;
  public static final int FIELDLENSUM = 20;
  public static final int FIELDLEN = 21;
  public static final int UNKFIELD = 22;
  public static final int NSFIELD = 23;
  public static final int SRCHPARAM = 24;
  public static final int UPDPARAM = 25;
  public static final int PARAMVAL = 26;
  public static final int PARAMCONFLICT = 27;
  public static final int PARAMMISSING = 28;
  public static final int ARRAYLEN = 29;
  public static final int LISTLEN = 30;
  public static final int PREDTYPE = 31;
  public static final int NODBDESC = 32;
  public static final int DBNOTFOUND = 33;
  public static final int DBEXISTS = 34;
  public static final int DBLOCKED = 35;
  public static final int DBUNLOCKED = 36;
  public static final int DBMOVESAME = 37;
  public static final int DBNOGROUPS = 38;
  public static final int DBNOFIELDS = 39;
  public static final int NORECGRPS = 40;
  public static final int NORECORDS = 41;
  public static final int NOGROUPKEY = 42;
  public static final int GRPEXISTS = 43;
  public static final int GRPNOTFOUND = 44;
  public static final int RECEXISTS = 45;
  public static final int RECNOTFOUND = 46;
  public static final int GRPKEYMISMTCH = 47;
  public static final int DUPRECKEYS = 48;
  public static final int DUPGRPKEYS = 49;
  public static final int DUPDBDESCS = 50;
  public static final int DUPFIELDNAMES = 51;
  public static final int THESNOTFOUND = 52;
  public static final int NORLINKMODEL = 53;
  public static final int NOFUNCTION = 54;
  public static final int NOQUERY = 55;
  public static final int FILEFORMAT = 56;
  public static final int IOERROR = 57;
  public static final int EXPIRED = 58;
  public static final int LOOKUP = 59;
  public static final int PARTIAL = 60;
  public static final int IPCEOF = 61;
  public static final int IPCTIMEOUT = 62;
  public static final int IPCERR = 63;
  public static final int HANDSHAKE = 64;
  public static final int PROTOCMD = 65;
  public static final int REQUESTFMT = 66;
  public static final int BYTECOUNT = 67;
  public static final int LINECOUNT = 68;
  public static final int LINELENGTH = 69;
  public static final int PARAM = 70;
  public static final int PARAMFMT = 71;
  public static final int SVRPARAMVAL = 72;
  public static final int PARAMTYPE = 73;
  public static final int NODATABASES = 74;
  public static final int SVRNOQUERY = 75;
  public static final int EXTRAINPUT = 76;
  public static final int LOGFILE = 77;
  public static final int ZEROLEN = 78;
  public static final int NOSTATUS = 79;
  public static final int REMOTEHEAP = 80;
  public static final int SHUTDOWN = 81;
  public static final int SVR_BLANKLINE = 82;

}
