package app.di;

/**
 * Declares no methods itself; all members come from the listed interfaces.
 */
public abstract class ReceiverInjectors implements
    f.a.a.b.a,
    f.a.a.c.c.a.a_2,
    f.a.a.c.c.b_2.d_2,
    f.a.b.a {
}
