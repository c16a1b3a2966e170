/*
 * Holds the decoded fields of a license and renders them for display: product type and feature
 * bits, serial number, activation and expiry day counts, and a set of option flag bits. isExpired
 * is true only when the EXPIRY bit is set and expireDays is negative.
 */
package com.alrarix.install;

public class LicenseInfo
{
  /**
   * Single-bit masks tested against flags; for example, flags 0x05 carries EXPIRY and EXT_SERVER.
   */
  static final int  EXPIRY = 0x01;
  static final int  ACTIVATE = 0x02;
  static final int  EXT_SERVER = 0x04;
  static final int  EXT_ENFORCE = 0x08;

  int               productType;
  public int        productFlags; // features
  int               serial;     // serial number
  int               activateDays;// days to activate validity
  int               expireDays; // days to expiry
  public int        flags;      // EXPIRY, ACTIVATE, EXT_SERVER, EXT_ENFORCE bits


  public String toString()
  {
    String sflag = "";

    if ( ( flags&EXPIRY ) != 0 ) sflag += ",EXPIRY";
    if ( ( flags&ACTIVATE ) != 0 ) sflag += ",ACTIVATE";
    if ( ( flags&EXT_SERVER ) != 0 ) sflag += ",EXT_SERVER";
    if ( ( flags&EXT_ENFORCE ) != 0 ) sflag += ",EXT_ENFORCE";

    QNXProduct qp = new QNXProduct(productType,productFlags);

    return "[productType="+productType+",serial="+serial+",activateDays="+activateDays+",expireDays="+expireDays+sflag +","+qp+"]";
  }

  public boolean isExpired()
  {
    if ( ( (flags&EXPIRY)!=0 ) && ( expireDays<0) )                     // Absolute expiry
      return true;

    return false;
  }

}
