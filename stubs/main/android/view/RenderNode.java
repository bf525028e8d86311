/*
 * Stand-in for the hidden platform RenderNode (API 21 to 28), which SDK 35 no longer has under this
 * name: it keeps the properties set on it and the operations recorded between start and end.
 */
package android.view;

import android.graphics.Matrix;
import android.graphics.Outline;
import android.graphics.Paint;
import java.util.List;

public final class RenderNode {
    private final String name;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float translationX;
    private float translationY;
    private float elevation;
    private float rotation;
    private float rotationX;
    private float rotationY;
    private float cameraDistance;
    private float pivotX;
    private float pivotY;
    private float alpha = 1f;
    private boolean clipToOutline;
    private boolean clipToBounds = true;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int ambientShadowColor = 0xff000000;
    private int spotShadowColor = 0xff000000;
    private int layerType;
    private Paint layerPaint;
    private boolean overlappingRendering = true;
    private Outline outline;
    private List<String> displayList;

    private RenderNode(String name) {
        this.name = name;
    }

    public static RenderNode create(String name, View owningView) {
        return new RenderNode(name);
    }

    public String getName() {
        return name;
    }

    public DisplayListCanvas start(int width, int height) {
        return new DisplayListCanvas(width, height);
    }

    public void end(DisplayListCanvas canvas) {
        displayList = canvas.getOps();
    }

    public void discardDisplayList() {
        displayList = null;
    }

    public boolean isValid() {
        return displayList != null;
    }

    public List<String> getDisplayList() {
        return displayList;
    }

    /** The transform: scale and rotation about the pivot, then the translation. */
    public void getMatrix(Matrix matrix) {
        // The platform RenderNode's matrix also reflects rotationX, rotationY and the camera
        // distance. This stub builds only a flat transform from translation, rotation and scale,
        // so those 3D properties never change what getMatrix returns.
        matrix.setTranslate(translationX, translationY);
        matrix.preRotate(rotation, pivotX, pivotY);
        matrix.preScale(scaleX, scaleY, pivotX, pivotY);
    }

    public float getScaleX() { return scaleX; }
    public void setScaleX(float value) { scaleX = value; }
    public float getScaleY() { return scaleY; }
    public void setScaleY(float value) { scaleY = value; }
    public float getTranslationX() { return translationX; }
    public void setTranslationX(float value) { translationX = value; }
    public float getTranslationY() { return translationY; }
    public void setTranslationY(float value) { translationY = value; }
    public float getElevation() { return elevation; }
    public void setElevation(float value) { elevation = value; }
    public float getRotation() { return rotation; }
    public void setRotation(float value) { rotation = value; }
    public float getRotationX() { return rotationX; }
    public void setRotationX(float value) { rotationX = value; }
    public float getRotationY() { return rotationY; }
    public void setRotationY(float value) { rotationY = value; }
    public float getCameraDistance() { return cameraDistance; }
    public void setCameraDistance(float value) { cameraDistance = value; }
    public float getPivotX() { return pivotX; }
    public void setPivotX(float value) { pivotX = value; }
    public float getPivotY() { return pivotY; }
    public void setPivotY(float value) { pivotY = value; }
    public float getAlpha() { return alpha; }
    public void setAlpha(float value) { alpha = value; }
    public boolean getClipToOutline() { return clipToOutline; }
    public void setClipToOutline(boolean value) { clipToOutline = value; }
    public boolean getClipToBounds() { return clipToBounds; }
    public void setClipToBounds(boolean value) { clipToBounds = value; }
    public int getAmbientShadowColor() { return ambientShadowColor; }
    public void setAmbientShadowColor(int value) { ambientShadowColor = value; }
    public int getSpotShadowColor() { return spotShadowColor; }
    public void setSpotShadowColor(int value) { spotShadowColor = value; }
    public int getLayerType() { return layerType; }
    public void setLayerType(int value) { layerType = value; }
    public Paint getLayerPaint() { return layerPaint; }
    public void setLayerPaint(Paint value) { layerPaint = value; }
    public boolean hasOverlappingRendering() { return overlappingRendering; }
    public void setHasOverlappingRendering(boolean value) { overlappingRendering = value; }
    public Outline getOutline() { return outline; }
    public void setOutline(Outline value) { outline = value; }

    public void setLeftTopRightBottom(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void offsetLeftAndRight(int offset) {
        left += offset;
        right += offset;
    }

    public void offsetTopAndBottom(int offset) {
        top += offset;
        bottom += offset;
    }

    public int getLeft() { return left; }
    public int getTop() { return top; }
    public int getRight() { return right; }
    public int getBottom() { return bottom; }
}
