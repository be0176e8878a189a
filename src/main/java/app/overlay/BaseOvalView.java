/*
 * Abstract View that stores an oval rectangle with a public getter and setter. Its constructor
 * calls the subclass's setup hook, which runs before the subclass's own field initializers.
 */
package app.overlay;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;

public abstract class BaseOvalView extends View {
    public RectF ovalRectF;

    public BaseOvalView(Context context) {
        super(context);
        setup();
    }

    public final RectF getOvalRectF() {
        return this.ovalRectF;
    }

    public final void setOvalRectF(RectF rectF) {
        this.ovalRectF = rectF;
    }

    public abstract void setup();
}
