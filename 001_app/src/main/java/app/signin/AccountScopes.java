/*
 * Carries a scope list and an account name as a parcelable in the field-numbered format that
 * AccountScopesCreator reads back.
 */
package app.signin;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import app.api.SafeParcelableMarker;
import app.parcel.AbstractSafeParcelable;
import app.parcel.ParcelWriter;

public final class AccountScopes extends AbstractSafeParcelable implements SafeParcelableMarker {

   public static final Parcelable.Creator<AccountScopes> CREATOR = new AccountScopesCreator();
   private final List scopes;
   private final String accountName;

   public AccountScopes(List scopes, String accountName) {
      this.scopes = scopes;
      this.accountName = accountName;
   }

   @Override
   public final void writeToParcel(Parcel out, int flags) {
      // Scopes go in field 1 and the account name in field 2; these ids must match the cases in
      // AccountScopesCreator.
      int prefix = ParcelWriter.beginObject(out);
      ParcelWriter.writeList(out, 1, this.scopes, false);
      ParcelWriter.writeString(out, 2, this.accountName, false);
      ParcelWriter.finishObject(out, prefix);
   }
}
