import java.awt.TextField;

/**
 * The text field of one license key part (to be completed).
 */
public class KeyTextField extends TextField {
}
