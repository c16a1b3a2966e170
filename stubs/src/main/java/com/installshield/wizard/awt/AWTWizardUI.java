// Stand-in for the installer host: the window mode (to be completed).
package com.installshield.wizard.awt;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardUI;

public class AWTWizardUI extends WizardUI {
    public AWTWizardUI(Wizard wizard) {
    }
}
