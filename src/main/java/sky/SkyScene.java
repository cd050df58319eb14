/*
 * Simulates a fixed pool of starCount stars. Each star gets a random direction within an elevation
 * band, a tint, a size, a peak brightness and a lifetime in ticks. update ages every star,
 * re-places it when its life runs out, and writes premultiplied RGBA into colors for
 * SkyRenderer.draw. positions and sizes change only when a star is re-placed, while colors change
 * on every update, so colors stay all zero until update first runs.
 */
package sky;

import app.render.Vector3;

import com.selnodex.gumbelmon.Game;
import com.selnodex.gumbelmon.GridCell;
import com.selnodex.gumbelmon.Vector2;

/**
 * A band of stars on a sphere of the given radius that fade in and out and reappear elsewhere.
 * Every Vector2 is a (min, max) range that each star takes a random value from.
 */
public class SkyScene
{
    static final int starCount = 40;

    private float radius;
    private Vector2 elevation;      // radians above the horizontal
    /**
     * place draws each lifetime from row to col inclusive.
     */
    private GridCell life;          // ticks, from row to col
    private Vector3 colorA;
    private Vector3 colorB;         // the colour is a random mix of colorA and colorB
    private Vector2 size;
    private Vector2 brightness;

    private int[] ages = new int[starCount];
    private int[] lives = new int[starCount];
    private float[] peaks = new float[starCount];
    private float[] tints = new float[starCount * 3];

    // Read by SkyRenderer.draw. Colours are premultiplied by the current alpha.
    float[] positions = new float[starCount * 3];
    float[] colors = new float[starCount * 4];
    float[] sizes = new float[starCount];

    public SkyScene(float radius, Vector2 elevation, GridCell life, Vector3 colorA, Vector3 colorB, Vector2 size, Vector2 brightness)
    {
        this.radius = radius;
        this.elevation = elevation;
        this.life = life;
        this.colorA = colorA;
        this.colorB = colorB;
        this.size = size;
        this.brightness = brightness;

        reset();
    }

    /**
     * Uniform in [x, y); a range with x > y still yields values between the two.
     */
    private static float pick(Vector2 range)
    {
        return range.x + Game.random.nextFloat() * (range.y - range.x);
    }

    private void place(int i)
    {
        float azimuth = Game.random.nextFloat() * 2.0f * (float) Math.PI;
        float height = pick(elevation);

        // Spherical to Cartesian with y up. Height 0 puts a star on the horizontal circle of the
        // given radius; height π/2 puts it at (0, radius, 0).
        positions[i * 3] = radius * (float) (Math.cos(height) * Math.cos(azimuth));
        positions[i * 3 + 1] = radius * (float) Math.sin(height);
        positions[i * 3 + 2] = radius * (float) (Math.cos(height) * Math.sin(azimuth));

        float mix = Game.random.nextFloat();
        tints[i * 3] = colorA.x + (colorB.x - colorA.x) * mix;
        tints[i * 3 + 1] = colorA.y + (colorB.y - colorA.y) * mix;
        tints[i * 3 + 2] = colorA.z + (colorB.z - colorA.z) * mix;

        sizes[i] = pick(size);
        peaks[i] = pick(brightness);
        // Example: row 100 and col 200 give 100 to 200 ticks. col must be at least row, or nextInt
        // gets a bound of zero or less and throws. row must be at least 1, because reset calls
        // nextInt(lives[i]).
        lives[i] = life.row + Game.random.nextInt(life.col - life.row + 1);
        ages[i] = 0;
    }

    /**
     * Places every star anew, each at a random point of its life so they do not blink together.
     */
    void reset()
    {
        for (int i = 0; i < starCount; ++i)
        {
            place(i);
            // Starting ages spread over [0, life) so the stars are out of phase.
            ages[i] = Game.random.nextInt(lives[i]);
        }
    }

    public void update()
    {
        for (int i = 0; i < starCount; ++i)
        {
            // When the incremented age reaches the life, the star is re-placed with age 0, so its
            // alpha is sin(0) = 0 on that tick.
            if (++ages[i] >= lives[i])
            {
                place(i);
            }

            // Rises to the peak at half the life and falls back to 0.
            float alpha = peaks[i] * (float) Math.sin(Math.PI * ages[i] / lives[i]);

            // Premultiplied: RGB is scaled by alpha, so a fading star darkens rather than only
            // turning transparent.
            colors[i * 4] = tints[i * 3] * alpha;
            colors[i * 4 + 1] = tints[i * 3 + 1] * alpha;
            colors[i * 4 + 2] = tints[i * 3 + 2] * alpha;
            colors[i * 4 + 3] = alpha;
        }
    }
}
