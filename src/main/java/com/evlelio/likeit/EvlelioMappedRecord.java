package com.evlelio.likeit;

/**
 * A MappedRecord is the basic unit of data sent to or received from
 * a LIKEIT or a database. MappedRecords are common to communication
 * with records in files, databases, or searches of databases. The basic
 * notion of a record is a (zero indexed) array of strings. (each string
 * representing a field in a record). The Record ADT allows standard access
 * by field index, but it's fields can be retrieved by name or by index.
 */
public class EvlelioMappedRecord extends EvlelioRecord {

  String text;
  String[] fieldNames;

  // --------------------------------------------------
  // Builders
  // --------------------------------------------------

  /**
   * Builds the record from the passed lpar, keeping the given field
   * names and text.
   */
  protected EvlelioMappedRecord(EvlelioLpar lpar, String[] fieldNames, String text) {
    super(lpar);
    this.fieldNames = fieldNames;
    this.text = text;
  }

  /**
   * This leaves text and fieldNames null, so toString returns null and name2Num throws until they
   * are set.
   */
  protected EvlelioMappedRecord() {

  }

  // --------------------------------------------------
  // Special methods.
  // --------------------------------------------------

  /**
   * Returns the text of this record.
   */

  public String toString() {
    return text;
  }

  /**
   * Returns the field names of a record.
   */

  public String[] getFieldNames() {
    // This returns the stored array itself, so changes made by the caller alter this record's
    // names.
    return this.fieldNames;
  }

  /**
   * translates a string field name into its associated field number (it
   * throws an exception if that field name was not found); if there are no
   * names associated with this record, then it throws an exception.
   */
  protected int name2Num(String fieldName) throws EvlelioException {
    String[] fnames = getFieldNames();
    if (fnames == null)
      throw new EvlelioException("Names not set.");

    // fnames.length serves as the not-found marker. The loop stops at the first match, so with
    // duplicate names the lowest index wins. A null entry in fnames throws NullPointerException,
    // and a null fieldName never matches.
    int idx = fnames.length;
    for (int i = 0; i < fnames.length; i++) {
      if (fnames[i].equals(fieldName)) {
        idx = i;
        break;
      }
    }
    if (idx == fnames.length)
      throw new EvlelioException("Name not found.");

    return idx;
  }

  /** Returns a field, given the field name. */
  public String getField(String fieldName) throws EvlelioException {
    return getField(name2Num(fieldName));
  }

  /** Returns a field, given the field number. */
  public String getField(int fieldNum) {
    // Field numbers are zero based and line up with fieldNames. An index outside the fields array
    // throws ArrayIndexOutOfBoundsException.
    return super.getFields()[fieldNum];
  }

  protected String compare(EvlelioMappedRecord scr) {

    String msg = super.compare(scr);
    if (msg != null) return msg;

    String[] tfn = getFieldNames();
    String[] sfn = scr.getFieldNames();

    // Names are compared by position. The result is null when the lengths and every name match;
    // otherwise it is a short description of the first difference. Both records must have names
    // set, or this throws NullPointerException.
    if (tfn.length != sfn.length)
      return "different number of field names";

    for (int i = 0; i < tfn.length; i++)
      if (!tfn[i].equals(sfn[i]))
        return "rec field names";

    return null;
  }
}
