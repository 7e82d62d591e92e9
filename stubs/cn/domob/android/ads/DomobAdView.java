/*
 * Stand-in for the Domob ad SDK's banner view (an ad service, not rebuilt here): a plain empty
 * View that requests and shows no ads. It keeps only what DropBlastActivity calls.
 */
package cn.domob.android.ads;

import android.content.Context;
import android.view.View;

public class DomobAdView extends View {
	public DomobAdView(Context context) {
		super(context);
	}

	/** Takes the minimum interval between ad requests, in seconds; no request is ever made. */
	public void setRequestInterval(int seconds) {
	}
}
