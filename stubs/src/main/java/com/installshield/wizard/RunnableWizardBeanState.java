// Stand-in for the installer host: the progress of an asynchronous action, logged as it changes.
package com.installshield.wizard;

public class RunnableWizardBeanState {
    private final WizardBean bean;

    RunnableWizardBeanState(WizardBean bean) {
        this.bean = bean;
    }

    public void setTitle(String title) {
        Wizard.log(bean, "dbg", "progress title: " + title);
    }

    public void setStatusDescription(String description) {
        Wizard.log(bean, "dbg", "progress: " + description);
    }
}
