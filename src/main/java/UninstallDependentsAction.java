/*
 * Runs the uninstallers of dependent products one after another as a wizard step. execute reads a
 * list of uninstaller paths from usr/install/dependent.uninstallers under the QNX_HOST directory.
 * For each path that exists, it shows the product name from a product_name.txt beside it and
 * launches the uninstaller with -silent. It then drains the uninstaller's stdout and stderr, waits
 * for it and logs the exit code and output. status moves to STARTED once the list is read and to
 * FINISHED after the loop, so a missing list leaves it NOT_STARTED and an escaping exception
 * leaves it short of FINISHED.
 */
import com.installshield.util.Log;
import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.RunnableWizardBeanState;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

public class UninstallDependentsAction extends AsynchronousWizardAction implements Runnable {
    /**
     * Instance constants for status; getStatus returns one of them unless setStatus was given some
     * other value.
     */
    public final int NOT_STARTED = 0;
    public final int STARTED = 1;
    public final int FINISHED = 2;

    public void build(WizardBuilderSupport bld) {
	System.out.println("enter UninstallDependentsAction.build");
        try {
            bld.putClass(this.getClass().getName());
            // $1 is the binary name of the first anonymous class in this type, the stderr reader
            // thread in execute, which must be packaged alongside the outer class.
            bld.putClass(this.getClass().getName() + "$1");
            bld.putRequiredService("fileService");
            bld.putRequiredService("systemUtilService");
        } catch (IOException ie) {
            logEvent(this, Log.ERROR, ie);
        }
	System.out.println("leave UninstallDependentsAction.build");
        return;
    }

