package game;

/**
 * Has no members of its own. Implementers must satisfy both interfaces.
 */
public interface LayerEntity extends Scene, Timeline {
	//combines all the methods of Scene and Timeline
}
