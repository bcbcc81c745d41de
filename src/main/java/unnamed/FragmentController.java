/*
 * Gives a host one object through which to drive its fragments: every method after construction
 * reads host.fragmentManager, forwards its arguments there, and returns the manager's result
 * unchanged where there is one. The controller keeps no state beyond the final host reference, so
 * the manager is looked up from the host on each call. The only check it adds is in
 * restoreSaveState2, which refuses hosts that do not implement ViewModelStoreOwner.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class FragmentController {
    /**
     * Set once in the constructor, and every method reaches the manager through it, so the host's
     * fragmentManager must already be set before any call.
     */
    public final HostCallback host;//свойство класса FragmentController: host

    public FragmentController(HostCallback hostCallbacks) {//конструктор
        host = hostCallbacks;//присваивание
    }

    /**
     * Runs callbacks through Preconditions.checkNotNull with the message "callbacks == null"
     * before building the controller, unlike the public constructor, which takes the host as
     * given.
     */
    public static FragmentController createController(HostCallback callbacks) {//статический метод
        return new FragmentController(Preconditions.checkNotNull(callbacks, "callbacks == null"));//динамическое создание
    }

    public FragmentManager getSupportFragmentManager() {//метод
        return host.fragmentManager;
    }

    public void attachFragment(Fragment fragment) {//метод
        // The host is passed twice, filling both of the manager's first two parameters, followed
        // by the fragment.
        host.fragmentManager.OO0Oo00OO(host, host, fragment);//вызов метода
    }





    public View onCreateView2(View parent, String name, Context context, AttributeSet attrs) {//метод
        // View creation is handed to the object returned by the manager's o00oOoooo00(), with all
        // four arguments passed through as received.
        return host.fragmentManager.o00oOoooo00().onCreateView(parent, name, context, attrs);
    }

    public void noteStateNotSaved() {//метод
        host.fragmentManager.oo00OO();//вызов метода
    }

    public Parcelable saveAllState() {//метод
        return host.fragmentManager.ooOOOOoOo00o();
    }




    public void restoreSaveState2(Parcelable state) {
        // Only hosts that also implement ViewModelStoreOwner may restore state here; any other
        // host gets an IllegalStateException and the manager is not called.
        if (!(host instanceof ViewModelStoreOwner)) {
            throw new IllegalStateException(
                    "Your FragmentHostCallback must implement ViewModelStoreOwner to call restoreSaveState()."
                            + " Call restoreAllState() "
                            + " if you're still using retainNestedNonConfig().");
        }
        host.fragmentManager.oO0O0o00OO(state);
    }

    public void dispatchActivityCreated() {//метод
        host.fragmentManager.OO0OO();
    }

    public void dispatchStart() {//метод
        host.fragmentManager.O0Oo0oOoo0();
    }

    public void dispatchResume() {//метод
        host.fragmentManager.oO0();
    }

    public void dispatchPause() {//метод
        host.fragmentManager.O0OOoo0();
    }

    public void dispatchStop() {//метод
        host.fragmentManager.oO();
    }

    public void dispatchDestroy() {//метод
        host.fragmentManager.oOOooO00Ooo0o();
    }

    public void dispatchLowMemory() {//метод
        host.fragmentManager.O0OOOoOoo();
    }

    @SuppressWarnings("deprecation")//аннотация
    public void dispatchMultiWindowModeChanged(boolean isInMultiWindowMode) {//метод
        host.fragmentManager.OooO0o0oO0Oo(isInMultiWindowMode);//вызов метода
    }

    @SuppressWarnings("deprecation")//аннотация
    public void dispatchPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        host.fragmentManager.oo(isInPictureInPictureMode);
    }

    public void dispatchConfigurationChanged(Configuration newConfig) {//метод
        host.fragmentManager.Oo0o0O00(newConfig);//вызов метода
    }

    /**
     * The boolean-returning menu methods pass the manager's answer straight back to the caller.
     */
    public boolean dispatchCreateOptionsMenu(Menu menu, MenuInflater inflater) {//метод
        return host.fragmentManager.oOoO(menu, inflater);
    }

    public boolean dispatchPrepareOptionsMenu(Menu menu) {//метод
        return host.fragmentManager.oOoooO0000(menu);
    }

    public boolean dispatchOptionsItemSelected(MenuItem item) {//метод
        return host.fragmentManager.oo0O(item);
    }

    public boolean dispatchContextItemSelected(MenuItem item) {//метод
        return host.fragmentManager.O0O00(item);
    }

    public void dispatchOptionsMenuClosed(Menu menu) {//метод
        host.fragmentManager.OOOOoOo00(menu);
    }

    public void dispatchDestroyOptionsMenu() {//метод
        host.fragmentManager.o0Ooo00O();
    }

    /**
     * Always passes true as the manager's only argument, and returns the manager's boolean.
     */
    public boolean execPendingActions() {//метод
        return host.fragmentManager.o000oOo00(true);
    }
}
