/*
 * Forwards sign-in and connection callbacks for one client to the ClientConnection that flockAgent
 * keeps under this object's key. A sign-in result is held in account and scopes and is passed to
 * client.completeSignIn only once the ready flag is also set. Connection results are not handled
 * here: they are wrapped in a Damage task and posted to flockAgent's handler. Suspension and
 * failure are looked up by key each time, so a connection that is not registered is ignored.
 */
package api.signin;

import android.util.Log;

import app.codec.ConnectionStatus;
import client.AccountAccessor;
import client.BaseClient;
import service.ServiceDefinition;

import java.util.Objects;
import java.util.Set;

final class SignInCallbacks implements BaseClient.ConnectionReportCallbacks, Swarm {
   final FlockAgent flockAgent;
   /**
    * Map key used to find this client's ClientConnection in flockAgent.getClientConnections().
    */
   private final Weapon key;
   private final ServiceDefinition.Client client;
   private Set scopes;
   private AccountAccessor account;
   private boolean ready;

   public SignInCallbacks(FlockAgent flockAgent, ServiceDefinition.Client client, Weapon key) {
      Objects.requireNonNull(flockAgent);
      this.flockAgent = flockAgent;
      this.account = null;
      this.scopes = null;
      this.ready = false;
      this.client = client;
      this.key = key;
   }

   /**
    * Delivery needs both the ready flag and a stored account. onSignInSuccess and deliverSignIn
    * both call this, so whichever of the two runs last triggers completeSignIn. scopes is stored
    * together with account, so it is non-null whenever account is.
    */
   private final void deliverSignInIfReady() {
      boolean ready = this.ready;
      if (ready && this.account != null) {
         this.client.completeSignIn(this.account, this.scopes);
      }

   }

   @Override
   public final void onSignInSuccess(AccountAccessor account, Set scopes) {
      if (account != null && scopes != null) {
         this.account = account;
         this.scopes = scopes;
         this.deliverSignInIfReady();
      } else {
         // A null account or scope set is not stored; it is reported as a connection failure with
         // status 4.
         Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
         this.onConnectionFailed(new ConnectionStatus(4));
      }
   }

   @Override
   public final void reportConnectionResult(ConnectionStatus status) {
      // Posting to flockAgent's handler runs the Damage task on that handler's thread, not on the
      // caller's.
      Damage task = new Damage(this, status);
      this.flockAgent.getHandler().post(task);
   }

   @Override
   public final void onConnectionSuspended(int cause) {
      ClientConnection connection = (ClientConnection)this.flockAgent.getClientConnections().get(this.key);
      if (connection != null) {
         // A connection that requires sign-in is failed with status 17 instead of being suspended.
         if (connection.requiresSignIn()) {
            connection.onConnectionFailed(new ConnectionStatus(17));
         } else {
            connection.onConnectionSuspended(cause);
         }

      }
   }

   @Override
   public final void onConnectionFailed(ConnectionStatus status) {
      ClientConnection connection = (ClientConnection)this.flockAgent.getClientConnections().get(this.key);
      // If no connection is registered under key, the failure is dropped.
      if (connection != null) {
         connection.onConnectionFailed(status);
      }
   }

   final void deliverSignIn() {
      this.deliverSignInIfReady();
   }

   final ServiceDefinition.Client getClient() {
      return this.client;
   }

   final Weapon getKey() {
      return this.key;
   }

   // Always marks the callbacks ready; the argument is not consulted.
   final void setReady(boolean value) {
      this.ready = true;
   }
}
