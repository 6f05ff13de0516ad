/*
 * Empty support-library Fragment base that the passport screens extend.
 */
package com.lormebex.sdk.a.base;

import android.support.v4.app.Fragment;

public class BasePassportFragment extends Fragment {
	private static final String TAG = "Acme Passort in BasePassportFragment";

}
