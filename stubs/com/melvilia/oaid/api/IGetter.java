package com.melvilia.oaid.api;

/**
 * Stand-in for the OAID library's answer callback (a device service, not rebuilt here).
 */
public interface IGetter {
    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(Exception error);
}
