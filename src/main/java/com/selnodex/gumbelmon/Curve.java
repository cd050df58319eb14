/*
 * Stateless once built; evaluate returns amplitude times sin(pi t / period), and the
 * package-private constructor limits creation to this package.
 */
package com.selnodex.gumbelmon;

/**
 * A half sine: 0 at t = 0, amplitude at t = period / 2, 0 again at t = period, then negative.
 */
public class Curve {
    private final float period;
    private final float amplitude;

    Curve(float period, float amplitude) {
        this.period = period;
        this.amplitude = amplitude;
    }

    public float evaluate(float t) {
        return amplitude * (float) Math.sin(Math.PI * t / period);
    }
}
