/*
 * State holder only: a static ThreadLocal, a q91 queue, an item list, a d51 handler given this
 * instance, a dirty flag and a pending e7.
 */
package app.core;

import app.core.d51;
import app.core.e7;
import app.core.q91;

import java.util.ArrayList;

public final class ThreadScope {

    public static final ThreadLocal currentScope = new ThreadLocal<>();

    public final q91 queue = new q91(0);

    public final ArrayList items = new ArrayList<>();

    public final d51 handler = new d51(this, 8);
    public boolean dirty = false;
    public e7 pending;
}
