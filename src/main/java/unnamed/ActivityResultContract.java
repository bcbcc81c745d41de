/*
 * Defines how an input becomes an Intent and how a result code plus Intent are parsed back into an
 * output. Subclasses may also offer an immediate SynchronousResult.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public abstract class ActivityResultContract {

  public static final class SynchronousResult {
    public final Object value;

    public SynchronousResult(Object value) {
      this.value = value;
    }

    public final Object getValue() {
      return value;
    }
  }

  public abstract Intent createIntent(Context context, Object input);

  /**
   * Rejects a null context, then always returns null in this base class.
   */
  public SynchronousResult getSynchronousResult(Context context, Object input) {
    Intrinsics.checkNotNullParameter(context, "context");
    return null;
  }

  public abstract Object parseResult(int resultCode, Intent intent);
}
