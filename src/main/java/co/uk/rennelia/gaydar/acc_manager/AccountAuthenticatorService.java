/*
 * Bound service that returns, on each bind, the binder of a newly created AccountAuthenticator.
 */
package co.uk.rennelia.gaydar.acc_manager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import auth.AccountAuthenticator;

public class AccountAuthenticatorService extends Service {
  @Override
  public IBinder onBind(Intent intent) {
    return (new AccountAuthenticator(this)).getIBinder();
  }
}
