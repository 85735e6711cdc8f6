package com.evlelio.likeit;

/**
 * EvlelioGroup implements a group of records.
 */

public class EvlelioGroup {

  /**
   * grpPar holds the key and aux data. Records are kept apart in recLst and are joined only in
   * getGrpPar.
   */
  EvlelioLpar grpPar, recLst;

/** 
 * Constructor. Create a group and specify a group key.
 *
 * @param groupKey group key, used to uniquely identify the group.
 */

  public EvlelioGroup(String groupKey) {
    grpPar = new EvlelioLpar("LPAR_LST_RECGRP");
    grpPar.add(new EvlelioLpar("LPAR_STR_GROUPKEY", groupKey));
    recLst = new EvlelioLpar("LPAR_LST_GENERIC");
  }

/* Constructor, building a local group from a received EvlelioLpar object. */
  protected EvlelioGroup(EvlelioLpar lpar) {
    grpPar = lpar;
    // recLst starts empty whatever lpar holds, so getRecords returns nothing until addRecord is
    // called.
    recLst = new EvlelioLpar("LPAR_LST_GENERIC");
  }

/* Return internal group parameter. */
  protected EvlelioLpar getGrpPar() {

    // Built fresh on each call in a fixed order: key, aux data, then records. A missing entry gets
    // a EvlelioLpar(null) placeholder, so the record list always ends up third.
    EvlelioLpar newlpar = new EvlelioLpar("LPAR_LST_RECGRP");

    String[] parKeys = {"LPAR_STR_GROUPKEY", "LPAR_BLK_GROUPAUXDATA"};
    for (int i = 0; i < parKeys.length; i++) {
      EvlelioLpar newsubpar = grpPar.find(parKeys[i]);
      if (newsubpar != null) newlpar.add(newsubpar);
      else newlpar.add(new EvlelioLpar(null));
    }
    newlpar.add(recLst);

    return newlpar;
  }  

/**
 * Set the group key for this group.
 */

  public void setGroupKey(String groupKey) {
    grpPar.replace(new EvlelioLpar("LPAR_STR_GROUPKEY", groupKey));
  }

/**
 * Get the group key.
 */

  public String getGroupKey() {
    // Throws NullPointerException if no key entry exists. The public constructor always adds one.
    return grpPar.find("LPAR_STR_GROUPKEY").getStr();    
  }

/**
 * Set group auxiliary data.
 *
 * @param auxData Group auxiliary data.
 */
  
  public void setAuxiliaryData(String auxData) {
    grpPar.replace(new EvlelioLpar("LPAR_BLK_GROUPAUXDATA", auxData));
  }

/**
 * Get group auxiliary data, or null if none is set.
 *
 */
  
  public String getAuxiliaryData() {
    EvlelioLpar lpar = grpPar.find("LPAR_BLK_GROUPAUXDATA");
    if (lpar == null) return null;
    return lpar.getStr();
  }

  /**
   * Return all records in the group.  Returns an empty array if no records in group
   *
   */

  public EvlelioRecord[] getRecords() {
    EvlelioRecord[] records = new EvlelioRecord[recLst.size()];
    for (int i = 0; i < recLst.size(); i++) {
      // Each call builds new EvlelioRecord objects around the stored entries.
      records[i] = new EvlelioRecord(recLst.get(i));
    }
    return records;
  }

  /**
   * Add a group record
   *
   * @param rec EvlelioRecord to add.
   */

  public void addRecord(EvlelioRecord rec) {
    recLst.add(rec.getRecPar());
  }

  /**
   * Compares groups
   *
   * @param group EvlelioGroup to compare to this object.
   *
   * @return return String containing info about how they are different, returns
   * null if they are the same.
   */


  public String compare(EvlelioGroup group) {

    String msg;

    // Checks run in this order and stop at the first difference: key, aux data, record count, then
    // records pairwise in order.
    if (!group.getGroupKey().equals(getGroupKey())) {
      return "Group key";
    }

    String data1 = getAuxiliaryData();
    String data2 = group.getAuxiliaryData();
    // Two nulls count as equal aux data.
    if (data1 == null && data2 != null) return "Group aux data";
    if (data1 != null && !data1.equals(data2)) return "Group aux data";

    EvlelioRecord [] recs1 = getRecords();
    EvlelioRecord [] recs2 = group.getRecords();

    // A count mismatch is reported as "extra record" whichever group is longer.
    if (recs1.length != recs2.length) return "extra record";

    for (int i = 0; i < recs1.length; i++) {
      msg = recs1[i].compare(recs2[i]);
      if (msg != null) return msg;
    }

    return null;
  }

}
