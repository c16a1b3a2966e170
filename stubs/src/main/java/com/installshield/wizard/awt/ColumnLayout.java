// Stand-in for the installer host: lays children out top to bottom, each at its preferred height.
package com.installshield.wizard.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/** A child is placed left at its preferred width, filling the width, or right aligned. */
public class ColumnLayout implements LayoutManager2 {
    private final Map<Component, ColumnConstraints> constraints = new HashMap<Component, ColumnConstraints>();

    public void addLayoutComponent(Component comp, Object constraint) {
        if (constraint instanceof ColumnConstraints) {
            constraints.put(comp, (ColumnConstraints) constraint);
        }
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
        constraints.remove(comp);
    }

    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        int width = parent.getWidth() - in.left - in.right;
        int y = in.top;
        for (Component c : parent.getComponents()) {
            Dimension d = c.getPreferredSize();
            ColumnConstraints cc = constraints.get(c);
            int placement = cc == null ? ColumnConstraints.LEFT : cc.placement;
            int w = placement == ColumnConstraints.FILL ? width : Math.min(d.width, width);
            int x = placement == ColumnConstraints.RIGHT ? in.left + width - w : in.left;
            c.setBounds(x, y, w, d.height);
            y += d.height;
        }
    }

    public Dimension preferredLayoutSize(Container parent) {
        Insets in = parent.getInsets();
        Dimension size = new Dimension(0, in.top + in.bottom);
        for (Component c : parent.getComponents()) {
            Dimension d = c.getPreferredSize();
            size.width = Math.max(size.width, d.width);
            size.height += d.height;
        }
        size.width += in.left + in.right;
        return size;
    }

    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    public Dimension maximumLayoutSize(Container parent) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container parent) {
        return 0f;
    }

    public float getLayoutAlignmentY(Container parent) {
        return 0f;
    }

    public void invalidateLayout(Container parent) {
    }
}
