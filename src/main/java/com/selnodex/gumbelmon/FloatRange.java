package com.selnodex.gumbelmon;

/**
 * The name the sprite code uses for Vector2: the same pair of floats.
 */
public class FloatRange extends Vector2 {
    FloatRange() {
        super();
    }

    FloatRange(float x, float y) {
        super(x, y);
    }
}
