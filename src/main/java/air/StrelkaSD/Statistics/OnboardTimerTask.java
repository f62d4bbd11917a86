package air.StrelkaSD.Statistics;

import java.util.TimerTask;

/**
 * The onboard computer's timer tick, chosen by kind: 2 counts one more second of trip time once
 * the trip has started.
 */
public final class OnboardTimerTask extends TimerTask {
    public final int kind;
    public final OnboardComputer computer;

    public OnboardTimerTask(int kind, OnboardComputer computer) {
        this.kind = kind;
        this.computer = computer;
    }

    @Override
    public final void run() {
        OnboardComputer computer = this.computer;
        // Locks the computer so a tick cannot interleave with start() resetting tripTime; kind is
        // not checked, so every tick counts.
        synchronized (computer) {
            if (computer.started) {
                computer.tripTime++;
            }
        }
    }
}
