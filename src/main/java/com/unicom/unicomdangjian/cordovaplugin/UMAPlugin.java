/*
 * Base class giving Cordova plugins access to the host app: the Application is looked up from the
 * Cordova activity once and cached, and the activity itself is exposed as MainActivity.
 */
package com.unicom.unicomdangjian.cordovaplugin;

import android.app.Application;
import android.content.Context;

import com.unicom.unicomdangjian.ui.activity.MainActivity;

import org.apache.cordova.CordovaPlugin;

public abstract class UMAPlugin extends CordovaPlugin {

	protected Application application;

	protected Context getAppContext() {
		return getApplication();
	}

	protected Application getApplication() {
		if (application == null) {
			application = this.cordova.getActivity().getApplication();
		}
		return application;
	}

	protected MainActivity getMainActivity() {
		return (MainActivity) this.cordova.getActivity();
	}
}
