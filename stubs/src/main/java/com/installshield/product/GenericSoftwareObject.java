// Stand-in for the installer host: a software object with a name and an install location.
package com.installshield.product;

import java.io.File;

public class GenericSoftwareObject extends SoftwareObject {
    private String installLocation = "";
    private String displayName = "";
    private String description = "";
    GenericSoftwareObject parent;

    public String getInstallLocation() {
        return installLocation;
    }

    public void setInstallLocation(String installLocation) {
        this.installLocation = installLocation;
    }

    /** The resolved location; a relative or empty one lies in the parent's. */
    public String getAbsoluteInstallLocation() {
        String location = getServices() == null ? installLocation : resolveString(installLocation);
        String base = parent == null ? "" : parent.getAbsoluteInstallLocation();
        if (location == null || location.length() == 0) {
            return base;
        }
        File f = new File(location);
        return (f.isAbsolute() ? f : base.length() > 0 ? new File(base, location) : f.getAbsoluteFile()).getPath();
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String toString() {
        return super.toString() + "[" + getAbsoluteInstallLocation() + "]";
    }
}
