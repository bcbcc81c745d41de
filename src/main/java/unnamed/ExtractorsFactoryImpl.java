/*
 * Builds the ordered list of media extractors to try on a stream. createExtractors puts first the
 * format guessed from the response headers, then the one guessed from the URI, then every
 * remaining number in EXTRACTOR_ORDER, so no format number is added twice. addExtractors turns a
 * format number into zero, one or two extractor instances and folds the shared flag fields and the
 * compatibility switch into their constructor flags. FLAC and MIDI extractors from optional
 * extension libraries are found by reflection through LazyExtractorConstructor. Each setter and
 * both creation methods synchronize on the factory instance.
 */
package unnamed;

import android.net.Uri;

import com.google.common.collect.ImmutableList;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ExtractorsFactoryImpl implements ExtractorsFactory {

    /**
     * Fallback order for formats not hinted by headers or URI; each value is a format number
     * handled by the switch in addExtractors.
     */
    public static final int[] EXTRACTOR_ORDER =
            new int[] {5, 4, 12, 8, 3, 10, 9, 11, 6, 2, 0, 1, 7, 16, 15, 14, 17, 18, 19, 20, 21};

    /**
     * Static, so the failure state inside is shared by every factory instance in the process.
     */
    public static final LazyExtractorConstructor flacConstructor =
            new LazyExtractorConstructor(ExtractorsFactoryImpl::getFlacExtractorConstructor);
    public static final LazyExtractorConstructor midiConstructor =
            new LazyExtractorConstructor(ExtractorsFactoryImpl::getMidiExtractorConstructor);

    public DataSource.Factory dataSourceFactory;
    public boolean enableCompatibility;
    public boolean constantBitrateSeeking;
    public boolean constantBitrateSeekingAlways;
    public int sampleRateMultiplier;
    public int matroskaFlags;
    public int mp3Flags;
    public int mp4Flags;
    public int fragmentedMp4Flags;
    public int containerType;
    public int amrFlags;
    public int adtsFlags;
    public int flacFlags;
    public int tsFlags;
    public int seekFlags;
    public ImmutableList ignoredFormats;
    public int bufferSizeBytes;

    public ExtractorsFactoryImpl() {
        // Passed as the first TsExtractor argument in case 11.
        sampleRateMultiplier = 1;
        // Default buffer size handed to TsExtractor in case 11.
        bufferSizeBytes = 112800;
        dataSourceFactory = new DefaultDataSourceFactory();
        // Compatibility on means the "off" bits in cases 6, 8, 11 and 16 stay clear.
        enableCompatibility = true;
    }

    /**
     * 兼容模式
     * @param enable 兼容模式
     * @return ExtractorsFactoryImpl
     */
    @Override
    public synchronized ExtractorsFactoryImpl setEnableCompatibility(boolean enable) {
        this.enableCompatibility = enable;
        return this;
    }

    /**
     * 加载FLAC模块
     * @return Constructor
     * @throws Exception 异常信息
     */
    public static Constructor getFlacExtractorConstructor()
            throws ClassNotFoundException, IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        // Boolean.TRUE.equals treats a null or non-Boolean result as unavailable. A
        // ClassNotFoundException from either forName call propagates to LazyExtractorConstructor,
        // which records the failure.
        boolean isAvailable =
                Boolean.TRUE.equals(
                        Class.forName("androidx.media3.decoder.flac.FlacLibrary")
                                .getMethod("isAvailable")
                                .invoke(null));
        if (!isAvailable) {
            // Extension not available.
            return null;
        }
        // Takes the single-int constructor, which matches the createExtractor(flacFlags) call in
        // case 4.
        return Class.forName("androidx.media3.decoder.flac.FlacExtractor")
                .asSubclass(Extractor.class)
                .getConstructor(int.class);
    }

    /**
     * 加载乐音库
     * @return Constructor
     * @throws NoSuchMethodException 未解释异常信息
     * @throws ClassNotFoundException 未解释异常信息
     */
    public static Constructor getMidiExtractorConstructor()
            throws ClassNotFoundException, NoSuchMethodException {
        // The constructor takes no arguments.
        return Class.forName("androidx.media3.decoder.midi.MidiExtractor")
                .asSubclass(Extractor.class)
                .getConstructor(new Class<?>[] {});
    }

    /**
     * 设置数据流工厂
     * @param factory 工厂
     * @return ExtractorsFactory
     */
    @Override
    public synchronized ExtractorsFactoryImpl setDataSourceFactory(DataSource.Factory factory) {
        this.dataSourceFactory = factory;
        return this;
    }

    /**
     * 创建默认器
     * @return Extractor[]
     */
    @Override
    public synchronized Extractor[] createDefaultExtractors() {
        // Passes an empty URI and an empty header map, so any ordering beyond EXTRACTOR_ORDER
        // comes only from what the sniffers return for those.
        return createExtractors(Uri.EMPTY, new HashMap<>());
    }

    /**
     * 创建数据抽取器
     * @param uri uri
     * @param responseHeaders 响应头
     * @return Extractor[]
     */
    @Override
    public synchronized Extractor[] createExtractors(Uri uri, Map responseHeaders) {
        List<Extractor> extractors = new ArrayList<>(EXTRACTOR_ORDER.length);

        // A value of -1 means no format was found; the comparisons below rely on that value.
        int headerFormat = ExtractorSniffer.getFormatFromMap(responseHeaders);
        if (headerFormat != -1) {
            addExtractors(headerFormat, extractors);
        }

        // The format inferred from the uri comes next, unless it matches the header format.
        int uriFormat = ExtractorSniffer.getFormatFromUri(uri);
        // Skipped when it equals headerFormat, so the same format is not added twice.
        if (uriFormat != -1 && uriFormat != headerFormat) {
            addExtractors(uriFormat, extractors);
        }

        // Add all other extractors.
        for (int type : EXTRACTOR_ORDER) {
            // For example, if the headers give 7 and the URI also gives 7, format 7 goes first, is
            // skipped in the URI step, and is skipped again here, while every other number follows
            // in order 5, 4, 12, and so on.
            if (type != headerFormat && type != uriFormat) {
                addExtractors(type, extractors);
            }
        }

        // The length can differ from EXTRACTOR_ORDER.length. Format 8 adds two extractors, format
        // 15 adds none without the MIDI extension, and format 20 may add none.
        return extractors.toArray(new Extractor[extractors.size()]);
    }

    /**
     * 增加解码器
     * @param format 资源格式
     * @param extractors 数据抽取
     */
    public final void addExtractors(int format, List extractors) {
        switch (format) {
            case 0:
                extractors.add(new Ac3Extractor());
                break;
            case 1:
                extractors.add(new Ac4Extractor());
                break;
            case 2:
                // The field is ORed with 1 for constantBitrateSeeking and with 2 for
                // constantBitrateSeekingAlways; for example, adtsFlags 0 with both on gives 3.
                // Cases 3 and 7 use the same pattern.
                extractors.add(new AdtsExtractor(adtsFlags | (constantBitrateSeeking ? 1 : 0) | (constantBitrateSeekingAlways ? 2 : 0)));
                break;
            case 3:
                extractors.add(new AmrExtractor(amrFlags | (constantBitrateSeeking ? 1 : 0) | (constantBitrateSeekingAlways ? 2 : 0)));
                break;
            case 4:
                // Prefers the extension extractor; a null result (extension class missing or
                // reporting itself unavailable) falls back to the built-in FlacExtractor.
                Extractor flacExtractor = flacConstructor.createExtractor(flacFlags);
                if (flacExtractor != null) {
                    extractors.add(flacExtractor);
                } else {
                    extractors.add(new FlacExtractor(flacFlags));
                }
                break;
            case 5:
                extractors.add(new FlvExtractor());
                break;
            case 6:
                // Turning compatibility off adds flag value 2 to matroskaFlags.
                extractors.add(new MatroskaExtractor(dataSourceFactory, matroskaFlags | (enableCompatibility ? 0 : 2)));
                break;
            case 7:
                extractors.add(new Mp3Extractor(mp3Flags | (constantBitrateSeeking ? 1 : 0) | (constantBitrateSeekingAlways ? 2 : 0)));
                break;
            case 8:
                // Format 8 yields both a fragmented and a plain MP4 extractor, fragmented first.
                // Each class converts containerType with its own helper, and compatibility off
                // adds 32 and 16 respectively.
                extractors.add(new FragmentedMp4Extractor(dataSourceFactory, fragmentedMp4Flags | FragmentedMp4Extractor.containerTypeToFlags(containerType) | (enableCompatibility ? 0 : 32)));
                extractors.add(new Mp4Extractor(dataSourceFactory, mp4Flags | Mp4Extractor.containerTypeToFlags(containerType) | (!enableCompatibility ? 16 : 0)));
                break;
            case 9:
                extractors.add(new OggExtractor());
                break;
            case 10:
                extractors.add(new PsExtractor());
                break;
            case 11:
                // Fills ignoredFormats once with an empty list so the payload reader factory
                // receives a list; the field keeps that value afterwards.
                if (ignoredFormats == null) {
                    ignoredFormats = ImmutableList.of();
                }
                // Each TsExtractor gets its own TimestampAdjuster starting at 0, so extractors
                // from separate calls share no timestamp state.
                extractors.add(new TsExtractor(sampleRateMultiplier,
                        !enableCompatibility ? 1 : 0,
                        dataSourceFactory,
                        new TimestampAdjuster(0L),
                        new TsPayloadReaderFactory(tsFlags, ignoredFormats),
                        bufferSizeBytes));
                break;
            case 12:
                extractors.add(new WavExtractor());
                break;
            case 14:
                extractors.add(new JpegExtractor(seekFlags));
                break;
            case 15:
                // There is no built-in fallback here: without the MIDI extension nothing is added
                // for format 15.
                Extractor midiExtractor = midiConstructor.createExtractor();
                if (midiExtractor != null) {
                    extractors.add(midiExtractor);
                }
                break;
            case 16:
                extractors.add(new AviExtractor(!enableCompatibility ? 1 : 0, dataSourceFactory));
                break;
            case 17:
                extractors.add(new PngExtractor());
                break;
            case 18:
                extractors.add(new WebpExtractor());
                break;
            case 19:
                extractors.add(new BmpExtractor());
                break;
            case 20:
                // Only added while neither mp4 flag bit 2 nor bit 4 is set.
                int flags = mp4Flags;
                // For example, mp4Flags 4 or 6 leaves HEIF out, while 0, 1 or 8 adds it.
                if ((flags & 2) == 0 && (flags & 4) == 0) {
                    extractors.add(new HeifExtractor());
                }
                break;
            case 21:
                extractors.add(new AvifExtractor());
                break;
            // Numbers with no case, including any not listed in EXTRACTOR_ORDER, add nothing.
            default:
                break;
        }
    }

    public synchronized ExtractorsFactoryImpl setSeekFlags(int flags) {
        seekFlags = flags;
        return this;
    }

    @Override
    public synchronized ExtractorsFactoryImpl setContainerType(int containerType) {
        this.containerType = containerType;
        return this;
    }

    /**
     * 懒加载
     */
    public static final class LazyExtractorConstructor {

        /**
         * Performs the reflective lookup; it is passed in as a method reference.
         */
        public final ConstructorSupplier supplier;

        /**
         * Set once the supplier throws ClassNotFoundException, after which the supplier is not
         * called again. It is also the lock object in getConstructor.
         */
        public final AtomicBoolean loadFailed;

        /**
         * Returned in place of a freshly looked-up constructor once loading has failed.
         */
        public Constructor cachedConstructor;

        public LazyExtractorConstructor(ConstructorSupplier supplier) {
            this.supplier = supplier;
            this.loadFailed = new AtomicBoolean(false);
        }

        /**
         * 创建提取类
         * @param args 参数
         * @return Extractor
         */
        public Extractor createExtractor(Object... args) {
            // A null constructor means the extension is unavailable, and callers treat null as no
            // extractor.
            Constructor constructor = getConstructor();
            if (constructor == null) {
                return null;
            }
            try {
                return (Extractor) constructor.newInstance(args);
            } catch (Exception e) {
                // Any reflective failure while building the instance, including a wrong argument
                // count, surfaces as IllegalStateException.
                throw new IllegalStateException("Unexpected error creating extractor", e);
            }
        }

        public final Constructor getConstructor() {
            // Locking on loadFailed serializes supplier calls among threads sharing this instance.
            synchronized (loadFailed) {
                if (loadFailed.get()) {
                    return cachedConstructor;
                } else {
                    try {
                        // A successful lookup is not stored, so the supplier runs again on each
                        // request; only a missing class is remembered.
                        return supplier.getConstructor();
                    } catch (ClassNotFoundException e) {
                        // Extractor implementation is missing from the classpath.
                        loadFailed.set(true);
                        return cachedConstructor;
                    } catch (Exception e) {
                        // Other reflective errors, such as a missing constructor signature, are
                        // not remembered and fail this call.
                        throw new RuntimeException("Error instantiating extension", e);
                    }
                }
            }
        }

        /**
         * May return null when the extension reports itself unavailable, as the FLAC supplier
         * does.
         */
        public interface ConstructorSupplier {
            /**
             * 懒加载构造器
             * @return Constructor
             * @throws ClassNotFoundException for class not found
             * @throws IllegalAccessException for illegal visit
             * @throws NoSuchMethodException for can not get method of constructor.
             */
            Constructor getConstructor()
                    throws ClassNotFoundException, IllegalAccessException,
                    NoSuchMethodException, InvocationTargetException;
        }
    }
}
