/*
 * Request codes and an intent-extra key shared by the camera permission request and the QR code
 * scan result.
 */
package com.unicom.unicomdangjian.cordovaplugin.imgselect;

/**
 * @Description: to define some constants for the modules
 */
public class Constant {
    public static final int REQ_PERM_CAMERA = 11003;
    public static final int REQ_QR_CODE = 11002;
    public static final String INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result";
}
