// Stand-in for the installer host: a feature of the product; its description gives its size in KB.
package com.installshield.product;

public class ProductFeature extends GenericSoftwareObject {
    private boolean active = true;
    private boolean activeForUninstall = true;
    private boolean visible = true;

    public String getName() {
        return getBeanId();
    }

    public String getLocalizedDisplayName() {
        return resolveString(getDisplayName());
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActiveForUninstall() {
        return activeForUninstall;
    }

    public void setActiveForUninstall(boolean activeForUninstall) {
        this.activeForUninstall = activeForUninstall;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
