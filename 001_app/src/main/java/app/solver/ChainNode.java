/*
 * Doubly linked list node pairing a constraint body with a solver widget.
 */
package app.solver;

import physics.Body;

public final class ChainNode {
    public Body constraint = null;
    public SolverWidget widget = null;
    public ChainNode prev = null;
    public ChainNode next = null;
}
