/*
 * Injection method for the doze statistics activity, implemented by ActivityInjectors.
 */
package app.activity;

import com.cynetor.doze.activities.DozeStatsActivity;

public interface DozeStatsInjector {

  void injectDozeStats(DozeStatsActivity activity);
}
