// Stand-in for the Calldorado SDK's call state (the SDK is not served): keeps the state, numbers,
// flags and times it is given.
package com.calldorado.phone;

public class PhoneStateData {
    private int state;
    private long stateTime;
    private boolean blocked;
    private boolean incoming;
    private boolean wicActive;
    private boolean currentCallCompleted;
    private boolean callLogPending;
    private String rawPhoneNumber;
    private String displayNumber;
    private long timeWhenCallWasInitiated;
    private long callLength;
    private long timeWhenCallEnded;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        this.stateTime = System.currentTimeMillis();
    }

    public long getStateTime() {
        return stateTime;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public boolean isIncoming() {
        return incoming;
    }

    public void setIncoming(boolean incoming) {
        this.incoming = incoming;
    }

    /** The number is never locked here: each broadcast may bring it. */
    public boolean isNumberLocked() {
        return false;
    }

    public void setWicActive(boolean wicActive) {
        this.wicActive = wicActive;
    }

    public boolean isCurrentCallCompleted() {
        return currentCallCompleted;
    }

    public void setCurrentCallCompleted(boolean currentCallCompleted) {
        this.currentCallCompleted = currentCallCompleted;
    }

    public boolean isCallLogPending() {
        return callLogPending;
    }

    public void setCallLogPending(boolean callLogPending) {
        this.callLogPending = callLogPending;
    }

    public String getRawPhoneNumber() {
        return rawPhoneNumber;
    }

    public void setRawPhoneNumber(String rawPhoneNumber) {
        this.rawPhoneNumber = rawPhoneNumber;
    }

    public void setDisplayNumber(String displayNumber) {
        this.displayNumber = displayNumber;
    }

    /** The number to show: the display number when there is one. */
    public String getPreferredNumber() {
        return displayNumber;
    }

    public long getTimeWhenCallWasInitiated() {
        return timeWhenCallWasInitiated;
    }

    public void setTimeWhenCallWasInitiated(long time) {
        this.timeWhenCallWasInitiated = time;
    }

    public void setCallLength(long callLength) {
        this.callLength = callLength;
    }


    public void setTimeWhenCallEnded(long time) {
        this.timeWhenCallEnded = time;
    }
}
