// Stand-in for the installer host: a wizard bean the user sees, through its console or AWT view.
package com.installshield.wizard;

public class WizardPanel extends WizardBean {
    private String description = "";

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
        propertyChanged("description");
    }

    /** Passed on to the views of this panel that are shown; safe before any is. */
    public void propertyChanged(String propertyName) {
        if (wizard != null && wizard.getUI() != null) {
            wizard.getUI().propertyChanged(this, propertyName);
        }
    }

    public boolean queryEnter(WizardBeanEvent event) {
        return true;
    }

    public boolean queryExit(WizardBeanEvent event) {
        return true;
    }

    public void exited(WizardBeanEvent event) {
    }

    public OptionsTemplateEntry[] getOptionsTemplateEntries(int optionsMode) {
        return new OptionsTemplateEntry[0];
    }

    /** The placeholder an options template shows for a value to fill in. */
    public String getOptionsFileTemplateValueStr() {
        return "<value>";
    }
}
