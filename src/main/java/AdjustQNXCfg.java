/*
 * Cuts the qnx.configuration system property back to the directory holding its last "qconfig"
 * part, so later code in the same JVM reads that directory. The build step registers the class and
 * the file service with the installer.
 */
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.IOException;

/**
 * This action converts $QNX_CONFIGURATION = /etc/qconfig
 * into $QNX_CONFIGURATION = /etc
 */
public class AdjustQNXCfg extends WizardAction {
	public void build(WizardBuilderSupport builder) {
System.out.println("enter AdjustQNXCfg.build");
		try {
			builder.putClass(getClass().getName());
			builder.putRequiredService("fileService");
		}
		catch(IOException ioe) {
			logEvent(this, "err", ioe);
		}
System.out.println("leave AdjustQNXCfg.build");
	}

	public void execute(WizardBeanEvent evt) {
		// example
		// qnx.configuration = C:/qsdk6/etc/qconfig
		// go down to
		// qnx.configuration = C:/qsdk6/etc
		//
		try {
			String strOldQNXCfg = System.getProperty("qnx.configuration");

			if(null != strOldQNXCfg && 0 < strOldQNXCfg.length()) {

				int iPos = -1;
				// lastIndexOf picks the last match. For "C:/qsdk6/etc/qconfig", iPos is 13 and the
				// substring up to 12 gives "C:/qsdk6/etc".
				if(0 <= (iPos = strOldQNXCfg.lastIndexOf("qconfig"))) {
					String	strQNXCfg;

					// also drops the separator in front of "qconfig"
					strQNXCfg = strOldQNXCfg.substring(0, (iPos - 1));

					System.setProperty("qnx.configuration", strQNXCfg);

					logEvent(this, "dbg", "adjust qnx.configuration to: " + strQNXCfg);
				}
			}
		}
		catch(Exception ex) {
			// Errors are printed and logged, and the wizard goes on with the property unchanged.
			ex.printStackTrace();
			logEvent(this, "err", ex);
		}
	}
}
