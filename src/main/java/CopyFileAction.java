/*
 * Copies one file over another, with an optional backup of the old target. Source and destination
 * placeholders are resolved and normalized in execute, and the results are stored back into the
 * fields. When backup is enabled and the destination exists, the destination is first moved, with
 * overwrite, to a sibling named with an "orig_" prefix. The source is then copied over the
 * destination. Any failure is printed and logged, and nothing is rethrown.
 */
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.file.FileService;

import java.io.IOException;

public class CopyFileAction extends WizardAction
{
	public CopyFileAction() 
	{
	}
	
	public void build(WizardBuilderSupport builder)
	{
		try
		{
			builder.putClass( getClass().getName());	//required
			builder.putRequiredService("fileService");			
		}
		catch(IOException e) 
		{
			logEvent( this, "err", e );
		}
	}

	//cygwin1.dll: first, if backup is needed, move it to the orig_ file (overwrite it),
	//then copy the newer one to the final dest file
	public void execute(WizardBeanEvent event)
	{
		
		String outputFile=null;
		try
		{
			logEvent( this, "dbg", "Enter copy("+source+" to "+destination+")");

			FileService fs = (FileService) getService("fileService");
			source = fs.normalizeFileName(resolveString(source));
			destination = fs.normalizeFileName(resolveString(destination));

			if (needBackup)
			{
				if (fs.fileExists(destination))
				{
					// The move has to come before the copy; otherwise the copy would overwrite the
					// only existing version of the file.
					outputFile = getOrigFileName(destination);
					logEvent(this, "dbg", destination+" already exists, will be moved to "+outputFile );
					fs.moveFile(destination, outputFile, true );
				}
				else
				{
					logEvent(this, "dbg", destination+" does not exist");
				}
			}
			else
			{
				logEvent( this, "dbg", destination+" does not need backup");
			}
			
			logEvent(this, "dbg", "copying... src = "+source+" dest = "+destination);
			fs.copyFile( source, destination, true );
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logEvent( this, "err", e );
		}
	}
	
	// desc: returns the file name with "orig_" put in front of its base name
	private String getOrigFileName(String filename)
	{
		int index = filename.lastIndexOf(fileSep);
		String partialfilename = filename;
		String dirname = "";
		if ( index >=0)
		{
			partialfilename = filename.substring(index+1);
			dirname = filename.substring(0, index+1);
		}

		logEvent( this, "dbg", "basename of "+filename+" is:"+partialfilename);
		logEvent( this, "dbg", "dirname of "+filename+" is:"+dirname);

		return dirname+"orig_"+partialfilename;		
	}

	private String source = "$E(QNX_HOST)\\usr\\qde\\eclipse630\\newfiles\\cygwin1.dll";
	private String destination = "$E(QNX_HOST)\\usr\\bin\\cygwin1.dll";
	private boolean needBackup = true;
	private String fileSep = System.getProperty("file.separator");

	public String getSource ()
	{
		return this.source;
	}
	public void setSource (String value)
	{
		this.source = value;
	}
	public String getDestination ()
	{
		return this.destination;
	}
	public void setDestination (String value)
	{
		this.destination = value;
	}

	public boolean getNeedBackup ()
	{
		return this.needBackup;
	}
	public void setNeedBackup (boolean value)
	{
		this.needBackup = value;
	}
}
