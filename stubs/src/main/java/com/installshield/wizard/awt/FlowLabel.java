// Stand-in for the installer host: a label whose text wraps at word breaks to the label's width.
package com.installshield.wizard.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

public class FlowLabel extends Component {
    private String text = "";

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
        repaint();
    }

    private FontMetrics metrics() {
        return getFontMetrics(getFont() != null ? getFont() : new Font(Font.DIALOG, Font.PLAIN, 12));
    }

    /** The lines of the text, broken at spaces (and line ends) to fit the width (400 before it has one). */
    private List<String> lines(FontMetrics fm) {
        int width = getWidth() > 0 ? getWidth() : 400;
        List<String> lines = new ArrayList<String>();
        for (String paragraph : text.split("\n")) {
            String line = "";
            for (String word : paragraph.split(" ")) {
                if (line.length() > 0 && fm.stringWidth(line + " " + word) > width) {
                    lines.add(line);
                    line = word;
                } else {
                    line = line.length() > 0 ? line + " " + word : word;
                }
            }
            lines.add(line);
        }
        return lines;
    }

    public Dimension getPreferredSize() {
        FontMetrics fm = metrics();
        List<String> lines = lines(fm);
        int width = 0;
        for (String line : lines) {
            width = Math.max(width, fm.stringWidth(line));
        }
        return new Dimension(width, lines.size() * fm.getHeight());
    }

    public void paint(Graphics g) {
        FontMetrics fm = metrics();
        g.setFont(fm.getFont());
        g.setColor(getForeground() != null ? getForeground() : Color.black);
        int y = fm.getAscent();
        for (String line : lines(fm)) {
            g.drawString(line, 0, y);
            y += fm.getHeight();
        }
    }
}
