package app.di;

import com.cynetor.doze.application.App;

import dagger.hilt.android.internal.modules.ApplicationContextModule;

public abstract class BaseApplication extends android.app.Application implements f.a.b.b_2 {
    public final f.a.a.c.c.c_2 componentManager =
            new f.a.a.c.c.c_2(
                    new f.a.a.c.c.d_2() {
                        @Override
                        public Object b() {

                            // The AppComponent2 constructor ignores its second argument, so null
                            // is passed.
                            return new AppComponent2(new ApplicationContextModule(BaseApplication.this), null);
                        }
                    });

    @Override
    public final Object e() {
        return componentManager.e();
    }


    /**
     * Casting to App throws ClassCastException for any other subclass. Injection runs before
     * super.onCreate(), so the fields are set first.
     */
    @Override
    public void onCreate() {
        ((AppInjector) e())
                .injectApp((App) this);
        super.onCreate();
    }

}
