/*
 * Builds a TrackRecord from each detection, stamped with its label, the current time, its distance
 * and the shared acceleration ADD_SPEED. It then routes the record by label: 1 to 3 go to the
 * TtcWarnEvaluator, 4 and 5 to the TtcWarnLogger, and any other label to neither. A null detection
 * calls update(null) on both buffers and returns null.
 */
package com.cybenor.adas.track.convert;

import com.cybenor.adas.apiserver.AdasConf;
import com.cybenor.adas.apiserver.model.AdasRect;
import com.cybenor.adas.track.model.TrackRecord;
import com.cybenor.adas.ttc.warning.TtcWarnEvaluator;
import com.cybenor.adas.ttc.warning.TtcWarnLogger;

/**
 *
 * @ClassName RecordConverter
 * @Description: track 有用目标处理
 *
 **/
public final class RecordConverter {
	
	private TtcWarnEvaluator nearBuffer;  //标签 1、2、3
	private TtcWarnLogger farBuffer;  //标签 4、5
	
	public RecordConverter(){
		this.nearBuffer = new TtcWarnEvaluator();
		this.farBuffer = new TtcWarnLogger();
	}
	
	/**
	 * Lets both buffers be supplied from outside instead of created here.
	 */
	private RecordConverter(
		TtcWarnEvaluator paraNearBuffer,
		TtcWarnLogger paraFarBuffer
	){
		this.nearBuffer = paraNearBuffer;
		this.farBuffer = paraFarBuffer;
	}
	
	public final TrackRecord convert(AdasRect adasRet){
		
		if(adasRet != null){
			TrackRecord newRecord = new TrackRecord();

			int lb = adasRet.getLabel();
			newRecord.setLabel(lb);
			newRecord.setTimestamp(System.currentTimeMillis());

			newRecord.setAbsDis(adasRet.getAbsDis());
			// Copies whatever acceleration setCarSpeed stored last, read at conversion time.
			newRecord.setAddSpeed(AdasConf.ADD_SPEED);

			switch (lb) {
				case 1:
				case 2:
				case 3:
					this.nearBuffer.update(newRecord);
					break;
				case 4:
				case 5:
					this.farBuffer.update(newRecord);
					break;
				default:
					break;
				}

				// The record is returned even when its label went to no buffer.
				return newRecord;
			} else {
				this.nearBuffer.update(null);
				this.farBuffer.update(null);
			}

			return null;
		}
	
	/**
	 * Same steps as the non-null branch of convert; adasRet must not be null.
	 */
	private TrackRecord buildRecord(AdasRect adasRet) {
		TrackRecord newRecord = new TrackRecord();

		int lb = adasRet.getLabel();
		newRecord.setLabel(lb);
		newRecord.setTimestamp(System.currentTimeMillis());

		newRecord.setAbsDis(adasRet.getAbsDis());
		newRecord.setAddSpeed(AdasConf.ADD_SPEED);

		switch (lb) {
			case 1:
			case 2:
			case 3:
				this.nearBuffer.update(newRecord);
				break;
			case 4:
			case 5:
				this.farBuffer.update(newRecord);
				break;
			default:
				break;
		}

		return newRecord;
	}
}
