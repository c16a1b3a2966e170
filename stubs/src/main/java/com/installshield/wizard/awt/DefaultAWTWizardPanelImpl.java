// Stand-in for the installer host: the base of a panel's AWT view; it is its own content pane.
package com.installshield.wizard.awt;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;

import java.awt.Container;
import java.awt.Insets;
import java.awt.Panel;

public class DefaultAWTWizardPanelImpl extends Panel {
    private WizardPanel panel;

    public WizardPanel getPanel() {
        return panel;
    }

    public void setPanel(WizardPanel panel) {
        this.panel = panel;
    }

    public String resolveString(String s) {
        return panel.resolveString(s);
    }

    public Container getContentPane() {
        return this;
    }

    /** A margin around the view's components. */
    public Insets getInsets() {
        return new Insets(8, 12, 8, 12);
    }

    public void build(WizardBuilderSupport support) {
    }

    /** Called once, before the view is first shown. */
    public void initialize(WizardBeanEvent event) {
    }

    /** Called each time the wizard enters the panel. */
    public void entering(WizardBeanEvent event) {
    }

    public void propertyChanged(String propertyName) {
    }
}
