/* Stand-in for the Facebook SDK's DialogError (outside SDK, not rebuilt): the login dialog's error; the
 * stand-in's sign-in has no dialog, so none is raised. */
package com.priralio.cgames.sns.facebook;

/**
 * Carries no message, error code or failing URL, unlike the SDK's DialogError.
 */
public class DialogError extends Throwable {
}
