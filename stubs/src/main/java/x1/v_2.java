// Stand-in for Google Mobile Ads' VideoController (shrunk x1.v_2, 002).
package x1;

/**
 * Has no playback or mute calls, unlike the SDK's VideoController.
 */
public class v_2 {
}
