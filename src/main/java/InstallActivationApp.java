/*
 * Wizard action that installs an activation program by moving it from a source path to a
 * destination path, guarded by version text files. execute adds .exe to both paths on Windows,
 * resolves and normalizes them, and reads the first line of the activator_version.txt beside each.
 * Only when the source version compares greater as a string are the program and its version file
 * moved over the destination's. Otherwise both source files are deleted. separateBaseAndDirNames
 * fills the shared baseName and dirName fields, which execute reads right after each call.
 */
import com.installshield.product.service.product.ProductService;
import com.installshield.util.FileAttributes;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.file.FileService;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class InstallActivationApp extends WizardAction {

    public void build(WizardBuilderSupport builder) {
        System.out.println("enter InstallActivationApp.build");
        try {
            builder.putClass(getClass().getName());
            
            builder.putRequiredService("fileService");
            builder.putRequiredService("productService");
            
        } catch (IOException ex) {
            logEvent(this, "err", ex);
        }
        
        System.out.println("leave InstallActivationApp.build");
    }

    ///////////////////////////////////////////////////////
    private String baseName = null;
    private String dirName  = null;

    /**
     * Splits at the last fileSep, and dirName keeps the trailing separator. Example: /a/b/tool
     * gives dirName /a/b/ and baseName tool. A name with no separator gives baseName as the whole
     * name and an empty dirName.
     */
    private void separateBaseAndDirNames( String fullName) {

        int fileSepIndex = fullName.lastIndexOf( fileSep );

        baseName = fullName;
        dirName = "" ;
        
        if( fileSepIndex >= 0 ) {
            baseName = fullName.substring( fileSepIndex + 1  );
            dirName =  fullName.substring( 0 , fileSepIndex + 1 );
        }
        
        logEvent( this, "dbg", "basename of " + fullName + " is:" + baseName);
        logEvent( this, "dbg", "dirname of " + fullName + " is:" + dirName);
    }

    /**
     * Example: /a/b/tool becomes /a/b/orig_tool. The call also overwrites baseName and dirName.
     */
    private String getOrigFileName( String fullName )
    {
        separateBaseAndDirNames(fullName);

        return dirName + "orig_" + baseName;
    }

    ///////////////////////////////////////////////////////
    
    public void execute(WizardBeanEvent event) {
        String actVersion = "";
        String actSvVersion = "";
        
        try {
            logEvent(this, "dbg", "Enter copyActivationApp(" + source +
              " to " + destination + ")");
                
            FileService fileService = (FileService)getService("fileService");
            
            ProductService productService = (ProductService)getService("productService");

            // if win32, then append .exe to both src and dest
            String os = System.getProperty("os.name").toLowerCase();
            // The check runs before resolveString, so the suffix goes onto the unresolved template
            // strings.
            if (os.indexOf("windows") >= 0) {
                source = source + ".exe";
                destination = destination + ".exe";
                logEvent(this, "dbg", "MS-Windows: appended .exe to file names");
            }

            // Work with the resolved, normalized paths
            source = fileService.normalizeFileName(resolveString(source));
            // The fields themselves now hold the resolved paths, and every later step uses these
            // values.
            destination = fileService.normalizeFileName(resolveString(destination));

	    // here get the version info in both source and destination directories.
	    //
	    separateBaseAndDirNames( destination );
	    // dirName already ends with a separator, so the path holds it twice, as in
	    // /a/b//activator_version.txt.
	    String versionInstalled = dirName + fileSep + "activator_version.txt";
	    logEvent(this, "dbg", "versionFile = " +versionInstalled);
	    actVersion = "";
            if( fileService.fileExists( versionInstalled ) ) 
            {
		    // Only the first line is read. An empty file leaves the version empty, the same as a
		    // missing file.
		    BufferedReader in = new BufferedReader( new FileReader( versionInstalled ) );
		    String str;
		    if( in!= null) {
			logEvent(this, "dbg", "reading file: " + versionInstalled);
			if ((str = in.readLine()) != null)
			    {
				actVersion = str;
			    }
		    }
		    in.close();
	    }
	    logEvent(this, "dbg", "installedVersion=[" +actVersion+"]");


	    separateBaseAndDirNames( source );
	    // The source version file sits beside the source program and is later moved onto
	    // versionInstalled.
	    String versionSV = dirName + fileSep+ "activator_version.txt";
	    logEvent(this, "dbg", "sourceVersionFile = " +versionSV);
	    actSvVersion = "";
            if( fileService.fileExists( versionSV ) ) 
            {
		    BufferedReader in = new BufferedReader( new FileReader( versionSV ) );
		    String str;
		    if( in!= null) {
			logEvent(this, "dbg", "reading file: " + versionSV);
			if ((str = in.readLine()) != null)
			    {
				actSvVersion = str;
			    }
		    }
		    in.close();
	    }
	    logEvent(this, "dbg", "installingVersion=[" +actSvVersion+"]");


	    // This is a string comparison: 1.10 sorts below 1.9. Any non-empty source version beats an
	    // empty installed one, and an empty source version never wins.
	    if (actSvVersion.compareTo(actVersion) > 0)
		{
		    if( fileService.fileExists( destination ) ) 
			{
			    logEvent(this, "dbg", destination + " already exists, will be deleted ");
			    // The old destination is deleted before the source is checked, so when the source
			    // is absent no program remains at the destination.
			    fileService.deleteFile(destination);
			}
		    else
			{
			    logEvent(this, "dbg", destination + " does not exist");
			}
                    
		    if( fileService.fileExists( source ) ) 
			{
			    //We put activation.exe in /QNX..../bin/qnxactivate
			    logEvent(this, "dbg", "Moving ... src = " + source + " dest = " + destination);
                        
			    fileService.moveFile(source, destination, true);
			} 
		    else 
			{
			    logEvent(this, "err", "The Activation File " + source + 
				     " could not be found.");
			}
		    if( fileService.fileExists( versionSV ) ) 
		    {
			//We put activation_version.txt in /QNX..../bin/
			logEvent(this, "dbg", "Moving ... src = " + versionSV + " dest = " + versionInstalled);
			fileService.moveFile(versionSV, versionInstalled, true);
		    } 
		    else 
		    {
			logEvent(this, "err", "The Activation Version File " + versionSV + 
				 " could not be found.");
		    }
		}
	    else
		{
		    logEvent(this, "dbg", "installingVersion is not greater than the installedVersion, will not overwrite qnxactivate");
		    logEvent(this, "dbg", "Removing " + source + " and " + versionSV);
		    // This branch returns before the attribute step, so attributes are set only after a
		    // replacement.
		    fileService.deleteFile(source);
		    fileService.deleteFile(versionSV);
		    return;
		}
                
                
                // An attribute failure is caught and logged here and never reaches the outer
                // catch.
                try{
                    
       
                    FileAttributes attr = new FileAttributes();
                    
                    attr.setAttributes(1 | 4 | 8 | 0x20 | 0x40 | 0x100);
                    fileService.setFileAttributes(destination, attr);
                }catch(Exception e){
                    logEvent( this, "err", e );
                }
        } catch (Exception e) {
            e.printStackTrace();
            logEvent(this, "err", e);
        }
    }

    ///////////////////////////////////////////////////////
    private String source      = 
        "$J(qnx.host)\\usr\\bin\\activation";

    /**
     * Both defaults use backslash separators and $J(...) placeholders. They become real paths only
     * after resolveString and normalizeFileName in execute.
     */
    private String destination = 
        "$J(qnx.configuration)\\bin\\qnxactivate";

    private boolean needBackup = true;

    /**
     * Platform separator used for the name splitting and for the version file paths.
     */
    private String fileSep = System.getProperty( "file.separator" );
        
    ///////////////////////////////////////////////////////
    
    public String getSource()
    {
        return source;
    }
    
    public void setSource( String source )
    {
        this.source = source;        
    }
    
    public String getDestination()
    {
        return destination;
    }
    
    public void setDestination( String destination )
    {
        this.destination = destination;
    }

    public boolean getNeedBackup()
    {
        return needBackup;
    }
    
    public void setNeedBackup( boolean needbackup )
    {
        this.needBackup = needbackup;
    }

}
