import com.installshield.util.FileUtils;
import com.installshield.util.LibraryLoader;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.file.FileService;
import com.alrarix.install.License;
import com.alrarix.install.LicenseException;
import com.alrarix.install.LicenseInfo;
import com.alrarix.install.QNXProduct;

import java.io.IOException;
import java.net.URL;

/**
 * This class does 2 things:
 * It adds a dependency to the bundle being made, adding the DLL that makes use of
 * our LM's C libs via JNI, together with the activator
 * At runtime (during the install), it extracts that DLL and loads it
 */
public class LoadDLLAction extends WizardAction {
	private String dllName = "qnxlm.dll";
	// we also bundle the activator
	private String activatorName = "activation_win32.exe"; 
	public static URL activatorURL = null; // set in execute()

	/**
	 * Each run resets both names to the Windows defaults first, so an unknown OS name falls back
	 * to the Windows library and activator.
	 */
	private void setNames(String hostOsName) {
		dllName = "qnxlm_win32.dll";
		activatorName = "activation_win32.exe";
		// pick the lib and activator names for the given host OS
		if (hostOsName.indexOf("windows") >= 0) {
				dllName = "qnxlm_win32.dll";
				activatorName = "activation_win32.exe";
		} else if ((hostOsName.indexOf("sunos") >= 0) ||
				(hostOsName.indexOf("solaris") >= 0)) {
				dllName = "qnxlm_solaris.so";
				activatorName = "activation_solaris";
		} else if (hostOsName.indexOf("linux") >= 0) {
				dllName = "qnxlm_linux.so";
				activatorName = "activation_linux";
		} else if (hostOsName.indexOf("neutrino") >= 0) {
				dllName = "qnxlm_neutrino.so";
				activatorName = "activation_neutrino";
		} else {
				System.out.println("ERROR: host os name not specified properly"); // but continue
		}
	}

	public void build(WizardBuilderSupport support) {
		System.out.println("Enter LoadDLLAction.build");
		super.build(support);
		URL url = null;
		// This local shadows the static field. build() therefore never sets the static field, and
		// only execute() assigns it.
		URL activatorURL = null;
		String hostOsName = null;
		try {
			support.putClass(getClass().getName());
			support.putClass(License.class.getName());
			support.putClass(LicenseException.class.getName());
			support.putClass(LicenseInfo.class.getName());
			support.putClass(QNXProduct.class.getName());
			
			support.putRequiredService("fileService");
			support.putRequiredService("systemUtilService");
			

			// need to bundle also the right lib based on
			// the host OS being used to make it, not based
			// on the target OS
			hostOsName = System.getProperty("qnx.host.os.name");
			// This is the OS of the machine building the installer, which decides which library is
			// bundled. A missing value falls back to Windows.
			if (hostOsName == null) {
				System.out.println("ERROR: host os name is not specified");
				// but continue, default to windows
            	hostOsName = "windows";
			} else {
				hostOsName = hostOsName.trim().toLowerCase();
			}
			
			setNames(hostOsName);
			System.out.println("will bundle lib "+dllName);
			System.out.println("will bundle activator " + activatorName);
			// $A(IS_HOME) is resolved before dllName is appended. For example, a Linux build host
			// bundles "file:<IS_HOME>/classes/qnxlm_linux.so".
			url = new URL(resolveString("file:$A(IS_HOME)/classes/") + dllName);
			activatorURL = new URL(resolveString("file:$A(IS_HOME)/classes/") + activatorName);
		
			// The resource key is bean id plus "/" plus the file name. execute() must rebuild
			// exactly this key to find the resource.
			String resourceNameDLL = getBeanId() + "/" + dllName;
			String resourceNameActivator = getBeanId() + "/" + activatorName;
			System.out.println("URL1="+url+"   storage location(name of resource)= "+resourceNameDLL);
			System.out.println("URL2="+activatorURL+"   storage location(name of resource)= "+resourceNameActivator);
			support.putResource(url, resourceNameDLL);
			support.putResource(activatorURL, resourceNameActivator);
		} catch (IOException ioe) {
			logEvent(this, "err", ioe);
			System.out.println("Failed to bundle lib "+dllName+" or activator "+activatorName+" : "+ioe);
			ioe.printStackTrace();
		}
		System.out.println("Leave LoadDLLAction.build");
	}

