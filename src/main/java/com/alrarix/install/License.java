package com.alrarix.install;

/**
 * The Java side of the license manager's library (to be completed).
 */
public class License
{
  public static void setLibraryLoaded()
  {
  }

  public static void setLicenseDir( String dir ) throws LicenseException
  {
  }

  public static void addLicense( int product, String key ) throws LicenseException
  {
  }

  public static void disableLicense( int product, int a, int b ) throws LicenseException
  {
  }

  public static LicenseInfo getInfo( int product ) throws LicenseException
  {
    return null;
  }
}
