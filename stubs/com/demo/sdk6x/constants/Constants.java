/* Stand-in: the VMS demo's server address (VMS server not rebuilt). */
package com.demo.sdk6x.constants;

public class Constants {

    public static final String ADDR = "127.0.0.1";
}
