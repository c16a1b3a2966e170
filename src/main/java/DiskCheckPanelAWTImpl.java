/*
 * Builds the AWT form for entering a license key in five parts and keeps the DiskCheckPanel's key
 * parts in step with what is typed. initialize() lays out a caption and a row of five KeyTextField
 * fields, each seeded from the panel's current part and each listened to by this class.
 * textValueChanged() finds which field fired and passes its whole text to the matching setter.
 * initialize() must run before any text event, since the array holds nulls until then.
 */
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.DefaultAWTWizardPanelImpl;
import com.installshield.wizard.awt.FlowLabel;
import com.installshield.wizard.awt.Spacing;

import java.awt.Label;
import java.awt.Panel;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

/**
 * AWT view of DiskCheckPanel: five key fields in a row. Every edit in a field is copied straight
 * into the matching userSpecifiedKey of the panel.
 */
public class DiskCheckPanelAWTImpl extends DefaultAWTWizardPanelImpl implements TextListener {
	/**
	 * Index i holds key part i+1, and textValueChanged() relies on that order to pick the setter.
	 */
	private KeyTextField[] keys = new KeyTextField[5];

	public void initialize(WizardBeanEvent evt) {
		super.initialize(evt);
		DiskCheckPanel dp = getDP();
		getContentPane().setLayout(new ColumnLayout());
		getContentPane().add(Spacing.createVerticalSpacing(6));
		FlowLabel caption = new FlowLabel();
		caption.setText("Enter your license key:");
		getContentPane().add(caption, ColumnConstraints.createHorizontalFill());
		getContentPane().add(Spacing.createVerticalSpacing(4));

		Panel row = new Panel();
		// Gathered in part order so that parts[i] seeds keys[i].
		String[] parts = {dp.getUserSpecifiedKey1(), dp.getUserSpecifiedKey2(),
			dp.getUserSpecifiedKey3(), dp.getUserSpecifiedKey4(), dp.getUserSpecifiedKey5()};
		for (int i = 0; i < keys.length; i++) {
			// Dashes go only between fields, so five fields get four separators.
			if (i > 0) {
				row.add(new Label("-"));
			}
			keys[i] = new KeyTextField(parts[i]);
			keys[i].addTextListener(this);
			row.add(keys[i]);
		}
		getContentPane().add(row, ColumnConstraints.createHorizontalFill());
	}
	private DiskCheckPanel getDP() {
		// Throws ClassCastException if the wizard panel behind this view is not a DiskCheckPanel.
		return (DiskCheckPanel)getPanel();
	}
	public void textValueChanged(TextEvent evt) {
		DiskCheckPanel dp = getDP();
		// The sources are compared by identity, and an event from any other source changes
		// nothing.
		if (evt.getSource() == keys[0]) {
			dp.setUserSpecifiedKey1(keys[0].getText());
		} else if (evt.getSource() == keys[1]) {
			dp.setUserSpecifiedKey2(keys[1].getText());
		} else if (evt.getSource() == keys[2]) {
			dp.setUserSpecifiedKey3(keys[2].getText());
		} else if (evt.getSource() == keys[3]) {
			dp.setUserSpecifiedKey4(keys[3].getText());
		} else if (evt.getSource() == keys[4]) {
			dp.setUserSpecifiedKey5(keys[4].getText());
		}
	}
}
