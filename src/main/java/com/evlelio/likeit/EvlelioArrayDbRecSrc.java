package com.evlelio.likeit;

import java.util.ArrayList;

/**
 * EvlelioArrayDbRecSrc implements a simple local record source.
 */

public class EvlelioArrayDbRecSrc implements EvlelioDbRecSrc {

  /**
   * Starts at 0. It counts records already returned and is the index of the next one.
   */
  protected int cnt;
  protected ArrayList recs;

  public EvlelioArrayDbRecSrc() {
    recs = new ArrayList();
  }

/**
 * Returns true if the next record is available. Returns false on EOI.
 */

  public boolean hasNext() {
    if (cnt < recs.size()) return true;
    else return false;
  }

/** 
 * Returns next available record.
 */

  public EvlelioRecord getNext() {
    // Check hasNext first. Past the end, the list lookup throws, and cnt has already moved one
    // past the size.
    ++cnt;
    return (EvlelioRecord)recs.get(cnt - 1);
  }

/**
 * Add an EvlelioRecord to the local record source.
 */

  public void addRecord(EvlelioRecord rec) {
    recs.add(rec);
  }

/** 
 * Reset local record source.
 */

  public void reset() {
    // This only rewinds. Records already added stay, so the same records are returned again.
    cnt = 0;
  }
}
