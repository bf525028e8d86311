package app.dash;

import kotlin.jvm.functions.Function1;

/**
 * The factory an embedded Android view is made with; it hands back the view it holds.
 */
public final class ViewFactory implements Function1 {
    public final int kind;
    public final Object view;

    public ViewFactory(int kind, Object view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final Object invoke(Object context) {
        return this.view;
    }
}
