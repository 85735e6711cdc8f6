package com.evlelio.likeit;

import java.util.ArrayList;
import java.util.List;

/**
 * An LPAR is the basic structural container class of LikeIt; it
 * contains all of the information exchanged both internally within a
 * likeit database, and externally between a likeit client and server.
 * An LPAR can be one of two things: an atomic Lpar, which contains an
 * atomic-type data value, or a List Lpar, which contains a list of other
 * LPARs.<p>
 *
 * The basic entities that make up a LIKEIT database are LPARs; LPARs come
 * in different named "types" (see EvlelioLparTable for each different type);
 * the various types of LPAR may contain different types of atomic values:
 * strings, integer arrays, double arrays, and also, of course, List
 * type LPARs, which contain a list of other LPARs.  Hence all of the
 * information exchanged among either a LIKEIT client and a LIKEIT
 * server, or within a LIKEIT database, occurs in the form of LPARs.
 *
 */

public class EvlelioLpar {

  private String name;
  private Object value;

  /**
   * Constructs an Lpar of the given name having the specified object
   * value.
   */

  protected EvlelioLpar(String name, Object value) {
    this.name = name;
    this.value = value;
  }

  /**
   * Constructs an Lpar of the given name that contains no sub-Lpars.
   */

  protected EvlelioLpar(String name) {
    this.name = name;
    // A fresh ArrayList makes this a list LPAR. add, size, get and find only work when the value
    // is a List, and throw ClassCastException on atomic LPARs.
    this.value = new ArrayList();
  }

  /**
   * Constructs an integer LPAR of the given name.
   */

  protected EvlelioLpar(String name, int value) {
    this.name = name;
    // Single ints, doubles and booleans are kept as one-element arrays. That is why getInt, getDbl
    // and getBool read index 0, and why getIntArr on such an LPAR returns an array of length 1.
    this.value = new int[]{value};
  }

  /**
   * Constructs an integer array LPAR of the given name.
   */

  protected EvlelioLpar(String name, int[] value) {
    this.name = name;
    this.value = value;
  }

  /**
   * Constructs a string LPAR of the given name.
   */

  protected EvlelioLpar(String name, String value) {
    this.name = name;
    this.value = value;
  }

  /**
   * Constructs a string array LPAR of the given name.
   */

  protected EvlelioLpar(String name, String[] value) {
    this.name = name;
    this.value = value;
  }

  /**
   * Constructs a double LPAR of the given name.
   */

  protected EvlelioLpar(String name, double value) {
    this.name = name;
    this.value = new double[]{value};
  }

  /**
   * Constructs a double array LPAR of the given name.
   */

  protected EvlelioLpar(String name, double[] value) {
    this.name = name;
    this.value = value;
  }

  /**
   * Constructs a boolean LPAR of the given name.
   */

  protected EvlelioLpar(String name, boolean value) {
    this.name = name;
    this.value = new boolean[]{value};
  }

  /**
   * Returns the name string of this Lpar.
   */

  protected String name() {
    return name;
  }

  /**
   * Returns the object value of this Lpar.
   */

  private Object value() {
    return value;
  }

  /**
   * returns the type of a given LPAR name.
   */

  private static String _type(String name) {

    if (name == null)
      return "null";

    // The type is the token between the first two underscores. For names starting with "SVR_" it
    // is the token after that prefix. "LPAR_BOOL_EXCLUSIVE" gives "BOOL" (start = 5, end = 9), and
    // "SVR_LPAR_INT_SIGNAL" gives "INT" (start = 9, end = 12).
    int start = name.indexOf("_") + 1;
    if (name.substring(0, start).equals("SVR_"))
      start = name.indexOf("_", start) + 1;
    // The name needs an underscore after its type token. Otherwise end is -1 and substring throws
    // StringIndexOutOfBoundsException.
    int end = name.indexOf("_", start);

    return name.substring(start, end);
  }

  /**
   * returns the type of this EvlelioLpar (the complete LPAR type can
   * be found in EvlelioLparTable; an example of this is "BOOL".
   */

  protected static String type(String name) {
    return _type(name);
  }

  /**
   * returns the type of this EvlelioLpar (the complete LPAR type can
   * be found in EvlelioLparTable; an example of this is "BOOL"
   * (actually, this is just "BOOL"; the whole name with the datatype
   * and all of that jazz is "LPAR_BOOL_EXCLUSIVE" -- this gets
   * translated into the appropriate protocol name "lock-exclusive" in
   * the table EvlelioLparTable.java).
   */

