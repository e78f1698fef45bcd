package app.activity;

import android.os.Bundle;

import com.cynetor.doze.activities.DozeStatsActivity;

import e.p.k0;

public abstract class DozeStatsActivityBase extends e.b.c.i implements f.a.b.b_2 {
  // Lazily created component manager
  public volatile f.a.a.c.c.a component;
  public final Object lock = new Object();
  public boolean injected = false;

  @Override
  public final Object e() {
    // Second null check under the lock keeps two threads from building two components.
    if (component == null) {
      synchronized (lock) {
        if (component == null) {
          component = new f.a.a.c.c.a(this);
        }
      }
    }
    return component.e();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Injects once, before super.onCreate; the cast throws unless this is a DozeStatsActivity.
    if (!injected) {
      injected = true;
      ((DozeStatsInjector) e()).injectDozeStats((DozeStatsActivity) this);
    }
    super.onCreate(savedInstanceState);
  }

  @Override
  public k0.b_2 m() {
    return b.c.b.b.a.M(this);
  }
}
