// Stand-in for the installer host: a condition on a wizard bean, checked before the bean runs.
package com.installshield.wizard;

public abstract class WizardBeanCondition {
    private int evaluate = 1;
    WizardBean wizardBean;

    /** 1: the bean runs when evaluateTrueCondition() is true; 2: when it is false. */
    public int getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(int evaluate) {
        this.evaluate = evaluate;
    }

    public WizardBean getWizardBean() {
        return wizardBean;
    }

    public void logEvent(Object source, String type, Object message) {
        Wizard.log(source, type, message);
    }

    public void build(WizardBuilderSupport support) {
    }

    public String describe() {
        return "";
    }

    public String defaultName() {
        return getClass().getName();
    }

    protected abstract boolean evaluateTrueCondition();
}
