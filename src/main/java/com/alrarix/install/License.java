package com.alrarix.install;

/**
 * The Java side of the license manager's library. Each call is refused until setLibraryLoaded()
 * tells that the library is loaded; an error the library reports becomes a LicenseException.
 */
public class License
{
  private static final String NOT_LOADED = "license library not loaded";
  /**
   * This flag is static, so once set it holds for the rest of the JVM. No code here sets it back
   * to false.
   */
  private static boolean      loaded = false;

  public static void setLibraryLoaded()
  {
    loaded = true;
  }

  public static void setLicenseDir( String dir ) throws LicenseException
  {
    // The native call runs only after setLibraryLoaded(). Before that, check throws with
    // NOT_LOADED, and every public method follows this same pattern.
    check( loaded ? nSetLicenseDir( dir ) : NOT_LOADED );
  }

  public static void addLicense( int product, String key ) throws LicenseException
  {
    check( loaded ? nAddLicense( product, key ) : NOT_LOADED );
  }

  public static void disableLicense( int product, int a, int b ) throws LicenseException
  {
    check( loaded ? nDisableLicense( product, a, b ) : NOT_LOADED );
  }

  public static LicenseInfo getInfo( int product ) throws LicenseException
  {
    // The native call fills in info. The object is returned only when the call reports no error.
    LicenseInfo info = new LicenseInfo();

    check( loaded ? nGetInfo( product, info ) : NOT_LOADED );
    return info;
  }

  // null: done; else the error the library reports
  private static void check( String error ) throws LicenseException
  {
    if ( error != null )
      throw new LicenseException( error );
  }

  private static native String nSetLicenseDir( String dir );
  private static native String nAddLicense( int product, String key );
  private static native String nDisableLicense( int product, int a, int b );
  private static native String nGetInfo( int product, LicenseInfo info );
}
