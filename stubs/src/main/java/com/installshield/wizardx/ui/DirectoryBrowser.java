// Stand-in for the installer host: the folder dialog (to be completed).
package com.installshield.wizardx.ui;

import com.installshield.wizard.service.file.FileService;

import java.awt.Frame;

public class DirectoryBrowser {
    public DirectoryBrowser(Frame owner, String title, String text, FileService fileService, String header) {
    }

    public void setSelectionType(int type) {
    }

    public void setInitialDirectory(String directory) {
    }

    public void run() {
    }

    public String dirName() {
        return null;
    }

    class IconBase11 {
    }

    class IconListBox11 {
    }

    class DirTextDisplay {
    }

    class FileStructure {
    }

    class Comparator {
    }
}
