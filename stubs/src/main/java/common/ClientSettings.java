// Stands in for Play services' ClientSettings (account and scopes of a client), under its shrunk name.
package common;

import android.accounts.Account;

import java.util.Collections;
import java.util.Set;

public final class ClientSettings {
    private final Account account;
    private final Set<String> scopes;

    public ClientSettings(Account account, Set<String> scopes) {
        this.account = account;
        this.scopes = scopes == null ? Collections.<String>emptySet() : scopes;
    }

    public Account getAccount() {
        return account;
    }

    public Set<String> getScopes() {
        return scopes;
    }
}
