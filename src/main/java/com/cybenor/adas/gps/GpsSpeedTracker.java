/*
 * Turns GPS fixes from the Android location service into the shared vehicle speed in AdasConf.
 * startLocationUpdates gets the LocationManager from the Context given to the constructor and asks
 * for GPS fixes every 1000 ms. Each fix goes through onLocationUpdate, which converts m/s to km/h
 * and writes it with setCarSpeed. setCarSpeed also derives the acceleration ADD_SPEED, and the
 * tick listener then receives longitude, latitude and that speed. A lost provider or a null fix
 * sets fixState to 0 and speed to 3.6 km/h, and RUN_MODE 0 replaces every written speed with
 * 50.99999. The static helpers below save NV21 frames as JPEG files under Pictures/MyYuvImageTest,
 * or delete that folder.
 */
package com.cybenor.adas.gps;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.cybenor.adas.apiserver.AdasConf;
import com.cybenor.adas.config.AdasSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *
 * @ClassName GpsSpeedTracker
 * @Description: GPS 定位，更新车速
 *
 **/
public final class GpsSpeedTracker {
    /**
     * Log tag used only by the two YUV save helpers.
     */
    private static final String TAG = "FileUtil";

    /**
     * Position of the latest fix, passed to the tick listener after each update.
     */
    private double longitude;
    private double latitude;
    /**
     * Raw speed in m/s from the previous fix, compared with the next one to spot repeated
     * readings.
     */
    private double prevSpeed;

    /**
     * Last distinct position; isSameLocation changes it only when the coordinates differ.
     */
    private double lastLatitude;
    private double lastLongitude;
    private LocationManager manager;

    private double speedAvg = 0;
    private int sampleCount = 0;
    /**
     * Static because setCarSpeed is static. It starts at 0, so the first interval is the whole
     * epoch time in seconds, and the first ADD_SPEED comes out close to 0.
     */
    private static long lastUpdateTime=0;
    private long lastFixTime = 0;

    private LocationTickListener tickListener;

    private LocationTickListener getTickListener() {
        return tickListener;
    }

    public final void setTickListener(LocationTickListener value) {
        tickListener = value;
    }

    private Context context;
    private LocationManager locationManager;
    private LocationListener locationListener;

    public GpsSpeedTracker(Context ctx){
        this.context = ctx;
        // -1 means no status yet; a fix sets it to 1, and a lost provider or null fix sets it to
        // 0.
        this.fixState = -1;
    }

    public GpsSpeedTracker() {
    }

    private static double getCarSpeed(){
        return AdasConf.CAR_SPEED;
    }

    /**
     * Shared speed in km/h. The difference is taken before CAR_SPEED is overwritten; /3.6 turns
     * km/h into m/s and the seconds since the previous call make it m/s², so 36 → 54 km/h one
     * second later gives 18 / 3.6 / 1 = 5 m/s².
     */
    public static void setCarSpeed(double value) {
        double addSpeed = value - AdasConf.CAR_SPEED;
        AdasConf.CAR_SPEED = value;
        long now = System.currentTimeMillis();
        // Math.max keeps the divisor at least 1 ms, so two calls in the same millisecond do not
        // divide by zero.
        AdasConf.ADD_SPEED = addSpeed / 3.6 / (Math.max(now - lastUpdateTime, 1) / 1000.0);
        lastUpdateTime = now;
    }


    int fixState;

    public final int getFixState() {
        return fixState;
    }

    private void setFixState(int value) {
        this.fixState = value;
    }
    
    
	public final void startLocationUpdates() {

		// Needs the Context constructor; the no-argument constructor leaves context null.
		this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);

		this.locationListener = new LocationListener() {

			public final void onStatusChanged(String provider, int status, Bundle extras) {
				// Out of service or temporarily unavailable: the fix is dropped and speed falls
				// back to 3.6 km/h, or 50.99999 in RUN_MODE 0.
				if (status == LocationProvider.OUT_OF_SERVICE || status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
					fixState = 0;
					setCarSpeed(3.6);
					if (AdasConf.RUN_MODE == 0) {
						setCarSpeed(50.99999);
					}
				}
			}

			public final void onProviderEnabled(String provider) {

			}

			public final void onProviderDisabled(String provider) {

			}

			public final void onLocationChanged(Location location) {
				// The listener is called after onLocationUpdate, so it sees the speed already
				// converted and, in RUN_MODE 0, already overridden.
				onLocationUpdate(location);
				if (tickListener != null) {
				   	    tickListener.onTickArrive(longitude, latitude, getCarSpeed());// passing information from here
				}
			}
		};

		// default interval = 1s
		if (locationManager != null && locationListener != null) {
			// A minimum distance of 0 means fixes keep coming while the car stands still.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
		}

