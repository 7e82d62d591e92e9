/*
 * Stand-in for the Domob ad SDK's manager (an ad service, not rebuilt here): it only keeps the
 * publisher id that DropBlastActivity sets and contacts no server.
 */
package cn.domob.android.ads;

public class DomobAdManager {
	private static String publisherId;

	public static void setPublisherId(String id) {
		publisherId = id;
	}
}
