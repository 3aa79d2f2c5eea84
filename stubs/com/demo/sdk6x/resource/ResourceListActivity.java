/* Stand-in: the VMS demo's camera list screen (VMS server not rebuilt); login never reaches it. */
package com.demo.sdk6x.resource;

import android.app.Activity;

public class ResourceListActivity extends Activity {
}
