package com.selvoro.particleengine;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Watches the microphone on a timer thread and reports loud samples through a Handler bound to the
 * constructing thread's looper, so construct it on the UI thread.
 */
public class Voice {
	// general audio recording parameters
	public static final int AUDIO_FREQUENCY_IN = 8000;
	public static final int CHANNEL_CONFIGURATION = AudioFormat.CHANNEL_IN_MONO;		
	public static final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	
	// amplitude threshold for 16-bit linear samples
	public static final int AMPLITUDE_LIMIT = 30000;
	
	// handler for the UI thread
	private Handler handler;
	
	// timers to check the microphone amplitude
	private Timer[] timer;
	
	// flag for the recording state
	protected volatile boolean isListening;
	private OnVoiceListener onVoiceListener;
	
	public Voice() {
		handler = new Handler();
		timer = new Timer[1];
		isListening = false;
	}
	
	/**
	 * Recording starts after a 200 ms delay and runs on the timer thread until stop() is called.
	 */
	public void listen() {
		// begin recording
		isListening = true;
		// create a timer
		timer[0] = new Timer();
		// try to avoid the startup noise
		timer[0].schedule(new TimerTask() {
			public void run() {
				// get the required buffer size in bytes
				final int buffersizebytes = AudioRecord.getMinBufferSize(AUDIO_FREQUENCY_IN, CHANNEL_CONFIGURATION, AUDIO_ENCODING);					
				// instantiate the recorder at the audio source, device sample rate, configurations, and buffer size
				AudioRecord audioRecord = new AudioRecord(AudioSource.DEFAULT, AUDIO_FREQUENCY_IN, CHANNEL_CONFIGURATION, AUDIO_ENCODING, buffersizebytes);
				// if the initialization was successful
				if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
					// start the microphone
					audioRecord.startRecording();
					// 16-bit audio in parts
					short[] buffer = new short[buffersizebytes];
					int bufferreadresult = 0;
					// discard the first read
					audioRecord.read(buffer, 0, buffersizebytes);
					// while recording
					while (isListening) {
						// read the part of the buffer
						bufferreadresult = audioRecord.read(buffer, 0, buffersizebytes);
						// if the amplitute of any sample is past our threshold
						for (int i=0; i < bufferreadresult; i++) {
							// Only positive samples are compared, and the break allows at most one
							// callback per read.
							if (buffer[i] >= AMPLITUDE_LIMIT) {
								// call the outsides to fire a particle effect
								handler.post(new Runnable() {
									public void run() {
										// The listener must be set before a sample reaches the
										// limit.
										onVoiceListener.OnLimitReached();
									}
								});
								// terminated for now
								break;
							}
						}
					}
					audioRecord.stop();						
				}
				// The recorder is released whether or not initialization succeeded.
				audioRecord.release();
			}
		}, 200);
	}
	
	/**
	 * The loop ends after the current read returns.
	 */
	public void stop() {
		isListening = false;
	}
	
	/**
	 * Cancelling a timer does not end a loop that is already running, so call stop() for that.
	 */
	public void release() {
		for (Timer t : timer) {
			if (t != null) {
				t.cancel();
			}
		}
	}
	
	public boolean isListening() {
		return isListening;
	}
	
	public static interface OnVoiceListener {
		public void OnLimitReached();
	}

	public void setOnVoiceListener(OnVoiceListener onVoiceListener) {
		this.onVoiceListener = onVoiceListener;
	}

}
