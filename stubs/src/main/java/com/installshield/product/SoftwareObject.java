// Stand-in for the installer host: a product bean that can be installed and registered.
package com.installshield.product;

public class SoftwareObject extends ProductBean {
    private final SoftwareObjectKey key = new SoftwareObjectKey();

    public SoftwareObjectKey getKey() {
        return key;
    }

    public String toString() {
        return getClass().getSimpleName() + "[" + getBeanId() + ", " + key + "]";
    }
}
