/*
 * Removes older QNX entries from the PATH environment variable. It reads QNX_TARGET and PATH
 * through the system utility service. The base directory is QNX_TARGET cut at its last
 * "<sep>target<sep>qnx6" marker. Every PATH entry from that base up to the next delimiter is cut
 * out, and the result is written back as PATH. On Windows, drive letters in both strings are
 * upper-cased first, so case differences in the drive letter do not stop a match.
 */
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.IOException;

public class CleanOldEnvAction extends WizardAction
{
   public void build( WizardBuilderSupport builder )
   {
   	  System.out.println ("enter CleanOldEnvAction.build");
      try
      {
         builder.putClass( getClass().getName());
		 builder.putRequiredService("fileService");
		 builder.putRequiredService( "systemUtilService" );         
      }
      catch( IOException e )
      {
         logEvent( this, "err", e );
      }
   	  System.out.println ("leave CleanOldEnvAction.build");      
   }

	/**
	 * Upper-cases the character before each colon. For example, "c:\a;d:\b" becomes "C:\a;D:\b".
	 * The pre-increment means only indices 1 to length-1 are tested, so a colon at index 0 is
	 * never looked at.
	 */
	public String normalizeDriveLetters( String filename )
	{
		int index = 0;
		StringBuffer sb = new StringBuffer( filename );

        while( index < (sb.length() - 1) )
        {
            if( sb.charAt( ++index ) == ':' )
            {
                // preceding item should be a drive letter
                sb.setCharAt( index-1, Character.toUpperCase(sb.charAt( index-1 )) );
            }
        }
		logEvent( this, "dbg", "normalizeDriveLetter() returns = "+ sb);
		return sb.toString();        
	}

   public void execute(WizardBeanEvent evt)
   {
		try
		{
		   SystemUtilService systemUtilService = (SystemUtilService) getService( "systemUtilService" );
		   FileService fileService = (FileService)getService("fileService");
		   String qnxTarget = null;
		   String path = null;
		   String newPath = null;

		   String fileSep = System.getProperty("file.separator");
		   String osName = System.getProperty("os.name");
		   // The delimiter field is set again on every run, so the PATH splitting below always
		   // matches the current OS.
		   if (osName.toLowerCase().indexOf("windows")>=0)
		   {
			   delimiter = ";";
		   }
		   else
		   {
			   delimiter = ":";
		   }
		   logEvent( this, "dbg", "delimiter = "+delimiter);
		   qnxTarget = systemUtilService.getEnvironmentVariable("QNX_TARGET");
		   logEvent( this, "dbg", "QNX_TARGET = "+qnxTarget);
		   
		   // If QNX_TARGET is unset, there is no base to search for, and PATH is left as it was.
		   if ( qnxTarget == null )
		   {
		
			  return;
		   }
		   qnxTarget = qnxTarget.trim();
		
		   path = systemUtilService.getEnvironmentVariable("PATH");         
		   logEvent( this, "dbg", "original PATH = "+path);
		   if ( path == null )
		   {
		   		logEvent( this, "dbg", "path == null, return");
				return;
		   }
		   path = path.trim();	 
		   // Both strings get the same file-name normalization before the substring search, so
		   // their separators agree.
		   qnxTarget = fileService.normalizeFileName(qnxTarget);
		   path = fileService.normalizeFileName(path);
		   
		   String subStrInQnxTarget = fileSep+"target"+fileSep+"qnx6";
		   // If the marker is absent, the index is -1 and substring throws. The catch below then
		   // logs the error and PATH is not changed.
		   int lastSlashIndex = qnxTarget.lastIndexOf(subStrInQnxTarget);
		   String keyWord = qnxTarget.substring(0, lastSlashIndex);
		   
		   if (osName.toLowerCase().indexOf("windows")>=0)
		   {
				logEvent( this, "dbg", "normalizing drive letters");   					
			   path = normalizeDriveLetters(path);
			   keyWord = normalizeDriveLetters(keyWord);
		   }
		   
		   logEvent( this, "dbg", "Before checking old var, path = "+ path+" qnxBase=" + keyWord );
		   // Each pass cuts from the start of the base to the next delimiter. Text of the same
		   // entry that comes before the base is kept. An empty base (the marker alone) cuts
		   // nothing.
		   while( keyWord.length() > 0 && path.indexOf(keyWord) >= 0)
		   {
			  // For example, with path "C:\a;C:\qnx630\host\bin;C:\b" and base "C:\qnx630",
			  // firstPart is "C:\a;" and secondPart is ";C:\b". One ';' is dropped, which gives
			  // "C:\a;C:\b".
			  int pos1 = path.indexOf(keyWord);
			  int pos2 = path.indexOf(delimiter, pos1);
			  String firstPart = path.substring(0, pos1);
			  String secondPart = "";
			  if (pos2>=0)
			  {
				  secondPart = path.substring(pos2);
			  }
				logEvent( this, "dbg", "1.firstPart = "+firstPart);
				logEvent( this, "dbg", "1.secondPart = "+secondPart);
			  if (firstPart!=null && secondPart!=null)
			  {
				  // When both sides still border a delimiter, one is dropped so the result never
				  // contains an empty entry such as ";;"; nor is one left at the end, after the
				  // last entry.
				  if ( firstPart.lastIndexOf(delimiter) == firstPart.length()-1 &&
					secondPart.indexOf(delimiter) == 0 
					)
				  {
					//need to chop one delimiter off
					secondPart = secondPart.substring(1);
				  }
				  else if ( secondPart.length() == 0 && firstPart.endsWith(delimiter) )
				  {
					firstPart = firstPart.substring(0, firstPart.length()-1);
				  }
			  }
				logEvent( this, "dbg", "2.firstPart = "+firstPart);
				logEvent( this, "dbg", "2.secondPart = "+secondPart);
	          path = firstPart + secondPart;
		   }
		      
		   systemUtilService.setEnvironmentVariable("PATH", path, 1 );
		   logEvent( this, "dbg", "set env var $PATH to value: "+path);
		
		  
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logEvent( this, "err", "Can not update environment variable PATH ");
			logEvent( this, "err", e );
		}
   }

   /**
    * Holds the PATH entry separator; execute sets it to ";" on Windows and ":" elsewhere.
    */
   private String delimiter = ";";
}
