/*
 * Runs as an install step that, when an earlier 6.2.1 installation is found, records it in the
 * configuration directory. build registers the class and the file and system services, which
 * execute later fetches with getService. execute reads the host and target roots from the
 * environment and decides, from the configuration variable and marker files, whether to act. When
 * it does, it makes sure the qconfig directory exists, writes an XML definition file there, and
 * writes a one-line qversion file under both host and target. Files that already exist are left as
 * they are, and exceptions in execute are logged, not rethrown.
 */
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.IOException;

public class Create621VersionFileAction extends WizardAction {
	/**
	 * Name of the environment variable read in step 1; it is exposed as a bean property through
	 * the accessors below.
	 */
	private String variableName = "QNX_CONFIGURATION";
	public String getVairableName() {
		return variableName;
	}
	public void setVairableName(String variableName) {
		this.variableName = variableName;
	}
	/**
	 * Stays empty until step 1 fills it from the variable or from the qnx.configuration system
	 * property; an empty value here means no configuration location is known.
	 */
	private String directoryName = "";
	/**
	 * Replaced at the start of execute by the platform separator.
	 */
	private String fileSep = "/";

	public void build(WizardBuilderSupport bs){
		System.out.println("enter Create621VersionFileAction.build");
		try{
			bs.putClass(getClass().getName());
		    bs.putRequiredService("fileService");
		    bs.putRequiredService("systemUtilService");
		}catch(IOException e){
			logEvent(this,"err",e);
		}
		System.out.println("leave Create621VersionFileAction.build");
	}

