package app.di;

import app.broadcast.injection.PowerOffWidgetInjector;
import app.broadcast.injection.ReceiverInjector;
import app.broadcast.injection.VideoAdWarnInjector;

/**
 * Abstract; combines the application and broadcast injector interfaces, declaring nothing itself.
 */
public abstract class AppComponent implements
    AppInjector,
    PowerOffWidgetInjector,
    ReceiverInjector,
    VideoAdWarnInjector,

    f.a.a.c.c.b_2.b_3,
    f.a.a.c.c.f_2.a,
    f.a.b.a {
}
