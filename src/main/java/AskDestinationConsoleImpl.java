/*
 * Console form of the destination panel. It prints the title and prompt, then asks for the
 * directory, offering the panel's current destination as the default, or "/" when that is blank.
 * The reply is stored back into the AskDestination panel.
 */
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.MnemonicString;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;

public class AskDestinationConsoleImpl extends DefaultConsoleWizardPanelImpl {
protected void consoleInteraction(TTYDisplay tty) {	
	AskDestination dp = ((AskDestination)getPanel());
	String loc = dp.getDestination();	
	if (loc.trim().length() == 0) {
		loc = 	"/";
	}
	
	String name = resolveString("$P(displayName)");
	tty.printLine(
		LocalizedStringResolver.resolve(
			"com.installshield.product.i18n.ProductResources",
			"DestinationPanel.ote1Title", new String[] {name}
		)
	);
	tty.printLine();
	tty.printLine(LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "DestinationPanel.consolePrompt")+".");
	tty.printLine();
	// Whatever is entered replaces the destination, and queryExit validates it later.
	dp.setDestination(tty.prompt(MnemonicString.stripMn(resolveString(((AskDestination)getPanel()).getDestinationCaption())),loc));
}
}
