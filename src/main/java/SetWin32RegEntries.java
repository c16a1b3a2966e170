/*
 * Writes registry values during a wizard step on Windows hosts and does nothing on any other OS.
 * execute works through separate try blocks. It first writes heap_chunk_in_mb. It then rebuilds
 * the /tmp mount entry with flags and a native path on the install partition, creates that folder
 * and records it in the qnx.cygwin.tmp.dir system property. Finally it points a versioned JavaHome
 * value at the _jvm142 folder under the install location. The folder and keyName fields double as
 * scratch state for these steps, so the final warning and the getters report whichever key was
 * touched last.
 */
import com.installshield.util.Log;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.file.FileService;

import java.io.IOException;

public class SetWin32RegEntries extends WizardAction {

    public SetWin32RegEntries() {
    }

    /**
     * Registers this class and its two required services for packaging; an IOException is logged,
     * not rethrown.
     */
    public void build(WizardBuilderSupport bld) {
		System.out.println("enter SetWin32RegEntries.build");
        try {
            bld.putClass(this.getClass().getName());
            bld.putRequiredService("fileService");
			bld.putRequiredService("win32RegistryService");

        } catch (IOException ie) {
            logEvent(this, Log.ERROR, ie);
        }
		System.out.println("leave SetWin32RegEntries.build");
        return;
    }

    public void execute(WizardBeanEvent evt) {
        // os.name is lowercased before the search, so any OS name containing window in any case
        // selects the registry path.
        String osName =	System.getProperty("os.name");
        osName = osName.toLowerCase();
      
        if (osName.indexOf("window") < 0) {
            logEvent(this, Log.DBG, "OS is not Windows, do nothing");
        } else {
			try {
                Win32RegistryService reg = (Win32RegistryService)
                	getService(Win32RegistryService.NAME);
                FileService fileService = (FileService) 
                	getService(FileService.NAME);

                // 4 is the HKEY_LOCAL_MACHINE root
				folder = "SOFTWARE\\Cygnus Solutions\\Cygwin";				
				// These are fields, not locals, so a failure logged by the outer catch names the
				// folder and key that were being written.
				keyName = "heap_chunk_in_mb";
				int newKeyValue = 0x00000200;
                
                try {
                    // Unlike the product action, this overwrites any existing heap_chunk_in_mb
                    // value, creating its key first where it is missing.
                    reg.createKey(4, "SOFTWARE", "Cygnus Solutions");
                    reg.createKey(4, "SOFTWARE\\Cygnus Solutions", "Cygwin");
                    reg.set32BitValue(4, folder, keyName, newKeyValue);
                    logEvent(this, Log.DBG, "Updated Win32 Registry " + 
                        "HKEY_LOCAL_MACHINE Folder: "+ folder + " " + 
                        keyName + " " + newKeyValue);
                } catch (Exception e) {
                    logEvent(this, Log.ERROR, e);
                }
 
                // update native value in 
                // HKEY_LOCAL_MACHINE\\SOFTWARE\\Cygnus Solutions\\Cygwin\\mounts v2\\/tmp
                String folderBase = "SOFTWARE\\Cygnus Solutions\\Cygwin\\mounts v2";
                folder = folderBase + "\\/tmp";
                keyName = "native";
				boolean keyAlreadyExists = false;
                try {
					// Any exception from this read is swallowed, so a missing key or value does
					// not stop the rewrite that follows.
					String nativeKeyValueOld = reg.getStringValue(4, folder, keyName, false);
        			logEvent(this, Log.DBG, "SetWin32RegEntries -- existing \"native\" in registry= " + nativeKeyValueOld);
					if (nativeKeyValueOld!=null)
						keyAlreadyExists = true;						 
				} catch (Exception ee) {
					// do nothing, log a warning msg might be needed
				}
				// Every level from SOFTWARE down to /tmp is requested before the writes, so the
				// set calls below have a key to write into even on a machine that had none of
				// them.
				try {
                	// override existing value in registry
					reg.createKey(4, "SOFTWARE", "Cygnus Solutions");
					reg.createKey(4, "SOFTWARE\\Cygnus Solutions", "Cygwin");
					reg.createKey(4, "SOFTWARE\\Cygnus Solutions\\Cygwin", "mounts v2");
					reg.createKey(4, folderBase, "/tmp");

		            keyName = "flags";
		            newKeyValue = 0x0000000a;
		            reg.set32BitValue(4, folder, keyName, newKeyValue);
	                logEvent(this, Log.DBG, "Updated Win32 Registry " + 
		                    "HKEY_LOCAL_MACHINE Folder: "+ folder + " " + 
		                    keyName + " " + newKeyValue);
				
    	            // update native value in 
        	        // HKEY_LOCAL_MACHINE\\SOFTWARE\\Cygnus Solutions\\Cygwin\\mounts v2\\/tmp
            	    keyName = "native";
                	
	                String[] partitionNames = fileService.getPartitionNames();
    	            // The partition is the one holding the resolved and normalized product install
    	            // location.
    	            String myPart = fileService.getPartitionName(fileService.normalizeFileName(resolveString("$P(beanProduct.installLocation)")), partitionNames);
        	        logEvent(this, Log.DBG, "my partition name = " + myPart);
            	    String newStrValue = myPart;
                	// A trailing backslash is dropped before \tmp is appended, so C:\ becomes
                	// C:\tmp rather than C:\\tmp. A null or empty partition name throws here, and
                	// the catch then skips the native write and the folder.
                	if (newStrValue.charAt(newStrValue.length() - 1) == '\\')
                    	newStrValue = newStrValue.substring(0, newStrValue.length() - 1);
		            newStrValue = newStrValue + "\\tmp";
		            // Set as a JVM system property so later steps in the same installer run can
		            // read the tmp path.
		            System.setProperty("qnx.cygwin.tmp.dir", newStrValue);

        	        reg.setStringValue(4, folder, keyName, false, newStrValue);

            		logEvent(this, Log.DBG, "Updated Win32 Registry " + 
                        	"HKEY_LOCAL_MACHINE Folder: "+ folder + " " + 
                            keyName + " " + newStrValue);
				
					// check to see /tmp dir exist or not, if not, create it
					if (!fileService.fileExists(newStrValue)) {
						// The folder is created only when it is missing; an existing folder and
						// its contents are kept.
						fileService.createDirectory(newStrValue);
						logEvent(this, Log.DBG, "created directory: " + newStrValue);
					}
            	
				} catch (Exception e) {
					logEvent(this, Log.ERROR, e);
				}

			// registry entry that points to _jvm142
        	try {
				// find the folder and key first
                	folder = "SOFTWARE\\QNX Software Systems\\Momentics\\6.3.2";	// versioned

					// The versioned key path is built one level at a time, as above, before
					// JavaHome is written into it.
					reg.createKey(4,	"SOFTWARE", "QNX Software Systems");
					reg.createKey(4,	"SOFTWARE\\QNX Software Systems", "Momentics");
					reg.createKey(4,	"SOFTWARE\\QNX Software Systems\\Momentics", "6.3.2");

                	keyName = "JavaHome";
                	// The $P expression is resolved against the product bean's install location
                	// and then normalized to the platform's path form.
                	String newStrValue = "$P(beanProduct.installLocation)/_jvm142";
					// always overwrite this with our _jvm142
					newStrValue = fileService.normalizeFileName(resolveString(newStrValue));

					reg.setStringValue(4, folder, keyName, false, newStrValue);
					logEvent(this, Log.DBG, "Updated Win32 Registry " +"HKEY_LOCAL_MACHINE Folder: "+ folder + " " +	keyName + " " + newStrValue);

                	
				} catch (Exception e) {
                	logEvent(this, Log.ERROR, e);
                }       
            } catch (Exception e) {
                // Reached only when something outside the inner try blocks throws, such as a
                // service lookup. In that case folder and keyName still hold their defaults or the
                // last values assigned.
                e.printStackTrace();
                logEvent(this, Log.ERROR, e);
                logEvent(this, Log.WARNING, "Can not update registry entry: "+ 
                    folder + " " + keyName);
            }

        }
    }

