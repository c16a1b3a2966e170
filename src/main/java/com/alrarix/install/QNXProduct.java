package com.alrarix.install;

/**
 * A licensed product (to be completed).
 */
public class QNXProduct
{
  public QNXProduct( int type, int flags )
  {
  }
}
