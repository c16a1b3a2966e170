import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.DefaultConsoleWizardPanelImpl;

/**
 * Console view of DiskCheckPanel: prompts for the five key parts, each defaulting to the part
 * given before.
 */
public class DiskCheckPanelConsoleImpl extends DefaultConsoleWizardPanelImpl {
	protected void consoleInteraction(TTYDisplay tty) {
		DiskCheckPanel dp = (DiskCheckPanel)getPanel();
		tty.printLine("Enter your license key, one part at a time.");
		tty.printLine();
		// Each answer is stored before the next part is asked. The stored part is the default
		// offered at each prompt, so parts fill in the order 1 to 5.
		dp.setUserSpecifiedKey1(tty.prompt("License key part 1", dp.getUserSpecifiedKey1()));
		dp.setUserSpecifiedKey2(tty.prompt("License key part 2", dp.getUserSpecifiedKey2()));
		dp.setUserSpecifiedKey3(tty.prompt("License key part 3", dp.getUserSpecifiedKey3()));
		dp.setUserSpecifiedKey4(tty.prompt("License key part 4", dp.getUserSpecifiedKey4()));
		dp.setUserSpecifiedKey5(tty.prompt("License key part 5", dp.getUserSpecifiedKey5()));
	}
}
