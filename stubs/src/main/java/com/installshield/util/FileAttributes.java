// Stand-in for the installer host: file attributes, as a POSIX mode (e.g. 0555).
package com.installshield.util;

public class FileAttributes {
    private int attributes;

    public int getAttributes() {
        return attributes;
    }

    public void setAttributes(int attributes) {
        this.attributes = attributes;
    }
}
