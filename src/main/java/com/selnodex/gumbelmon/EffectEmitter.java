/*
 * A TexturedQuad subclass that adds nothing of its own: both constructors pass their arguments
 * unchanged to the matching TexturedQuad constructors.
 */
package com.selnodex.gumbelmon;

/**
 * The name the sprite sheet regions use for TexturedQuad: the same quad writer.
 */
public class EffectEmitter extends TexturedQuad {
    EffectEmitter(Vector2 uvStart, Vector2 uvEnd, boolean perspective, boolean flipped) {
        super(uvStart, uvEnd, perspective, flipped);
    }

    EffectEmitter(boolean perspective) {
        super(perspective);
    }
}
