/*
 * Builds and hands out the app's shared objects through Dagger and Hilt. Prefs and helper objects
 * are created lazily in double-checked fields of this application component. Nested components for
 * retained activities, activities, fragments, view models and services call back into those
 * fields, so every consumer gets the same prefs instance. Inject methods assign those values into
 * fields of the target classes, while Billing and AppContextHolder are new for each injection.
 * injectApp also gives App a HiltWorkerFactory keyed by worker class name, and the activity and
 * fragment components supply view model factories whose key list must line up with
 * getHiltViewModelMap. No call order is required among the getters: whichever runs first builds
 * what it needs and stores it for the rest.
 */
package app.di;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.hilt.work.HiltWorkerFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.doze.billing.Billing;
import app.broadcast.injection.ScreenStateReceiver;
import app.doze.ContextHolder;
import app.doze.DozePrefs;
import app.doze.LocalBroadcaster;
import app.doze.RootStatus;
import app.doze.prefs.DozeHistoryPrefs;
import app.doze.prefs.LastSessionPrefs;
import app.doze.prefs.NaptimePrefs;
import app.doze.prefs.Profile1Prefs;
import app.doze.prefs.Profile2Prefs;
import app.doze.prefs.Profile3Prefs;
import app.doze.tile.ScriptTileService;
import app.doze.utils.AppContextHolder;
import app.doze.utils.DozeUtils;

import com.cynetor.doze.activities.Donations;
import com.cynetor.doze.activities.DozeStatsActivity;
import com.cynetor.doze.activities.ExperimentsActivity;
import com.cynetor.doze.activities.MainActivity;
import com.cynetor.doze.activities.SplashActivity;
import com.cynetor.doze.application.App;
import com.cynetor.doze.broadcasts.BroadcastPowerOffWidget;
import com.cynetor.doze.broadcasts.VideoAdWarnAgainNextDay;
import com.cynetor.doze.fragments.DozeSettings;
import com.cynetor.doze.fragments.DozeTunables;
import com.cynetor.doze.fragments.Experiments;
import com.cynetor.doze.fragments.Support;
import com.cynetor.doze.viewmodels.DozeSettingsViewModel;
import com.cynetor.doze.viewmodels.DozeStatsModel;
import com.cynetor.doze.viewmodels.DozeTunablesViewModel;
import com.cynetor.doze.viewmodels.ExperimentsViewModel;
import com.cynetor.doze.viewmodels.RootGrantedViewModel;
import com.cynetor.doze.viewmodels.SplashViewModel;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.MemoizedSentinel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * Holds one shared instance of each prefs and helper type, built on first use, and hands them to
 * every activity, fragment, service, receiver and view model.
 */
public final class AppComponentImpl extends AppComponent {
  /**
   * These worker factory providers are created lazily in injectApp without locking. A race can
   * only create an extra SwitchingProvider, which holds nothing but its id.
   */
  public volatile Provider<?> bootServiceFactoryProvider;

  public volatile Provider<?> deviceIdleControllerFactoryProvider;

  public volatile Provider<?> dozeStatsNotifScreenOnWorkerFactoryProvider;

  public volatile Provider<?> dozeTunablesUpdatesFactoryProvider;

  public volatile Provider<?> newDozeStateWorkerFactoryProvider;

  public volatile Provider<?> screenOffWorkerFactoryProvider;

  public volatile Provider<?> screenOnWorkerFactoryProvider;

  public volatile Provider<?> videoAdWarningFactoryProvider;

  /**
   * Each memoized field starts as its own MemoizedSentinel. It marks the field as not built yet
   * and is also the lock for building that field, so different fields never contend for one lock.
   */
  public volatile Object rootStatus = new MemoizedSentinel();

  public volatile Object dozeHistoryPrefs = new MemoizedSentinel();

  public volatile Object naptimePrefs = new MemoizedSentinel();

  public volatile Object dozeUtils = new MemoizedSentinel();

  public volatile Object lastSessionPrefs = new MemoizedSentinel();

  public volatile Object unusedInstance = new MemoizedSentinel();

  public volatile Object localBroadcaster = new MemoizedSentinel();

  public volatile Object contextHolder = new MemoizedSentinel();

  public volatile Object profile1Prefs = new MemoizedSentinel();

  public volatile Object profile2Prefs = new MemoizedSentinel();

  public volatile Object profile3Prefs = new MemoizedSentinel();

  public volatile Object dozePrefs = new MemoizedSentinel();

  public volatile Object dozeConstantsObserver = new MemoizedSentinel();

  /**
   * Source of the application Context and Application for every prefs constructor and view model.
   * It is set once in the constructor and read by all nested components through the outer
   * instance.
   */
  public final ApplicationContextModule applicationContextModule;

  // Creates the assisted worker factory selected by id.
  public final class SwitchingProvider<T> implements Provider<T> {
    /**
     * Fixed at construction, so one provider always yields the same factory type no matter how
     * often get() runs.
     */
    public final int id;

    public SwitchingProvider(int id) {
      this.id = id;
    }

