/*
 * Keeps one MqttAsyncClient in a static field that the static publish methods read from any
 * thread. The first start command creates it and connects asynchronously. A failed connect clears
 * and closes it, so the next start command tries again. publish sends only when connected, at QoS
 * 0 and not retained. onDestroy clears the field before disconnecting so publishers stop using the
 * client.
 */
package com.example.muheda.idas.mqtt;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.example.muheda.idas.utils.SPUtil;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;

/**
 * Uploads the I-Das driving records over MQTT while the I-Das screen runs: publishInfo sends a
 * driving record (BaseDataDto JSON), publishEvent a warning record (EventDataDto JSON). The broker
 * is the setting "mqttServer" of SPUtil, by default one on this machine. Records made while no
 * connection is up are dropped.
 */
public class MQTTService extends Service {
    private static final String TAG = "MQTTService";
    public static final String SERVER_KEY = "mqttServer";
    public static final String DEFAULT_SERVER = "tcp://127.0.0.1:1883";
    public static final String TOPIC_INFO = "idas/baseData";
    public static final String TOPIC_EVENT = "idas/eventData";

    /**
     * Null means no client exists or is being set up; volatile so static publishers on other
     * threads see each replacement.
     */
    private static volatile MqttAsyncClient client;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The field is set before the connect finishes, so repeated start commands during a
        // pending connect do not open a second connection.
        if (client == null) {
            connect();
        }
        return START_STICKY;
    }

    private void connect() {
        String server = SPUtil.getString(SERVER_KEY, DEFAULT_SERVER);
        try {
            // A fresh random client id each time. In-flight state is kept in memory only and is
            // lost with the client.
            MqttAsyncClient mqtt = new MqttAsyncClient(server, MqttAsyncClient.generateClientId(), new MemoryPersistence());
            MqttConnectOptions options = new MqttConnectOptions();
            // No broker session is resumed. A connection that was once made reconnects by itself,
            // and a connect attempt gives up after 10 seconds.
            options.setCleanSession(true);
            options.setAutomaticReconnect(true);
            options.setConnectionTimeout(10);
            // Assigned before connect, so publish sees the client but skips it until isConnected
            // turns true.
            client = mqtt;
            mqtt.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.d(TAG, "connected to " + server);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.e(TAG, "connecting to " + server + " failed", exception);
                    // Acts only if this client is still current; if onDestroy or a later connect
                    // already replaced it, the field is left alone.
                    if (client == mqtt) {
                        client = null;
                        try {
                            mqtt.close();
                        } catch (MqttException e) {
                            Log.e(TAG, "closing failed", e);
                        }
                    }
                }
            });
        } catch (MqttException e) {
            // The client could not be created, so the field stays empty and the next start command
            // retries.
            client = null;
            Log.e(TAG, "connecting to " + server + " failed", e);
        }
    }

    public static void publishInfo(String json) {
        publish(TOPIC_INFO, json);
    }

    public static void publishEvent(String json) {
        publish(TOPIC_EVENT, json);
    }

    private static void publish(String topic, String json) {
        // The field is read once, so an onDestroy nulling it between the check and the publish
        // cannot cause a NullPointerException.
        MqttAsyncClient mqtt = client;
        if (mqtt == null || !mqtt.isConnected()) {
            Log.d(TAG, "not connected, dropped " + topic + " " + json);
            return;
        }
        try {
            // QoS 0 is at most once: a message lost in transit is not resent.
            mqtt.publish(topic, json.getBytes(StandardCharsets.UTF_8), 0, false);
        } catch (MqttException e) {
            Log.e(TAG, "publishing to " + topic + " failed", e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MqttAsyncClient mqtt = client;
        // Cleared first, so concurrent publishes drop their records instead of using a client
        // being closed.
        client = null;
        if (mqtt != null) {
            try {
                // Waits up to 1000 ms for the disconnect before closing.
                mqtt.disconnectForcibly(1000);
                mqtt.close();
            } catch (MqttException e) {
                Log.e(TAG, "closing failed", e);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only; binding is not supported.
        return null;
    }
}
