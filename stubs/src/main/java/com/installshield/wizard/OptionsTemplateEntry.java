// Stand-in for the installer host: one entry of an options template or record.
package com.installshield.wizard;

public class OptionsTemplateEntry {
    private final String title;
    private final String doc;
    private final String value;

    public OptionsTemplateEntry(String title, String doc, String value) {
        this.title = title;
        this.doc = doc;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getDoc() {
        return doc;
    }

    public String getValue() {
        return value;
    }
}
