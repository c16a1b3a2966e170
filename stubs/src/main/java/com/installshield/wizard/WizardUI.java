// Stand-in for the installer host: the user interface of a run; this one is the silent mode's.
package com.installshield.wizard;

public class WizardUI {
    public void displayUserMessage(String title, String message, int type) {
        System.out.println(title + ": " + message);
    }

    /** Shows a panel through its view until the user goes on; throws Wizard.Cancel on cancel. */
    public void showPanel(WizardPanel panel, Object view, WizardBeanEvent event) {
    }

    public void propertyChanged(WizardPanel panel, String propertyName) {
    }

    public void close() {
    }
}
