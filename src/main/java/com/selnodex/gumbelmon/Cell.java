/*
 * Holds the enabled and selected flags that a grid cell carries.
 */
package com.selnodex.gumbelmon;

public class Cell {
    public boolean enabled;
    public boolean selected;

    Cell(boolean enabled, boolean selected) {
        this.enabled = enabled;
        this.selected = selected;
    }
}
