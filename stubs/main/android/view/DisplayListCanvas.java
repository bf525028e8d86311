/*
 * Stand-in for the hidden platform DisplayListCanvas (API 23 to 28), which SDK 35 no longer has:
 * a canvas that records what is drawn into it as a list of operations.
 */
package android.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import java.util.ArrayList;
import java.util.List;

public final class DisplayListCanvas extends Canvas {
    private final int width;
    private final int height;
    private final List<String> ops = new ArrayList<>();

    DisplayListCanvas(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public List<String> getOps() {
        return ops;
    }

    public void drawRenderNode(RenderNode node) {
        ops.add("renderNode " + node.getName());
    }

    @Override
    public void drawRect(float left, float top, float right, float bottom, Paint paint) {
        ops.add("rect " + left + "," + top + "," + right + "," + bottom);
    }

    @Override
    public void drawColor(int color) {
        ops.add("color #" + Integer.toHexString(color));
    }
}
