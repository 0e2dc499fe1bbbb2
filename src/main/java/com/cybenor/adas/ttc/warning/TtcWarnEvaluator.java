/*
 * Turns a stream of TrackRecords into a per-record rate of distance change, two TTC figures and an
 * optional warning status. update trims and extends a history, finds the most negative distance
 * change per second between the newest stored record and those up to about 1.1 s before it, then
 * writes relaSpeed, stillTTC and liveTTC into the incoming record. It then picks a level from
 * speed-banded LaneLimits thresholds. Null updates count as misses, and the history is emptied
 * after enough misses in a row or once it reaches its cap.
 */
package com.cybenor.adas.ttc.warning;

import com.cybenor.adas.apiserver.AdasConf;
import com.cybenor.adas.track.model.TrackRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a short history of TrackRecords; each update writes derived values into relaSpeed,
 * stillTTC and liveTTC of the incoming record and may then set its status to a warning code. Nothing here synchronizes
 * access to history.
 */
public final class TtcWarnEvaluator {
    /**
     * Oldest first: update appends only at the end and removes only index 0, so the order follows
     * the timestamps callers pass in.
     */
    private List<TrackRecord> history = new ArrayList<>();
    private int missCount = 0;
    /**
     * Once missCount reaches 5 the history is cleared, and because the count keeps rising, each
     * later null clears it again.
     */
    private int maxMissCount = 5;
    /**
     * A size of 60 or more after an update empties the whole history rather than dropping only the
     * oldest entries.
     */
    private int maxHistory = 60;

    /**
     * Status is written only when a warning level or the status-3 condition holds; otherwise the
     * record keeps whatever status the caller gave it.
     */
    public final void update(TrackRecord raw) {
        TrackRecord item;
        if (raw == null) {
            missCount++;
        } else {
            missCount = 0;
            if (history.size() > 0) {
                item = history.get(0);
                // At most one stale entry leaves per call: with stored times 0 and 200 and a new
                // record at 3500, only the entry at 0 is removed.
                if (raw.getTimestamp() - item.getTimestamp() >= 3000) {
                    history.remove(0);
                }
                // the only entry may just have been dropped
                if (history.isEmpty()) {
                    history.add(raw);
                } else {
                    item = history.get(history.size() - 1);
                    // A record whose absDis equals the newest stored one is not added, yet it
                    // still gets values below, computed from the stored entries rather than from
                    // itself.
                    if (raw.getAbsDis() != item.getAbsDis()) {
                        history.add(raw);
                    }
                }
            } else {
                item = raw;
                history.add(item);
            }

            int j = history.size();
            double ttc = 100.0;
            // With fewer than two stored records the rate stays at 100.0, so stillTTC becomes
            // -absDis / 100 * 10.
            if (j >= 2) {
                item = history.get(j - 1);

                // smallest distance change per second, looking back at most ~1.1 s
                for (int i = j - 2; i >= 0; i--) {
                    TrackRecord item2 = history.get(i);
                    // Example: newest absDis 20 at t=1500 and older absDis 22 at t=1000 give (20 -
                    // 22) / 500 * 1000 = -4; taking the minimum keeps the fastest closing in the
                    // window.
                    double currentTtc = (item.getAbsDis() - item2.getAbsDis()) / (item.getTimestamp() - item2.getTimestamp()) * 1000.0;
                    if (ttc > currentTtc) {
                        ttc = currentTtc;
                    }

                    // The break comes after the comparison, so the first record more than 1100
                    // older is still used: with stored times 0, 400, 800 and newest 1300, all
                    // three are compared.
                    if (item.getTimestamp() - item2.getTimestamp() > 1100) {
                        break;
                    }
                }
            } else {
                ttc = 100.0;
            }

            raw.setRelaSpeed(ttc);
            // ADD_SPEED is multiplied by 0.0, so for finite values the divisor is the rate itself:
            // absDis 20 and rate -4 give -20 / -4 * 10 = 50. A widening gap gives a negative
            // stillTTC that passes the threshold tests, and only the relaSpeed < -0.5 check below
            // keeps it from setting a status.
            raw.setStillTTC(-raw.getAbsDis() / (ttc - AdasConf.ADD_SPEED * 0.0) * 10.0);
            // With CAR_SPEED 36 and absDis 20 this is 20 / (36 / 3.6) * 10 = 20; this class does
            // not read liveTTC again.
            raw.setLiveTTC(raw.getAbsDis() / (AdasConf.CAR_SPEED / 3.6) * 10.0);
            int nvWarnSate = 0;
            // Speed picks the band: below 50 low, below 100 mid, below 200 high, and at 200 or
            // more no level is set. The level-1 test runs last, so it overrides level 2, which
            // also needs speed above speedMargin.
            if (AdasConf.CAR_SPEED < 50.0) {
                if (raw.getStillTTC() < LaneLimits.TtcThresholds.lowSpeedWarn2Ttc && AdasConf.CAR_SPEED > LaneLimits.speedMargin) {
                    nvWarnSate = 2;
                }
                if (raw.getStillTTC() < LaneLimits.TtcThresholds.lowSpeedWarn1Ttc) {
                    nvWarnSate = 1;
                }
            } else if (AdasConf.CAR_SPEED < 100.0) {
                if (raw.getStillTTC() < LaneLimits.TtcThresholds.midSpeedWarn2Ttc && AdasConf.CAR_SPEED > LaneLimits.speedMargin) {
                    nvWarnSate = 2;
                }
                if (raw.getStillTTC() < LaneLimits.TtcThresholds.midSpeedWarn1Ttc) {
                    nvWarnSate = 1;
                }
            } else if (AdasConf.CAR_SPEED < 200.0) {
                if (raw.getStillTTC() < LaneLimits.TtcThresholds.highSpeedWarn2Ttc && AdasConf.CAR_SPEED > LaneLimits.speedMargin) {
                    nvWarnSate = 2;
                }
                if (raw.getStillTTC() < LaneLimits.TtcThresholds.highSpeedWarn1Ttc) {
                    nvWarnSate = 1;
                }
            }


            // A level becomes the status only for a closing rate below -0.5. Status 3 needs a rate
            // above 1.0 with CAR_SPEED under 1.0, and both need absDis and speed past their
            // LaneLimits minimums.
            if (raw.getAbsDis() > LaneLimits.minAbsDis && AdasConf.CAR_SPEED > LaneLimits.minSpeed) {
                if (nvWarnSate > 0) {
                    if (raw.getRelaSpeed() < -0.5) {
                        raw.setStatus(nvWarnSate);
                    }
                } else if (raw.getRelaSpeed() > 1.0 && AdasConf.CAR_SPEED < 1.0) {
                    raw.setStatus(3);
                }
            }
        }

        // Pruning runs after evaluation, so the current record keeps its values, and the next
        // record starts a one-entry history that gets the 100.0 default.
        if (missCount >= maxMissCount){
            history.clear();
        }
        else if (history.size() >= maxHistory){
            history.clear();
        }
    }

