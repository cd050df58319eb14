package com.selnodex.gumbelmon;

/**
 * Also holds ground-plane points, where y stores the world z, as in Monster.target and
 * Dust.origin.
 */
public class Vector2
{
    public float x;                         // x component of vector
    public float y;                         // y component of vector
    
    Vector2()
    {
        x = 0;
        y = 0;
    }
        
    Vector2(float _x, float _y)
    {
        x = _x;
        y = _y;
    }
    
    public Vector2 copy()
    {
        return new Vector2(this.x, this.y);
    }
}