	/**
	 * Names are chosen from the running OS, so the install only finds its library if the installer
	 * was built on the same kind of host.
	 */
	public void execute(WizardBeanEvent event) {
		URL url = null;
		String licLibName = null;
		try {
			FileService fsRemote = (FileService) getService("fileService");

			// Figure out currently running host
			String hostOsName = System.getProperty("os.name").toLowerCase();
			logEvent(this, "dbg", "dll os.name="+hostOsName);// ex sunos
			// set the names based on currently running host
			setNames(hostOsName);

			String resourceNameDLL = getBeanId() + "/" + dllName;
			String resourceNameActivator = getBeanId() + "/" + activatorName;
			logEvent(this, "dbg", "resourceNameDLL="+resourceNameDLL);
			logEvent(this, "dbg", "resourceNameActivator="+resourceNameActivator);
			logEvent(this, "dbg", "dllName="+dllName);
			logEvent(this, "dbg", "activatorName="+activatorName);
			url = getResource(resourceNameDLL); // fetch the lib we bundled
			activatorURL = getResource(resourceNameActivator); // fetch the activator we bundled
			
			// Load the library that has our JNI code
			logEvent(this, "dbg", "before loadLibrary, DLL URL ="+url+" activator URL="+activatorURL);
			// If either resource is missing, getFile() on a null URL throws here and ends
			// execute() before any load is tried. The outer catch logs it.
			logEvent(this, "dbg", "before loadLibrary, DDL_URL.getFile() ="+url.getFile()+" activator URL.getFile()="+activatorURL.getFile());
			try {
				LibraryLoader.loadLibrary(url, dllName);
				logEvent(this, "dbg", dllName+" was loaded successfully.");
			} catch (Throwable ule) {
				logEvent(this, "dbg", "failed to use LibraryLoader.loadLibrary, will try again");
				logEvent(this, "err", ule);
				// retry by loading a temp file created from the resource
				licLibName = FileUtils.createTempFile(url, "tmpqnxliclib");
				logEvent(this, "dbg", "will load licLibName = "+licLibName);
				if (fsRemote.fileExists(licLibName)) {
					logEvent(this, "dbg", licLibName+" does exist.");
				} else {
					logEvent(this, "err", licLibName+" does _not_ exist.");
				}
				Runtime.getRuntime().load(licLibName);
				logEvent(this, "dbg", licLibName+" was loaded successfully.");
			}
			
			// Tell the license manager that its C libs are found
			try {
				logEvent(this, "dbg", "before setLibraryLoaded");
				// setLibraryLoaded is called only after one of the two loads succeeded. A failed
				// load skips it through the outer catch.
				License.setLibraryLoaded();
				logEvent(this, "dbg", "after setLibraryLoaded");
			
				String licDir = System.getProperty("qnx.configuration");
				if ((licDir == null) || (licDir.length() == 0)) {
					logEvent(this, "err", "unexpected: qnx.configuration not set");
					// A placeholder directory keeps setLicenseDir from receiving null or an empty
					// string.
					licDir = "C:\\tmp"; // avoid exception
				}
				logEvent(this, "dbg", "before License.setLicDir");
				License.setLicenseDir(licDir);
				logEvent(this, "dbg", "License.setLicDir to "+licDir);
			} catch (Exception e) {
				logEvent(this, "err", e);
			}
		} // ends try
		catch (Throwable t) {
			// Throwable is superclass of Exception and Error
			logEvent(this, "err", t);
		}
	}
}
