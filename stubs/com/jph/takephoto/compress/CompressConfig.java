// Stand-in for TakePhoto 4.x (com.jph.takephoto): limits for compressing taken images (bytes and longest side in pixels).
package com.jph.takephoto.compress;

public class CompressConfig implements java.io.Serializable {
    int maxSize = 100 * 1024, maxPixel = 1200;

    public static CompressConfig ofDefaultConfig() {
        return new CompressConfig();
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getMaxPixel() {
        return maxPixel;
    }

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            config.maxPixel = maxPixel;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
