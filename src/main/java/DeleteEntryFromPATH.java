/*
 * Removes each occurrence of a directory from a delimiter-separated environment variable, PATH by
 * default, and writes the result back. build registers the file and system services that execute
 * fetches. execute picks the delimiter from the OS name, reads and normalizes the variable,
 * resolves and normalizes the directory, and on Windows upper-cases drive letters in both so that
 * case does not prevent a match. It then cuts out matches one at a time, tidying the delimiters
 * left around each cut. directory and pathVariableName are bean properties; execute overwrites
 * delimiter and stores the resolved directory back into its field.
 */
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.IOException;

public class DeleteEntryFromPATH extends WizardAction {
	private String delimiter = ";";
	/**
	 * The $J(...) reference is expanded by resolveString in execute.
	 */
	private String directory = "$J(qnx.host)/usr/bin";
	private String pathVariableName = "PATH";
	public void build(WizardBuilderSupport bs){
		System.out.println("enter DeleteEntryFromPATH.build");
		try{
			bs.putClass(getClass().getName());
		    bs.putRequiredService("fileService");		    
		    bs.putRequiredService("systemUtilService");
		}catch(IOException e){
			logEvent(this,"err",e);
		}
		System.out.println("leave DeleteEntryFromPATH.build");
	}

	/*
	 * For windows, drive letters shall be upper case.
	 */
	
	public String normalizeDriveLetters(String path) {
		// Upper-cases the character before each ':' found from index 1 on; ii is incremented
		// before the test, so a ':' at index 0 is never examined. E.g. "c:\a;d:\b" gives
		// "C:\a;D:\b".
		StringBuffer sb = new StringBuffer(path);		 
		int ii = 0;
		
		while ( ii < sb.length()-1 ) {
			ii++;
			if ( sb.charAt(ii)== ':') {
				sb.setCharAt(ii-1,Character.toUpperCase(sb.charAt(ii-1)) );
			}
			
		}
		
		this.logEvent(this,"dbg","normalizeDriveLetter() returns = " + sb );
		return sb.toString();
		
	}
	
	public void execute(WizardBeanEvent event) {
		try{						
			SystemUtilService systemUtilService =
				(SystemUtilService) getService("systemUtilService");
			FileService fileService =
				(FileService) getService("fileService");	
			
			String fileSep = System.getProperty("file.separator");
			
			String osName = System.getProperty("os.name");
			// Windows path lists use ';', others ':'.
			if (osName.toLowerCase().indexOf("windows") >=0) {
				this.delimiter = ";";				
			}
			else {
				this.delimiter = ":";
			}
			logEvent(this,"dbg","delimiter = " + delimiter);
			
	        this.pathVariableName = pathVariableName.trim();			
			String PATH = systemUtilService.getEnvironmentVariable(this.pathVariableName);			
			logEvent(this,"dbg","original PATH = " + PATH);						
			logEvent(this,"dbg","original directory = " + directory);						
			
			// With no variable value or no directory the variable is left unchanged.
			if ((PATH == null) || (directory == null))
			{
				logEvent(this,"dbg","path or directory is null, return");
				return;
			}
			
			PATH = PATH.trim();			
			directory = directory.trim();
			
			PATH = fileService.normalizeFileName(PATH);						
			directory = fileService.normalizeFileName(resolveString(directory));
			if (osName.toLowerCase().indexOf("windows") >=0) {
				logEvent(this,"dbg","normalizing drive letters");
				PATH = normalizeDriveLetters(PATH);			
				directory = normalizeDriveLetters(directory);
			}
			
			logEvent(this,"dbg","After being normalized, "+"path="+PATH +" directory=" + directory);
			
			// Each pass removes the first match and everything after it up to, but not including,
			// the next delimiter, then searches the shortened string again.
			while(PATH.indexOf(directory) >= 0) {
				int pathPos = PATH.indexOf(directory);
			
				// -1 when the match lies in the last entry, leaving secondPart empty.
				int del_pos = PATH.indexOf(this.delimiter,pathPos);
								
				String firstPart = PATH.substring(0,pathPos);
				String secondPart = "";
				if (del_pos >=0) {
					secondPart = PATH.substring(del_pos);
				}
				
				logEvent(this,"dbg","1."+"firstPart = " + firstPart);
				logEvent(this,"dbg","1."+"secondPart = " + secondPart);
				// When the cut leaves two delimiters side by side, one is dropped, e.g. "a;X;b"
				// becomes "a;b"; so is one left at either end, e.g. "X;b" and "a;X" give "b" and
				// "a".
				if ((firstPart != null) && (secondPart != null) && (firstPart.lastIndexOf(this.delimiter) == firstPart.length()-1) && (secondPart.indexOf(this.delimiter) == 0)) {
					secondPart = secondPart.substring(1);					
				} else if (secondPart.length() == 0 && firstPart.endsWith(this.delimiter)) {
					firstPart = firstPart.substring(0, firstPart.length()-1);
				}
				
				logEvent(this,"dbg","2."+"firstPart = " + firstPart);
				logEvent(this,"dbg","2."+"secondPart = " + secondPart);
				
				// Joined result is searched again by the loop condition.
				PATH = firstPart + secondPart;
			
			}
			
			// Writes the result back to the variable it was read from.
			systemUtilService.setEnvironmentVariable(this.pathVariableName,PATH,1);

			logEvent(this,"dbg","set env var $" + this.pathVariableName + " to value: " + PATH);
			
			
		} catch(Exception e){		
			e.printStackTrace();
			// Any failure leaves the variable as it was, since it is written only after the loop.
			logEvent(this, "err", "Can not update environment variable PATH ");
			logEvent(this, "err", e);
		}
	}

	public String getDirectory() {
		return directory;
	}
	public void setDirectory(String directory) {
		this.directory = directory;
	}
	
	public String getPathVariableName() {
		return pathVariableName;
	}
	public void setPathVariableName(String variableName) {
		this.pathVariableName = variableName;
	}
	
}
