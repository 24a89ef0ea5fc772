/*
 * Immutable pairing of a non-null message with an optional callback that takes no arguments and
 * returns Unit. equals and hashCode use both, so two instances match only when their messages are
 * equal and their callbacks are equal by the callbacks' own equals.
 */
package app.paint.model;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ResolvingAction {
    public final String message;

    public final Function0<Unit> action;

    /**
     * Only message is null-checked; action may be null, and hashCode then counts it as 0.
     */
    public ResolvingAction(String message, Function0<Unit> action) {
        Intrinsics.checkNotNullParameter(message, "message");
        this.message = message;
        this.action = action;
    }

    public final Function0<Unit> getAction() {
        return action;
    }

    public final String getMessage() {
        return message;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ResolvingAction)) return false;
        ResolvingAction that = (ResolvingAction) o;
        
        if (!this.message.equals(that.message)) return false;
        if (!Intrinsics.areEqual(action, that.action)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = message.hashCode();
        result = 31 * result + (action != null ? action.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ResolvingAction(" +
                "message=" + message + ", " +
                "action=" + action + ')';
    }
}