    /**
     * Repeats update's rate, TTC and level steps on the current history without touching the
     * history or counters; the nested else blocks give the same speed bands as update's else-if
     * chain.
     */
    private void computeWarn(TrackRecord rawTrack){
        double ttc = 100.0d;
        int size = this.history.size();
        if (size >= 2) {
            int i;
            TrackRecord last = this.history.get(size - 1);
            for (i = size - 2; i >= 0; i--) {
                TrackRecord prev = this.history.get(i);
                double tmp = (last.getAbsDis() - prev.getAbsDis()) / (last.getTimestamp() - prev.getTimestamp()) * 1000.0d;
                if (ttc > tmp) {
                    ttc = tmp;
                }
                if (last.getTimestamp() - prev.getTimestamp() > 1100) {
                    break;
                }
            }
        } else {
            ttc = 100.0d;
        }
        rawTrack.setRelaSpeed(ttc);
        rawTrack.setStillTTC(-rawTrack.getAbsDis() / (ttc - AdasConf.ADD_SPEED * 0.0d) * 10.0d);
        rawTrack.setLiveTTC(rawTrack.getAbsDis() / (AdasConf.CAR_SPEED / 3.6d) * 10.0d);
        int nvWarnSate = 0;
        if (AdasConf.CAR_SPEED < 50.0d) {
            if (rawTrack.getStillTTC() < LaneLimits.TtcThresholds.lowSpeedWarn2Ttc && AdasConf.CAR_SPEED > LaneLimits.speedMargin) {
                nvWarnSate = 2;
            }
            if (rawTrack.getStillTTC() < LaneLimits.TtcThresholds.lowSpeedWarn1Ttc) {
                nvWarnSate = 1;
            }
        } else {
            if (AdasConf.CAR_SPEED < 100.0d) {
                if (rawTrack.getStillTTC() < LaneLimits.TtcThresholds.midSpeedWarn2Ttc && AdasConf.CAR_SPEED > LaneLimits.speedMargin) {
                    nvWarnSate = 2;
                }
                if (rawTrack.getStillTTC() < LaneLimits.TtcThresholds.midSpeedWarn1Ttc) {
                    nvWarnSate = 1;
                }
            } else {
                if (AdasConf.CAR_SPEED < 200.0d) {
                    if (rawTrack.getStillTTC() < LaneLimits.TtcThresholds.highSpeedWarn2Ttc && AdasConf.CAR_SPEED > LaneLimits.speedMargin) {
                        nvWarnSate = 2;
                    }
                    if (rawTrack.getStillTTC() < LaneLimits.TtcThresholds.highSpeedWarn1Ttc) {
                        nvWarnSate = 1;
                    }
                }
            }
        }

        if (rawTrack.getAbsDis() > LaneLimits.minAbsDis && AdasConf.CAR_SPEED > LaneLimits.minSpeed) {
            if (nvWarnSate > 0) {
                if (rawTrack.getRelaSpeed() < -0.5d) {
                    rawTrack.setStatus(nvWarnSate);
                    return;
                }
            } else if (rawTrack.getRelaSpeed() > 1.0d && AdasConf.CAR_SPEED < 1.0d) {
                rawTrack.setStatus(3);
            }
        }
    }



