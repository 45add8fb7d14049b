/* Stand-in for the Facebook SDK's FacebookError (outside SDK, not rebuilt). */
package com.priralio.cgames.sns.facebook;

public class FacebookError extends RuntimeException {
	public FacebookError(String message) {
		super(message);
	}
}
