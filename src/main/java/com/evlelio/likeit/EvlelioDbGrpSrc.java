package com.evlelio.likeit;

/**
 * EvlelioDbGrpSrc is an interface which must be provided by the user and is 
 * responsible for providing groups during the rebuilding
 * of databases.
 */

public interface EvlelioDbGrpSrc {

/**
 * Returns true if the next group is available. Returns false on EOI.
 *
 */
  public boolean hasNext();

/**
 * Returns the next available group.
 *
 */
  public EvlelioGroup getNext();

/**
 * Reset the source before it is used again.
 */
  public void reset();
}
