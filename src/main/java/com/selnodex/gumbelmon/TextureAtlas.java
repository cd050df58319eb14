package com.selnodex.gumbelmon;

/**
 * The name Game and the actors use for Effects2: the same sprite sheet regions.
 */
public class TextureAtlas extends Effects2 {
}