    public void execute(WizardBeanEvent evt) {
	try {
    
	    FileService fileService = (FileService) getService(FileService.NAME);
	    SystemUtilService systemUtilService = (SystemUtilService) getService(SystemUtilService.NAME);
	
	    // reflect current state
	    RunnableWizardBeanState proposedState = (RunnableWizardBeanState) getState();
	    String desc = "Uninstalling dependent products ...";
	    proposedState.setTitle(desc);
	    proposedState.setStatusDescription(desc);
	    status = NOT_STARTED;
	    
	    String qnxhost = null;
	    // resolveString expands installer expressions in the variable's value before it is
	    // normalized.
	    String qnxHostStr = resolveString(systemUtilService.getEnvironmentVariable("QNX_HOST"));
	    if (qnxHostStr != null) {
		qnxhost = fileService.normalizeFileName(qnxHostStr);
	    }
    
	    String fname = fileService.normalizeFileName( qnxhost + "/usr/install/dependent.uninstallers");
	    // The list is optional; when the file is absent, execute returns quietly and status stays
	    // NOT_STARTED.
	    if (!fileService.fileExists(fname)) {
		logEvent(this, Log.DBG, "dependent properties file "+fname + " does not exist");
		return;
	    }
	    
	    // get content of dependent properties file line by line
	    String [] lines = fileService.readAsciiFile(fname);
	    logEvent(this, Log.DBG, "file "+fname + " has "+lines.length+" lines");
	    status = STARTED;
	    
	    for (int i = 0; i< lines.length; i++) {
		logEvent(this, Log.DBG, "lines["+i+"]="+lines[i]);
		// does the file exist?
		if (fileService.fileExists(lines[i])) {
		    try {
		    String s = lines[i];
		    int nlen = s.lastIndexOf(fileSep);
		    String b = s;
		    String d = ""; // default dir is the current one
		    if (nlen >= 0) {
			b = s.substring(nlen+1); // get base name of target
			d = s.substring(0, nlen+1); // get directory of target
		    }
		    logEvent(this, Log.DBG, "basename of "+s+" is:"+b);
		    logEvent(this, Log.DBG, "dirname of "+s+" is:"+d);
		    String productNameFile = d + fileSep + "product_name.txt";
		    if (fileService.fileExists(productNameFile)) {
			String [] productNameLines = fileService.readAsciiFile(productNameFile);
			// productNameLines[0] throws on an empty file; the catch below logs it and the
			// uninstaller still runs.
			String product_name = productNameLines[0];
			logEvent(this, Log.DBG, "product name = "+product_name);
			
			// update status
			proposedState.setStatusDescription("Uninstalling "+product_name + ". It may take several minutes...");
		    } else {
			logEvent(this, Log.ERROR, "UNEXPECTED: product name file does not exist: "+productNameFile);
		    }
		    } catch (Exception e) {
			logEvent(this, Log.ERROR, e);
		    }
		    
		    // v collects stdout on this thread; ve collects stderr from the reader thread and is
		    // final so the anonymous class can use it.
		    Vector v = new Vector();
		    final Vector ve = new Vector();
		    try {
			// An argument array rather than one command string keeps a path containing spaces as a
			// single argument.
			String cmd[] = new String[2];
			cmd[0] = lines[i];
			cmd[1] = "-silent";
			
			logEvent(this, Log.DBG, "before exec "+cmd[0]);
			Runtime rt = Runtime.getRuntime();
			Process p  = rt.exec(cmd);
			// Closing stdin gives the uninstaller end of input at once, so it never waits for
			// input that will not come.
			p.getOutputStream().close();

			int buflen = 30000;
			BufferedReader stdOutput = new BufferedReader(new InputStreamReader(p.getInputStream()), buflen);
			final BufferedReader stdError  = new BufferedReader(new InputStreamReader(p.getErrorStream()), buflen);
			// stderr is read beside stdout, before waitFor, so a full pipe never blocks the
			// uninstaller.
			Thread errReader = new Thread() {
			    public void run() {
				try {
				    String line;
				    while ((line = stdError.readLine()) != null) {
					ve.addElement(line);
				    }
				} catch (IOException e) {
				    logEvent(UninstallDependentsAction.this, Log.ERROR, e);
				}
			    }
			};
			errReader.start();
			String line;
			while ((line = stdOutput.readLine()) != null) {
			   v.addElement(line);
			}
			// join ensures that every stderr line is in ve before the lines are logged below.
			errReader.join();
			stdOutput.close();
			stdError.close();

			logEvent(this, Log.DBG, "wait for " +cmd[0]);
			// exitValue throws while the process is still running, so waitFor must come first.
			p.waitFor();
			logEvent(this, Log.DBG, "after waiting for "+cmd[0]);

			int    ec = p.exitValue();
			logEvent(this, Log.DBG, "exit code of "+cmd[0]+" is:"+ec);
			for (int ii = 0; ii < v.size(); ii++) {
			    logEvent(this, Log.DBG, "stdout of "+cmd[0]+" is:"+v.elementAt(ii));
			}
			for (int ii = 0; ii < ve.size(); ii++) {
			    logEvent(this, Log.DBG, "stderr of "+cmd[0]+" is:"+ve.elementAt(ii));
			}
		    } catch (Exception e) {
			// A failed launch or read is logged, and the loop moves on to the next uninstaller.
			System.err.println("Class Cmd::" + "runCmd exception: " + e);
			e.printStackTrace();
			logEvent(this, Log.ERROR, e);
		    }
	    } else {
		logEvent(this, Log.DBG, "File "+lines[i]+" does not exist, will not run it.");
	    }
	}
	logEvent(this, Log.DBG, "Finished running all dependent uninstallers");
	status = FINISHED;
	} catch (Exception e) {
	    e.printStackTrace();
	    logEvent(this, Log.ERROR, e);
	}
    }
    
    /**
     * execute does the work; this method only logs a warning if it is ever called.
     */
    public void run() {
        logEvent(this, Log.WARNING, "Unexpected: UninstallDependentsAction.run is triggered");
    }

    public int getStatus() {
        return status;
    }
    public void setStatus( int new_status ) {
        status = new_status;
    }

    private String busyMessage = "";
    /**
     * Marked transient, so if the bean is serialized this field is skipped and comes back as 0,
     * which equals NOT_STARTED.
     */
    private transient int status = NOT_STARTED;
    /**
     * Read once per instance; used to split each uninstaller path into directory and base name.
     */
    private String fileSep = System.getProperty("file.separator");
}
