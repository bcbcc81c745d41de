package unnamed;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.internal.Intrinsics;

public abstract class OwnerExtras {//абстрактный класс
    /**
     * Never returns null from its fallback branch.
     */
    @NonNull//аннотация
    public static final CreationExtras getViewModelCreationExtras(
            @NonNull ViewModelStoreOwner owner
    ) {
        Intrinsics.checkNotNullParameter(owner, "owner");//проверяет параметр owner  не содержит значений null
        if (owner instanceof androidx.lifecycle.HasDefaultViewModelProviderFactory) {//проверяет, является ли owner экземпляром класса HasDefaultViewModelProviderFactory
            CreationExtras defaultViewModelCreationExtras =
                    ((androidx.lifecycle.HasDefaultViewModelProviderFactory) owner).getDefaultViewModelCreationExtras();//получает CreationExtras из HasDefaultViewModelProviderFactory
            return defaultViewModelCreationExtras;
        }
        // Owners without a default ViewModel factory get the shared empty extras instead of null.
        return CreationExtras.Empty.INSTANCE;//возвращаем пустой результат
    }
}
