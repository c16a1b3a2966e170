package com.alrarix.install;

/**
 * A licensed product: its type, in the ranges LKProperties reads (1: the development suite,
 * 1000-1999: sources, 2000-9999: BSPs, 10000-10999: TDKs), and its feature flags.
 */
public class QNXProduct
{
  public static final int QNXDEV = 1;

  int               type;
  int               flags;

  public QNXProduct( int type, int flags )
  {
    this.type = type;
    this.flags = flags;
  }

  public String toString()
  {
    String name = "UNKNOWN";

    // All bounds are inclusive. Types 0, 2 to 999, and anything above 10999 stay UNKNOWN.
    if ( type == QNXDEV ) name = "QNXDEV";
    else if ( ( type >= 1000 ) && ( type <= 1999 ) ) name = "SRC";
    else if ( ( type >= 2000 ) && ( type <= 9999 ) ) name = "BSP";
    else if ( ( type >= 10000 ) && ( type <= 10999 ) ) name = "TDK";

    // Flags print in lowercase hex with no leading zeros; for example, flags 2053 prints as
    // productFlags=0x805.
    return "product="+name+",productFlags=0x"+Integer.toHexString( flags );
  }
}
