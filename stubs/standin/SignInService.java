/* Stand-in for the outside sign-in services the SNS screens talk to (Facebook, Twitter, me2day): no network.
 * A sign-in answers the account `user` with a token and a secret; a post made with a token this service gave
 * out is accepted and recorded in `posts`. */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class SignInService {
	/** The account the next sign-in answers with; a test may change it. */
	public static String user = "tester@example.com";
	/** Accepted posts, each {service, account, text}. */
	public static final List<String[]> posts = Collections.synchronizedList(new ArrayList<String[]>());

	private SignInService() {
	}

	/** Signs `user` in to the service: {account, token, secret}. */
	public static String[] signIn(String service) {
		return new String[] {user, service + ":" + user + ":" + UUID.randomUUID(), UUID.randomUUID().toString()};
	}

	/** The account a token of this service was given to; null for any other token. */
	public static String account(String service, String token) {
		if (token == null || !token.startsWith(service + ":") || token.lastIndexOf(':') <= service.length())
			return null;
		return token.substring(service.length() + 1, token.lastIndexOf(':'));
	}

	/** Records the post and answers its id; null (refused) when the token is not this service's. */
	public static String post(String service, String token, String text) {
		String account = account(service, token);
		if (account == null)
			return null;
		posts.add(new String[] {service, account, text});
		return service + "_post_" + posts.size();
	}
}
