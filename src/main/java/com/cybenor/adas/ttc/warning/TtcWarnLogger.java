/*
 * Repeats TtcWarnEvaluator's history and rate steps, but tests stillTTC against one pair of
 * WarnConfig.thresholds values with no speed bands and writes two error-level log lines whenever a
 * level is found. A level becomes the record's status only when the rate is below -0.5, absDis
 * exceeds WarnConfig.minAbsDis and CAR_SPEED exceeds WarnConfig.minSpeed; there is no status 3.
 * Null updates and the size cap clear the history as in the evaluator.
 */
package com.cybenor.adas.ttc.warning;

import android.util.Log;

import com.cybenor.adas.apiserver.AdasConf;
import com.cybenor.adas.track.model.TrackRecord;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class TtcWarnLogger {
    /**
     * Kept per instance and oldest first; entries are appended at the end and removed only from
     * index 0.
     */
    private List<TrackRecord> history = new ArrayList<TrackRecord>();
    private int missCount = 0;
    private int maxMissCount = 5;
    private int maxHistory = 60;


    public final void update(TrackRecord rawTrack) {
            int nvWarnSate ;
        if (rawTrack == null) {
            missCount++;
        } else {
            missCount = 0;

            TrackRecord old ;
            if (this.history.size() > 0) {

                // Only the oldest entry can be dropped per call, even if more are 3000 or more
                // older.
                if (rawTrack.getTimestamp() - this.history.get(0).getTimestamp() >= 3000) {
                    this.history.remove(0);

                }
                // the only entry may just have been dropped
                if (this.history.isEmpty()) {
                    this.history.add(rawTrack);
                } else {
                    old = this.history.get(this.history.size() - 1);
                    // A duplicate absDis is not stored, but the record still gets values from the
                    // stored entries.
                    if (rawTrack.getAbsDis() != old.getAbsDis()) {

                        this.history.add(rawTrack);
                    }
                }
            } else {
                this.history.add(rawTrack);

            }

            double currentTTC, minTtc = 100.0;
            int j = this.history.size();

            // minTtc starts at 100.0, so with fewer than two records that default becomes
            // relaSpeed.
            if (j >= 2) {
                old = history.get(j - 1);

                // smallest distance change per second, looking back at most ~1.1 s
                for (int i = j - 2; i >= 0; i--) {
                    TrackRecord item2 = this.history.get(i);
                    currentTTC = (old.getAbsDis() - item2.getAbsDis()) / (old.getTimestamp() - item2.getTimestamp()) * 1000.0;

                    if (minTtc > currentTTC) {
                        minTtc = currentTTC;
                    }

                    // The record that crosses 1100 is compared before the break, so it still
                    // counts toward the minimum.
                    if (old.getTimestamp() - item2.getTimestamp() > 1100) {
                        break;
                    }
                }
            }



            rawTrack.setRelaSpeed(minTtc);
            rawTrack.setStillTTC(-rawTrack.getAbsDis() / (minTtc - AdasConf.ADD_SPEED * 0.0d) * 10.0d);
            rawTrack.setLiveTTC(rawTrack.getAbsDis() / (AdasConf.CAR_SPEED / 3.6d) * 10.0d);

            nvWarnSate = 0;

            // The speedMargin gate still comes from LaneLimits while the thresholds come from
            // WarnConfig; level 1 is tested last and overrides level 2.
            if (rawTrack.getStillTTC() < WarnConfig.thresholds.warn2Ttc && AdasConf.CAR_SPEED > LaneLimits.speedMargin) {
                nvWarnSate = 2;
            }
            if (rawTrack.getStillTTC() < WarnConfig.thresholds.warn1Ttc) {
                nvWarnSate = 1;
            }


            // The log runs for any level, even when the gate below leaves the status unchanged,
            // such as a negative stillTTC from a widening gap.
            if (nvWarnSate > 0) {
                if (rawTrack.getRelaSpeed() < -0.5d && rawTrack.getAbsDis() > WarnConfig.minAbsDis && AdasConf.CAR_SPEED > WarnConfig.minSpeed) {
                    rawTrack.setStatus(nvWarnSate);
                }

                // "#.##" keeps at most two decimals and drops trailing zeros: 3.14159 prints 3.14
                // and 2.50 prints 2.5.
                DecimalFormat decimalFormat = new DecimalFormat("#.##");
                String warnStr = "poli: warnSate:"+nvWarnSate+" stillTTC:"+decimalFormat.format(rawTrack.getStillTTC())+" liveTTC:"+decimalFormat.format(rawTrack.getLiveTTC());
                Log.e("mnn_warn_value_new","****"+warnStr);
                Log.e("mnn_warn_value","****");

            }
        }
        // Clearing after evaluation means the next record starts a fresh history and gets the
        // 100.0 default.
        if (missCount >= maxMissCount){
            history.clear();
        }else if (history.size() >= maxHistory){
            history.clear();
        }
    }




    /**
     * Same rate, TTC, level and log steps as update, applied to the current history without
     * changing it or the miss counter.
     */
    private void computeWarn(TrackRecord rawTrack) {
        int nvWarnSate ;
        double ttc = 100.0d;
        int size = history.size();
        if (size >= 2) {
            int i;
            TrackRecord last = history.get(size - 1);
            for (i = size - 2; i >= 0; i--) {
                TrackRecord prev = history.get(i);
                double tmp = (last.getAbsDis() - prev.getAbsDis()) / (last.getTimestamp() - prev.getTimestamp()) * 1000.0d;
                if (ttc > tmp) {
                    ttc = tmp;
                }
                if (last.getTimestamp() - prev.getTimestamp() > 1100) {
                    break;
                }
            }
        }
        rawTrack.setRelaSpeed(ttc);
        rawTrack.setStillTTC(-rawTrack.getAbsDis() / (ttc - AdasConf.ADD_SPEED * 0.0d) * 10.0d);
        rawTrack.setLiveTTC(rawTrack.getAbsDis() / (AdasConf.CAR_SPEED / 3.6d) * 10.0d);
        nvWarnSate = 0;
        if (rawTrack.getStillTTC() < WarnConfig.thresholds.warn2Ttc && AdasConf.CAR_SPEED > LaneLimits.speedMargin) {
            nvWarnSate = 2;
        }
        if (rawTrack.getStillTTC() < WarnConfig.thresholds.warn1Ttc) {
            nvWarnSate = 1;
        }

        if (nvWarnSate > 0) {
            if (rawTrack.getRelaSpeed() < -0.5d && rawTrack.getAbsDis() > WarnConfig.minAbsDis && AdasConf.CAR_SPEED > WarnConfig.minSpeed) {
                rawTrack.setStatus(nvWarnSate);
            }


            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            String warnStr = "poli: warnSate:"+nvWarnSate+" stillTTC:"+decimalFormat.format(rawTrack.getStillTTC())+" liveTTC:"+decimalFormat.format(rawTrack.getLiveTTC());
            Log.e("mnn_warn_value_new","****"+warnStr);
            Log.e("mnn_warn_value","****");

        }
    }


    /**
     * Returns the windowed minimum rate, or 100.0 when fewer than two records are stored; the
     * history is only read.
     */
    private  double computeMinTtc() {
        int size = history.size();
        if (size < 2) { return 100.0; }

        double minTtc = 100.0;
        TrackRecord last = history.get(size - 1);

        for (int i = size - 2; i >= 0; i--) {
            TrackRecord prev = history.get(i);
            double tmp = (last.getAbsDis() - prev.getAbsDis()) / (last.getTimestamp() - prev.getTimestamp()) * 1000.0d;
            if (minTtc > tmp) { minTtc = tmp; }

            if (last.getTimestamp() - prev.getTimestamp() > 1100) { break; }
        }
        return minTtc;
    }

    /**
     * Reads stillTTC and relaSpeed from the record without recomputing them, so both must already
     * be set.
     */
    private static void applyWarnLevel(TrackRecord rawTrack) {
        int nvWarnSate ;

        if (rawTrack.getStillTTC() < WarnConfig.thresholds.warn2Ttc && AdasConf.CAR_SPEED > LaneLimits.speedMargin) { nvWarnSate = 2; }
        else { nvWarnSate = 0;}

        if (rawTrack.getStillTTC() < WarnConfig.thresholds.warn1Ttc) {
            nvWarnSate = 1;
        }


        if (nvWarnSate > 0) {
            if (rawTrack.getRelaSpeed() < -0.5d && rawTrack.getAbsDis() > WarnConfig.minAbsDis && AdasConf.CAR_SPEED > WarnConfig.minSpeed) {
                rawTrack.setStatus(nvWarnSate);
            }

            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            String warnStr = "poli: warnSate:"+nvWarnSate+" stillTTC:"+decimalFormat.format(rawTrack.getStillTTC())+" liveTTC:"+decimalFormat.format(rawTrack.getLiveTTC());
            Log.e("mnn_warn_value_new","****"+warnStr);
            Log.e("mnn_warn_value","****");

        }

    }



}
