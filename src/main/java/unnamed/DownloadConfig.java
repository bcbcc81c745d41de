/*
 * Holds the settings for a download client: a thread pool size, TLS objects, interceptors, an
 * HttpClient and an enabled flag, on top of the timeouts and retry count kept by BaseConfig.
 * Values flow from the nested builder into the config's fields through the builder's static
 * accessors, and a builder can be seeded back from an existing config. merge uses that round trip
 * to lay another config's set values over this one and returns a new config. The TLS objects and
 * the HttpClient are transient, so they are not serialized and come back null after
 * deserialization.
 */
package unnamed;

import com.huawei.hms.network.httpclient.HttpClient;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public final class DownloadConfig extends BaseConfig {
   private static final long serialVersionUID = 3404424470299275251L;
   public final int threadPoolSize;
   public final transient SSLSocketFactory sslSocketFactory;
   public final transient HostnameVerifier hostnameVerifier;
   public final transient X509TrustManager trustManager;
   /**
    * Holds the builder's own list rather than a copy, so later edits to that builder's
    * interceptors list also show up here.
    */
   public final List interceptors;
   public final transient HttpClient httpClient;
   /**
    * Unlike the other fields, this one is not final and can be changed after the config is built.
    */
   public boolean enabled;

   public DownloadConfig(ClientConfigBuilder builder) {
      super(builder);
      this.threadPoolSize = ClientConfigBuilder.getThreadPoolSize(builder);
      this.sslSocketFactory = ClientConfigBuilder.getSslSocketFactory(builder);
      this.hostnameVerifier = ClientConfigBuilder.getHostnameVerifier(builder);
      this.trustManager = ClientConfigBuilder.getTrustManager(builder);
      this.interceptors = ClientConfigBuilder.getInterceptors(builder);
      this.httpClient = ClientConfigBuilder.getHttpClient(builder);
      this.enabled = ClientConfigBuilder.isEnabled(builder);
   }

   /**
    * These static accessors return the same fields as the instance getters below, and the
    * builder's copy constructor reads a config through them.
    */
   public static HostnameVerifier getHostnameVerifier(DownloadConfig config) {
      return config.hostnameVerifier;
   }

   public static boolean isEnabled(DownloadConfig config) {
      return config.enabled;
   }

   public static List getInterceptors(DownloadConfig config) {
      return config.interceptors;
   }

   public static SSLSocketFactory getSslSocketFactory(DownloadConfig config) {
      return config.sslSocketFactory;
   }

   public static int getThreadPoolSize(DownloadConfig config) {
      return config.threadPoolSize;
   }

   public static HttpClient getHttpClient(DownloadConfig config) {
      return config.httpClient;
   }

   public static X509TrustManager getTrustManager(DownloadConfig config) {
      return config.trustManager;
   }

   /**
    * Default serialization restores only the non-transient fields (thread pool size, interceptors,
    * enabled), so the SSL factory, verifier, trust manager and HttpClient are null afterwards.
    */
   private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
      stream.defaultReadObject();
   }

   private void writeObject(ObjectOutputStream stream) throws IOException {
      stream.defaultWriteObject();
   }

   /**
    * Only the timeouts, retry count and ping interval are taken from other. Thread pool size, TLS
    * objects, interceptors, HttpClient and enabled always come from this config. For example, if
    * other has a connect timeout of 5000 and every other value at -100, the result keeps all of
    * this config's values except the connect timeout, which becomes 5000.
    */
   public DownloadConfig merge(BaseConfig other) {
      ClientConfigBuilder builder = new ClientConfigBuilder(this);
      // -100 marks a value that was not set in the other config
      if (other.getCallTimeout() != -100L) {
         builder.setCallTimeout(other.getCallTimeout());
      }

      if (other.getConnectTimeout() != -100L) {
         builder.setConnectTimeout(other.getConnectTimeout());
      }

      if (other.getReadTimeout() != -100L) {
         builder.setReadTimeout(other.getReadTimeout());
      }

      if (other.getWriteTimeout() != -100L) {
         builder.setWriteTimeout(other.getWriteTimeout());
      }

      if (other.getRetryTimes() != -100) {
         builder.setRetryTimes(other.getRetryTimes());
      }

      if (other.getPingInterval() != -100L) {
         builder.setPingInterval(other.getPingInterval());
      }

      return builder.build();
   }

   public int getThreadPoolSize() {
      return this.threadPoolSize;
   }

   public HttpClient getHttpClient() {
      return this.httpClient;
   }

   public HostnameVerifier getHostnameVerifier() {
      return this.hostnameVerifier;
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   public List getInterceptors() {
      return this.interceptors;
   }

   public SSLSocketFactory getSslSocketFactory() {
      return this.sslSocketFactory;
   }

   public X509TrustManager getTrustManager() {
      return this.trustManager;
   }

   public static final class ClientConfigBuilder extends BaseConfig.BaseConfigBuilder {
      /**
       * -100 is the same "not set" value that merge checks for, and it is passed into the built
       * config unchanged if setThreadPoolSize is never called.
       */
      public int threadPoolSize = -100;
      public HttpClient httpClient;
      public HostnameVerifier hostnameVerifier;
      public boolean enabled;
      public List interceptors;
      public SSLSocketFactory sslSocketFactory;
      public X509TrustManager trustManager;

      public static boolean isEnabled(ClientConfigBuilder builder) {
         return builder.enabled;
      }

      public static X509TrustManager getTrustManager(ClientConfigBuilder builder) {
         return builder.trustManager;
      }

      public static HostnameVerifier getHostnameVerifier(ClientConfigBuilder builder) {
         return builder.hostnameVerifier;
      }

      public static List getInterceptors(ClientConfigBuilder builder) {
         return builder.interceptors;
      }

      public static HttpClient getHttpClient(ClientConfigBuilder builder) {
         return builder.httpClient;
      }

      public static SSLSocketFactory getSslSocketFactory(ClientConfigBuilder builder) {
         return builder.sslSocketFactory;
      }

      public static int getThreadPoolSize(ClientConfigBuilder builder) {
         return builder.threadPoolSize;
      }

      /**
       * The value is passed through CollectionUtils.checkNumber, and what that call returns is
       * what gets stored.
       */
      public ClientConfigBuilder setThreadPoolSize(int size) {
         this.threadPoolSize = CollectionUtils.checkNumber("threadPoolSize", size, true, true);
         return this;
      }

      public DownloadConfig build() {
         return new DownloadConfig(this);
      }

      /**
       * A fresh builder starts with an empty, modifiable interceptor list, and its other reference
       * fields start as null.
       */
      public ClientConfigBuilder() {
         this.interceptors = new ArrayList();
      }

      public ClientConfigBuilder(DownloadConfig config) {
         super(config);
         this.interceptors = new ArrayList();
         this.threadPoolSize = DownloadConfig.getThreadPoolSize(config);
         this.sslSocketFactory = DownloadConfig.getSslSocketFactory(config);
         this.hostnameVerifier = DownloadConfig.getHostnameVerifier(config);
         this.trustManager = DownloadConfig.getTrustManager(config);
         this.httpClient = DownloadConfig.getHttpClient(config);
         this.enabled = DownloadConfig.isEnabled(config);
         // The interceptors are copied into the builder's new list, so adding to the builder later
         // does not change the source config's list.
         if (!CollectionUtils.isEmpty(DownloadConfig.getInterceptors(config))) {
            this.interceptors.addAll(DownloadConfig.getInterceptors(config));
         }

      }
   }
}
