package app.model;

import r3.h_2;

/**
 * Supplies a {@link Task} wrapped in an r3 result holder.
 */
public interface TaskProvider {

    /**
     * Provides the wrapped {@link Task}.
     *
     * @return holder of the task
     */
    h_2<Task> provide();
}
