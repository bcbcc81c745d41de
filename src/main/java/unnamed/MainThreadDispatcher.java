/*
 * Recycles Glide resources either at once or later on the main thread, through a Handler bound to
 * the main Looper whose callback recycles the resource carried by each MESSAGE_NOTIFY message.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bumptech.glide.load.engine.Resource;

public class MainThreadDispatcher {
  private static final int MESSAGE_NOTIFY = 1;
  public final Handler handler = new Handler(Looper.getMainLooper(), new MainThreadCallback());

  public boolean isDispatching;

  public synchronized void dispatch(Resource resource, boolean dispatchedToMainThread) {
    // nested or forced calls are posted to the main looper instead of run inline
    if (isDispatching || dispatchedToMainThread) {
      handler.obtainMessage(MESSAGE_NOTIFY, resource).sendToTarget();
    } else {
      isDispatching = true;
      resource.recycle();
      isDispatching = false;
    }
  }

  public static final class MainThreadCallback implements Handler.Callback {
    @Override
    public boolean handleMessage(Message message) {
      if (message.what == MESSAGE_NOTIFY) {
        Resource resource = (Resource) message.obj;
        resource.recycle();
        return true;
      }

      return false;
    }
  }
}