    /**
     * The cast to T is unchecked. The name a provider is stored under in injectApp decides what
     * type a caller expects, and a mismatched id would surface only at the caller's cast.
     */
    @Override
    @SuppressWarnings("unchecked")
    public T get() {
      // Ids must match those passed in injectApp: 0 for BootService through 7 for VideoAdWarning.
      // Each get() builds a new factory and nothing is cached here.
      switch (id) {
        case 0:
        // Each factory receives the whole enclosing component rather than separate dependencies,
        // so it can reach any of the shared getters.
        return (T) new BootServiceFactory(AppComponentImpl.this);

        case 1:
        return (T) new DeviceIdleControllerFactory(AppComponentImpl.this);

        case 2:
        return (T) new DozeStatsNotifScreenOnWorkerFactory(AppComponentImpl.this);

        case 3:
        return (T) new DozeTunablesUpdatesFactory(AppComponentImpl.this);

        case 4:
        return (T) new NewDozeStateWorkerFactory(AppComponentImpl.this);

        case 5:
        return (T) new ScreenOffWorkerFactory(AppComponentImpl.this);

        case 6:
        return (T) new ScreenOnWorkerFactory(AppComponentImpl.this);

        case 7:
        return (T) new VideoAdWarningFactory(AppComponentImpl.this);

        // An id outside 0..7 is a wiring error, so it fails loudly instead of returning null.
        default: throw new AssertionError(id);
      }
    }
  }

  /**
   * Only stores the module and creates no shared instance, so construction is cheap and every
   * getter builds its value on first request. The second parameter is not read.
   */
  public AppComponentImpl(
      ApplicationContextModule applicationContextModule, BootServiceFactory unused) {
    this.applicationContextModule = applicationContextModule;
  }

  /**
   * Returns the single NaptimePrefs for this component, created on the first call. The other
   * single-instance getters below follow the same pattern.
   */
  public final NaptimePrefs getNaptimePrefs() {
    // Reading the volatile field once into a local keeps the common path to a single volatile read
    // plus an instanceof test.
    Object local = naptimePrefs;
    if (local instanceof MemoizedSentinel) {
      // Locks on the sentinel just read. Once the field holds the real instance, later callers
      // skip the lock entirely.
      synchronized (local) {
        // Read again under the lock, because another thread may have finished building while this
        // one waited.
        local = naptimePrefs;
        if (local instanceof MemoizedSentinel) {
          // The Context comes from the module each time construction runs, which happens once per
          // component because of the checks around it.
          local = new NaptimePrefs(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
          // reentrantCheck throws IllegalStateException if the field already holds a different
          // instance, which means construction re-entered this getter.
          naptimePrefs = DoubleCheck.reentrantCheck(naptimePrefs, local);
        }
      }
    }
    // The field can only hold its sentinel or a NaptimePrefs, and the sentinel case has been
    // replaced above, so this cast cannot fail.
    return (NaptimePrefs) local;
  }

  /**
   * Same memoized pattern as getNaptimePrefs, but with its own sentinel lock, so building
   * LastSessionPrefs never waits on the NaptimePrefs lock.
   */
  public final LastSessionPrefs getLastSessionPrefs() {
    Object local = lastSessionPrefs;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = lastSessionPrefs;
        if (local instanceof MemoizedSentinel) {
          local = new LastSessionPrefs(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
          lastSessionPrefs = DoubleCheck.reentrantCheck(lastSessionPrefs, local);
        }
      }
    }
    return (LastSessionPrefs) local;
  }

