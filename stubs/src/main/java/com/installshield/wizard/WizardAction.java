// Stand-in for the installer host: a wizard bean that only runs execute().
package com.installshield.wizard;

public class WizardAction extends WizardBean {
}
