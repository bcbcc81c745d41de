/*
 * Routes each open call to one of several media3 data sources chosen from the URI. Read, getUri
 * and getResponseHeaders then go to that source until close clears it. Scheme-specific sources are
 * created lazily on first use and kept for reuse. Every transfer listener added is recorded, so
 * sources created later receive the same listeners. URIs that match no known case go to the base
 * data source supplied at construction. DefaultFactory builds new instances from a shared
 * application context and base factory.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Log;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.AssetDataSource;
import androidx.media3.datasource.ContentDataSource;
import androidx.media3.datasource.DataSchemeDataSource;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.FileDataSource;
import androidx.media3.datasource.RawResourceDataSource;
import androidx.media3.datasource.TransferListener;
import androidx.media3.datasource.UdpDataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** A {@link DataSource} that supports multiple URI schemes. */
public final class DefaultDataSource implements DataSource {

  /** {@link DataSource.Factory} for {@link DefaultDataSource} instances. */
  public static final class DefaultFactory implements DataSource.Factory {

    public final Context applicationContext;
    public final DataSource.Factory baseFactory;

    /**
     * createDataSource attaches this to each new instance when it is non-null. Instances created
     * before it is set do not receive it.
     */
    public TransferListener transferListener;

    /**
     * Creates an instance.
     *
     * @param context A context to be applied to the data sources that can be created from the
     *     factory.
     */
    public DefaultFactory(Context context) {
      // Uses a DefaultHttpDataSource.Factory as the base, so schemes that match no other case,
      // such as http and https, are handled by it.
      this(context, new DefaultHttpDataSource.Factory());
    }

    /**
     * Creates an instance, using the provided {@code baseFactory} to create data sources that
     * handle URIs of other schemes.
     *
     * @param context A context to be applied to the data sources that can be created from the
     *     factory.
     * @param baseFactory The datasource factory for URIs that no other DataSource instance
     *     handles.
     */
    public DefaultFactory(Context context, DataSource.Factory baseFactory) {
      // Keeps the application context rather than the given context object.
      this.applicationContext = context.getApplicationContext();
      this.baseFactory = Assertions.checkNotNull(baseFactory);
    }

    @Override
    public DefaultDataSource createDataSource() {
      // Each call asks baseFactory for a fresh base source, so the instances share no open state.
      DefaultDataSource dataSource =
          new DefaultDataSource(applicationContext, baseFactory.createDataSource());
      if (transferListener != null) {
        dataSource.addTransferListener(transferListener);
      }
      return dataSource;
    }
  }

  public final Context applicationContext;
  public final DataSource baseDataSource;
  /**
   * Every listener ever added, including duplicates. addListenersTo replays them onto each lazily
   * created source.
   */
  public final List transferListeners;

  public DataSource fileDataSource;
  public DataSource assetDataSource;
  public DataSource contentDataSource;
  public DataSource rtmpDataSource;
  public DataSource udpDataSource;
  public DataSource dataSchemeDataSource;
  public DataSource rawResourceDataSource;
  /**
   * The source chosen by the last open. It is null when nothing is open, and read, getUri,
   * getResponseHeaders and close each check for that.
   */
  public DataSource currentDataSource;

  /**
   * Constructs a new instance.
   *
   * @param context A context.
   * @param baseDataSource A {@link DataSource} to use for URIs of other schemes.
   */
  public DefaultDataSource(Context context, DataSource baseDataSource) {
    this.applicationContext = context.getApplicationContext();
    this.baseDataSource = Assertions.checkNotNull(baseDataSource);
    this.transferListeners = new ArrayList<>();
  }

  @Override
  public void addTransferListener(TransferListener listener) {
    Assertions.checkNotNull(listener);
    baseDataSource.addTransferListener(listener);
    // The listener is recorded before the existing sources are updated. Sources that are still
    // null pick it up from this list when they are first created.
    transferListeners.add(listener);
    addListenerIfNotNull(fileDataSource, listener);
    addListenerIfNotNull(assetDataSource, listener);
    addListenerIfNotNull(contentDataSource, listener);
    addListenerIfNotNull(rtmpDataSource, listener);
    addListenerIfNotNull(udpDataSource, listener);
    addListenerIfNotNull(dataSchemeDataSource, listener);
    addListenerIfNotNull(rawResourceDataSource, listener);
  }

