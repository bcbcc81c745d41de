/*
 * Represents one trimmable piece of an AudioItem. Its bounds startUs and endUs, its copied
 * waveform samples, and its playback settings (volume, speed, fades, gains, delay) live here.
 * getSamplesInRange maps the bounds onto the sample list in proportion. toFilterString turns
 * volume, speed and fades into a comma-joined filter chain.
 */
package unnamed;

import com.rr.audio.view.WaveformView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AudioSegment {

  /**
   * Freshly random for every instance, copies included.
   */
  public final String uuid = UUID.randomUUID().toString();

  public final AudioItem parent;

  /**
   * Fixed at construction. It sets the initial endUs and is the denominator in getSamplesInRange.
   */
  public final long sourceDurationMs;
  public long startUs;
  public long endUs;

  public List samples;

  public WaveformView waveformView;

  public float startGain = 0f;
  public float endGain = 1f;
  public long fadeInUs = 0;
  public long fadeOutUs = 0;
  public float speed = 1f;
  public float volume = 1f; 
  public long delayUs = 0;
  public AudioSegment(AudioItem p, long duration) {
    this.parent = p;
    this.sourceDurationMs = duration;
    this.startUs = 0;
    this.endUs = duration;
  }

  /**
   * The samples list is copied shallowly. waveformView is deliberately left unset.
   */
  public AudioSegment(AudioSegment o) {
    this.parent = o.parent;
    this.sourceDurationMs = o.sourceDurationMs;
    this.startUs = o.startUs;
    this.endUs = o.endUs;
    if (o.samples != null) {
      this.samples = new ArrayList<>(o.samples);
    }
    this.waveformView = null;
    this.fadeInUs = o.fadeInUs;
    this.fadeOutUs = o.fadeOutUs;
    this.speed = o.speed;
    this.volume = o.volume;
    this.delayUs = o.delayUs;
    this.startGain = o.startGain;
    this.endGain = o.endGain;
  }

  /**
   * Scales the bounds to indices. Example: 100 samples, duration 1000, start 250 and end 750 give
   * indices 25 to 75. The result is a subList view over samples, and indices are clamped to 0 and
   * the list size.
   */
  public List getSamplesInRange() {
    if (samples == null || samples.isEmpty() || sourceDurationMs <= 0) {
      return new ArrayList<>();
    }
    int total = samples.size();
    double startPercent = (double) startUs / sourceDurationMs;
    double endPercent = (double) endUs / sourceDurationMs;

    int startIndex = (int) Math.round(total * startPercent);
    int endIndex = (int) Math.round(total * endPercent);

    return samples.subList(Math.max(0, startIndex), Math.min(endIndex, total));
  }

  public long getDurationUs() {
    return endUs - startUs;
  }

  /**
   * Steps are appended in a fixed order: volume, asetrate/atempo, fade-in, fade-out. Speed 2
   * yields asetrate=44100*2.0,atempo=0.5.
   */
  public String toFilterString() {
    StringBuilder filter = new StringBuilder();
    long duration = getDurationUs();

    if (volume != 1.0f) {
      filter.append("volume=").append(volume).append(",");
    }

    if (speed != 1.0f) {

      filter.append("asetrate=44100*").append(speed).append(",atempo=").append(1.0f / speed).append(",");
    }

    if (fadeInUs > 0) {
      double fadeInSec = fadeInUs / 1000.0;
      filter.append("afade=t=in:st=0:d=").append(fadeInSec).append(",");
    }

    if (fadeOutUs > 0) {
      double fadeOutSec = fadeOutUs / 1000.0;
      double startSec = (duration - fadeOutUs) / 1000.0;
      filter.append("afade=t=out:st=").append(startSec).append(":d=").append(fadeOutSec).append(",");
    }

    // Removes the comma after the last step. All defaults give an empty string.
    if (filter.length() > 0 && filter.charAt(filter.length() - 1) == ',') {
      filter.deleteCharAt(filter.length() - 1);
    }

    return filter.toString();
  }
}
