// Stand-in for the installer host: the window mode; each panel's AWT view in a window with Next and Cancel.
package com.installshield.wizard.awt;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardUI;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class AWTWizardUI extends WizardUI {
    private final Wizard wizard;
    /** The user's answers in order: true for Next, false for Cancel or closing the window. */
    private final BlockingQueue<Boolean> answers = new LinkedBlockingQueue<Boolean>();
    private final Map<WizardPanel, DefaultAWTWizardPanelImpl> initialized = new HashMap<WizardPanel, DefaultAWTWizardPanelImpl>();
    private final FlowLabel description = new FlowLabel();
    private Frame frame;
    private Component shown;

    public AWTWizardUI(Wizard wizard) {
        this.wizard = wizard;
    }

    private Frame frame() {
        if (frame == null) {
            frame = new Frame(wizard.getServices().resolveString(wizard.getTitle()));
            Panel buttons = new Panel(new FlowLayout(FlowLayout.RIGHT));
            buttons.add(button("Next >", true));
            buttons.add(button("Cancel", false));
            frame.add(description, BorderLayout.NORTH);
            frame.add(buttons, BorderLayout.SOUTH);
            frame.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    answers.offer(false);
                }
            });
            frame.setSize(520, 380);
        }
        return frame;
    }

    private Button button(String label, boolean next) {
        Button b = new Button(label);
        b.addActionListener(e -> answers.offer(next));
        return b;
    }

    /** Shows the panel's description and view, then waits on the wizard's thread for Next or Cancel. */
    public void showPanel(WizardPanel panel, Object view, WizardBeanEvent event) {
        Frame f = frame();
        description.setText(panel.resolveString(panel.getDescription()).replace("\\n", "\n"));
        if (view != null) {
            DefaultAWTWizardPanelImpl v = (DefaultAWTWizardPanelImpl) view;
            if (!initialized.containsKey(panel)) {
                v.initialize(event);
                initialized.put(panel, v);
            }
            v.entering(event);
        }
        if (shown != view) {
            if (shown != null) {
                f.remove(shown);
            }
            shown = (Component) view;
            if (shown != null) {
                f.add(shown, BorderLayout.CENTER);
            }
        }
        f.validate();
        f.setVisible(true);
        try {
            if (!answers.take()) {
                throw new Wizard.Cancel("canceled at " + panel.getBeanId());
            }
        } catch (InterruptedException e) {
            throw new Wizard.Cancel("interrupted at " + panel.getBeanId());
        }
    }

    public void propertyChanged(WizardPanel panel, String propertyName) {
        DefaultAWTWizardPanelImpl view = initialized.get(panel);
        if (view != null) {
            view.propertyChanged(propertyName);
        }
    }

    /** A modal dialog with the message and OK. */
    public void displayUserMessage(String title, String message, int type) {
        Dialog d = new Dialog(frame, title, true);
        FlowLabel text = new FlowLabel();
        text.setText(message);
        Button ok = new Button("OK");
        ok.addActionListener(e -> d.dispose());
        Panel buttons = new Panel();
        buttons.add(ok);
        d.add(text, BorderLayout.CENTER);
        d.add(buttons, BorderLayout.SOUTH);
        d.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                d.dispose();
            }
        });
        d.pack();
        d.setLocationRelativeTo(frame);
        d.setVisible(true);
    }

    public void close() {
        if (frame != null) {
            frame.dispose();
        }
    }
}
