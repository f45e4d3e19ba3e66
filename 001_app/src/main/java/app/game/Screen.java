package app.game;

/**
 * Combines {@link Component} and {@link Selectable}.
 */
public interface Screen extends Component, Selectable {
}
