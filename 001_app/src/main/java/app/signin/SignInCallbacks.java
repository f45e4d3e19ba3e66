/*
 * Binder interface through which a sign-in result arrives as a ComplexResult.
 */
package app.signin;

import android.os.IInterface;

public interface SignInCallbacks extends IInterface {
   void onResult(ComplexResult complexResult);
}
