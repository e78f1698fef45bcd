package app.di;

/**
 * Declares nothing itself; its members come from the listed interfaces.
 */
public abstract class ViewInjectors implements
    f.a.a.c.b.d_2.b_2,

    f.a.b.a {
}
