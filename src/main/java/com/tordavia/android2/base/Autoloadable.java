/*
 * Callback that AutoloadListAdapter invokes with its trailing autoload row's view.
 */
package com.tordavia.android2.base;

import android.view.View;

public interface Autoloadable {
	public void load(View view);
}