    /**
     * Returns the windowed minimum rate that update computes inline, or 100.0 with fewer than two
     * records; it only reads the history.
     */
    private  double computeMinTtc() {
        int historyCount = history.size();

        if (historyCount < 2) { return 100.0; }

        double minTtc = 100.0;
        TrackRecord last_record = history.get(historyCount - 1);
        for (int i = historyCount - 2; i >= 0; i--) {
            TrackRecord current_record = history.get(i);
            double currentTtc = ((last_record.getAbsDis() - current_record.getAbsDis()) / (last_record.getTimestamp() - current_record.getTimestamp())) * 1000.0;

            if (minTtc > currentTtc) { minTtc = currentTtc; }
            if (last_record.getTimestamp() - current_record.getTimestamp() > 1100) { break; }
        }
        return minTtc;
    }

        /**
         * Reads stillTTC and relaSpeed from the record without recomputing them, so both must
         * already be set.
         */
        private static void applyWarnLevel(TrackRecord raw) {
        int nvWarnSate = 0;

        if (AdasConf.CAR_SPEED < 50.0) {
            if (raw.getStillTTC() < LaneLimits.TtcThresholds.lowSpeedWarn2Ttc && AdasConf.CAR_SPEED > LaneLimits.speedMargin) {
                nvWarnSate = 2;
            }
            if (raw.getStillTTC() < LaneLimits.TtcThresholds.lowSpeedWarn1Ttc) {
                nvWarnSate = 1;
            }
        } else if (AdasConf.CAR_SPEED < 100.0) {
            if (raw.getStillTTC() < LaneLimits.TtcThresholds.midSpeedWarn2Ttc && AdasConf.CAR_SPEED > LaneLimits.speedMargin) {
                nvWarnSate = 2;
            }
            if (raw.getStillTTC() < LaneLimits.TtcThresholds.midSpeedWarn1Ttc) {
                nvWarnSate = 1;
            }
        } else if (AdasConf.CAR_SPEED < 200.0) {
            if (raw.getStillTTC() < LaneLimits.TtcThresholds.highSpeedWarn2Ttc && AdasConf.CAR_SPEED > LaneLimits.speedMargin) {
                nvWarnSate = 2;
            }
            if (raw.getStillTTC() < LaneLimits.TtcThresholds.highSpeedWarn1Ttc) {
                nvWarnSate = 1;
            }
        }


        if (raw.getAbsDis() > LaneLimits.minAbsDis && AdasConf.CAR_SPEED > LaneLimits.minSpeed) {
            if (nvWarnSate > 0) {
                if (raw.getRelaSpeed() < -0.5) {
                    raw.setStatus(nvWarnSate);
                    return;
                }
            } else if (raw.getRelaSpeed() > 1.0 && AdasConf.CAR_SPEED < 1.0) {
                raw.setStatus(3);
            }
        }
    }


}
