/*
 * Builds a PrecomputedText.Params.Builder from a TextPaint; PrecomputedText needs API 28, and
 * callers set further options before build().
 */
package unnamed;

import android.text.PrecomputedText;
import android.text.TextPaint;

/**
 * 提供预计算文本参数构建功能
 */
public abstract class TextParamsFactory {
    /**
     * 创建PrecomputedText参数构建器
     * 
     * @param paint 文本绘制画笔
     * @return 参数构建器实例
     */
    public static PrecomputedText.Params.Builder createParamsBuilder(TextPaint paint){
        return new PrecomputedText.Params.Builder(paint);
    }
}
