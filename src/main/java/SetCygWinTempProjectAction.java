/*
 * Prepares the Windows registry and folders for a /tmp mount entry while the product installs.
 * install resolves the bean's location and finds the disk partition that holds it. It then builds
 * the registry key chain under HKEY_LOCAL_MACHINE down to the /tmp entry, sets its flags and
 * native values, and adds heap_chunk_in_mb only when that value is absent. Next it creates a tmp
 * folder at the partition root and a workspace folder under the install location, and publishes
 * the partition name as a system property. Each step has its own catch, so a failure in one is
 * logged and the later steps still run.
 */
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.util.Log;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.IOException;

public class SetCygWinTempProjectAction extends ProductAction {

	/**
	 * Registers this class and the file and registry services with the builder so they are
	 * packaged for install time; an IOException is logged rather than thrown.
	 */
	public void build(ProductBuilderSupport bld) {
		System.out.println("enter SetCygWinTempProjectAction.build");
		try {
			bld.putClass(this.getClass().getName());
			bld.putRequiredService("fileService");
			bld.putRequiredService("win32RegistryService");

		} catch (IOException e) {
			logEvent(this, Log.ERROR, e);
		}
		System.out.println("leave SetCygWinTempProjectAction.build");
		return;
	}

	public void install(ProductActionSupport pcts)  {
		Win32RegistryService reg=null;
		FileService fileService=null;
		// location may hold installer expressions; resolveString turns it into the concrete path
		// used both for the partition lookup and for the workspace folder.
		String pLoc=resolveString(location);
		String partName=null;
		try {
			// If either service lookup fails, reg or fileService stays null and the later blocks
			// throw a NullPointerException, which their handlers log.
			reg = (Win32RegistryService) getService(Win32RegistryService.NAME);
			fileService = (FileService) getService(FileService.NAME);
			// get the parition this product is install on
			String[] partitionNames = fileService.getPartitionNames();
			String normPName = fileService.normalizeFileName(pLoc);
			// partName is the partition containing the normalized install path, picked from all
			// known partitions; it stays null when any lookup in this block throws a
			// ServiceException.
			partName = fileService.getPartitionName(normPName, partitionNames);
		}  catch (ServiceException se2) {
			logEvent(this, Log.ERROR, "ServiceException Has Occurred While Setting up Win32Registry Service Exception:" + se2.toString()); 
		}
   
		// 4 is the HKEY_LOCAL_MACHINE root
		try {
			// createKey takes a parent path and one child name, so the chain is built one level at
			// a time, parent before child, and each level is created only when it is missing.
			if (!reg.keyExists(4, "SOFTWARE\\Cygnus Solutions")) {
				logEvent(this, Log.DBG, "Creating Key: SOFTWARE\\Cygnus Solutions");
				reg.createKey(4, "SOFTWARE", "Cygnus Solutions");
			}
			if (!reg.keyExists(4, "SOFTWARE\\Cygnus Solutions\\Cygwin")) {
				logEvent(this, Log.DBG, "Creating Key: SOFTWARE\\Cygnus Solutions\\Cygwin");
				reg.createKey(4, "SOFTWARE\\Cygnus Solutions", "Cygwin");
			}
			if (!reg.keyExists(4, "SOFTWARE\\Cygnus Solutions\\Cygwin\\mounts v2")) {
				logEvent(this, Log.DBG, "Creating Key: SOFTWARE\\Cygnus Solutions\\Cygwin\\mounts v2");
				reg.createKey(4, "SOFTWARE\\Cygnus Solutions\\Cygwin", "mounts v2");
			}
			if (!reg.keyExists(4, "SOFTWARE\\Cygnus Solutions\\Cygwin\\mounts v2\\/tmp")) {
				logEvent(this, Log.DBG, "SOFTWARE\\Cygnus Solutions\\Cygwin\\mounts v2\\/tmp");
				reg.createKey(4, "SOFTWARE\\Cygnus Solutions\\Cygwin\\mounts v2", "/tmp");
			}
			logEvent(this, Log.DBG, "Setting flags Value to 0x0000000a");
			// flags is rewritten on every run, even when the /tmp key already existed.
			reg.set32BitValue(4, "SOFTWARE\\Cygnus Solutions\\Cygwin\\mounts v2\\/tmp", "flags", 0x0000000a);
			logEvent(this, Log.DBG, "Setting native value to " + partName + "tmp");
			// native is partName with tmp appended and no separator added between them, so a
			// partition name such as C:\ gives C:\tmp.
			if (partName != null) reg.setStringValue(4, "SOFTWARE\\Cygnus Solutions\\Cygwin\\mounts v2\\/tmp", "native", false, partName + "tmp");
			logEvent(this, Log.DBG, "Setting native value to Heap chunk in mb for 512MB (0x00000200)");
			// Only the value names are read. An existing heap_chunk_in_mb is found by an exact,
			// case-sensitive match and left untouched; otherwise 0x200 (512, the size in MB named
			// by the log message) is written.
			String [] vals = reg.getKeyValueNames(4, "SOFTWARE\\Cygnus Solutions\\Cygwin");
			boolean hasheap =false;
			for (int i=0; i<vals.length; i++) {
				logEvent(this, Log.DBG, "ValueCheck of Win32RegistryService.HKEY_LOCAL_MACHINE,SOFTWARE\\Cygnus Solutions\\Cygwin values are: " + vals[i]);
				if (vals[i].compareTo("heap_chunk_in_mb")==0) {
					hasheap=true;
					break;
				}
			}
			if (!hasheap) {
				reg.set32BitValue(4, "SOFTWARE\\Cygnus Solutions\\Cygwin", "heap_chunk_in_mb", 0x00000200);
			}

		}  catch (Exception se2) {
			logEvent(this, Log.ERROR, "ServiceException has occured while changing registry keys. Exception: " + se2.toString());
		}  	
		// This block runs even when the registry block above threw, because it has its own catch.
		try {
			logEvent(this, Log.DBG, "Createing directory [ " + partName + "/tmp ].");
			if (partName != null && !fileService.fileExists(partName + "/tmp")) {
				fileService.createDirectory(partName + "/tmp");
			}
		} catch (Exception se) {
			logEvent(this, Log.ERROR, "SerciceException has Occured while createing Directory [ " + partName + "/tmp ]. Exception: " + se.toString());
		}
		try {
			logEvent(this, Log.DBG, "Createing directory [ " + pLoc + "/workspace ].");
			// The workspace folder does not depend on the partition, so it is created even when
			// the partition lookup failed.
			if (!fileService.fileExists(pLoc + "/workspace")) {
				fileService.createDirectory(pLoc + "/workspace");
			}
		} catch (Exception se) {
			logEvent(this, Log.ERROR, "SerciceException has Occured while createing Directory [ " + pLoc + "/workspace ]. Exception: " + se.toString());
		}	
		logEvent(this, Log.DBG, "Setting propercy to $J(qnx.install.partitionName) to " + partName);
		// partName is null when the partition lookup failed; the property is then left unset.
		if (partName != null) System.setProperty("qnx.install.partitionName",partName);
	}
	
	/**
	 * Bean property for the install location; it defaults to the empty string and is resolved only
	 * when install runs.
	 */
	public void setLocation(String s) {
		location=s;
	}

	public String getLocation() {
		return location;
	}

	
	private String location = "";

}
