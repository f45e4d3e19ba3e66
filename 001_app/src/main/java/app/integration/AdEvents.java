/*
 * Two enum sets naming ad outcomes and ad request states, for logging through Calendar.
 */
package app.integration;

/**
 * The ad events the game logs through Calendar.
 */
public class AdEvents {

    public enum Actions {
        AdsDisabled, NoAd, AdsShown, AdsCompleted
    }

    public enum AdRequestState {
        Requested, Got, InternalError, InvalidRequest, NetworkError, NoFill
    }
}
