/*
 * Bounce interpolator computing 1 − e^(−t/amplitude)·cos(frequency·t).
 */
package ir.zenvadex.payment.module.custom;

import android.view.animation.Interpolator;

public class MyBounceInterpolator implements Interpolator {
    double mAmplitude = 1;
    double mFrequency = 10;

    public MyBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    /**
     * At t=0 this gives 0. With amplitude 0.2 and frequency 20, t=1 gives about 0.997.
     */
    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) *
                Math.cos(mFrequency * time) + 1);
    }
}
