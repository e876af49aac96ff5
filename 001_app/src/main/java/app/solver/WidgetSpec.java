/*
 * Mutable input for SolverWidget: two bodies, strength and ratio weights defaulting to 6.0 and
 * 0.8, and an offset starting at (0, 0).
 */
package app.solver;

import geometry.Vector2;

import physics.Body;

public final class WidgetSpec {
    public Body horizontal;
    public Body vertical;
    public float strength;
    public float ratio;
    public final Vector2 offset = new Vector2();

    public WidgetSpec() {
        this.offset.x = 0.0f;
        this.offset.y = 0.0f;
        this.strength = 6.0f;
        this.ratio = 0.8f;
    }
}
