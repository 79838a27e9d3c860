/*
 * Deferred chip action. invoke dispatches on the selection mode: ordinal 0 calls addAction with
 * the item id, and ordinal 1 calls toggleAction with the id and whether it is not yet in the
 * selected set.
 */
package app.core;

import java.util.Set;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SelectionAction implements Function0 {

    public final Function1 addAction;

    public final String itemId;

    public final ChipSelectionMode mode;

    public final Function2 toggleAction;

    /**
     * Typed as Object but set to the constructor's Set, and cast back to Set in invoke.
     */
    public final Object selected;

    public SelectionAction(ChipSelectionMode chipSelectionMode, Function1 addAction, String itemId, Function2 function2, Set set) {
        this.mode = chipSelectionMode;
        this.addAction = addAction;
        this.itemId = itemId;
        this.toggleAction = function2;
        this.selected = set;
    }

    @Override
    public final Object invoke() {
        int iOrdinal = this.mode.ordinal();
        String str = this.itemId;
        if (iOrdinal == 0) {
            this.addAction.invoke(str);
        } else {
            if (iOrdinal != 1) {
                throw new NoWhenBranchMatchedException();
            }
            // Example: with selected {"a"}, item "a" gives toggleAction ("a", false) and item "b"
            // gives ("b", true).
            this.toggleAction.invoke(str, Boolean.valueOf(!((Set) this.selected).contains(str)));
        }
        return Unit.INSTANCE;
    }
}
