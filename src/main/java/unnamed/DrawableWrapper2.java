package unnamed;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;

public final class DrawableWrapper2 extends DrawableResource {//DrawableWrapper2 расширяет DrawableResource

    public DrawableWrapper2(Drawable drawable) {
        super(drawable);//обращение к конструктору, drawable - это параметр

    }

    /**
     * A null drawable yields null rather than a wrapper, so callers must handle null.
     */
    public static Resource wrap(Drawable drawable) {//статический метод wrap
        return drawable != null ? new DrawableWrapper2(drawable) : null;//возвращает обертку или null, если drawable равен null
    }


    /**
     * Intentionally empty: the wrapped drawable is not released here.
     */
    @Override
    public void recycle() {
    }



    @Override
    public Class getResourceClass() {
        return drawable.getClass();
    }

    @Override
    public int getSize() {//оценка размера в байтах: 4 байта на пиксель, не меньше 1
        // Drawables without an intrinsic size report -1, so the product can be zero or negative.
        // For example, -1 × 100 × 4 gives -400, which is clamped to 1.
        return Math.max(1, drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4);
    }


}
