/*
 * Maps an input in 0..1 to a value linearly interpolated between evenly spaced samples passed to
 * the constructor.
 */
package interpolator;

import android.view.animation.Interpolator;

/**
 * 按等距采样点做线性插值的插值器
 */
abstract class FloatArrayInterpolator implements Interpolator {

    private final float STEP;
    private final float[] dataPoints;

    public FloatArrayInterpolator(float[] dataPoints) {
        this.dataPoints = dataPoints;
        STEP = 1.0f / (dataPoints.length - 1);
    }

    @Override
    public float getInterpolation(float input) {
        // Out-of-range inputs clamp to 1 and 0, not to the first and last samples.
        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0f) {
            return 0f;
        }
        // Example with 5 samples: input 0.6 gives 2.4, so position 2, quantized 0.5, weight 0.4,
        // result d[2] + 0.4 × (d[3] − d[2]).
        int position = Math.min((int) (input * (dataPoints.length - 1)), dataPoints.length - 2);
        float quantized = position * STEP;
        float diff = input - quantized;
        float weight = diff / STEP;
        return dataPoints[position] + weight * (dataPoints[position + 1] - dataPoints[position]);
    }
}
