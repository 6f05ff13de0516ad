// Plain stand-in for Unity's OBB downloader service, written for this project (not the real one):
// it downloads nothing and only keeps the licensing public key it is given.
package com.unity3d.plugin.downloader;

public class UnityDownloaderService {
    public static volatile String publicKey;

    public static void setPublicKey(String key) {
        publicKey = key;
    }
}
