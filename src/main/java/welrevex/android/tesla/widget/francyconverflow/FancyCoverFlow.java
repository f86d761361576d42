/*
 * A Gallery that styles each child by its horizontal offset from the gallery center.
 * getChildStaticTransformation maps that offset to a value from -1 to 1 and blends alpha,
 * saturation, scale and a Y-axis rotation from neutral toward the configured unselected values.
 * The setters only store values, which are read on each child transformation.
 */
package welrevex.android.tesla.widget.francyconverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

import java.util.WeakHashMap;

/**
 * 封面流：居中项正常显示，两侧项按距离中心的远近变淡、降饱和度、缩小和旋转。
 * Gallery本身已开启静态变换，并让选中项最后绘制。
 */
public class FancyCoverFlow extends Gallery {

    /** 作用距离自动取（控件宽度 + 子项宽度）/ 2 */
    public static final int ACTION_DISTANCE_AUTO = Integer.MAX_VALUE;

    /**
     * Values of 1 (0 for maxRotation) turn the matching effect off; a centered child always gets
     * the neutral value.
     */
    private float unselectedAlpha = 1f;
    private float unselectedSaturation = 1f;
    private float unselectedScale = 1f;
    private int maxRotation = 0;
    /**
     * Fraction of child height used as the scale pivot: 0 top, 0.5 center, 1 bottom.
     */
    private float scaleDownGravity = 0.5f;
    private int actionDistance = ACTION_DISTANCE_AUTO;

    /**
     * Created on the first rotated child and reused afterwards.
     */
    private Camera transformationCamera;
    /**
     * Last applied saturation per child; weak keys let detached views be collected.
     */
    private final WeakHashMap<View, Float> childSaturation = new WeakHashMap<View, Float>();

    public FancyCoverFlow(Context context) {
        super(context);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setUnselectedAlpha(float unselectedAlpha) {
        // The value is stored here and applied per child in getChildStaticTransformation.
        this.unselectedAlpha = unselectedAlpha;
    }

    public void setUnselectedSaturation(float unselectedSaturation) {
        this.unselectedSaturation = unselectedSaturation;
    }

    public void setUnselectedScale(float unselectedScale) {
        this.unselectedScale = unselectedScale;
    }

    public void setMaxRotation(int maxRotation) {
        this.maxRotation = maxRotation;
    }

    public void setScaleDownGravity(float scaleDownGravity) {
        this.scaleDownGravity = scaleDownGravity;
    }

    public void setActionDistance(int actionDistance) {
        this.actionDistance = actionDistance;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int coverFlowCenter = getWidth() / 2;
        int childWidth = child.getWidth();
        int childHeight = child.getHeight();
        int childCenter = child.getLeft() + childWidth / 2;
        // Example: gallery 1000 px wide, child 200 px wide at left 700; centers 500 and 800, auto
        // distance (1000 + 200) / 2 = 600, effect 300 / 600 = 0.5.
        int distance = actionDistance == ACTION_DISTANCE_AUTO ? (getWidth() + childWidth) / 2 : actionDistance;
        // -1（最左）..0（居中）..1（最右）
        float effect = distance <= 0 ? 0 : Math.min(1f, Math.max(-1f, (childCenter - coverFlowCenter) / (float) distance));
        float amount = Math.abs(effect);

        // The Transformation is reused across children, so it is cleared first.
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        if (unselectedAlpha != 1f) {
            // Linear blend: unselectedAlpha 0.4 and amount 0.5 give -0.6 * 0.5 + 1 = 0.7.
            t.setAlpha((unselectedAlpha - 1f) * amount + 1f);
        }
        if (unselectedSaturation != 1f) {
            applySaturation(child, (unselectedSaturation - 1f) * amount + 1f);
        }
        Matrix matrix = t.getMatrix();
        if (maxRotation != 0) {
            if (transformationCamera == null) {
                transformationCamera = new Camera();
            }
            transformationCamera.save();
            // Children right of center turn by a negative angle and those on the left by a
            // positive one, scaled by effect.
            transformationCamera.rotateY(-effect * maxRotation);
            transformationCamera.getMatrix(matrix);
            transformationCamera.restore();
            // Moving to the child center before the rotation and back after makes it pivot on that
            // center.
            matrix.preTranslate(-childWidth / 2f, -childHeight / 2f);
            matrix.postTranslate(childWidth / 2f, childHeight / 2f);
        }
        if (unselectedScale != 1f) {
            float zoom = (unselectedScale - 1f) * amount + 1f;
            float pivotX = childWidth / 2f;
            float pivotY = childHeight * scaleDownGravity;
            // Scaling is applied after the rotation, pivoting on the horizontal center at
            // scaleDownGravity of the height.
            matrix.postTranslate(-pivotX, -pivotY);
            matrix.postScale(zoom, zoom);
            matrix.postTranslate(pivotX, pivotY);
        }
        return true;
    }

    /** 通过子项的绘制层设置饱和度，只在数值变化时更新 */
    private void applySaturation(View child, float saturation) {
        // Rounds to steps of 0.05 so small moves don't rebuild the layer: 0.73 gives round(14.6) =
        // 15, so 0.75.
        float rounded = Math.round(saturation * 20) / 20f;
        Float old = childSaturation.get(child);
        if (old != null && old == rounded) {
            return;
        }
        childSaturation.put(child, rounded);
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(rounded);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        // A hardware layer drawn with the color filter desaturates the whole child.
        child.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }
}
