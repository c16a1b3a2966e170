/*
 * Removes this product's configuration file from the configuration directory and then clears or
 * resets the toolchain environment variables. `build` registers the class and the file, product
 * and system-utility services that `execute` later fetches with `getService`. `execute` reads the
 * directory from the environment variable held in `variableName` and deletes the `.xml` file named
 * after the product's display name. If nothing is left in the directory, it deletes four
 * environment variables. Otherwise it reads host and target paths from the last listed file and
 * sets the variables again from them.
 */
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.IOException;

/**
 * A wizard action that removes the QNX host configuration of this release and resets or deletes
 * the related environment variables.
  */
public class RemoveQNXConfiguration extends WizardAction {

    /**
     * Build time processing: registers this class and the services it uses with the builder.
     * @param b a WizardBuilderSupport instance that receives the class and the required services.
     */
    public void build(WizardBuilderSupport b) {
        System.out.println("enter RemoveQNXConfiguration.build");
        try {
            // If the builder throws an IOException, it is only logged, and build still prints its
            // leave message.
            b.putClass(getClass().getName());
            b.putRequiredService("fileService");
            b.putRequiredService("productService");
            b.putRequiredService("systemUtilService");

        } catch (IOException e) {
		logEvent(this, "err", e);
        }
        System.out.println("leave RemoveQNXConfiguration.build");
    }

