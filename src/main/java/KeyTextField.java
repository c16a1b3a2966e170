import java.awt.TextField;

/**
 * The text field of one license key part.
 */
public class KeyTextField extends TextField {
	public KeyTextField(String text) {
		// Six columns sets the field's width. It does not limit how much text the field takes.
		super(text, 6);
	}
}
