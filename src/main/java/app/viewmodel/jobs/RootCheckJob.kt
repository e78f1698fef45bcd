package app.viewmodel.jobs

import androidx.lifecycle.LiveDataScope

class RootCheckJob : suspend (LiveDataScope<Boolean>) -> Unit {
    override suspend fun invoke(scope: LiveDataScope<Boolean>) {
        // Emits the result of b.e.a.a.a() once.
        scope.emit(run { b.e.a.a.a() })
    }
}
