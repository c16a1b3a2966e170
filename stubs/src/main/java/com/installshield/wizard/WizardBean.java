// Stand-in for the installer host: the base of every wizard bean.
package com.installshield.wizard;

import com.installshield.wizard.service.ServiceException;

import java.net.URL;

public class WizardBean {
    private String beanId;
    Wizard wizard;

    public String getBeanId() {
        return beanId;
    }

    public void setBeanId(String beanId) {
        this.beanId = beanId;
    }

    public Wizard getWizard() {
        return wizard;
    }

    public WizardServices getServices() {
        return wizard.getServices();
    }

    public Object getService(String name) throws ServiceException {
        return getServices().getService(name);
    }

    public String resolveString(String s) {
        return getServices().resolveString(s);
    }

    public void logEvent(Object source, String type, Object message) {
        Wizard.log(source, type, message);
    }

    /** The URL of a resource put at build time, null when there is none. */
    public URL getResource(String name) {
        return wizard.getResource(name);
    }

    public void build(WizardBuilderSupport support) {
    }

    public void execute(WizardBeanEvent event) {
    }
}