  @Override
  public long open(DataSpec dataSpec)
      throws IOException {
    // A second open without a close in between fails with IllegalStateException. If the inner open
    // below throws, currentDataSource stays set, so close must still be called before the next
    // open.
    Assertions.checkState(currentDataSource == null);
    // Choose the correct source for the scheme.
    String scheme = dataSpec.uri.getScheme();
    if (Util.isLocalFileUri(dataSpec.uri)) {
      String path = dataSpec.uri.getPath();
      if (path != null && path.startsWith("/android_asset/")) {
        currentDataSource = getAssetDataSource();
      } else {
        currentDataSource = getFileDataSource();
      }
    } else if ("asset".equals(scheme)) {
      currentDataSource = getAssetDataSource();
    } else if ("content".equals(scheme)) {
      currentDataSource = getContentDataSource();
    } else if ("rtmp".equals(scheme)) {
      currentDataSource = getRtmpDataSource();
    } else if ("udp".equals(scheme)) {
      currentDataSource = getUdpDataSource();
    } else if ("data".equals(scheme)) {
      currentDataSource = getDataSchemeDataSource();
    } else if ("rawresource".equals(scheme) || "android.resource".equals(scheme)) {
      currentDataSource = getRawResourceDataSource();
    } else {
      // The scheme checks use exact, case-sensitive equals. A scheme such as "CONTENT", like http
      // or https, therefore falls through to the base source.
      currentDataSource = baseDataSource;
    }
    // Open the source and return.
    return currentDataSource.open(dataSpec);
  }

  @Override
  public int read(byte[] buffer, int offset, int readLength)
      throws IOException {
    // Throws NullPointerException when called before open or after close.
    return Assertions.checkNotNull(currentDataSource).read(buffer, offset, readLength);
  }

  @Override
  public Uri getUri() {
    return currentDataSource == null ? null : currentDataSource.getUri();
  }

  @Override
  public Map getResponseHeaders() {
    return currentDataSource == null ? Collections.emptyMap() : currentDataSource.getResponseHeaders();
  }

  @Override
  public void close()
      throws IOException {
    if (currentDataSource != null) {
      try {
        currentDataSource.close();
      } finally {
        currentDataSource = null;
      }
    }
  }

  public final void addListenerIfNotNull(
      DataSource dataSource, TransferListener listener) {
    if (dataSource != null) {
      dataSource.addTransferListener(listener);
    }
  }

  /**
   * Each lazy getter creates its source once, replays all recorded listeners onto it, and returns
   * that same instance on later calls.
   */
  public final DataSource getFileDataSource() {
    if (fileDataSource == null) {
      fileDataSource = new FileDataSource();
      addListenersTo(fileDataSource);
    }
    return fileDataSource;
  }

  public final DataSource getAssetDataSource() {
    if (assetDataSource == null) {
      assetDataSource = new AssetDataSource(applicationContext);
      addListenersTo(assetDataSource);
    }
    return assetDataSource;
  }

  public final DataSource getContentDataSource() {
    if (contentDataSource == null) {
      contentDataSource = new ContentDataSource(applicationContext);
      addListenersTo(contentDataSource);
    }
    return contentDataSource;
  }

  public final DataSource getRtmpDataSource() {
    if (rtmpDataSource == null) {
      try {
        // The class is loaded by reflection, so this code compiles and runs without the RTMP
        // extension on the classpath.
        Class<?> clazz = Class.forName("androidx.media3.datasource.rtmp.RtmpDataSource");
        rtmpDataSource =
            (DataSource)
                clazz.getConstructor().newInstance();
        addListenersTo(rtmpDataSource);
      } catch (ClassNotFoundException e) {
        // Expected if the app was built without the extension.
        Log.w(
            "DefaultDataSource",
            "Attempting to play RTMP stream without depending on the RTMP extension");
      } catch (Exception e) {
        // The RTMP extension is present, but instantiation failed.
        throw new RuntimeException("Error instantiating RTMP extension", e);
      }

      // Fallback after ClassNotFoundException. The base source is stored here, so later RTMP opens
      // reuse it without repeating the class lookup, and it already holds the listeners.
      if (rtmpDataSource == null) {
        rtmpDataSource = baseDataSource;
      }
    }
    return rtmpDataSource;
  }

  public final DataSource getUdpDataSource() {
    if (udpDataSource == null) {
      udpDataSource = new UdpDataSource();
      addListenersTo(udpDataSource);
    }
    return udpDataSource;
  }

  public final DataSource getDataSchemeDataSource() {
    if (dataSchemeDataSource == null) {
      dataSchemeDataSource = new DataSchemeDataSource();
      addListenersTo(dataSchemeDataSource);
    }
    return dataSchemeDataSource;
  }

  public final DataSource getRawResourceDataSource() {
    if (rawResourceDataSource == null) {
      rawResourceDataSource = new RawResourceDataSource(applicationContext);
      addListenersTo(rawResourceDataSource);
    }
    return rawResourceDataSource;
  }

  public final void addListenersTo(DataSource dataSource) {
    for (int i = 0; i < transferListeners.size(); i++) {
      dataSource.addTransferListener((TransferListener) transferListeners.get(i));
    }
  }
}
