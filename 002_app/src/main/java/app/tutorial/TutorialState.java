/*
 * Marks the tutorial phases; it adds nothing to Hint's update and draw methods.
 */
package app.tutorial;

import app.hint.Hint;

interface TutorialState extends Hint {
}
