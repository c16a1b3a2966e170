// Stand-in for the installer host: the key that identifies a software object in the VPD.
package com.installshield.product;

public class SoftwareObjectKey {
    private String uid = "";

    public String getUID() {
        return uid;
    }

    public void setUID(String uid) {
        this.uid = uid;
    }

    public String toString() {
        return "SoftwareObjectKey[UID=" + uid + "]";
    }
}
