package com.selnodex.gumbelmon;

/**
 * The name MainActivity and the actors use for Game: the same static state and methods.
 */
public class GameScene extends Game {
}
