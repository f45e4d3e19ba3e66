// Stands in for Play services' Api.Client contract as seen by the sign-in callbacks, under its shrunk name.
package service;

import java.util.Set;

import client.AccountAccessor;

public final class ServiceDefinition {
    public interface Client {
        void completeSignIn(AccountAccessor account, Set scopes);
    }
}