  protected String type() {
    return _type(name);
  }

  /**
   * returns the printable format of an LPAR name, which corresponds to
   * actual fields in EvlelioLparTable.java
   */

  protected String printableName() {

    if (name == null)
      return "null";

    // Everything up to the second underscore is dropped. "LPAR_BOOL_EXCLUSIVE" prints as
    // "EXCLUSIVE" and "SVR_LPAR_INT_SIGNAL" as "INT_SIGNAL". With fewer than two underscores
    // indexOf yields -1, start falls back to 0, and the whole name is returned.
    int start = name.indexOf("_") + 1;
    start = name.indexOf("_", start) + 1;

    return name.substring(start);
  }

  // --------------------------------------------------
  // LPAR name translation methods.
  // --------------------------------------------------

  /**
   * Always returns null.
   */

  protected static String toLparName(String protoName) {
    return null;
  }

  // --------------------------------------------------
  // List methods.
  // --------------------------------------------------

  /**
   * Adds an LPAR to the internal list (if this lpar is not an LPAR
   * list row then an error is generated).
   */

  protected void add(EvlelioLpar lparElement) {
    ((List)value).add(lparElement);
  }

  /**
   * Puts an LPAR in the place of the first one of the same name, or adds it if there is none,
   * so that find returns it (if this lpar is not an LPAR list row then an error is generated).
   */

  protected void replace(EvlelioLpar lparElement) {
    EvlelioLpar old = find(lparElement.name());
    if (old == null) add(lparElement);
    else ((List)value).set(((List)value).indexOf(old), lparElement);
  }

  /**
   * Returns the size of this list Lpar (returns an error if this list
   * is not a list type).
   */

  protected int size() {
    return ((List)value).size();
  }

  /**
   * Returns the Lpar at the specified index (returns an error if this
   * list is not a list type).
   */

  protected EvlelioLpar get(int i) {
    return (EvlelioLpar)((List)value).get(i);
  }

  /**
   * Returns the Lpar with the strring name
   */

  protected EvlelioLpar find(String searchName) {
    // This is a linear scan that returns the first child with an equal name. Children with a null
    // name are skipped, and a null searchName never matches.
    for (int i=0; i < ((List)value).size(); i++) {
      EvlelioLpar lpar = (EvlelioLpar)((List)value).get(i);
      if ((lpar.name() != null) && (lpar.name().equals(searchName)))
        return(lpar);
    }

    // Return null if the named zone is not found.

    return(null);
  }

  // --------------------------------------------------
  // Convenience conversion methods.
  // --------------------------------------------------

  protected int getInt() {
    return ((int[])value)[0];
  }
  protected int[] getIntArr() {
    return (int[])value;
  }

  protected String getStr() {
    return (String)value;
  }
  protected String[] getStrArr() {
    return (String[])value;
  }

  protected double getDbl() {
    return ((double[])value)[0];
  }
  protected double[] getDblArr() {
    return (double[])value;
  }

  protected boolean getBool() {
    return ((boolean[])value)[0];
  }

  /**
   * Returns a verbose string representation of this Lpar.  If the Lpar is
   * an atomic LPAR (i.e., not a list LPAR), then the string
   * representation is of the form "name: val"; if it is a list Lpar,
   * then all the included sub-LPARs execute their toString methods
   * (indented by tabs), so as to create a simple heirarchical structure.
   */

  public String toString() {
    return toStringInner(0);
  }

  /**
   * Returns a verbose string representation of this Lpar with the
   * given depth (used internally to translate lists)
   */

  protected String toStringInner(int depth) {
    String tabs = "";
    // A depth of n gives n tab characters, so each nested list level is indented one tab further.
    for (int i=0;i<depth;i++)
      tabs += "\t";

    // List or atomic output is decided by the type token in the name, not by the class of the
    // value. An atomic array value prints in the default Object.toString form, not its elements.
    if (type().equals("LST")) {
      String inner = tabs + "List: " + printableName() + "\n";
      for (int i=0;i<size();i++)
        inner += get(i).toStringInner(depth+1);
      return inner + "\n";
    } else
      return tabs + printableName() + ": " + value + "\n";
  }
}
