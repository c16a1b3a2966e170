// Stand-in for the installer host: an action that reports its progress through its state.
package com.installshield.wizard;

public class AsynchronousWizardAction extends WizardAction {
    private final RunnableWizardBeanState state = new RunnableWizardBeanState(this);

    public RunnableWizardBeanState getState() {
        return state;
    }
}
