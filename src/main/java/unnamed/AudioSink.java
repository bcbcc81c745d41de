/*
 * Audio output contract used by a media3 renderer. Callers configure it with a Format, then feed
 * data through handleBuffer and control it with play, pause, flush, reset and release. Output
 * parameters, session, device and clock are set through setters. Events come back through a single
 * Listener set with setListener. The nested exceptions and AudioSinkConfig carry the Format and
 * the error details, so failures and config changes can be reported with their context.
 */
package unnamed;

import android.media.AudioDeviceInfo;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.AuxEffectInfo;
import androidx.media3.common.Format;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.util.Clock;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.exoplayer.audio.AudioOffloadSupport;

import java.nio.ByteBuffer;

public interface AudioSink {
  /**
   * Thrown by handleBuffer. errorCode, isRecoverable and format let a caller decide whether a
   * retry is worthwhile.
   */
  final class InitializationException extends Exception {

    public final int errorCode;

    public final boolean isRecoverable;

    public final Format format;

    public InitializationException(
        String message,
        int errorCode,
        Format format,
        boolean isRecoverable,
        Throwable cause) {
      super(message, cause);
      this.errorCode = errorCode;
      this.isRecoverable = isRecoverable;
      this.format = format;
    }

    /**
     * Builds the message from the track state and its config. Example: state 0, rate 44100, config
     * 12, buffer 8192, recoverable gives "AudioTrack init failed 0 Config(44100, 12, 8192)
     * <format> (recoverable)". The state also becomes errorCode.
     */
    public InitializationException(
        int audioTrackState,
        int sampleRate,
        int channelConfig,
        int bufferSize,
        Format format,
        boolean isRecoverable,
        Exception audioTrackException) {
      this(
          "AudioTrack init failed "
              + audioTrackState
              + " "
              + ("Config("
                  + sampleRate
                  + ", "
                  + channelConfig
                  + ", "
                  + bufferSize
                  + ")")
              + " "
              + format
              + (isRecoverable ? " (recoverable)" : ""),
          audioTrackState,
          format,
          isRecoverable,
          audioTrackException);
    }
  }

  /**
   * Declared by configure. It wraps either a cause or a message, and keeps the Format that could
   * not be configured in both cases.
   */
  final class ConfigurationException extends Exception {
    public final Format format;

    public ConfigurationException(Throwable cause, Format format) {
      super(cause);
      this.format = format;
    }

    public ConfigurationException(String message, Format format) {
      super(message);
      this.format = format;
    }
  }

  /**
   * The message embeds errorCode, so two writes that fail with different codes give different
   * messages.
   */
  final class WriteException extends Exception {
    public final boolean isRecoverable;

    public final int errorCode;

    public final Format format;

    public WriteException(int errorCode, Format format, boolean isRecoverable) {
      super("AudioTrack write failed: " + errorCode);
      this.isRecoverable = isRecoverable;
      this.errorCode = errorCode;
      this.format = format;
    }
  }

  /**
   * Immutable snapshot of output settings, passed to onAudioConfigChanged and onSinkFormatChanged.
   */
  final class AudioSinkConfig {

    public final int sampleRate;

    public final int channelCount;

    public final int encoding;

    public final boolean offloadEnabled;

    public final boolean tunnelingEnabled;

    public final int bufferSize;

    public AudioSinkConfig(
        int sampleRate,
        int channelCount,
        int encoding,
        boolean offloadEnabled,
        boolean tunnelingEnabled,
        int bufferSize) {
      this.sampleRate = sampleRate;
      this.channelCount = channelCount;
      this.encoding = encoding;
      this.offloadEnabled = offloadEnabled;
      this.tunnelingEnabled = tunnelingEnabled;
      this.bufferSize = bufferSize;
    }
  }

  /**
   * Stores both timestamps, and the message shows the expected one before the actual one.
   */
  final class InvalidAudioTrackTimestampException extends Exception {
    public final long actualTimestampUs;
    public final long expectedTimestampUs;

    public InvalidAudioTrackTimestampException(long actualTimestampUs, long expectedTimestampUs) {
      super("Unexpected audio track timestamp discontinuity: expected "
              + expectedTimestampUs
              + ", got "
              + actualTimestampUs);
      this.actualTimestampUs = actualTimestampUs;
      this.expectedTimestampUs = expectedTimestampUs;
    }
  }

  /**
   * Single callback target. Implementations decide which events they raise.
   */
  interface Listener {

    void onPositionDiscontinuity();

    void onPositionAdvancing(long playoutStartSystemTimeMs);

    void onUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);

    void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled);

    void onOffloadBufferEmptying();

    void onOffloadBufferFull();

    void onAudioSinkError(Exception audioSinkError);

    void onAudioTrackReset();

    void onAudioConfigChanged(AudioSinkConfig audioSinkConfig);

    void onSilenceSkipped();
    void onSinkFormatChanged(AudioSinkConfig format);
  }

  void enableTunnelingV21();

  void disableTunneling();

  void setOffloadMode(int offloadMode);

  void setAudioAttributes(AudioAttributes audioAttributes);

  PlaybackParameters getPlaybackParameters();

  void setAudioSessionId(int audioSessionId);

  void setAuxEffectInfo(AuxEffectInfo auxEffectInfo);

  void setListener(Listener listener);

  void setPlayerId(PlayerId playerId);

  void setClock(Clock clock);

  /**
   * Both counts are in frames, not bytes or microseconds.
   */
  void setOffloadDelayPadding(int delayInFrames, int paddingInFrames);

  void setSkipSilenceEnabled(boolean skipSilenceEnabled);

  AudioOffloadSupport getFormatSupport(Format format);

  int getFormatSupportResult(Format inputFormat);

  long getCurrentPositionUs(boolean sourceEnded);

  long getAudioTrackBufferSizeUs();

  /**
   * outputChannels may supply a channel mapping alongside the input format.
   */
  void configure(Format inputFormat, int specifiedBufferSize, int[] outputChannels)
      throws ConfigurationException;

  void play();

  void handleDiscontinuity();

  void setVolume(float volume);

  /**
   * Implementations that do not track the offset can rely on this no-op default.
   */
  default void setOutputStreamOffsetUs(long outputStreamOffsetUs) {}

  /**
   * encodedAccessUnitCount goes with presentationTimeUs, describing how many encoded units the
   * buffer holds.
   */
  boolean handleBuffer(
      ByteBuffer buffer,
      long presentationTimeUs,
      int encodedAccessUnitCount)
      throws InitializationException;

  void playToEndOfStream();

  boolean isEnded();

  boolean hasPendingData();
  void setPlaybackParameters(PlaybackParameters playbackParameters);

  boolean supportsFormat(Format format);

    void setPreferredDevice(AudioDeviceInfo audioDeviceInfo);

  void flush();
  void pause();
  void reset();
  void release();
}
