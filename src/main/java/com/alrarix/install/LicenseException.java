package com.alrarix.install;

/**
 * An error the license manager reports, with its message.
 */
public class LicenseException extends Exception
{
  public LicenseException( String message )
  {
    // The message is either the library's error text or NOT_LOADED, as License.check passes it.
    super( message );
  }
}
