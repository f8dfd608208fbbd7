/*
 * Serializable description of one firmware release, passed to UpdateActivity as the "data" intent
 * extra. The nested types are Serializable too, which serializing the extra requires.
 */
package com.renvitec.sync.ui.update;

import java.io.Serializable;
import java.util.List;

public class UpdateBean implements Serializable {
    public String version;

    public String releaseDate;

    public String releaseName;

    public boolean force;

    public FirmwareNote releaseNotes;

    public List<Firmware> files;

    public static class FirmwareNote implements Serializable {
        public List<String> zh_CN;
        public List<String> en_US;
    }

    public static class Firmware implements Serializable {
        public String url;
        public String sha512;
        public long size;
    }
}
