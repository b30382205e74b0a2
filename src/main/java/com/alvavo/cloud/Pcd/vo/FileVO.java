/*
 * Serializable bean that carries one string, file, through a plain getter and setter.
 */
package com.alvavo.cloud.Pcd.vo;

import java.io.Serializable;

public class FileVO implements Serializable {
    String file;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
