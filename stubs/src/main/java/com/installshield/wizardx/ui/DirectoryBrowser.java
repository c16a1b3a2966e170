// Stand-in for the installer host: the folder dialog; it walks folders through the file service.
package com.installshield.wizardx.ui;

import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.FlowLabel;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A modal dialog: the current folder, and under the header a list of the folders from the root
 * down to it, then its entries; a click opens a folder. OK chooses the current folder.
 */
public class DirectoryBrowser extends Dialog {
    private final FileService fs;
    private final FileStructure files = new FileStructure();
    private final IconListBox11 list = new IconListBox11();
    private final DirTextDisplay current = new DirTextDisplay();
    private int selectionType;
    private String initialDirectory, dirName;

    public DirectoryBrowser(Frame owner, String title, String text, FileService fileService, String header) {
        super(owner, title, true);
        fs = fileService;
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dispose();
            }
        });
        Panel top = new Panel(new ColumnLayout());
        if (text != null) {
            FlowLabel l = new FlowLabel();
            l.setText(text);
            top.add(l, ColumnConstraints.createHorizontalFill());
        }
        top.add(current, ColumnConstraints.createHorizontalFill());
        top.add(new Label(header));
        ScrollPane pane = new ScrollPane();
        pane.add(list);
        Button ok = new Button("OK"), cancel = new Button("Cancel");
        ok.addActionListener(e -> {
            dirName = files.current();
            dispose();
        });
        cancel.addActionListener(e -> dispose());
        Panel buttons = new Panel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        add(top, BorderLayout.NORTH);
        add(pane, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    /** 1: only folders are listed; otherwise files too. */
    public void setSelectionType(int type) {
        selectionType = type;
    }

    public void setInitialDirectory(String directory) {
        initialDirectory = directory;
    }

    /** Opens the nearest existing folder of the initial one (else the first root) and waits for OK or Cancel. */
    public void run() throws ServiceException {
        dirName = null;
        String dir = initialDirectory;
        while (dir != null && !fs.isDirectory(dir)) {
            dir = fs.getParent(dir);
        }
        files.open(dir != null ? dir : fs.getPartitionNames()[0]);
        setSize(420, 360);
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    /** The chosen folder; null when canceled. */
    public String dirName() {
        return dirName;
    }

    /** Draws rows of a folder icon (1 closed, 2 open, 0 none) and a name. */
    public class IconBase11 extends Canvas {
        FontMetrics metrics() {
            return getFontMetrics(getFont() != null ? getFont() : new Font(Font.DIALOG, Font.PLAIN, 12));
        }

        int rowHeight() {
            return Math.max(18, metrics().getHeight() + 2);
        }

        void drawRow(Graphics g, int x, int y, String name, int icon) {
            if (icon > 0) {
                g.setColor(new Color(0xE8C060));
                g.fillRect(x, y + 3, 7, 3);
                g.fillRect(x, y + 5, 16, 11);
                g.setColor(Color.darkGray);
                g.drawRect(x, y + 5, 16, 11);
                if (icon == 2) {
                    g.drawLine(x + 3, y + 8, x + 16, y + 8);
                }
            }
            g.setColor(Color.black);
            g.setFont(metrics().getFont());
            g.drawString(name, x + 22, y + 1 + metrics().getAscent());
        }
    }

    /** The folders from the root down to the current one (open), then its entries; a click opens one. */
    public class IconListBox11 extends IconBase11 {
        IconListBox11() {
            enableEvents(AWTEvent.MOUSE_EVENT_MASK);
        }

        private String row(int i) {
            int depth = files.path.size();
            return i < depth ? files.path.get(i) : files.entries.get(i - depth);
        }

        private int rows() {
            return files.path.size() + files.entries.size();
        }

        public Dimension getPreferredSize() {
            return new Dimension(360, rows() * rowHeight());
        }

        public void paint(Graphics g) {
            int depth = files.path.size(), h = rowHeight();
            g.setColor(new Color(0xC8DCF5));
            g.fillRect(0, (depth - 1) * h, getWidth(), h);
            for (int i = 0; i < rows(); i++) {
                String p = row(i);
                drawRow(g, 4 + 12 * Math.min(i, depth), i * h, i == 0 ? p : new File(p).getName(),
                        i < depth ? 2 : files.folders.contains(p) ? 1 : 0);
            }
        }

        protected void processMouseEvent(MouseEvent e) {
            int i = e.getY() / rowHeight();
            if (e.getID() == MouseEvent.MOUSE_PRESSED && i < rows() && files.folders.contains(row(i))) {
                try {
                    files.open(row(i));
                    invalidate();
                    DirectoryBrowser.this.validate();
                    repaint();
                    current.repaint();
                } catch (ServiceException x) {
                    getToolkit().beep();
                }
            }
            super.processMouseEvent(e);
        }
    }

    /** The current folder's path, shortened at its start to fit. */
    public class DirTextDisplay extends IconBase11 {
        public Dimension getPreferredSize() {
            return new Dimension(360, rowHeight());
        }

        public void paint(Graphics g) {
            String s = files.current();
            while (s.length() > 4 && metrics().stringWidth(s) > getWidth() - 30) {
                s = "..." + s.substring(4);
            }
            drawRow(g, 4, 0, s, 2);
        }
    }

    /** The current folder: its ancestors from the root down, its entries, and which of them are folders. */
    public class FileStructure {
        List<String> path = new ArrayList<String>(), entries = new ArrayList<String>();
        Set<String> folders = new HashSet<String>();

        void open(String dir) throws ServiceException {
            List<String> up = new ArrayList<String>(), in = new ArrayList<String>();
            Set<String> dirs = new HashSet<String>();
            for (String name : fs.getDirectoryList(dir, 2)) {
                String entry = fs.normalizeFileName(dir + "/" + name);
                if (fs.isDirectory(entry)) {
                    dirs.add(entry);
                }
                if (selectionType != 1 || dirs.contains(entry)) {
                    in.add(entry);
                }
            }
            Collections.sort(in, new Comparator());
            for (String d = dir; d != null; d = fs.getParent(d)) {
                up.add(0, d);
                dirs.add(d);
            }
            path = up;
            entries = in;
            folders = dirs;
        }

        String current() {
            return path.get(path.size() - 1);
        }
    }

    /** Entries by name, case aside. */
    public class Comparator implements java.util.Comparator<String> {
        public int compare(String a, String b) {
            int c = a.compareToIgnoreCase(b);
            return c != 0 ? c : a.compareTo(b);
        }
    }
}
