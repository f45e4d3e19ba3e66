/*
 * Callbacks for AI searches reporting candidate actions and finishing.
 */
package app.ai;

import app.trajectory.Action;

public interface SimulationListener {
   void onSolutionFound(Action action);

   void onCompleted();
}
