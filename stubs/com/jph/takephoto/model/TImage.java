// Stand-in for TakePhoto 4.x (com.jph.takephoto): one taken or picked image.
package com.jph.takephoto.model;

public class TImage {
    public enum FromType {CAMERA, OTHER}

    private final String originalPath;
    private final FromType fromType;
    private String compressPath;
    private boolean compressed;

    private TImage(String path, FromType fromType) {
        this.originalPath = path;
        this.fromType = fromType;
    }

    public static TImage of(String path, FromType fromType) {
        return new TImage(path, fromType);
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public FromType getFromType() {
        return fromType;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }
}
