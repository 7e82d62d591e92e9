/*
 * Stand-in for the Domob ad SDK's manager (an ad service, not rebuilt here): it takes the
 * publisher id that DropBlastActivity sets and contacts no server.
 */
package cn.domob.android.ads;

public class DomobAdManager {
	public static void setPublisherId(String id) {
	}
}