    /**
     * The worker method.
     *
     * @param e a WizardBeanEvent that signifies that we are ready to go.
     */
    public void execute(WizardBeanEvent e) {
       	// These stay null until the last remaining file is parsed, and they are used only on the
       	// reset path.
       	String myQNX_Target = null, myQNX_Host = null, myINCLUDE = null ;

        try {
            FileService fs = (FileService)getService("fileService");
            ProductService ps = (ProductService) getService("productService");
            SystemUtilService sus = (SystemUtilService)getService("systemUtilService");

            // Read before any variable is deleted or set, so it holds the value from before this
            // action ran.
            String origQNXHost = sus.getEnvironmentVariable("QNX_HOST");
            logEvent(this, "dbg", "Origianl Environment var QNX_HOST is " + origQNXHost);

            String myQNX_CONFIGURATION = sus.getEnvironmentVariable(variableName);
            // If the variable is unset or empty, the action stops without deleting any file or
            // touching any variable.
            if ((myQNX_CONFIGURATION == null) || (myQNX_CONFIGURATION.length() == 0)) {
                logEvent(this,"dbg", "Environment var $" +variableName + "= null, qconfig xml file won't be removed.");
                return;
            }
            logEvent(this,"dbg", "Environment var $" +variableName+ "= " + myQNX_CONFIGURATION );

            String xmlFileName=myQNX_CONFIGURATION;
            // A value without "qconfig" gets "/qconfig" appended, so "C:/QNX" becomes
            // "C:/QNX/qconfig". A value that already contains it is used as it is, after its
            // $-placeholders are resolved.
            if (myQNX_CONFIGURATION.indexOf("qconfig") <0) {
                myQNX_CONFIGURATION = myQNX_CONFIGURATION.trim();
                xmlFileName = myQNX_CONFIGURATION + "/" + "qconfig" ;
            }
            directoryName = fs.normalizeFileName(resolveString(xmlFileName));
            directoryName = directoryName.trim();

            if ((directoryName == null) || (directoryName.length() ==0)) {
                logEvent(this,"wrn", "Environment variable " + variableName + " is empty or null");
                return;
            }
            // Remove qconfig file
            String displayName = resolveString("$P(beanProduct.displayName)").trim();
            // The display name is trimmed, spaces become underscores and the result is
            // lower-cased, so "My Product 1" gives "my_product_1.xml" inside the directory.
            String qconfigFile = directoryName + System.getProperty("file.separator") + displayName.replace(' ', '_').toLowerCase() + ".xml";
            qconfigFile = fs.normalizeFileName(qconfigFile);
            String installRPropF = fs.normalizeFileName(origQNXHost + "/usr/install/install.properties");
            logEvent(this, "dbg", "To remove qconfig file " + qconfigFile);
            // The delete is attempted without first checking that the file exists.
            if ((qconfigFile != null) && (qconfigFile.length() > 0)) {
                fs.deleteFile(qconfigFile);
                logEvent(this, "dbg", "Removed file " + qconfigFile);
            }
            else logEvent(this, "wrn", "qconfig file was not removed");

            String qconfigV = directoryName;

            // A missing path or one that is not a directory ends the action before any environment
            // variable changes.
            if (fs.fileExists(qconfigV)) {
                logEvent(this, "dbg", "File " + qconfigV + " exists");
            } else {
                logEvent(this, "dbg", "$" + variableName + " Directory " + qconfigV + " does not exist");
                return;
            }

            if (!fs.isDirectory(qconfigV)) {
                logEvent(this,"wrn", qconfigV + " is not a directory");
                return;
            }

            // The listing is taken after the delete, so this release's file is no longer part of
            // it.
            String[] subdirList = fs.getDirectoryList(qconfigV, 2);
            // An empty directory means no other configuration remains, so the variables are
            // deleted rather than reset.
            if ((subdirList == null) || (subdirList.length ==0)) {
                logEvent(this,"dbg", "Directory " + qconfigV + " is empty after removing the xml file for this release");
                sus.deleteEnvironmentVariable("QNX_HOST", 1);
                sus.deleteEnvironmentVariable("QNX_TARGET", 1);
                sus.deleteEnvironmentVariable("MAKEFLAGS", 1);
                sus.deleteEnvironmentVariable("QNX_CONFIGURATION", 1);

                logEvent(this,"dbg", "Deleted env vars");

                return ;
            } else {
                logEvent(this, "dbg", "Directory " + qconfigV + " is not empty after removing the xml file for this release");
            }

            for (int i = 0; i < subdirList.length; i++) {
                logEvent(this, "dbg", "subdirList[" + i + "]=" + subdirList[i]);
            }

            // The values come from whichever entry the file service lists last.
            String lastQconfigFileName = subdirList[subdirList.length-1];
            lastQconfigFileName = fs.normalizeFileName(qconfigV + System.getProperty("file.separator") + lastQconfigFileName);
            logEvent(this, "dbg", "parse the last file: " + lastQconfigFileName);

            String[] qnxFile = fs.readAsciiFile(lastQconfigFileName);
            for (int i = 0; i < qnxFile.length; i++) {
                logEvent(this, "dbg", "lines[" + i + "]=" + qnxFile[i]);
                // Each tag must sit on one line, with its opening tag first and closing tag last
                // once the line is trimmed. For example, "  <host>C:\qnx\host</host>" gives
                // "C:\qnx\host". If several lines match, the last one wins.
                if ((qnxFile[i].indexOf("<host>")) >= 0) {
                    myQNX_Host = qnxFile[i].trim();
                    myQNX_Host = myQNX_Host.substring("<host>".length(), myQNX_Host.length() - "</host>".length());
                } else if ((qnxFile[i].indexOf("<target>")) >= 0) {
                    myQNX_Target = qnxFile[i].trim();
                    myQNX_Target = myQNX_Target.substring("<target>".length(), myQNX_Target.length() - "</target>".length());
                }
            }

            // For a target of "C:/qnx/target", this gives "-IC:/qnx/target/usr/include".
            myINCLUDE="-I"+ myQNX_Target + "" + "/usr/include";

            // All three values get forward slashes before they are written, so "C:\qnx\host"
            // becomes "C:/qnx/host".
            myQNX_Host = myQNX_Host.replace('\\', '/');
            myQNX_Target = myQNX_Target.replace('\\', '/');
            myINCLUDE = myINCLUDE.replace('\\', '/');


            sus.setEnvironmentVariable("QNX_HOST",myQNX_Host, 1);
            sus.setEnvironmentVariable("QNX_TARGET",myQNX_Target, 1);
            sus.setEnvironmentVariable("MAKEFLAGS",myINCLUDE, 1);
            // The directory is written back with a trailing file separator added.
            sus.setEnvironmentVariable("QNX_CONFIGURATION", directoryName + System.getProperty("file.separator"), 1);

            logEvent(this,"dbg", "Reset env vars");

        } catch (Exception ex) {
            // Failures are logged and not rethrown, so variables already deleted or set before the
            // failure stay changed.
            ex.printStackTrace();
            logEvent(this,"err", ex);
        }
    }

    /**
     * Names the environment variable that gives the configuration directory. Its accessors are
     * getVairableName and setVairableName.
     */
    private String variableName = "QNX_CONFIGURATION";
    public String getVairableName() {
        return variableName;
    }

    public void setVairableName(String s) {
        variableName = s ;
    }

    /**
     * Overwritten on each execute with the resolved, normalized and trimmed directory path.
     */
    private String directoryName="";
}

// eof - RemoveQNXConfiguration.java
