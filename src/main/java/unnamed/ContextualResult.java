/*
 * Holds a result together with a Kotlin cancellation callback as a value object with equality,
 * hashing and a debug string. Both fields are final, so a pair never changes after construction.
 * toString labels the value CompletedWithCancellation.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Pairs a result with an onCancellation handler and compares both fields with Intrinsics.areEqual.
 */
public final class ContextualResult {

    public final Object result;

    public final Function1<? super Throwable, Unit> onCancellation;

    public ContextualResult(Object result, Function1<? super Throwable, Unit> onCancellation) {
        this.result = result;
        this.onCancellation = onCancellation;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ContextualResult)) return false;
        ContextualResult other = (ContextualResult) o;
        if (!Intrinsics.areEqual(this.result, other.result)) return false;
        if (!Intrinsics.areEqual(this.onCancellation, other.onCancellation)) return false;
        return true;
    }

    public int hashCode() {
        Object value = this.result;
        // The hash is 31 * hash(result) + hash(onCancellation), with a null result counting as 0.
        // For example, hashes 2 and 5 give 67. Unlike result, onCancellation is dereferenced
        // without a null check.
        int resultHash = (value == null ? 0 : value.hashCode()) * 31;
        int cancellationHash = this.onCancellation.hashCode();
        return resultHash + cancellationHash;
    }

    public String toString() {
        return "CompletedWithCancellation(result=" + this.result + ", onCancellation=" + this.onCancellation + ")";
    }
}
