/*
 * start opens the microphone and the file, reserves the header bytes, and hands both to a new
 * thread that loops in record while the volatile recording flag is set; stop clears the flag and
 * joins that thread. However the loop ends, its finally block releases the microphone, writes the
 * real header now that the data size is known, and closes the file. getDuration reads samples,
 * which the recording thread writes.
 */
package com.huawei.hms.audioeditor.ui.common.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.huawei.hms.audioeditor.sdk.util.SmartLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The kit's recorder: reads the microphone through AudioRecord (44.1 kHz, mono, 16 bit) on its own
 * thread and writes a WAV file, telling a RecorderCallback the level and the length as it goes.
 */
public class AudioRecorder {
    private static final String TAG = "AudioRecorder";

    private static final int SAMPLE_RATE = 44100;

    private static final int HEADER_SIZE = 44;

    private final RecorderCallback callback;

    private volatile boolean recording;

    private Thread thread;

    private String path;

    private long samples;

    public AudioRecorder(RecorderCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts recording into a new WAV file at path. False when the microphone cannot be opened
     * (no permission, or in use) or the file cannot be written.
     */
    public boolean start(String path) {
        if (recording) {
            return false;
        }
        // At least 8820 bytes, a tenth of a second of 16-bit mono, so one read's block fits.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 10 * 2);
        AudioRecord audioRecord;
        RandomAccessFile out;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                return false;
            }
            File file = new File(path);
            // A path with no parent makes getParentFile return null. The resulting
            // NullPointerException is caught below, and start returns false.
            file.getParentFile().mkdirs();
            out = new RandomAccessFile(file, "rw");
            out.setLength(0);
            // Reserves 44 bytes so the audio data starts at offset 44; writeHeader fills them when
            // recording ends.
            out.write(new byte[HEADER_SIZE]);
            audioRecord.startRecording();
        } catch (IOException | RuntimeException e) {
            SmartLog.e(TAG, "start failed: " + e.getMessage());
            return false;
        }
        this.path = path;
        samples = 0;
        recording = true;
        // Read in tenths of a second, so the level is told ten times a second.
        thread = new Thread(() -> record(audioRecord, out, SAMPLE_RATE / 10), "AudioRecorder");
        thread.start();
        return true;
    }

    /**
     * Stops recording and waits until the file is complete; returns its path, or null when not
     * recording.
     */
    public String stop() {
        Thread recordThread = thread;
        if (recordThread == null) {
            return null;
        }
        // The loop checks this flag before each block, so it ends after at most one more tenth of
        // a second.
        recording = false;
        try {
            // Joining makes stop wait for the finally block, so the returned file already has its
            // header.
            recordThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        thread = null;
        return path;
    }

    /**
     * Length of the last recording in milliseconds.
     */
    public long getDuration() {
        // Integer math truncates: 66150 samples give 1500 ms.
        return samples * 1000 / SAMPLE_RATE;
    }

    private void record(AudioRecord audioRecord, RandomAccessFile out, int bufferSamples) {
        short[] buffer = new short[bufferSamples];
        byte[] bytes = new byte[bufferSamples * 2];
        long startTime = SystemClock.elapsedRealtime();
        try {
            while (recording) {
                // A device's read blocks until the microphone has the samples; where it returns at
                // once, wait so the file keeps to real time.
                long ahead = samples * 1000 / SAMPLE_RATE - (SystemClock.elapsedRealtime() - startTime);
                if (ahead > 0) {
                    Thread.sleep(ahead);
                }
                int read = audioRecord.read(buffer, 0, buffer.length);
                // Negative values are AudioRecord error codes. The loop ends, and the file is
                // closed with the data read so far.
                if (read < 0) {
                    SmartLog.e(TAG, "read failed: " + read);
                    break;
                }
                double sum = 0;
                for (int i = 0; i < read; i++) {
                    // Low byte first, then high byte: the little-endian order WAV uses.
                    bytes[i * 2] = (byte) buffer[i];
                    bytes[i * 2 + 1] = (byte) (buffer[i] >> 8);
                    sum += (double) buffer[i] * buffer[i];
                }
                out.write(bytes, 0, read * 2);
                samples += read;
                // Root mean square of the block; an RMS below 1 reports 0 dB, which keeps log10
                // away from zero. For example, an RMS of 1000 gives 60.
                double rms = read == 0 ? 0 : Math.sqrt(sum / read);
                int volDb = rms < 1 ? 0 : (int) (20 * Math.log10(rms));
                // Called on the recording thread with the level and the seconds recorded so far.
                callback.onVolumeChanged(volDb, samples / (float) SAMPLE_RATE);
            }
        } catch (IOException | InterruptedException e) {
            SmartLog.e(TAG, "record failed: " + e.getMessage());
        } finally {
            // Cleared here too, so a loop ended by an error lets start run again.
            recording = false;
            audioRecord.stop();
            audioRecord.release();
            try {
                writeHeader(out, samples * 2);
                out.close();
            } catch (IOException e) {
                SmartLog.e(TAG, "close failed: " + e.getMessage());
            }
            // Runs on the recording thread for every ending: stop, a read error or an exception.
            callback.onRecordingStopped();
        }
    }

    private static void writeHeader(RandomAccessFile out, long dataSize) throws IOException {
        // RandomAccessFile writes big-endian, so each number is byte-reversed into WAV's
        // little-endian layout.
        out.seek(0);
        out.writeBytes("RIFF");
        // The RIFF size is the whole file less the 8 bytes of "RIFF" and this field, that is 36
        // header bytes plus the data.
        out.writeInt(Integer.reverseBytes((int) (dataSize + 36)));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        // A byte rate of 88200 and a block align of 2 follow from one 16-bit channel at 44100 Hz.
        out.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes((int) dataSize));
    }
}
