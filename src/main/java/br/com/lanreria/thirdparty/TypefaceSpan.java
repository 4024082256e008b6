/*
 * Text span that draws with a font loaded from the app's assets folder.
 */
package br.com.lanreria.thirdparty;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Span que desenha o texto com uma fonte guardada em assets/fonts/.
 */
public class TypefaceSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    public TypefaceSpan(Context context, String typefaceName) {
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + typefaceName);
    }

    /**
     * Both measuring and drawing get the same typeface, so the laid-out width matches the width
     * that is drawn.
     */
    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
