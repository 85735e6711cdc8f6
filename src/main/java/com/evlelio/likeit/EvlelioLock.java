package com.evlelio.likeit;

/**
 * The EvlelioLock class holds the key of a database lock.
 */

public class EvlelioLock {

  int lockkey;

  /**
   * Protected, so only this package or subclasses create locks. The key reaches searches through
   * EvlelioDbSearchCfg.setLockKey.
   */
  protected EvlelioLock(int lockkey) {
    this.lockkey = lockkey;
  }

/* Return a lock key. */
  
  public int getLockKey() {
    return lockkey;
  }
}
