/*
 * Wizard action that writes a configuration XML file and an install.properties file, then exports
 * host and target paths as environment variables. execute reads QNX_HOST, QNX_TARGET and MAKEFLAGS
 * from the environment and falls back to the qnx.* system properties. It then takes the
 * configuration directory from the variable named by variableName, or else from qnx.configuration.
 * It stops early when no directory is known or the path is a regular file, and creates the
 * directory when it is missing. Both files are written before the variables are set.
 */
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.IOException;

/**
* Writes the QNX configuration xml file into the configuration folder
* and sets the QNX environment variables.
*/
public class HandleQNXConfiguration extends WizardAction {
    
    public void build( WizardBuilderSupport builder )
    {        
        System.out.println("enter HandleQNXConfiguration.build");
        
        try
        {
            builder.putClass( GlobalProperties.class.getName());
        
            builder.putClass( getClass().getName() );
            // execute looks up each of these three services by the same names.
            builder.putRequiredService( "fileService" );
            builder.putRequiredService( "productService" );
            builder.putRequiredService( "systemUtilService" );
        }
        catch (IOException ex)
        {
            logEvent(this, "err", ex);
        }

        System.out.println("leave HandleQNXConfiguration.build");

    }

    public void execute( WizardBeanEvent event )
    {    
        String qnxHost = null;
        String qnxTarget = null;
        String qnxMakeFlags = null;
        boolean createDirectory = false;
        try
        {
            FileService fileService = (FileService)getService("fileService");
            ProductService productService = (ProductService)getService("productService");
            SystemUtilService sysUtil = (SystemUtilService)getService("systemUtilService");
            
            // Get Environment Info
            String qnxhost = resolveString( sysUtil.getEnvironmentVariable( "QNX_HOST" ) );
                      
            // normalizeFileName runs only on a non-null value. A null keeps qnxHost null, so the
            // qnx.host fallback below can apply.
            if (qnxhost != null)
                qnxHost = fileService.normalizeFileName( qnxhost );
            
            String qnxtarget = resolveString( sysUtil.getEnvironmentVariable("QNX_TARGET") );

            if (qnxtarget != null)
                qnxTarget = fileService.normalizeFileName( qnxtarget );
	      
            // MAKEFLAGS goes through the same file-name normalization as the two paths.
            String qnxmakeflags = resolveString( sysUtil.getEnvironmentVariable("MAKEFLAGS") );
	     
            if (qnxmakeflags != null)
                qnxMakeFlags = fileService.normalizeFileName( qnxmakeflags );

	    logEvent(this, "dbg", "Environment var $QNX_HOST = " + qnxHost);
	    logEvent(this, "dbg", "Environment var $QNX_TARGET = " + qnxTarget);
	    logEvent(this, "dbg", "Environment var $MAKEFLAGS = " + qnxMakeFlags);
	    // The product number and description are read now and written later into
	    // install.properties as the release tag and build number.
	    String detailedReleaseTag = resolveString( "$P(beanProduct.productNumber)" );
	    logEvent(this, "dbg", "DETAILED_RELEASE_TAG is " + detailedReleaseTag);
	    String buildNumber = resolveString( "$P(beanProduct.description)" );
	    logEvent(this, "dbg", "BUILD_NUMBER is " + buildNumber);
	    
            // fall back to the system properties when the env vars aren't set
	    String qnxhost2 = System.getProperty( "qnx.host" );
  	    // qnxhost2 keeps the raw qnx.host property for the files. qnxHost is the environment-first
  	    // value that is exported at the end.
  	    if (qnxHost==null) {
		qnxHost = qnxhost2;
	        logEvent(this, "dbg", "qnxHost falls back to default based on installLocation : " + qnxHost);
	    }
	    String qnxtarget2 = System.getProperty( "qnx.target" );
	    if (qnxTarget==null) {
		qnxTarget = qnxtarget2;
	        logEvent(this, "dbg", "qnxTarget falls back to default based on installLocation : " + qnxTarget);
	    }
            // Makeflags has no second copy: it is only exported, never written into a file.
            if (qnxMakeFlags==null) {
		qnxMakeFlags = System.getProperty( "qnx.makeflags" );
	        logEvent(this, "dbg", "makeflags falls back to default based on installLocation : " + qnxMakeFlags);
	    }
	    // the files' host and target fall back to the env vars when the system properties aren't set
	    if (qnxhost2 == null) qnxhost2 = qnxHost;
	    // Example: with QNX_HOST=/opt/h and no qnx.host property, qnxHost and qnxhost2 both end up
	    // as the normalized /opt/h.
	    if (qnxtarget2 == null) qnxtarget2 = qnxTarget;
	    
	    // variableName defaults to QNX_CONFIGURATION and can be changed through setVairableName
	    // before execute runs.
	    String qnxconfiguration = resolveString( sysUtil.getEnvironmentVariable( variableName ) );

	    logEvent(this, "dbg", "Environment var $" + variableName  + "=" + qnxconfiguration);

	    logEvent(this, "dbg", "sys property qnx.configuration=" + System.getProperty( "qnx.configuration" ));
	    logEvent(this, "dbg", "sys property qnx.host=" + System.getProperty( "qnx.host" ));
	    logEvent(this, "dbg", "sys property qnx.target=" + System.getProperty( "qnx.target" ));
	    logEvent(this, "dbg", "sys property qnx.makeflags=" + System.getProperty( "qnx.makeflags" ));
                        
            if (qnxconfiguration==null || qnxconfiguration.length()==0)
            {
                // The property value is used as it stands, without the qconfig suffix or the
                // normalization the other branch applies.
                directoryName = System.getProperty( "qnx.configuration" );
                logEvent(this, "dbg", "qnxConfiguration directoryName falls back to default : " + directoryName);
            } else {
		// the configuration file goes into a 'qconfig' folder
		if (qnxconfiguration.indexOf("qconfig") < 0)
		{
		    // Example: /home/u/cfg becomes /home/u/cfg/qconfig. /home/u/qconfig/x already contains
		    // qconfig somewhere and stays unchanged.
		    qnxconfiguration += "/qconfig";
		}
		directoryName = fileService.normalizeFileName( qnxconfiguration );
            }
	    
            // A missing variable and a missing qnx.configuration property both end here, before
            // any directory, file or variable is touched.
            if (directoryName==null || directoryName.length()==0)
            {
                logEvent(this, "wrn", "Environment variable " + variableName + " is empty or null");
                return ;
            }
               
            // The system-property path skipped resolveString earlier, so this call is its only
            // resolution. Surrounding spaces are trimmed.
            String sdirname = resolveString( directoryName ).trim();
            
            if( fileService.fileExists( sdirname ) ) 
            {
                logEvent(this, "dbg", "File " + sdirname + " exists");
                if( fileService.isDirectory( sdirname ) ) 
                {
                    // The listing is only logged; existing contents do not change the steps that
                    // follow.
                    String subdirList[] = fileService.getDirectoryList( sdirname,2 );
                    if(subdirList==null || subdirList.length==0)
                    {
                        logEvent(this, "dbg", "Directory " + sdirname + " is empty");
                    } else {
                        logEvent(this, "dbg", "Directory " + sdirname + " is not empty");
                        for(int i=0; i<subdirList.length;i++) 
                        {
                            logEvent(this, "dbg", "subdirList[" + i + "]=" + subdirList[i]);
                        }
                        
                    }
                } else {
                    // it is a file name
                    logEvent(this, "wrn", sdirname + " is not a directory");
                    // A regular file at this path ends the action before any file is written or
                    // any variable is set.
                    return ;
                    
                }
            } else {
                logEvent(this, "dbg", "Directory " + sdirname + " does not exist");
                createDirectory = true;
            }
            
            if(createDirectory)
            {
                fileService.createDirectory( sdirname  );
                logEvent(this, "dbg", "Created directory: " + sdirname );
                
            }
            
            // The host and target entries use the system properties qnx.host and qnx.target, else
            // the environment values; with neither set this throws NullPointerException and the
            // outer catch ends the action.
            String xmlLines[] = { "<?xml version=\"1.0\" ?>",
			      "<qnxSystemDefinition>",
			      "  <installation>",
			      "    <base>"+
			      fileService.normalizeFileName(
							    resolveString( "$P(beanProduct.installLocation)" ) ).replace( '\\', '/' )+
			      "</base>",
			      "    <name>"+resolveString( "$P(beanProduct.displayName)" )+"</name>",
                              "    <host>"+qnxhost2.replace( '\\', '/' )+"</host>",
                              "    <target>"+qnxtarget2.replace( '\\', '/' )+"</target>",
			      "  </installation>",
			      "</qnxSystemDefinition>"
			    };
	    
	     
            // Example: a displayName of "My Tools 7" gives my_tools_7.xml inside sdirname.
            String fileNameXml = sdirname+System.getProperty("file.separator")+resolveString( "$P(beanProduct.displayName)" ).trim().replace(' ','_').toLowerCase()+".xml";

	    fileService.createAsciiFile( fileNameXml, xmlLines );
	    logEvent(this, "dbg", "File " + fileNameXml + " created");

	    // failures while writing install.properties don't stop the rest of the action
			      
            try
            {
               	
               	
                // The install directory and file sit under qnxhost2, the property-first host
                // value, not under qnxHost.
                String sdirname2 = fileService.normalizeFileName(qnxhost2 + "/usr/install");
                String outFilename = fileService.normalizeFileName(qnxhost2 + "/usr/install/install.properties");
               
               	// qConfigFile records the full path of the XML file just written, wrapped in
               	// double quotes.
               	String installEntries[] = { 
                   				    "qnx.detailedReleaseTag = " + detailedReleaseTag,
                   				    "qnx.buildNumber = " + buildNumber,
                   				    "qnx.qConfigFile = " +"\""+ fileNameXml +"\"",
					            
						 };
                   	
                // Only the missing-directory case needs work; an existing directory is used as it
                // is.
                if( fileService.fileExists( sdirname2 ) )
                {
                    
                } else {
                    //path does not exist
                    fileService.createDirectory( sdirname2  );
                    logEvent(this, "dbg", "Created the directory " + sdirname2 );
                    
                }
                
                fileService.createAsciiFile(outFilename, installEntries);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                logEvent(this, "err", e);
                
            }
              
	    // The replacements run only after the files are written; MAKEFLAGS is left as it is when
	    // neither the env var nor qnx.makeflags gives it.
	    qnxHost = qnxHost.replace( '\\', '/' );
	    qnxTarget = qnxTarget.replace( '\\', '/' );
	    if (qnxMakeFlags != null) qnxMakeFlags = qnxMakeFlags.replace( '\\', '/' );
            // These calls run last, so an exception outside the install.properties block leaves
            // all three variables as they were.
            sysUtil.setEnvironmentVariable( "QNX_HOST", qnxHost, 1 );
            sysUtil.setEnvironmentVariable( "QNX_TARGET", qnxTarget, 1 );
            if (qnxMakeFlags != null) sysUtil.setEnvironmentVariable( "MAKEFLAGS", qnxMakeFlags, 1 );
        }
        catch (Exception e)
        {
            e.printStackTrace();
            logEvent(this, "err", e);
            
        }
    }
    
    ///////////////////////////////////////////////////////
    
    private String variableName = "QNX_CONFIGURATION";
    
    /**
     * Both branches of the directory choice assign this field before use, so its starting value
     * never reaches the checks.
     */
    private String directoryName = "";
    
    public String getVairableName()
    {
        return variableName;
    }
    
    public void setVairableName( String variableName )
    {
        this.variableName = variableName;
    }

}