	public void execute(WizardBeanEvent event) {
		try{
			// Sets the separator used to build the target/qnx6 search string below.
			fileSep = System.getProperty("file.separator");
			
			FileService fileService =
				(FileService) getService("fileService");
			SystemUtilService systemUtilService =
				(SystemUtilService) getService("systemUtilService");
				
			String qnx_host = systemUtilService.getEnvironmentVariable("QNX_HOST");
			// resolveString expands any wizard variable references, so both null and resolved
			// values are handled by the checks that follow.
			qnx_host = resolveString(qnx_host);
			String qnxHost = null;
			if (qnx_host != null) {				
				qnxHost = fileService.normalizeFileName(qnx_host);
			}
			
			String qnx_target = systemUtilService.getEnvironmentVariable("QNX_TARGET");
			qnx_target = resolveString(qnx_target);
			String qnxTarget = null;
			String qnxBase = null;
			if (qnx_target != null) {				
				qnxTarget = fileService.normalizeFileName(qnx_target);		
				// Keeps the part of the target path before the last
				// separator-target-separator-qnx6 run, e.g. "C:\R\target\qnx6" gives "C:\R". If
				// that run is absent, lastIndexOf returns -1, substring throws, and the outer
				// catch ends execute before anything is written.
				qnxBase = qnxTarget.substring(0,qnxTarget.lastIndexOf(fileSep + "target" + fileSep + "qnx6"));			
			}
			logEvent(this,"dbg","before install."+"Environment var $QNX_HOST = " + qnxHost);
			logEvent(this,"dbg","before install."+"Environment var $QNX_TARGET = " + qnxTarget);
			logEvent(this,"dbg","before install."+"qnxBase = " + qnxBase);
			// hiddi.h under the target marks a 6.2.1 tree; the two qversion paths are both tested
			// in step 1 and written at the end.
			String hiddiFileFullPath = fileService.normalizeFileName(resolveString(qnxTarget+"/usr/include/sys/hiddi.h"));
			String qversionFile621Target = fileService.normalizeFileName(resolveString(qnxTarget+"/etc/qversion"));
			String qversionFile621Host = fileService.normalizeFileName(resolveString(qnxHost+"/etc/qversion"));

			// Step 1.check Environment variable QNX_CONFIGURATION and see if 6.3.0 exists			
			String qnx_configuration = systemUtilService.getEnvironmentVariable(this.variableName);
			qnx_configuration = resolveString(qnx_configuration);
			logEvent(this,"dbg","before install."+"Environment var $" + this.variableName + "=" + qnx_configuration);

			// "/qconfig" is appended unless the value already contains "qconfig" anywhere, e.g.
			// "/home/u/cfg" becomes "/home/u/cfg/qconfig".
			if ((qnx_configuration != null) && (qnx_configuration.length()!=0)) {
				if ( qnx_configuration.indexOf("qconfig") < 0 ) {
					qnx_configuration = qnx_configuration + "/qconfig";
				}
				this.directoryName = fileService.normalizeFileName(qnx_configuration);
			}
			
			// Empty directoryName means the variable gave nothing, so host, target and hiddi.h
			// decide whether a 6.2.1 tree exists.
			if ((this.directoryName == null) || (this.directoryName.length()==0)) {
				logEvent(this,"dbg","before install."+"Environment variable " + this.variableName + " is empty or null, no existing 6.3.0 ");
				// Without both roots there is nothing to record, so execute stops here.
				if ((qnxHost==null) || (qnxHost.length()==0) || (qnxTarget==null) || (qnxTarget.length()==0)) {
					logEvent(this,"dbg","QNX_HOST or QNX_TARGET is not set, assume no qnx sw is installed");
					return;
				} else {
					logEvent(this,"dbg","Both QNX_HOST and QNX_TARGET are set, but QNX_CONFIGURATION is not set, pre-6.3.0 exists");					
					if (!fileService.fileExists(hiddiFileFullPath)) {
						logEvent(this,"dbg", hiddiFileFullPath+" does not exists, it is pre 6.2.1, will not create version files");
						return;
					}
					logEvent(this,"dbg", hiddiFileFullPath+" exists, it is 6.2.1, will create version files");
					// Falls back to the location in the qnx.configuration system property and
					// exports it as QNX_CONFIGURATION, always under that name, whatever
					// variableName holds.
					this.directoryName = System.getProperty("qnx.configuration");
					this.directoryName = fileService.normalizeFileName(this.directoryName);
					logEvent(this,"dbg", "Use default QNX_CONFIGURATION location: " + this.directoryName);
					systemUtilService.setEnvironmentVariable("QNX_CONFIGURATION",this.directoryName,1);
				}				
			} else {
				logEvent(this,"dbg","before install."+"Environment variable " + this.variableName + " is not empty, 6.3.0 already exists.");
				
				// An existing qversion file under either root means the installation is already
				// recorded.
				if ( (fileService.fileExists(qversionFile621Target)) || (fileService.fileExists(qversionFile621Host)) ) {
					logEvent(this,"dbg", "will not create version files");
					return;
				}
				// Proceeds only when hiddi.h shows a 6.2.1 target and a host root was found.
				if ( !(fileService.fileExists(hiddiFileFullPath)) || (qnxHost == null) ) {
					logEvent(this,"dbg", "will not create version files");
					return;
				}				
				logEvent(this,"dbg", "Files "+qversionFile621Target+" and "+qversionFile621Host+" do not exist; While file "+hiddiFileFullPath+" exists. 6.2.1 is installed after 6.3.0");
			}

			// end step 1
			
			// Step 2: 
			// check the "qconfig" directory under the configuration location,
			// it is created if it does not exist.
			boolean createQconfigSubDir=false;

			// "/qconfig" is appended unless step 1 already put it in the name taken from the variable.
			qnx_configuration = fileService.normalizeFileName(resolveString(this.directoryName)+(qnx_configuration != null && qnx_configuration.indexOf("qconfig") >= 0 ? "" : "/qconfig")).trim();

			// The qconfig path must be a directory; an existing plain file stops execute, and a
			// missing path is created below.
			boolean exists = fileService.fileExists(qnx_configuration);
			if(exists) 
			{
			    logEvent(this,"dbg", "File "+qnx_configuration+" exists");
			    boolean isDir = fileService.isDirectory(qnx_configuration);
			    if (!isDir) {
			        logEvent(this,"wrn",qnx_configuration+" is not a directory");
			        return;
			    }else {
			    	// The listing is only logged; its contents do not change what is written.
			    	String[] subdirList = fileService.getDirectoryList(qnx_configuration,2);
			    	if (subdirList==null || subdirList.length == 0)
			    	{
			    		logEvent(this,"dbg", "Directory "+ qnx_configuration + " is empty");
			    	}else{
						logEvent(this,"dbg", "Directory "+ qnx_configuration + " is not empty");
						
						for (int i = 0; i < subdirList.length ; i++)
						{
							logEvent(this,"dbg", "subdirList["+i+"]="+subdirList[i]);
						}			    		
			    	}
			    	    
			    }		
			}else {
				logEvent(this,"dbg", "Directory "+ qnx_configuration + " does not exist");
				createQconfigSubDir=true;
			}
			

			if (createQconfigSubDir){
				fileService.createDirectory(qnx_configuration);
				logEvent(this,"dbg", "Created directory: "+ qnx_configuration);		
			}

			// Each path has backslashes turned into forward slashes so the XML holds one separator
			// style.
			String[] definitionContent = {
				"<?xml version=\"1.0\" ?>",
				"<qnxSystemDefinition>",
				"  <installation>",
				"    <base>"+qnxBase.replace('\\','/')+"</base>",
				"    <name>"+"QNX Momentics 6.2.1"+"</name>",
				"    <host>"+qnxHost.replace('\\','/')+"</host>",
				"    <target>"+qnxTarget.replace('\\','/')+"</target>",
				"  </installation>",
				"</qnxSystemDefinition>",
			};
			String nameBase = "QNX Momentics 6.2.1".trim();
			// Spaces become underscores and letters lower case, so a name "A B 1.0" would become
			// "a_b_1.0", then ".xml" is added.
			String filename = nameBase.replace(' ','_').toLowerCase();
			filename = qnx_configuration+System.getProperty("file.separator")+filename+".xml";
			boolean fileExists = fileService.fileExists(filename);

			if( fileExists==true ) {
				logEvent(this,"dbg", "File "+ filename + " already exists, will not create it");
			} else {
				fileService.createAsciiFile(filename,definitionContent);
				logEvent(this,"dbg", "File "+ filename + " created");			
			}
			
			
			// Single-line content written to each qversion file.
			String[] qversionContent = {"6.2.1"};
			
			// Host file first, then target; each is created only if absent, so a rerun leaves
			// earlier files untouched.
			fileExists = fileService.fileExists(qversionFile621Host);
			if(fileExists==true) { 
				logEvent(this,"dbg", "File "+ qversionFile621Host + " exists already, will not create it");
			} else {
				fileService.createAsciiFile(qversionFile621Host,qversionContent);
				logEvent(this,"dbg", "File "+ qversionFile621Host + " created");			
			} 

			fileExists = fileService.fileExists(qversionFile621Target);
			if(fileExists==true) { 
				logEvent(this,"dbg", "File "+ qversionFile621Target + " exists already, will not create it");
			} else {
				fileService.createAsciiFile(qversionFile621Target,qversionContent);
				logEvent(this,"dbg", "File "+ qversionFile621Target + " created");			
			} 

		}catch(Exception e){
			// The stack trace goes to standard error as well as the wizard log.
			e.printStackTrace();
		    logEvent(this, "err", e);
		}
	}
	
}
