// Stand-in for the installer host: a label of text (to be completed).
package com.installshield.wizard.awt;

import java.awt.Label;

public class FlowLabel extends Label {
}
