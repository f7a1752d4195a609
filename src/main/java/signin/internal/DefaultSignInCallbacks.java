package signin.internal;

/**
 * Concrete callbacks with no overrides; every transaction goes through the stub's dispatch.
 */
public class DefaultSignInCallbacks extends SignInCallbacksStub {
	// Default implementation of SignInCallbacks
}
