package unnamed;

/**
 * Pairs a result with an ExecutionContext and compares both fields with b50.OOO0.
 */
public final class ContextualResult {

    public final Object result;

    public final ExecutionContext onCancellation;

    public ContextualResult(Object result, ExecutionContext onCancellation) {
        this.result = result;
        this.onCancellation = onCancellation;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ContextualResult)) return false;
        ContextualResult other = (ContextualResult) o;
        if (!b50.OOO0(this.result, other.result)) return false;
        if (!b50.OOO0(this.onCancellation, other.onCancellation)) return false;
        return true;
    }

    public int hashCode() {
        Object value = this.result;
        int resultHash = (value == null ? 0 : value.hashCode()) * 31;
        // result may be null and hashes as 0, but onCancellation must be non-null here.
        int cancellationHash = this.onCancellation.hashCode();
        return resultHash + cancellationHash;
    }

    public String toString() {
        return "CompletedWithCancellation(result=" + this.result + ", onCancellation=" + this.onCancellation + ")";
    }
}
