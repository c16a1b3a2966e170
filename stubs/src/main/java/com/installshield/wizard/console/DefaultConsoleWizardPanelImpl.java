// Stand-in for the installer host: the base of a panel's console view.
package com.installshield.wizard.console;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;

public class DefaultConsoleWizardPanelImpl {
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

    public void build(WizardBuilderSupport support) {
    }

    protected void consoleInteraction(TTYDisplay tty) {
    }
}
