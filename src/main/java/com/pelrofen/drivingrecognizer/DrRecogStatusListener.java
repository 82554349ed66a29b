package com.pelrofen.drivingrecognizer;

/**
 * Progress of one DriverCardUtil.recognizeCard call, reported on the caller's thread: started,
 * then exactly one of success or error. Nothing is reported when the licence check refuses.
 */
public interface DrRecogStatusListener {

    /**
     * First callback of a recognizeCard call; CardActivity uses it to show progress text before a
     * result arrives.
     */
    void onRecognizeStarted();

    /** The fields read from the card; fields with no matching line are null. */
    void onRecognizeSuccess(DrivingLicenseEntity license);

    /** errorCode is one of DriverCardUtil's ERROR_* values (ERROR_NOT_DRIVING_LICENSE). */
    void onRecognizeError(int errorCode);
}
