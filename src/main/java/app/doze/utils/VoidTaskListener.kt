package app.doze.utils

import b.c.b.c.a.h.a
import b.c.b.c.a.h.p

internal object VoidTaskListener : a<Void> {
    // Nothing to do once the task completes
    override fun a(task: p<Void>) {
    }
}