  /**
   * Same pattern again. DozeStatsActivity, the receiver, DozeStatsModel and DozeUtils all receive
   * this one DozeHistoryPrefs.
   */
  public final DozeHistoryPrefs getDozeHistoryPrefs() {
    Object local = dozeHistoryPrefs;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = dozeHistoryPrefs;
        if (local instanceof MemoizedSentinel) {
          local = new DozeHistoryPrefs(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
          dozeHistoryPrefs = DoubleCheck.reentrantCheck(dozeHistoryPrefs, local);
        }
      }
    }
    return (DozeHistoryPrefs) local;
  }

  /**
   * RootStatus takes no Context, so construction needs nothing from the module. It is also the
   * first dependency getDozeUtils builds.
   */
  public final RootStatus getRootStatus() {
    Object local = rootStatus;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = rootStatus;
        if (local instanceof MemoizedSentinel) {
          local = new RootStatus();
          rootStatus = DoubleCheck.reentrantCheck(rootStatus, local);
        }
      }
    }
    return (RootStatus) local;
  }

  /**
   * Builds DozeUtils while holding this field's lock, and inside it briefly takes the RootStatus,
   * DozeHistoryPrefs and NaptimePrefs locks. None of those getters touch dozeUtils, so the
   * nesting cannot form a cycle.
   */
  public final DozeUtils getDozeUtils() {
    Object local = dozeUtils;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = dozeUtils;
        if (local instanceof MemoizedSentinel) {
          Context context = ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule);
          // Example: if injectReceiver is the first caller anywhere, its earlier lines have
          // already built RootStatus, DozeHistoryPrefs and NaptimePrefs, so these three getters
          // only read stored fields and DozeUtils is the only new object.
          RootStatus rootStatus = getRootStatus();
          DozeUtils created = new DozeUtils(context, rootStatus);
          // Both fields are set before the volatile write below. Any thread that sees the stored
          // DozeUtils therefore also sees them set.
          created.historyPrefs = getDozeHistoryPrefs();
          created.prefs = getNaptimePrefs();
          local = created;
          dozeUtils = DoubleCheck.reentrantCheck(dozeUtils, local);
        }
      }
    }
    return (DozeUtils) local;
  }

  /**
   * Static form of the same memoized getter that takes the component explicitly. The result is
   * shared with every other caller.
   */
  public static LocalBroadcaster getLocalBroadcaster(AppComponentImpl component) {
    // Works on the passed component's field, so callers inside nested components pass the outer
    // instance, as injectMain does with AppComponentImpl.this.
    Object local = component.localBroadcaster;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = component.localBroadcaster;
        if (local instanceof MemoizedSentinel) {
          local = new LocalBroadcaster(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule));
          component.localBroadcaster = DoubleCheck.reentrantCheck(component.localBroadcaster, local);
        }
      }
    }
    return (LocalBroadcaster) local;
  }

  /**
   * Same pattern as getLocalBroadcaster. SplashActivity and SplashViewModel receive this one
   * ContextHolder.
   */
  public static ContextHolder getContextHolder(AppComponentImpl component) {
    Object local = component.contextHolder;
    if (local instanceof MemoizedSentinel) {
      synchronized (local) {
        local = component.contextHolder;
        if (local instanceof MemoizedSentinel) {
          local = new ContextHolder(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule));
          component.contextHolder = DoubleCheck.reentrantCheck(component.contextHolder, local);
        }
      }
    }
    return (ContextHolder) local;
  }

  @Override
  public dagger.hilt.android.internal.builders.ServiceComponentBuilder serviceComponentBuilder() {
    // Returns a fresh builder on each call. The service set on it is stored by the builder, but
    // the resulting ServiceComponentImpl draws all its values from this component.
    return new ServiceComponentBuilder(null);
  }

  @Override
  public void injectPowerOffWidget(BroadcastPowerOffWidget instance) {
    // The widget receiver shares the application-wide RootStatus with activities and view models.
    instance.rootStatus = getRootStatus();
  }

  /**
   * The receiver gets the same application-wide instances as activities; nothing here is per
   * receiver.
   */
  @Override
  public void injectReceiver(ScreenStateReceiver instance) {
    // getDozeUtils is called last, so it finds NaptimePrefs, DozeHistoryPrefs and RootStatus
    // already built by the lines above and only constructs DozeUtils itself.
    instance.prefs = getNaptimePrefs();
    instance.dozeLastSessionPrefs = getLastSessionPrefs();
    instance.dozeHistoryPrefs = getDozeHistoryPrefs();
    instance.rootStatus = getRootStatus();
    instance.dozeUtils = getDozeUtils();
  }

  /**
   * The worker map is rebuilt on every call, but its providers are reused from the fields.
   * Repeated injection therefore maps the same names to providers with the same ids.
   */
  @Override
  public void injectApp(App instance) {
    // Assigned first, which builds RootStatus, DozeHistoryPrefs and NaptimePrefs as a side effect.
    // The getNaptimePrefs call at the end therefore only reads the stored field.
    instance.dozeUtils = getDozeUtils();
    // Sized for the eight worker entries put below, one for each SwitchingProvider id from 0 to 7.
    MapBuilder builder = MapBuilder.newMapBuilder(8);
    // The provider is read into a local once, so the map entry and the stored field refer to the
    // same object even if another thread writes the field in between.
    Provider bootServiceFactoryProvider = this.bootServiceFactoryProvider;
    if (bootServiceFactoryProvider == null) {
      bootServiceFactoryProvider = new SwitchingProvider<>(0);
      this.bootServiceFactoryProvider = bootServiceFactoryProvider;
    }
    // Keys are the workers' fully qualified class names. Renaming or moving a worker class
    // requires changing the matching key here.
    builder.put("com.cynetor.doze.workers.BootService", bootServiceFactoryProvider);
    Provider deviceIdleControllerFactoryProvider = this.deviceIdleControllerFactoryProvider;
    if (deviceIdleControllerFactoryProvider == null) {
      deviceIdleControllerFactoryProvider = new SwitchingProvider<>(1);
      this.deviceIdleControllerFactoryProvider = deviceIdleControllerFactoryProvider;
    }
    builder.put("com.cynetor.doze.workers.DeviceIdleController", deviceIdleControllerFactoryProvider);
    Provider dozeStatsNotifScreenOnWorkerFactoryProvider = this.dozeStatsNotifScreenOnWorkerFactoryProvider;
    if (dozeStatsNotifScreenOnWorkerFactoryProvider == null) {
      dozeStatsNotifScreenOnWorkerFactoryProvider = new SwitchingProvider<>(2);
      this.dozeStatsNotifScreenOnWorkerFactoryProvider = dozeStatsNotifScreenOnWorkerFactoryProvider;
    }
    builder.put("com.cynetor.doze.workers.DozeStatsNotifScreenOnWorker", dozeStatsNotifScreenOnWorkerFactoryProvider);
    Provider dozeTunablesUpdatesFactoryProvider = this.dozeTunablesUpdatesFactoryProvider;
    if (dozeTunablesUpdatesFactoryProvider == null) {
      dozeTunablesUpdatesFactoryProvider = new SwitchingProvider<>(3);
      this.dozeTunablesUpdatesFactoryProvider = dozeTunablesUpdatesFactoryProvider;
    }
    builder.put("com.cynetor.doze.workers.DozeTunablesUpdates", dozeTunablesUpdatesFactoryProvider);
    Provider newDozeStateWorkerFactoryProvider = this.newDozeStateWorkerFactoryProvider;
    if (newDozeStateWorkerFactoryProvider == null) {
      newDozeStateWorkerFactoryProvider = new SwitchingProvider<>(4);
      this.newDozeStateWorkerFactoryProvider = newDozeStateWorkerFactoryProvider;
    }
    builder.put("com.cynetor.doze.workers.NewDozeStateWorker", newDozeStateWorkerFactoryProvider);
    Provider screenOffWorkerFactoryProvider = this.screenOffWorkerFactoryProvider;
    if (screenOffWorkerFactoryProvider == null) {
      screenOffWorkerFactoryProvider = new SwitchingProvider<>(5);
      this.screenOffWorkerFactoryProvider = screenOffWorkerFactoryProvider;
    }
    builder.put("com.cynetor.doze.workers.ScreenOffWorker", screenOffWorkerFactoryProvider);
    Provider screenOnWorkerFactoryProvider = this.screenOnWorkerFactoryProvider;
    if (screenOnWorkerFactoryProvider == null) {
      screenOnWorkerFactoryProvider = new SwitchingProvider<>(6);
      this.screenOnWorkerFactoryProvider = screenOnWorkerFactoryProvider;
    }
    builder.put("com.cynetor.doze.workers.ScreenOnWorker", screenOnWorkerFactoryProvider);
    Provider videoAdWarningFactoryProvider = this.videoAdWarningFactoryProvider;
    if (videoAdWarningFactoryProvider == null) {
      videoAdWarningFactoryProvider = new SwitchingProvider<>(7);
      this.videoAdWarningFactoryProvider = videoAdWarningFactoryProvider;
    }
    builder.put("com.cynetor.doze.workers.VideoAdWarning", videoAdWarningFactoryProvider);
    // The map built here is handed to HiltWorkerFactory, which looks up each requested worker by
    // its class name and uses the mapped provider's factory to create it.
    instance.workerFactory = new HiltWorkerFactory(builder.build());
    // Only reads the NaptimePrefs already built by getDozeUtils at the top of this method.
    instance.prefs = getNaptimePrefs();
  }

  @Override
  public void injectVideoAdWarn(VideoAdWarnAgainNextDay instance) {
    // The receiver gets the same NaptimePrefs instance that App and the activities hold.
    instance.prefs = getNaptimePrefs();
  }

  @Override
  public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder() {
    // Returns a fresh builder on each call, and each build() yields a new retained component with
    // its own lifecycle field.
    return new ActivityRetainedComponentBuilder(null);
  }

  /**
   * Collects the Service before build(). build() passes whatever was set, including null when
   * service() was never called, and ServiceComponentImpl does not keep the value.
   */
  public final class ServiceComponentBuilder implements dagger.hilt.android.internal.builders.ServiceComponentBuilder {
    public Service service;

    public ServiceComponentBuilder(BootServiceFactory unused) {
    }

    @Override
    public ServiceComponentBuilder service(Service service) {
      this.service = service;
      return this;
    }

    @Override
    public ServiceComponentImpl build() {
      return new ServiceComponentImpl(service);
    }
  }

  /**
   * Takes no input, so each build() returns a new retained component whose lifecycle object is
   * separate from any other's.
   */
  public final class ActivityRetainedComponentBuilder implements dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
    public ActivityRetainedComponentBuilder(BootServiceFactory unused) {
    }

    @Override
    public ActivityRetainedComponentImpl build() {
      return new ActivityRetainedComponentImpl(null);
    }
  }

  /**
   * Parent for activity components and for the view model builder. It owns only the lifecycle
   * object, and every prefs value still comes from the outer application component.
   */
  public final class ActivityRetainedComponentImpl extends ReceiverInjectors {
    public volatile Object lifecycle = new MemoizedSentinel();

    public ActivityRetainedComponentImpl(BootServiceFactory unused) {
    }

    @Override
    public dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder() {
      // Each call creates a new builder and therefore, once built, a new activity component.
      return new ActivityComponentBuilder(null);
    }

    /**
     * Returns one instance per retained component, created on the first call with the same locking
     * as the application-level getters.
     */
    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      Object local = lifecycle;
      if (local instanceof MemoizedSentinel) {
        synchronized (local) {
          local = lifecycle;
          if (local instanceof MemoizedSentinel) {
            local = ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();
            lifecycle = DoubleCheck.reentrantCheck(lifecycle, local);
          }
        }
      }
      return (ActivityRetainedLifecycle) local;
    }

    /**
     * Gives inner classes a path to the application component. The view model provider climbs
     * through it to reach the shared getters.
     */
    final AppComponentImpl appComponent() {
      return AppComponentImpl.this;
    }

    /**
     * activity() must be called before build(). getActivityViewModelFactories reads the activity's
     * intent, and the Billing objects are bound to this activity.
     */
    public final class ActivityComponentBuilder implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
      public Activity activity;

      public ActivityComponentBuilder(BootServiceFactory unused) {
      }

      @Override
      public ActivityComponentBuilder activity(Activity activity) {
        this.activity = activity;
        return this;
      }

      @Override
      public ActivityComponentImpl build() {
        return new ActivityComponentImpl(activity, null);
      }
    }

    public final class ActivityComponentImpl extends ActivityInjectors {
      /**
       * Fixed for this component's life. Billing, AppContextHolder and the saved-state factory are
       * all tied to this activity.
       */
      public final Activity activity;

      public ActivityComponentImpl(Activity activity, BootServiceFactory unused) {
        this.activity = activity;
      }

      @Override
      public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // The activity version passes the activity's saved-state factory and an empty fragment
        // factory set, so view models requested from an activity never see fragment arguments.
        Application application = ApplicationContextModule_ProvideApplicationFactory.provideApplication(AppComponentImpl.this.applicationContextModule);
        Set<String> keys = getViewModelKeys();
        // A new ViewModelComponentBuilder is made on each call. The keys set tells the internal
        // factory which view model classes go through that builder's map.
        ViewModelComponentBuilder builder = new ViewModelComponentBuilder(null);
        Set<ViewModelProvider.Factory> activityFactories = getActivityViewModelFactories();
        Set<ViewModelProvider.Factory> fragmentFactories = Collections.emptySet();
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(application, keys, builder, activityFactories, fragmentFactories);
      }

      @Override
      public void injectMain(MainActivity instance) {
        // All four come from the application component, so MainActivity shares them with
        // fragments, services, receivers and App.
        instance.root = AppComponentImpl.this.getRootStatus();
        instance.bus = AppComponentImpl.getLocalBroadcaster(AppComponentImpl.this);
        instance.prefs = AppComponentImpl.this.getNaptimePrefs();
        instance.dozeUtils = AppComponentImpl.this.getDozeUtils();
        // A new Billing is built on each injection and bound to this activity, unlike the shared
        // prefs instances passed to it.
        instance.billingClient = new Billing(activity, AppComponentImpl.this.getNaptimePrefs());
      }

      @Override
      public void injectSplash(SplashActivity instance) {
        instance.contextHolder = AppComponentImpl.getContextHolder(AppComponentImpl.this);
        instance.root = AppComponentImpl.this.getRootStatus();
      }

      @Override
      public void injectExperiments(ExperimentsActivity instance) {
        // Only the broadcaster is injected. ExperimentsActivity gets no prefs from this component,
        // unlike the Experiments fragment.
        instance.bus = AppComponentImpl.getLocalBroadcaster(AppComponentImpl.this);
      }

      @Override
      public void injectDonations(Donations instance) {
        instance.prefs = AppComponentImpl.this.getNaptimePrefs();
        // Donations gets its own Billing tied to its activity, separate from the one in
        // MainActivity.
        instance.billingClient = new Billing(activity, AppComponentImpl.this.getNaptimePrefs());
      }

      @Override
      public void injectDozeStats(DozeStatsActivity instance) {
        // The result is not stored, but the call still builds the shared NaptimePrefs if nothing
        // has built it yet.
        AppComponentImpl.this.getNaptimePrefs();
        instance.dozeHistoryPrefs = AppComponentImpl.this.getDozeHistoryPrefs();
        instance.dozeLastSessionPrefs = AppComponentImpl.this.getLastSessionPrefs();
      }

      @Override
      public dagger.hilt.android.internal.builders.FragmentComponentBuilder fragmentComponentBuilder() {
        return new FragmentComponentBuilder(null);
      }

      /**
       * Builds a new factory set on every call, reading the activity's intent extras at the time
       * of the call.
       */
      public final Set<ViewModelProvider.Factory> getActivityViewModelFactories() {
        // Copied into a local because the cast, the intent lookups and the factory below all use
        // it.
        Activity activity = this.activity;
        Application application = ApplicationContextModule_ProvideApplicationFactory.provideApplication(AppComponentImpl.this.applicationContextModule);
        // Throws ClassCastException if the activity is not a ComponentActivity.
        ComponentActivity componentActivity = (ComponentActivity) activity;
        Bundle extras;
        // An activity with no intent yields null extras rather than an exception.
        if (activity.getIntent() != null) {
          extras = activity.getIntent().getExtras();
        } else {
          extras = null;
        }
        // The saved-state factory ties state to the activity's registry and uses the intent extras
        // as default arguments. It is wrapped in a singleton set because the internal factory
        // takes a set.
        SavedStateViewModelFactory delegate = new SavedStateViewModelFactory(application, componentActivity, extras);
        return Collections.singleton(delegate);
      }

      /**
       * These names must match the keys in ViewModelComponentImpl.getHiltViewModelMap(). Keep the two lists
       * identical when adding or removing a view model.
       */
      public final Set<String> getViewModelKeys() {
        // Capacity 6 matches the six names added below.
        List<String> list = new ArrayList<>(6);
        list.add("com.cynetor.doze.viewmodels.DozeSettingsViewModel");
        list.add("com.cynetor.doze.viewmodels.DozeStatsModel");
        list.add("com.cynetor.doze.viewmodels.DozeTunablesViewModel");
        list.add("com.cynetor.doze.viewmodels.ExperimentsViewModel");
        list.add("com.cynetor.doze.viewmodels.RootGrantedViewModel");
        list.add("com.cynetor.doze.viewmodels.SplashViewModel");
        // With six entries this always takes the last branch and returns an unmodifiable HashSet.
        // The other branches only apply if the list shrinks to one or none.
        return list.isEmpty() ? Collections.emptySet()
            : list.size() == 1 ? Collections.singleton(list.get(0))
            : Collections.unmodifiableSet(new HashSet<>(list));
      }

      /**
       * Lets fragment components reach the retained component in order to create a
       * ViewModelComponentBuilder.
       */
      final ActivityRetainedComponentImpl retainedComponent() {
        return ActivityRetainedComponentImpl.this;
      }

      /**
       * fragment() must be called before build(), because getHiltInternalFactoryFactory reads the
       * fragment's arguments.
       */
      public final class FragmentComponentBuilder implements dagger.hilt.android.internal.builders.FragmentComponentBuilder {
        public Fragment fragment;

        public FragmentComponentBuilder(BootServiceFactory unused) {
        }

        @Override
        public FragmentComponentBuilder fragment(Fragment fragment) {
          this.fragment = fragment;
          return this;
        }

        @Override
        public FragmentComponentImpl build() {
          return new FragmentComponentImpl(fragment, null);
        }
      }

      public final class FragmentComponentImpl extends WorkerInjectors {
        public final Fragment fragment;

        public FragmentComponentImpl(Fragment fragment, BootServiceFactory unused) {
          this.fragment = fragment;
        }

        /**
         * Unlike the activity version, this supplies the activity's factories plus one built from
         * the fragment's own arguments.
         */
        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
          Application application = ApplicationContextModule_ProvideApplicationFactory.provideApplication(AppComponentImpl.this.applicationContextModule);
          Set<String> keys = ActivityComponentImpl.this.getViewModelKeys();
          ActivityComponentImpl activityComponent = ActivityComponentImpl.this;
          // The builder is created on the retained component, so view models made for a fragment
          // come from the same parent as those made for its activity.
          ViewModelComponentBuilder builder = activityComponent.retainedComponent().new ViewModelComponentBuilder(null);
          Set<ViewModelProvider.Factory> activityFactories = activityComponent.getActivityViewModelFactories();
          Fragment fragment = this.fragment;
          Application fragmentApplication = ApplicationContextModule_ProvideApplicationFactory.provideApplication(AppComponentImpl.this.applicationContextModule);
          // getArguments() is null for a fragment created without arguments, and the saved-state
          // factory then has no default arguments.
          Bundle arguments = fragment.getArguments();
          SavedStateViewModelFactory delegate = new SavedStateViewModelFactory(fragmentApplication, fragment, arguments);
          Set<ViewModelProvider.Factory> fragmentFactories = Collections.singleton(delegate);
          return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(application, keys, builder, activityFactories, fragmentFactories);
        }

        @Override
        public void injectSupport(Support instance) {
          // The return value is not stored, but the call still builds the shared LocalBroadcaster
          // on first use.
          AppComponentImpl.getLocalBroadcaster(AppComponentImpl.this);
          // AppContextHolder is new on each injection and bound to the hosting activity rather
          // than to the application Context.
          instance.contextHolder = new AppContextHolder(ActivityComponentImpl.this.activity);
        }

        @Override
        public void injectDozeSettings(DozeSettings instance) {
          // Same three values as DozeTunables, assigned in a different order. The order does not
          // matter because each getter memoizes independently.
          instance.prefs = AppComponentImpl.this.getNaptimePrefs();
          instance.rootStatus = AppComponentImpl.this.getRootStatus();
          instance.dozeUtils = AppComponentImpl.this.getDozeUtils();
        }

        @Override
        public void injectDozeTunables(DozeTunables instance) {
          instance.dozeUtils = AppComponentImpl.this.getDozeUtils();
          instance.rootStatus = AppComponentImpl.this.getRootStatus();
          // The result is not stored, but the call still builds NaptimePrefs if it does not exist
          // yet.
          AppComponentImpl.this.getNaptimePrefs();
        }

        @Override
        public void injectExperiments(Experiments instance) {
          instance.naptimePrefs = AppComponentImpl.this.getNaptimePrefs();
          // The profile and DozePrefs getters store into AppComponentImpl fields, not fragment
          // fields. Every fragment therefore shares one instance of each.
          instance.profile1prefs = getProfile1Prefs();
          instance.profile2prefs = getProfile2Prefs();
          instance.profile3prefs = getProfile3Prefs();
          instance.rootStatus = AppComponentImpl.this.getRootStatus();
          instance.dozePrefs = getDozePrefs();
          instance.bus = AppComponentImpl.getLocalBroadcaster(AppComponentImpl.this);
        }

        /**
         * Uses the application component's field and its sentinel lock, so concurrent fragments
         * build at most one Profile3Prefs.
         */
        private Profile3Prefs getProfile3Prefs() {
          AppComponentImpl component = AppComponentImpl.this;
          Object local = component.profile3Prefs;
          if (local instanceof MemoizedSentinel) {
            synchronized (local) {
              local = component.profile3Prefs;
              if (local instanceof MemoizedSentinel) {
                local = new Profile3Prefs(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule));
                component.profile3Prefs = DoubleCheck.reentrantCheck(component.profile3Prefs, local);
              }
            }
          }
          return (Profile3Prefs) local;
        }

        /**
         * Same as getProfile3Prefs, for the application-wide Profile2Prefs field and its own
         * sentinel lock.
         */
        private Profile2Prefs getProfile2Prefs() {
          AppComponentImpl component = AppComponentImpl.this;
          Object local = component.profile2Prefs;
          if (local instanceof MemoizedSentinel) {
            synchronized (local) {
              local = component.profile2Prefs;
              if (local instanceof MemoizedSentinel) {
                local = new Profile2Prefs(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule));
                component.profile2Prefs = DoubleCheck.reentrantCheck(component.profile2Prefs, local);
              }
            }
          }
          return (Profile2Prefs) local;
        }

        /**
         * Same as getProfile3Prefs, for the application-wide Profile1Prefs field and its own
         * sentinel lock.
         */
        private Profile1Prefs getProfile1Prefs() {
          AppComponentImpl component = AppComponentImpl.this;
          Object local = component.profile1Prefs;
          if (local instanceof MemoizedSentinel) {
            synchronized (local) {
              local = component.profile1Prefs;
              if (local instanceof MemoizedSentinel) {
                local = new Profile1Prefs(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule));
                component.profile1Prefs = DoubleCheck.reentrantCheck(component.profile1Prefs, local);
              }
            }
          }
          return (Profile1Prefs) local;
        }

        /**
         * DozePrefs takes no Context. Otherwise this matches the profile getters and shares one
         * instance across all fragments.
         */
        private DozePrefs getDozePrefs() {
          AppComponentImpl component = AppComponentImpl.this;
          Object local = component.dozePrefs;
          if (local instanceof MemoizedSentinel) {
            synchronized (local) {
              local = component.dozePrefs;
              if (local instanceof MemoizedSentinel) {
                local = new DozePrefs();
                component.dozePrefs = DoubleCheck.reentrantCheck(component.dozePrefs, local);
              }
            }
          }
          return (DozePrefs) local;
        }
      }
    }

    /**
     * Collects the SavedStateHandle before build(). None of the six constructors in
     * ViewModelSwitchingProvider take it, so no view model built here receives it.
     */
    public final class ViewModelComponentBuilder implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
      public SavedStateHandle savedStateHandle;

      public ViewModelComponentBuilder(BootServiceFactory unused) {
      }

      @Override
      public ViewModelComponentBuilder savedStateHandle(SavedStateHandle savedStateHandle) {
        this.savedStateHandle = savedStateHandle;
        return this;
      }

      @Override
      public ViewModelComponentImpl build() {
        return new ViewModelComponentImpl(savedStateHandle);
      }
    }

    /**
     * Built for view model requests through the builder above. Its providers call back into the
     * application component for every dependency.
     */
    public final class ViewModelComponentImpl extends ViewInjectors {
      /**
       * Null until getHiltViewModelMap first runs on this component, and then reused by later
       * calls on the same component.
       */
      public volatile Provider<DozeSettingsViewModel> dozeSettingsViewModelProvider;

      public volatile Provider<DozeStatsModel> dozeStatsModelProvider;

      public volatile Provider<DozeTunablesViewModel> dozeTunablesViewModelProvider;

      public volatile Provider<ExperimentsViewModel> experimentsViewModelProvider;

      public volatile Provider<RootGrantedViewModel> rootGrantedViewModelProvider;

      public volatile Provider<SplashViewModel> splashViewModelProvider;

      public ViewModelComponentImpl(SavedStateHandle savedStateHandle) {
      }

      @Override
      public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
        // Providers are cached per ViewModelComponentImpl, but each get() still builds a new view
        // model.
        MapBuilder builder = MapBuilder.newMapBuilder(6);
        // Same read-once, create-if-null pattern as injectApp, but the fields live on this
        // component, so a new component starts with no providers.
        Provider dozeSettingsViewModelProvider = this.dozeSettingsViewModelProvider;
        if (dozeSettingsViewModelProvider == null) {
          dozeSettingsViewModelProvider = new ViewModelSwitchingProvider<>(0);
          this.dozeSettingsViewModelProvider = dozeSettingsViewModelProvider;
        }
        builder.put("com.cynetor.doze.viewmodels.DozeSettingsViewModel", dozeSettingsViewModelProvider);
        Provider dozeStatsModelProvider = this.dozeStatsModelProvider;
        if (dozeStatsModelProvider == null) {
          dozeStatsModelProvider = new ViewModelSwitchingProvider<>(1);
          this.dozeStatsModelProvider = dozeStatsModelProvider;
        }
        builder.put("com.cynetor.doze.viewmodels.DozeStatsModel", dozeStatsModelProvider);
        Provider dozeTunablesViewModelProvider = this.dozeTunablesViewModelProvider;
        if (dozeTunablesViewModelProvider == null) {
          dozeTunablesViewModelProvider = new ViewModelSwitchingProvider<>(2);
          this.dozeTunablesViewModelProvider = dozeTunablesViewModelProvider;
        }
        builder.put("com.cynetor.doze.viewmodels.DozeTunablesViewModel", dozeTunablesViewModelProvider);
        Provider experimentsViewModelProvider = this.experimentsViewModelProvider;
        if (experimentsViewModelProvider == null) {
          experimentsViewModelProvider = new ViewModelSwitchingProvider<>(3);
          this.experimentsViewModelProvider = experimentsViewModelProvider;
        }
        builder.put("com.cynetor.doze.viewmodels.ExperimentsViewModel", experimentsViewModelProvider);
        Provider rootGrantedViewModelProvider = this.rootGrantedViewModelProvider;
        if (rootGrantedViewModelProvider == null) {
          rootGrantedViewModelProvider = new ViewModelSwitchingProvider<>(4);
          this.rootGrantedViewModelProvider = rootGrantedViewModelProvider;
        }
        builder.put("com.cynetor.doze.viewmodels.RootGrantedViewModel", rootGrantedViewModelProvider);
        Provider splashViewModelProvider = this.splashViewModelProvider;
        if (splashViewModelProvider == null) {
          splashViewModelProvider = new ViewModelSwitchingProvider<>(5);
          this.splashViewModelProvider = splashViewModelProvider;
        }
        builder.put("com.cynetor.doze.viewmodels.SplashViewModel", splashViewModelProvider);
        return builder.build();
      }

      /**
       * Used by the switching provider to climb from this component to the application component.
       */
      final ActivityRetainedComponentImpl retainedComponent() {
        return ActivityRetainedComponentImpl.this;
      }

      // Creates the view model selected by id.
      public final class ViewModelSwitchingProvider<T> implements Provider<T> {
        /**
         * Chosen when getHiltViewModelMap creates the provider, and fixed for its life.
         */
        public final int id;

        public ViewModelSwitchingProvider(int id) {
          this.id = id;
        }

        @Override
        @SuppressWarnings("unchecked")
        public T get() {
          // Captured once. Each case climbs from this component through the retained component to
          // the application component to reach the shared getters.
          ViewModelComponentImpl component = ViewModelComponentImpl.this;
          // Ids must match those used in getHiltViewModelMap(): 0 for DozeSettingsViewModel through 5 for
          // SplashViewModel.
          switch (id) {
            case 0:
            // Needs only the Application from the module.
            return (T) new DozeSettingsViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(component.retainedComponent().appComponent().applicationContextModule));

            case 1:
            // The prefs passed in are the application-wide instances, shared with every other
            // consumer.
            return (T) new DozeStatsModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(component.retainedComponent().appComponent().applicationContextModule),
                component.retainedComponent().appComponent().getNaptimePrefs(), component.retainedComponent().appComponent().getDozeHistoryPrefs(),
                component.retainedComponent().appComponent().getLastSessionPrefs());

            case 2:
            // getRootStatus runs before getDozeUtils, so getDozeUtils finds RootStatus already
            // built and only builds what is still missing.
            return (T) new DozeTunablesViewModel(component.retainedComponent().appComponent().getRootStatus(),
                component.retainedComponent().appComponent().getDozeUtils(), component.retainedComponent().appComponent().getNaptimePrefs());

            case 3:
            return (T) new ExperimentsViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(component.retainedComponent().appComponent().applicationContextModule),
                component.retainedComponent().appComponent().getNaptimePrefs(), component.retainedComponent().appComponent().getRootStatus());

            case 4:
            // Takes no dependencies, so each get() is a plain constructor call.
            return (T) new RootGrantedViewModel();

            case 5:
            return (T) new SplashViewModel(AppComponentImpl.getContextHolder(component.retainedComponent().appComponent()));

            // An id outside 0 to 5 fails with that id as the AssertionError message instead of
            // returning null.
            default: throw new AssertionError(id);
          }
        }
      }
    }
  }

  /**
   * Every value injected here comes from the application component, so a service sees the same
   * instances as activities and fragments.
   */
  public final class ServiceComponentImpl extends TileInjectors {
    /**
     * The Service argument is not stored, so the injected values never depend on which service is
     * being injected.
     */
    public ServiceComponentImpl(Service service) {
    }

    @Override
    public void inject(ScriptTileService instance) {
      // The tile service receives the shared NaptimePrefs and LocalBroadcaster, the same objects
      // that activities and fragments receive.
      instance.naptimePrefs = AppComponentImpl.this.getNaptimePrefs();
      instance.bus = AppComponentImpl.getLocalBroadcaster(AppComponentImpl.this);
    }
  }
}
