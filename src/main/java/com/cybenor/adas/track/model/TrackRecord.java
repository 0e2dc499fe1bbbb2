package com.cybenor.adas.track.model;

/**
 *
 * @ClassName TrackRecord
 * @Description: 跟踪目标存储对象
 *
 **/
public final class TrackRecord {
		
		private  int label;
		private  double lateralOffset,addSpeed,relativeSpeed,accel;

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
		public final double getLateralOffset() {
			return lateralOffset;
		}
		public final void setLateralOffset(double value) {
			lateralOffset = value;
		}
		private  double getAddSpeed() {
			return addSpeed;
		}
		public final void setAddSpeed(double value) {
			addSpeed = value;
		}
		public final double getRelativeSpeed() {
			return relativeSpeed;
		}
		public final void setRelativeSpeed(double value) {
			relativeSpeed = value;
		}

		public final double getAccel() {
			return accel;
		}
		public final void setAccel(double value) {
			accel = value;
		}
		/**
		 * Milliseconds since the epoch when set by RecordConverter.
		 */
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
		/*
		 * Short names the TTC evaluators call: a() distance, b() distance change per second,
		 * b(int) warn code, c()/e(double) stillTTC, d(double) liveTTC, e() timestamp.
		 */
		public final double a() { return getAbsDis(); }
		public final double b() { return getLateralOffset(); }
		public final void b(double value) { setLateralOffset(value); }
		public final void b(int code) { setStatus(code); }
		public final double c() { return getRelativeSpeed(); }
		public final double d() { return getAccel(); }
		public final void d(double value) { setAccel(value); }
		public final long e() { return getTimestamp(); }
		public final void e(double value) { setRelativeSpeed(value); }
		/**
		 * Fields not assigned here keep Java's zero defaults.
		 */
		public TrackRecord(){
			timestamp = 0;
			absDis = 0.0;
			status = 0;
		}
	}
