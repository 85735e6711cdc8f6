package com.evlelio.likeit;

/**
 * EvlelioDbRecSrc is an interface which must be provided by the user and is 
 * responsible for providing records during the rebuilding
 * of databases.
 */

public interface EvlelioDbRecSrc {

/**
 * Returns true if the next record is available. Returns false on EOI.
 *
 */
  public boolean hasNext();

/**
 * Returns the next available record.
 *
 */
  public EvlelioRecord getNext();

/**
 * Reset the source before it is used again.
 */
  public void reset();
}
