/*
 * Mutable per-target holder: label, distance, relative speed, acceleration, a still and a live
 * TTC, creation time and status. getLabel and getAddSpeed are private, so label and acceleration
 * can be set from outside but read only inside this class.
 */
package com.cybenor.adas.track.model;

/**
 *
 * @ClassName TrackRecord
 * @Description: 跟踪目标存储对象
 *
 **/
public final class TrackRecord {
		
		private  int label;
		private  double relaSpeed,addSpeed,stillTTC,liveTTC;

		public final double getAbsDis() {
			return this.absDis;
		}
		public final void setAbsDis(double value) {
			this.absDis = value;
		}
		private double absDis;
		private int getLabel() {
			return this.label;
		}
		public final void setLabel(int value) {
			this.label = value;
		}
		public final double getRelaSpeed() {
			return relaSpeed;
		}
		public final void setRelaSpeed(double value) {
			relaSpeed = value;
		}
		private  double getAddSpeed() {
			return addSpeed;
		}
		public final void setAddSpeed(double value) {
			addSpeed = value;
		}
		public final double getStillTTC() {
			return stillTTC;
		}
		public final void setStillTTC(double value) {
			stillTTC = value;
		}

		public final double getLiveTTC() {
			return liveTTC;
		}
		public final void setLiveTTC(double value) {
			liveTTC = value;
		}
		private  long timestamp;
		public final long getTimestamp() {
			return timestamp;
		}
		public final void setTimestamp(long value) {
			timestamp = value;
		}
	
		private int status;
		public final int getStatus() {
			return status;
		}
		public final void setStatus(int value) {
			status = value;
		}
		/**
		 * The explicit zeroes equal Java's field defaults; relaSpeed and both TTC values also
		 * start at 0.
		 */
		public TrackRecord(){
			timestamp = 0;
			absDis = 0.0;
			status = 0;
		}
	}
