/*
 * Reads package signing certificates through the PackageManager. One method turns the first
 * certificate of any package into a hex digest string. The other checks that an APK file is this
 * same app signed with the same certificate set. Both answer an empty or false result instead of
 * throwing.
 */
package com.unicom.unicomdangjian.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.File;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;

public class AppSigning {

    /**
     * The digest named by type ("MD5", "SHA1", ...) of the package's signing certificate, as
     * upper-case hex without separators; empty when the package has no signature.
     */
    public static String getSingInfo(Context context, String packageName, String type) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            StringBuilder hex = new StringBuilder();
            // Only signatures[0] is hashed; an MD5 digest is 16 bytes and so yields 32 hex
            // characters, SHA1 20 bytes and 40.
            for (byte b : MessageDigest.getInstance(type).digest(signatures[0].toByteArray())) {
                // %02X prints each byte as two unsigned digits: 10 becomes "0A" and -1 becomes
                // "FF".
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Whether the APK is this app, signed as this app. False if the archive cannot be parsed, if
     * its package name differs from this app's, or if it carries no signatures. Signature sets are
     * compared without regard to order.
     */
    public static boolean isSignedLikeThisApp(Context context, File apk) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Comparing as sets ignores order and repeats; two Signature objects are equal when
            // their certificate bytes are.
            return archive != null && context.getPackageName().equals(archive.packageName) && archive.signatures != null
                    && archive.signatures.length > 0 && installed.signatures != null
                    && new HashSet<>(Arrays.asList(archive.signatures)).equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
