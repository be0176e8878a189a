/*
 * Callback implementation whose onResult ignores the result it receives.
 */
package signin;

public class DefaultSignInCallbacks extends SignInCallbacksStub {
  public DefaultSignInCallbacks() {
  }

  @Override
  public void onResult(AuthResult authResult) {
  }
}
