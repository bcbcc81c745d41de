package unnamed;

public abstract class CoroutineExceptionUtils {
   /**
    * The handler found in the context takes the exception. If that handler throws, both exceptions
    * go to u5.OOO0 together. With no handler, the original goes there.
    */
   public static final void handleCoroutineException(q5 context, Throwable exception) {
      try {
         t5 handler = (t5)context.O0OOoo00oo0Oo(t5.OoooOO0);
         if (handler != null) {
            handler.OOOooOOoO0O(context, exception);
            return;
         }
      } catch (Throwable handlerException) {
         u5.OOO0(context, combineExceptions(exception, handlerException));
         return;
      }

      u5.OOO0(context, exception);
   }

   public static final Throwable combineExceptions(Throwable originalException, Throwable thrownException) {
      // The same object is returned unwrapped rather than being attached to itself.
      if (originalException == thrownException) {
         return originalException;
      } else {
         Throwable exception = new RuntimeException("Exception while trying to handle coroutine exception", thrownException);
         op.OOO0(exception, originalException);
         return exception;
      }
   }
}
