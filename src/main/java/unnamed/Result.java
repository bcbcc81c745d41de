/*
 * Helpers for results held as plain Objects: a success is the value itself, and a failure is a
 * Result.Failure wrapping its exception. of returns its argument unchanged, isFailure checks for
 * the wrapper, and exceptionOrNull unwraps it, returning null for successes. NOTHING is one shared
 * Nothing instance.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public abstract class Result implements Serializable {
   public static final Result.Nothing NOTHING = new Result.Nothing((DefaultConstructorMarker)null);

   public static final boolean isFailure(Object value) {
      return value instanceof Result.Failure;
   }

   public static Object of(Object value) {
      return value;
   }

   public static final Throwable exceptionOrNull(Object value) {
      return value instanceof Result.Failure ? ((Result.Failure)value).exception : null;
   }

   public static final class Failure implements Serializable {
      public final Throwable exception;

      public Failure(Throwable exception) {
         super();
         // Rejects a null exception up front, which lets hashCode and toString use it without
         // checks.
         Intrinsics.checkNotNullParameter(exception, "exception");
         this.exception = exception;
      }

      /**
       * Two failures are equal when their exceptions compare equal under Intrinsics.areEqual.
       */
      public boolean equals(Object other) {
         return other instanceof Result.Failure && Intrinsics.areEqual(this.exception, ((Result.Failure)other).exception);
      }

      public int hashCode() {
         return this.exception.hashCode();
      }

      public String toString() {
         return "Failure(" + this.exception + ')';
      }
   }

   public static final class Nothing {
      public Nothing() {
      }

      /**
       * The marker argument is never read; this constructor only delegates to the no-argument one.
       */
      public Nothing(DefaultConstructorMarker marker) {
         this();
      }
   }
}
