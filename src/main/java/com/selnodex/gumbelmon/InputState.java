package com.selnodex.gumbelmon;

/**
 * The name the player uses for GameRenderer: the same input flags.
 */
public class InputState extends GameRenderer {
}