		// Seeds the speed before the first fix arrives, using the same fallback values as a lost
		// fix.
		if (AdasConf.RUN_MODE == 0) {
			setCarSpeed(50.99999);
		} else {

			setCarSpeed(3.6);
		}

	}
	
	/**
	 * The LocationListener object is kept, but with locationManager set to null,
	 * resumeLocationUpdates does nothing until updates are started again.
	 */
	public final void stopLocationUpdates() {
		if (tickListener != null) {
			tickListener = null;
		}

		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
			locationManager = null;
		}
	}

    /**
     * Compares with exact double equality. Only a changed position is stored, so it returns true
     * for each repeat of an identical fix.
     */
    private boolean isSameLocation(double plongitude,double platitude){
        boolean tmpResult = false;
        if(lastLatitude==platitude&&lastLongitude==plongitude){
            tmpResult = true;
        }else{
            lastLongitude = plongitude;
            lastLatitude = platitude;
        }
        return tmpResult;
    }

    private boolean hasValidFix(){
        // Valid only while fixState is above the configured AdasSettings.errorCode.
        return fixState> AdasSettings.errorCode;
    }

    @SuppressWarnings("deprecation")
    private void registerListener(){
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);


        this.locationListener = new LocationListener() {

            public void onStatusChanged(String provider, int status, Bundle extras) {
                if (status == LocationProvider.OUT_OF_SERVICE || status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
                    fixState = 0;
                    setCarSpeed(3.6);
                    if (AdasConf.RUN_MODE == 0) {
                        setCarSpeed(50.99999);
                    }
                }
            }

            public void onProviderEnabled(String provider) {

            }

            public void onProviderDisabled(String provider) {

            }

            @SuppressWarnings("deprecation")
            public void onLocationChanged(Location location) {
                onLocationUpdate(location);
                if (tickListener != null) {
                    tickListener.onTickArrive(longitude, latitude, getCarSpeed());// passing information from here
                }
            }
        };

        // default interval = 1s
        if ((this.locationManager != null) && (this.locationListener != null)) {
            this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this.locationListener);
        }
    }
    
    
    
    
    private void resumeLocationUpdates(){
        if ((this.locationManager != null) && (this.locationListener != null)) {
            this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this.locationListener);
        }
    }

    /**
     * A null location counts as a lost fix. Otherwise the fix's m/s speed becomes km/h, and
     * RUN_MODE 0 overrides either result at the end.
     */
    protected final void onLocationUpdate(Location location) {

        boolean sameLocation = false;
        if (location != null) {
            setFixState(1);
            long now = System.currentTimeMillis();
            this.longitude = location.getLongitude();
            this.latitude = location.getLatitude();
            double speed = location.getSpeed();
            sameLocation = isSameLocation(this.longitude, this.latitude);

            // same position and unchanged speed: treat as a stale reading
            if (sameLocation && prevSpeed == speed && speed > 0.5) {
                // Example: two 12 m/s readings at the same coordinates give 1 m/s, i.e. 3.6 km/h.
                // prevSpeed then becomes 1, so a third identical 12 m/s reading passes unchanged.
                speed = 1;
            }
            prevSpeed = speed;
            // Multiplies m/s by 3.6, so 10 m/s becomes 36 km/h.
            double carSpeed = speed * 3600 / 1000;
            setCarSpeed(carSpeed);
        } else {
            setFixState(0);
            setCarSpeed(3.6);
        }


        // Runs after either branch, so this mode's constant wins over any real reading.
        if (AdasConf.RUN_MODE == 0) {
            setCarSpeed(50.99999);
        }

    }

    /**
     * Encodes an NV21 buffer sized IN_FRAME_WIDTH by IN_FRAME_HEIGHT as a quality-50 JPEG. Names
     * carry a timestamp to the second, so two saves in the same second write the same file.
     */
    private static void saveYuvFrame(byte[] yuv) {
        try {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyYuvImageTest");
            File file;

            if (dir.exists() || dir.mkdirs()) {
                String name = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                file = new File(dir.getPath() + File.separator + "IMG_" + name + ".jpg");
            } else file = null;

            if (file == null)
                return;
            FileOutputStream stream = new FileOutputStream(file);
            try {
                YuvImage image = new YuvImage(yuv, ImageFormat.NV21, AdasConf.IN_FRAME_WIDTH, AdasConf.IN_FRAME_HEIGHT, null);
                image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 50, stream);
            } finally {
                // Closing in finally releases the stream even when compression throws.
                stream.close();
            }

            Log.d(TAG, " Yuv file saved to path: " + file.getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as saveYuvFrame.
     */
    static private void saveYuvFrameCopy(byte[] yuv) {
        try {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyYuvImageTest");
            File file;

            if (dir.exists() || dir.mkdirs()) {
                String name = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                file = new File(dir.getPath() + File.separator + "IMG_" + name + ".jpg");
            } else file = null;

            if (file == null)
                return;
            FileOutputStream stream = new FileOutputStream(file);
            try {
                YuvImage image = new YuvImage(yuv, ImageFormat.NV21, AdasConf.IN_FRAME_WIDTH, AdasConf.IN_FRAME_HEIGHT, null);
                image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 50, stream);
            } finally {
                stream.close();
            }

            Log.d(TAG, " Yuv file saved to path: " + file.getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns a timestamped path without creating the file, or null when the folder can neither be
     * found nor made.
     */
    private static File buildYuvFile() {
        File mFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyYuvImageTest");

        if (!mFile.exists() && !mFile.mkdirs()) {
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        File tmpCacheFile= new File(mFile.getPath() + File.separator+ "IMG_" + timeStamp+ ".jpg");
        return tmpCacheFile;
    }

	/**
	 * Deletes the folder itself too, not only its contents.
	 */
	private static boolean clearYuvFolder() {
		File mFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"MyYuvImageTest");
		return deleteRecursively(mFile);
	}

	/**
	 * Deletes children before their parent because File.delete fails on a non-empty directory. It
	 * stops at the first failure, leaving the remaining entries in place.
	 */
	private static boolean deleteRecursively(File file) {
		String[] list;

		if (file.isDirectory()) {
			list = file.list();
			for (int i = 0; i < list.length; i++)

			{
				boolean successful;
				successful = deleteRecursively(new File(file, list[i]));
				if (!successful) {
					return false;
				}
			}
		}
		return file.delete();
	}

}