	public String getBeginKeyString() {
		return beginKeyString;
	}

	public void setBeginKeyString(String newBeginKeyString) {
	    beginKeyString = newBeginKeyString;
	}

	/**
	 * Returns the folder.
	 * @return String
	 */
	public String getFolder() {
		// Once execute has run, this returns the last folder it wrote to, because execute reuses
		// this field.
		return folder;
	}
	/**
	 * Sets the folder.
	 * @param fd The folder to set
	 */
	public void setFolder(String fd) {
		this.folder = fd;
	}

	/**
	 * Returns the keyName.
	 * @return String
	 */
	public String getKeyName() {
		// Once execute has run, this returns the last value name it used, for the same reason.
		return keyName;
	}
	/**
	 * Sets the keyName.
	 * @param kn The keyName to set
	 */
	public void setKeyName(String kn) {
		this.keyName = kn;
	}

    /**
	 * Returns the keyValue.
	 * @return String
	 */
	public String getKeyValue() {
		return keyValue;
	}

	public void setKeyValue(String kv) {
            keyValue = kv;
	}

	public int getOperation() {
	    return operation;
	}

	public void setOperation(int op) {
	    operation = op;
	}
	
	private String beginKeyString = "HKEY_LOCAL_MACHINE";
	/**
	 * Default folder, replaced by the first assignment in execute.
	 */
	private String folder = "SOFTWARE\\Microsoft\\Windows";
	private String keyName = "";
        private String keyValue = "";
        private int operation = 1;
}
