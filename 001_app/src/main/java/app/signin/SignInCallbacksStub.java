/*
 * Receives incoming binder calls for the callback interface named by the descriptor string and
 * decodes each one by its transaction code. Subclasses supply onResult, which only code 8 reaches.
 */
package app.signin;

import android.os.Parcel;

import app.binder.ParcelHelper;
import app.binder.RemoteStubBase;
import app.codec.ConnectionStatus;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public abstract class SignInCallbacksStub extends RemoteStubBase implements SignInCallbacks {
   public SignInCallbacksStub() {
      // The descriptor must match the one the calling side uses for this interface.
      super("com.google.android.gms.signin.internal.ISignInCallbacks");
   }

   @Override
   protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
        case 3:
        	ConnectionStatus connectionSettings = (ConnectionStatus)ParcelHelper.readParcelable(data, ConnectionStatus.CREATOR);
        	IntentBundle intentBundle = (IntentBundle)ParcelHelper.readParcelable(data, IntentBundle.CREATOR);
        	// The reading order must match the caller's writing order: the status first, then the
        	// bundle.
        	ParcelHelper.ensureFullyRead(data);
        	break;
        case 4:
            Status status = (Status)ParcelHelper.readParcelable(data, Status.CREATOR);
            ParcelHelper.ensureFullyRead(data);
            break;
        case 6:
            Status status3 = (Status)ParcelHelper.readParcelable(data, Status.CREATOR);
            ParcelHelper.ensureFullyRead(data);
            break;
        case 7:
            Status status2 = (Status)ParcelHelper.readParcelable(data, Status.CREATOR);
            GoogleSignInAccount googlesigninaccount = (GoogleSignInAccount)ParcelHelper.readParcelable(data, GoogleSignInAccount.CREATOR);
            ParcelHelper.ensureFullyRead(data);
            break;
        case 8:
        	ComplexResult complexResult = (ComplexResult)ParcelHelper.readParcelable(data, ComplexResult.CREATOR);
        	ParcelHelper.ensureFullyRead(data);
        	// onResult runs before the reply is written, so an exception thrown from it skips
        	// writeNoException.
        	onResult(complexResult);
        	break;
        case 9:
            AccountScopes accountScopes = (AccountScopes)ParcelHelper.readParcelable(data, AccountScopes.CREATOR);
            ParcelHelper.ensureFullyRead(data);
            break;
        default:
            return false;
        }
        
    	reply.writeNoException();
        return true;
    }
}
