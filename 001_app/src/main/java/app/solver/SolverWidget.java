/*
 * Per-widget solver state built from a container vector and a WidgetSpec. The widget takes the
 * spec's two bodies and creates its own horizontal and vertical chain nodes. When both spec
 * weights are non-negative, it also sets its right and left vectors and its weights from the spec.
 */
package app.solver;

import com.oplus.ndsf.client.SolverState;

import geometry.Vector2;

import physics.Body;

public final class SolverWidget {
    public final Vector2 parent;
    public SolverWidget prev = null;
    public SolverWidget next = null;
    public float pivotX = 0.0f;
    public float pivotY = 0.0f;
    public final Body horizontalDim;
    public final Body verticalDim;
    public final Vector2 left = new Vector2();
    public final Vector2 top = new Vector2();
    public final Vector2 right = new Vector2();
    public final Vector2 bottom = new Vector2();
    public final SolverState solver = new SolverState();
    public boolean resolved;
    public final ChainNode horizontalNode;
    public final ChainNode verticalNode;
    public float weightX;
    public float weightY;
    public float size;

    public SolverWidget(Vector2 constraintWidgetContainer, WidgetSpec widgetSpec) {
        this.parent = constraintWidgetContainer;
        this.horizontalDim = widgetSpec.horizontal;
        this.verticalDim = widgetSpec.vertical;
        this.resolved = false;
        this.horizontalNode = new ChainNode();
        this.verticalNode = new ChainNode();
        // A negative strength or ratio returns early, leaving the right and left vectors as
        // constructed and both weights at 0.
        if (widgetSpec.strength < 0.0f || widgetSpec.ratio < 0.0f) {
            return;
        }
        // right copies the spec offset. left takes the same coordinates, then subtract is applied
        // to it with the vertical body's position.
        this.right.set(widgetSpec.offset);
        this.left.x = this.right.x;
        this.left.y = this.right.y;
        this.left.subtract(this.verticalDim.position);
        this.weightX = widgetSpec.strength;
        this.weightY = widgetSpec.ratio;
    }
}
