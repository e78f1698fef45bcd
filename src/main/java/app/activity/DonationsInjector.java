/*
 * Injection method for the Donations activity, implemented by ActivityInjectors.
 */
package app.activity;

import com.cynetor.doze.activities.Donations;

public interface DonationsInjector {

  void injectDonations(Donations activity);
}
