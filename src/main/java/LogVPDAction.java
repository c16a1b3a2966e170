import com.installshield.product.SoftwareObject;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.file.FileService;

import java.io.IOException;
import java.util.Vector;

/**
 * Logs the software objects of the product being installed and the ones recorded in the VPD.
  */
public class LogVPDAction extends WizardAction {

    /**
     * Build time processing: registers this class and the services it uses with the builder.
     * @param b a WizardBuilderSupport instance that receives the class and the required services.
     */
    public void build(WizardBuilderSupport b) {
        System.out.println("enter LogVPDAction.build");
        try {

            // You always add the class that you are compiling
            b.putClass(getClass().getName());
            // put the services that we need to reference that are transmitted in build phase
            b.putRequiredService("fileService");
            b.putRequiredService("productService");
            b.putRequiredService("registryService");
        } catch (IOException e) {
		logEvent(this, "err", e);
        }
        System.out.println("leave LogVPDAction.build");
    }

    /**
     * The worker method. It will log the PV and VPD content for the given  productURL being installed.
     *
     * @param e a WizardBeanEvent that signifies that we are ready to go.
     */
    public void execute(WizardBeanEvent e) {
        // The UIDs are gathered first and queried in a second pass so that all product tree
        // entries are logged before any VPD entries.
        Vector rootUID = new Vector();
        try {
            ProductService ps = (ProductService)getService("productService");
            RegistryService rs = (RegistryService)getService("registryService");
            FileService fs = (FileService)getService("fileService");
            String vpdFileName = rs.getVPDFileName();
            // Without a VPD file there is nothing to compare against, so the action logs and ends
            // early.
            if (!fs.fileExists(vpdFileName)) {
                logEvent(this, "dbg", "vpdFile=" + vpdFileName + " does not exist");
                return;
            }
            logEvent(this, "dbg", "vpdFile=" + vpdFileName + " exists.");

            /**
             * load the PV : The sw objects for the product being installed
             */
            SoftwareObject[] swObjs = ps.getCurrentSoftwareObjectInstallSequence(this.productURL);
            for (int i = 0; i < swObjs.length; i++) {
                String uid = swObjs[i].getKey().getUID();
                logEvent(this, "dbg", "in ProductTree, SoftwareObject=" + swObjs[i]);
                rootUID.addElement(uid);
            }

            /**
             * load the VPD, the objects that were installed into the system
             */
            SoftwareObject[] swObjsVPD = null;
            for (int i = 0; i < rootUID.size(); i++) {
                logEvent(this, "dbg", "in ProductTree, uids[" + i + "]=" + rootUID.elementAt(i));

                // Each UID from the product tree is looked up in the VPD; a null result means
                // nothing with that UID is recorded as installed yet.
                swObjsVPD = rs.getSoftwareObjects((String)rootUID.elementAt(i));
                if (swObjsVPD != null) {
                    for (int j = 0; j < swObjsVPD.length; j++) {
                        logEvent(this, "dbg", "in VPD, uid: " + swObjsVPD[j].getKey().getUID());
                        logEvent(this, "dbg", "in VPD, swobj.key=" + swObjsVPD[j].getKey());
                        logEvent(this, "dbg", "in VPD, swobj=" + swObjsVPD[j]);
                    }
                } else {
                    logEvent(this, "dbg","in VPD, No existing sw obj for " + "uids[" + i + "]=" + rootUID.elementAt(i));
                }
            }
        } catch (Exception ex) {
            // Any error ends the logging loop early; this action only logs and never changes the
            // install.
            ex.printStackTrace();
            logEvent(this, "err", ex);
        }
    }

    private String productURL = "/product.xml";

}

// eof - LogVPDAction.java
