/*
 * Rewrites gcc specs files so that their placeholder tags hold real directory paths. execute reads
 * an environment variable (variableName, QNX_HOST by default) to find the root. It walks every
 * usr/lib/gcc-lib/arch/version/specs beneath that root and replaces QNX_TARGET_TAG and
 * QNX_HOST_TAG on every line with the values of QNX_TARGET and QNX_HOST. It then swaps the
 * rewritten file in and keeps the original as specs.bak. Any exception ends the walk and is
 * logged, and files already swapped stay rewritten.
 */
import com.installshield.util.Log;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.IOException;

public class UpdateGccSpecsAction extends WizardAction {

    public void build(WizardBuilderSupport bld) {
	System.out.println("enter UpdateGccSpecsAction.build");
        try {
            bld.putClass(this.getClass().getName());
            bld.putRequiredService("fileService");
            bld.putRequiredService("systemUtilService");
        } catch (IOException ie) {
            logEvent(this, Log.ERROR, ie);
        }
	System.out.println("leave UpdateGccSpecsAction.build");
        return;
    }

    public void execute(WizardBeanEvent evt) {
	String fname = null;  	// individual file system object's name  
	try {

	    String fileSep = System.getProperty("file.separator");
	    FileService fileService = (FileService) getService(FileService.NAME);
	    SystemUtilService systemUtilService = (SystemUtilService) getService(SystemUtilService.NAME);
	    String qnxtarget = systemUtilService.getEnvironmentVariable("QNX_TARGET");
	    String qnxhost = systemUtilService.getEnvironmentVariable("QNX_HOST");
	    // variableName only picks the root to search; the replacement values always come from
	    // QNX_TARGET and QNX_HOST, even when variableName names another variable.
	    String qnxHostStr = systemUtilService.getEnvironmentVariable(variableName);
	    if (qnxHostStr == null) {
		logEvent(this, Log.DBG, "Environment var $"+variableName+"= null, gcc-lib specs won't be updated.");
		return; 
	    } else {
		directoryName = fileService.normalizeFileName(resolveString(qnxHostStr));
		// The value is trimmed after normalizing, so a value of only spaces counts as empty in the
		// check below.
		directoryName = directoryName.trim();
		logEvent(this, Log.DBG, "Environment var $"+variableName+"= "+directoryName);
		
		// QNX_HOST/xxx can't be empty
		if(directoryName==null || directoryName.length()==0) {
		    logEvent(this, Log.WARNING, "Environment variable "+variableName+" is empty or null");
		    return;
		}
		
		// 2 lists directories only
		fname = fileService.normalizeFileName(directoryName+"/usr/lib/gcc-lib/");
		String[] archDirList = fileService.getDirectoryList(fname, 2);
		if (archDirList==null || archDirList.length==0) {
		    logEvent(this, Log.WARNING, "Directory "+fname+" is empty.");
		    return;
		} else {
		    logEvent(this, Log.DBG, "Directory "+fname+" is not empty.");
		}
		
		// get list of arch dirs, e.g., i386
		for (int t=0; t<archDirList.length; t++) {
		    logEvent(this, Log.DBG, "archDirList["+t+"]="+archDirList[t]);
		    // Each entry is joined with the platform separator and normalized before the directory
		    // test.
		    String archDirName = fileService.normalizeFileName(fname+fileSep+archDirList[t]);  
		    
		    // is it a directory?
		    if (fileService.isDirectory(archDirName)) {
			logEvent(this, Log.DBG, "directory archDirName="+archDirName);
			
			// get list of version dirs, e.g., 2.95.3. 
			// Note: upper level dir is to be a directory
		    	String [] versionDirList = fileService.getDirectoryList(archDirName, 2);
	    		// A null list (an empty folder) has no version folders to update.
	    		for (int s=0; versionDirList != null && s<versionDirList.length; s++) {
			    String versionDirName = fileService.normalizeFileName(archDirName+fileSep+versionDirList[s]);
			
				//		update specs file in this directory
			    String specsFileName = fileService.normalizeFileName(versionDirName+fileSep+"specs");
			    // A version directory without a specs file is skipped.
			    if (!fileService.fileExists(specsFileName)) continue;
			    logEvent(this, Log.DBG, "updating specs file "+specsFileName);
			    String [] lines = fileService.readAsciiFile(specsFileName);
			    logEvent(this, Log.DBG, "file "+specsFileName + " has "+lines.length+" lines");
			    String oldKey1 = "QNX_TARGET_TAG";
			    String oldKey2 = "QNX_HOST_TAG";
			    for (int l=0; l<lines.length; l++) {
				// A tag is replaced only when its variable is set; otherwise it stays in the file
				// unchanged.
				if (qnxtarget != null) 
				    lines[l] = myReplaceAll(lines[l], oldKey1, qnxtarget);
				if (qnxhost != null) 
				    lines[l] = myReplaceAll(lines[l], oldKey2, qnxhost);
			    }
			    // The new content goes to specs.new, the original moves to specs.bak (replacing
			    // any older backup), and specs.new then takes the original name. A failure before
			    // the last move therefore leaves the original text in specs.bak.
			    fileService.createAsciiFile(specsFileName+".new", lines);
			    fileService.moveFile(specsFileName,specsFileName+".bak",true);
			    fileService.moveFile(specsFileName+".new",specsFileName,true);
			} // no more items in the file system directory
		    } else { // non-dir, skip it
			logEvent(this, Log.DBG, "archDirName="+archDirName+" is not a directory");
		    }
		}
		
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	    logEvent(this, Log.ERROR, e);
	}
	
    }

    /**
     * Bean accessors for variableName, spelled as they stand; the setter changes which variable
     * execute reads for the search root.
     */
    public String getVairableName() {
        return variableName;
    }
    public void setVairableName(String str) {
        variableName = str;
    }

	/* Replaces every occurrence of oldStr in orig with newStr. */
	public static String myReplaceAll(String orig, String oldStr, String newStr) {
		// The search restarts from the beginning after each replacement. With X replaced by Y, a X
		// b X becomes a Y b X, then a Y b Y.
		int i = -1;
		int olen = oldStr.length();
		while ((i = orig.indexOf(oldStr)) >= 0) {
			orig = orig.substring(0, i) + newStr + orig.substring(i+olen);
		}
		return orig;
	}

	private String variableName = "QNX_HOST";
	/**
	 * Holds the normalized and trimmed root from the last call to execute.
	 */
	private String directoryName = "";
}
