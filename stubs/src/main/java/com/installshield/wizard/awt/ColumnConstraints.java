// Stand-in for the installer host: how ColumnLayout places one child.
package com.installshield.wizard.awt;

public class ColumnConstraints {
    static final int LEFT = 0, FILL = 1, RIGHT = 2;
    final int placement;

    private ColumnConstraints(int placement) {
        this.placement = placement;
    }

    public static ColumnConstraints createHorizontalFill() {
        return new ColumnConstraints(FILL);
    }

    public static ColumnConstraints createRightAlign() {
        return new ColumnConstraints(RIGHT);
    }
}
