/*
 * Callback that reports a clicked view together with its item position.
 */
package com.bralatia.tattoo.fragments.inf;

import android.view.View;

public interface MyItemClickListener {
	public void OnItemClick(View v, int position);
}
