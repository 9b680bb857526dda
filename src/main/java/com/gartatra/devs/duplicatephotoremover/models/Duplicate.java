package com.gartatra.devs.duplicatephotoremover.models;

import java.io.File;
import java.io.Serializable;

/**
 * One listed file and whether it is selected for deletion; checked unless set otherwise.
 */
public class Duplicate implements Serializable {
    private File file;
    private boolean checked = true;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
