// Stand-in for the installer host: the VPD of installed software, kept in a properties file.
package com.installshield.product.service.registry;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.SoftwareObject;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

/** Each entry: "UID|absolute install location" = bean id. */
public class RegistryService {
    public static final String NAME = "registryService";

    public String getVPDFileName() {
        return new File(System.getProperty("vpd.file", "vpd.properties")).getAbsolutePath();
    }

    /** The registered objects with that key UID; none: an empty array. */
    public SoftwareObject[] getSoftwareObjects(String uid) throws ServiceException {
        try {
            Properties vpd = load();
            List<SoftwareObject> found = new ArrayList<SoftwareObject>();
            for (String entry : new TreeSet<String>(vpd.stringPropertyNames())) {
                if (entry.startsWith(uid + "|")) {
                    GenericSoftwareObject o = new GenericSoftwareObject();
                    o.setBeanId(vpd.getProperty(entry));
                    o.getKey().setUID(uid);
                    o.setInstallLocation(entry.substring(uid.length() + 1));
                    found.add(o);
                }
            }
            return found.toArray(new SoftwareObject[0]);
        } catch (IOException e) {
            throw new ServiceException("cannot read the VPD: " + e);
        }
    }

    public void register(GenericSoftwareObject o) throws IOException {
        Properties vpd = load();
        vpd.setProperty(o.getKey().getUID() + "|" + o.getAbsoluteInstallLocation(), o.getBeanId());
        store(vpd);
        Wizard.log(this, "dbg", "registered " + o);
    }

    public void unregister(GenericSoftwareObject o) throws IOException {
        Properties vpd = load();
        if (vpd.remove(o.getKey().getUID() + "|" + o.getAbsoluteInstallLocation()) != null) {
            store(vpd);
            Wizard.log(this, "dbg", "unregistered " + o);
        }
    }

    private Properties load() throws IOException {
        Properties vpd = new Properties();
        File file = new File(getVPDFileName());
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                vpd.load(in);
            }
        }
        return vpd;
    }

    private void store(Properties vpd) throws IOException {
        try (OutputStream out = new FileOutputStream(getVPDFileName())) {
            vpd.store(out, "installed software");
        }
    }
}
