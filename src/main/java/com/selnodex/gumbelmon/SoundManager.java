package com.selnodex.gumbelmon;

/**
 * The name the game's classes use for Engine: the same music tracks and sound effects.
 */
public class SoundManager extends Engine {
}
