package app.core;

import app.core.b61;
import app.core.rq0;
import app.core.tm1;
import app.core.wm1;

public final class DefaultViewModelFactory implements wm1 {
    @Override
    public final tm1 b(Class modelClass, rq0 extras) {
        return new b61();
    }
}
