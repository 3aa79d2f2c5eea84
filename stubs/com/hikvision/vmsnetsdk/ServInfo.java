/* Stand-in: Hikvision VMS login data (VMS server not rebuilt). */
package com.hikvision.vmsnetsdk;

public class ServInfo {
}
