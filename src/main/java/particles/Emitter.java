/*
 * Holds one set of spawn settings and passes itself to ParticleManager.spawn, which reads the
 * fields directly to build one particle for each emit() or update() call. The constructor keeps
 * the given vector objects rather than copying them. Changing an emitter or those vectors
 * therefore only affects particles spawned afterwards, because each live particle keeps the values
 * sampled when it was created.
 */
package particles;

import app.render.Vector3;

import com.selnodex.gumbelmon.GridCell;
import com.selnodex.gumbelmon.Vector2;

/**
 * Spawns particles into ParticleManager from a rectangle around origin, one per emit(). Every
 * Vector2 is a (min, max) range that each particle takes a random value from.
 */
public class Emitter
{
    Vector3 origin;
    /**
     * area.x spans x and area.y spans z, each centred on origin, so an area of (4, 2) places
     * particles within ±2 on x and ±1 on z.
     */
    Vector2 area;           // extent on x and z around origin
    Vector2 elevation;      // degrees above the horizontal; 90 is straight up
    Vector2 azimuth;        // degrees about the y axis
    Vector2 speed;          // units per tick
    Vector2 spin;           // radians per tick
    GridCell life;          // ticks, from row to col
    Vector3 colorA;
    Vector3 colorB;         // the colour is a random mix of colorA and colorB
    Vector2 size;
    Vector2 alpha;
    float gravity;          // taken off the vertical speed every tick

    public Emitter(Vector3 origin, Vector2 area, Vector2 elevation, Vector2 azimuth, Vector2 speed, Vector2 spin, GridCell life, Vector3 colorA, Vector3 colorB, Vector2 size, Vector2 alpha, float gravity)
    {
        this.origin = origin;
        this.area = area;
        this.elevation = elevation;
        this.azimuth = azimuth;
        this.speed = speed;
        this.spin = spin;
        this.life = life;
        this.colorA = colorA;
        this.colorB = colorB;
        this.size = size;
        this.alpha = alpha;
        this.gravity = gravity;
    }

    public void emit()
    {
        ParticleManager.spawn(this);
    }

    /**
     * The per-tick step: spawns one particle, as emit() does.
     */
    public void update()
    {
        // The spawn rate is tied to how often update() is called, with no timer or accumulator.
        emit();
    }
}
