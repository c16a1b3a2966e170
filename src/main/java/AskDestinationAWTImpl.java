/*
 * Builds the AWT view of the destination panel: a caption, a text field and a browse button
 * stacked in one column. The text field and the AskDestination panel stay in step both ways. Each
 * edit is written to the panel through textValueChanged, and entering the panel reloads the field
 * from it. Caption changes reach the view through propertyChanged, and the browse button opens a
 * directory browser whose choice fills the field.
 */
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.MnemonicString;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.DefaultAWTWizardPanelImpl;
import com.installshield.wizard.awt.FlowLabel;
import com.installshield.wizard.awt.Spacing;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizardx.ui.DirectoryBrowser;

import java.awt.Button;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.IOException;

public class AskDestinationAWTImpl extends DefaultAWTWizardPanelImpl implements ActionListener, TextListener {
	private Panel captionPane 			= null;
	private FlowLabel caption			= null;
	private TextField destination 		= null;
	private Button browse 				= null;

/**
 * The refresh methods use the components created here, so they are called only after each
 * component exists.
 */
public void initialize(WizardBeanEvent evt) {
	super.initialize(evt);
	getContentPane().add(Spacing.createVerticalSpacing(6));
	getContentPane().setLayout(new ColumnLayout());
	
	captionPane = new Panel();
	getContentPane().add(captionPane, ColumnConstraints.createHorizontalFill());
	captionPane.setLayout(new ColumnLayout());
	caption = new FlowLabel();

	// The label is built first but added to captionPane only when the resolved caption is
	// non-empty.
	refreshDestinationCaption();
	
	destination = new TextField();
	getContentPane().add(destination, ColumnConstraints.createHorizontalFill());
	// With the listener in place, typing in the field updates the panel's destination.
	destination.addTextListener(this);
	refreshDestination();
	
	getContentPane().add (Spacing.createVerticalSpacing(4));
	browse = new Button();	
	getContentPane().add(browse, ColumnConstraints.createRightAlign());
	browse.addActionListener(this);
	refreshBrowseCaption();
}
/**
 * Re-reading on entry shows what the panel holds now, such as the location that queryEnter loaded
 * from the product service.
 */
public void entering(WizardBeanEvent evt) {
	refreshDestination();	
}
private void refreshDestination() {
	// Variables are resolved for display, so the field shows the expanded path rather than the raw
	// expression.
	destination.setText(resolveString(getDP().getDestination()));
}
public void propertyChanged(String propertyName) {
	super.propertyChanged(propertyName);
	
	if (propertyName.equals("destinationCaption")) {
		refreshDestinationCaption();
	}
	else if (propertyName.equals("browseCaption")) {
		refreshBrowseCaption();
	}
}
private void refreshDestinationCaption() {
	// Clearing first keeps repeated refreshes from stacking labels. A caption that resolves to
	// empty leaves the pane empty.
	captionPane.removeAll();

	String s = MnemonicString.stripMn(resolveString(getDP().getDestinationCaption()));		
	if (s.length() > 0) {
		caption.setText(s);
		captionPane.add(caption, ColumnConstraints.createHorizontalFill());
		captionPane.add(Spacing.createVerticalSpacing(4));

		caption.validate();
		caption.repaint();
	}
}
private void refreshBrowseCaption() {		
	// The two spaces on each side only widen the button around its text.
	browse.setLabel("  "+ MnemonicString.stripMn(resolveString(getDP().getBrowseCaption()))+"  ");
}
public void actionPerformed(ActionEvent evt) {
	Component c = null;

	// Walks up the containers to the nearest Frame to own the browser dialog. If none is found, c
	// stays null.
	for (c = getParent(); c != null; c = c.getParent()) {
		if (c instanceof Frame) {
			break;
		}
	}
	
	try {
		DirectoryBrowser browser = null;

		// use a resource string "Folder" as the column header caption
		browser = new DirectoryBrowser((Frame)c, 
		                LocalizedStringResolver.resolve(
					"com.installshield.wizardx.i18n.WizardXResources",
					"DirectoryInputComponent.selectDirectory"), null,
			((FileService)getPanel().getServices().getService(FileService.NAME)), 
			LocalizedStringResolver.resolve(
					"com.installshield.wizardx.i18n.WizardXResources",
					"DirectoryBrowser.Folder")
				);

		browser.setSelectionType(1);
		// Browsing starts at whatever the field holds now, even if the user has not yet confirmed
		// it.
		browser.setInitialDirectory(destination.getText());
		browser.run();
                	// only take a selected directory
        	if (browser.dirName()!=null) {
			destination.setText(browser.dirName());
		}
	}
	catch (Exception e) {
		// A failure is logged, and the field keeps its old text.
		getPanel().logEvent(this, "err", e);
	}
}
/**
 * Assumes the owning panel is an AskDestination, as the casts elsewhere in this class do.
 */
private AskDestination getDP() {
        return (AskDestination)getPanel();
    }
public void textValueChanged(TextEvent evt) {
	// The raw text is stored unresolved. AskDestination resolves it when it validates and when it
	// writes installLocation.
	getDP().setDestination(destination.getText());
}
/**
 * Registers DirectoryBrowser and its nested classes with the builder so the browse dialog can be
 * loaded at run time.
 */
public void build(WizardBuilderSupport builder) {
	try {
		builder.putClass(DirectoryBrowser.class.getName());
		// The anonymous inner class has no class literal, so it is put by its name.
		builder.putClass("com.installshield.wizardx.ui.DirectoryBrowser$1");
		builder.putClass(DirectoryBrowser.IconBase11.class.getName());
		builder.putClass(DirectoryBrowser.IconListBox11.class.getName());
		builder.putClass(DirectoryBrowser.DirTextDisplay.class.getName());
		builder.putClass(DirectoryBrowser.FileStructure.class.getName());
		builder.putClass(DirectoryBrowser.Comparator.class.getName());
	}
	catch (IOException ioe) {
		builder.logEvent(this, "err", ioe);
	}
}
}
