import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.IOException;

/**
 * A wizard action that sets the host OS architecture name
  */
public class SetArchNameAction extends WizardAction {

    private String propertyName = "qnx.os.arch";

    public String getPropertyName() {
	return propertyName;
    }

    public void setPropertyName(String s) {
	propertyName = s;
    }


    /**
     * Build time processing: registers this class and the services it uses with the builder.
     * @param b a WizardBuilderSupport instance that receives the class and the required services.
     */
    public void build(WizardBuilderSupport b) {
        System.out.println("enter SetArchNameAction.build");
        try {
            b.putClass(getClass().getName());
            b.putRequiredService("fileService");
        } catch (IOException e) {
		logEvent(this, "err", e);
        }
        System.out.println("leave SetArchNameAction.build");
    }

    /**
     * The worker method.  It sets <code>propertyName</code> to the host architecture, mapped to
     * "x86" or "sparc" where it matches.
     *
     * @param e a WizardBeanEvent that signifies that we are ready to go.
     */
    public void execute(WizardBeanEvent e) {

	String myOS = System.getProperty("os.arch");
	logEvent(this, "dbg", "$J(os.arch) = " + myOS);

	// The raw value is set first so that the property always ends up with a value even when
	// neither mapping matches.
	System.setProperty(propertyName, myOS);

	    // Any architecture string containing "86", for example i386 or amd64, maps to x86; other
	    // values are stored exactly as os.arch reports them.
	    if (myOS.indexOf("86") >= 0 ) {
		System.setProperty(propertyName, "x86");
	    } else if (myOS.indexOf("sparc") >= 0 ) {
		System.setProperty(propertyName, "sparc");
	    }

	// The value is read back so the log shows what was actually stored in the system property.
	propertyValue = System.getProperty(propertyName);
	logEvent(this, "dbg", "setProperty: name=[" + propertyName + "] value = [" + propertyValue + "]");
    } // execute

    private String propertyValue = "x86";
}

// eof - SetArchNameAction.java
