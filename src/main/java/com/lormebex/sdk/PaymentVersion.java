package com.lormebex.sdk;

/**
 * Version of the web payment pages; toString is the path between the base URL and "/p/index.do".
 */
public enum PaymentVersion {
    /**
     * V3 gives the base URL followed by "/v3/p/index.do".
     */
    V3("/v3"),
    V4("/v4");

    private final String path;

    PaymentVersion(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return path;
    }
}
