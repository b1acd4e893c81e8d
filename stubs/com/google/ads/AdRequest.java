// Stand-in for the old AdMob SDK's AdRequest: ad services are not rebuilt.
package com.google.ads;

public class AdRequest {
	/**
	 * Empty, unlike the SDK's error codes.
	 */
	public enum ErrorCode {
	}
}
