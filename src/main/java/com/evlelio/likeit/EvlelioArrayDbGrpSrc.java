package com.evlelio.likeit;

import java.util.ArrayList;

/**
 * EvlelioArrayDbGrpSrc implements a simple local group source.
 */

public class EvlelioArrayDbGrpSrc implements EvlelioDbGrpSrc {

  /**
   * Starts at 0. It counts groups already returned and is the index of the next one.
   */
  protected int cnt;
  protected ArrayList grps;

  public EvlelioArrayDbGrpSrc() {
    grps = new ArrayList();
  }

/**
 * Returns true if the next group is available. Returns false on EOI.
 */

  public boolean hasNext() {
    if (cnt < grps.size()) return true;
    else return false;
  }

/** 
 * Returns next available group.
 */

  public EvlelioGroup getNext() {
    // Check hasNext first. Past the end, the list lookup throws, and cnt has already moved one
    // past the size.
    ++cnt;
    return (EvlelioGroup)grps.get(cnt - 1);
  }

/**
 * Add an EvlelioGroup to the local group source.
 */

  public void addGroup(EvlelioGroup grp) {
    grps.add(grp);
  }

/** 
 * Reset local group source.
 */

  public void reset() {
    // This only rewinds. Groups already added stay, so the same groups are returned again.
    cnt = 0;
  }
}
