// Stand-in for the installer host: the console mode; panels talk to the user on standard input and output.
package com.installshield.wizard.console;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardUI;

public class ConsoleWizardUI extends WizardUI {
    private final TTYDisplay tty = new TTYDisplay();

    /** The panel's description, then its console view's interaction. */
    public void showPanel(WizardPanel panel, Object view, WizardBeanEvent event) {
        tty.printLine();
        tty.printLine(panel.resolveString(panel.getDescription()).replace("\\n", "\n"));
        tty.printLine();
        if (view != null) {
            ((DefaultConsoleWizardPanelImpl) view).consoleInteraction(tty);
        }
    }
}
