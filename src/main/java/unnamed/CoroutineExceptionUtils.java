/*
 * Routes an uncaught coroutine exception to the CoroutineExceptionHandler stored in the coroutine
 * context. It falls back to the kotlinx global handler handleCoroutineExceptionImpl.
 * combineExceptions builds what gets reported when the context's handler itself fails.
 */
package unnamed;

import kotlin.ExceptionsKt;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineExceptionHandlerImplKt;

public abstract class CoroutineExceptionUtils {
   /**
    * The handler found in the context takes the exception. If that handler throws, both exceptions
    * go to handleCoroutineExceptionImpl together. With no handler, the original goes there.
    */
   public static final void handleCoroutineException(CoroutineContext context, Throwable exception) {
      try {
         CoroutineExceptionHandler handler = context.get(CoroutineExceptionHandler.Key);
         if (handler != null) {
            handler.handleException(context, exception);
            return;
         }
      } catch (Throwable handlerException) {
         CoroutineExceptionHandlerImplKt.handleCoroutineExceptionImpl(context, combineExceptions(exception, handlerException));
         return;
      }

      CoroutineExceptionHandlerImplKt.handleCoroutineExceptionImpl(context, exception);
   }

   /**
    * If the handler rethrew the very same object, that object is returned unchanged instead of
    * being wrapped. Otherwise a new RuntimeException carries the handler's failure as its cause
    * and the original exception as a suppressed one, so neither is lost.
    */
   public static final Throwable combineExceptions(Throwable originalException, Throwable thrownException) {
      if (originalException == thrownException) {
         return originalException;
      } else {
         Throwable exception = new RuntimeException("Exception while trying to handle coroutine exception", thrownException);
         ExceptionsKt.addSuppressed(exception, originalException);
         return exception;
      }
   }
}
