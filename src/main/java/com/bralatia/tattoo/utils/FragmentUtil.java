/*
 * Switches the fragment shown in R.id.layout_content, either by showing or creating a fragment
 * under a tag or by replacing the container's content outright. turnToFragment first hides the
 * fragments under the two known tags in one transaction, then adds or shows the target in a
 * second.
 */
package com.bralatia.tattoo.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.bralatia.tattoo.R;

public class FragmentUtil {

	public static final String TAGNEW = "new";
	public static final String TAGME = "Me";

	/**
	 * Only fragments under these tags are hidden, so other fragments in the container stay
	 * visible.
	 */
	private static final String[] tags = new String[] { TAGNEW, TAGME, };

	public static void turnToFragment(FragmentManager fm, Class<? extends Fragment> clazz, String tag,
			Bundle extras) {
		Fragment f = fm.findFragmentByTag(tag);
		// A new instance comes from the class's no-argument constructor, and if that fails the
		// method returns before hiding anything.
		if (null == f) {
			try {
				f = clazz.newInstance();
				f.setArguments(new Bundle());
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			if (!f.isAdded()) {
				if (extras != null && !extras.isEmpty()) {
					// Extras are merged into the fresh Bundle, so the new fragment always has
					// non-null arguments.
					f.getArguments().putAll(extras);
				}
				hideAllFragment(fm);
				FragmentTransaction ft = fm.beginTransaction();
				ft.add(R.id.layout_content, f, tag);
				ft.commitAllowingStateLoss();
			}
		} else {
			// An existing fragment is only shown again, and extras are not applied to it.
			hideAllFragment(fm);
			FragmentTransaction ft = fm.beginTransaction();
			ft.show(f);
			ft.commitAllowingStateLoss();
		}
	}

	private static void hideAllFragment(FragmentManager fm) {
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < tags.length; i++) {
			Fragment f = fm.findFragmentByTag(tags[i]);
			if (f != null) {
				ft.hide(f);
			}
		}
		// Allows state loss, like the callers' commits.
		ft.commitAllowingStateLoss();
	}

	public static void replaceFragment(FragmentManager fm, Fragment f, String tag, Bundle extras) {
		try {
			// Arguments are replaced only when extras hold something, otherwise f keeps its
			// current arguments; any exception is logged and the swap is skipped.
			if (extras != null && !extras.isEmpty()) {
				f.setArguments(extras);
			}
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.layout_content, f);
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
