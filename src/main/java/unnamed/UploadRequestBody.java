/*
 * Streams one or more upload sources, local files or content URIs, into an HTTP request body in
 * list order, each from its start position for its recorded length. The constructor copies the
 * list and sums the lengths that contentLength reports; writeTo reads each source in chunks of up
 * to 1 MiB, writes them to the sink, adds to the task's progress and notifies the callback. The
 * content type comes from the task's request headers. Failures are rethrown as IOException or
 * InterruptedIOException, and cancelling the task stops writing after the current chunk.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.huawei.hms.framework.common.StringUtils;
import com.huawei.hms.network.httpclient.RequestBody;

import unnamed.ErrorCodes.ErrorCode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 上传的RequestBody
 *
 */
public class UploadRequestBody extends RequestBody {
    private static final String TAG = "UploadRequestBody";

    /**
     * 1 MiB, which is also the largest buffer allocated for one source.
     */
    private static final int UPLOAD_READ_BUFFER = 1 << 20; // 每次读取文件的长度

    public final DownloadTask task;

    /**
     * Sum of getLength() over uploadTasks, set by initFiles; this, not the sizes of the files on
     * disk, is what contentLength reports.
     */
    public long totalLength;

    public List<UploadFileInfo> uploadTasks;

    public ResponseListener callback;

    public UploadRequestBody(DownloadTask task, List<UploadFileInfo> files, ResponseListener callback) {
        this.task = task;
        this.callback = callback;
        initFiles(files);
    }

    @Override
    public long contentLength() {
        return totalLength;
    }

    /**
     * Rechecks during writeTo that the source still exists: for a file by its path, for a URI by
     * opening and closing a stream, raising Headers with FILE_UPLOAD_NO_EXIST otherwise.
     */
    public final void verifySource(UploadFileInfo fileInfo, boolean isFile) {
        if (isFile) {
            File file = fileInfo.getFile();
            if (!new File(file.getPath()).exists()) {
                throw new Headers(ErrorCode.FILE_UPLOAD_NO_EXIST.getCode(),
                    "upload file is no exists");
            }
        } else {
            Uri uri = fileInfo.getUri();
            InputStream inputStream = null;
            try {
                inputStream = ContextHolder.getContext().getContentResolver().openInputStream(uri);
            } catch (FileNotFoundException e) {
                throw new Headers(ErrorCode.FILE_UPLOAD_NO_EXIST.getCode(),
                    "upload file is no exists for uri");
            } finally {
                CollectionUtils.closeQuietly(inputStream);
            }
        }
    }

    /**
     * Copies the entries so later changes to the caller's list don't affect this body; input that
     * CollectionUtils.isEmpty reports as empty leaves no tasks and a totalLength of 0.
     */
    public final void initFiles(List<UploadFileInfo> files) {
        uploadTasks = new ArrayList<>();
        totalLength = 0;
        if (!CollectionUtils.isEmpty(files)) {
            uploadTasks.addAll(files);
            for (UploadFileInfo fileInfo : uploadTasks) {
                totalLength += fileInfo.getLength();
            }
        }
    }

    @Override
    public String contentType() {
        final RequestBean bean = task.getRequest();
        final Map<String, String> headerMap = bean.getHeaders();
        String contentType;
        // Falls back to application/octet-stream when the request has no Content-Type header or
        // its value is empty.
        if (headerMap.isEmpty() || TextUtils.isEmpty(headerMap.get("Content-Type"))) {
            contentType = "application/octet-stream";
        } else {
            contentType = headerMap.get("Content-Type");
        }

        return contentType;
    }

    @Override
    public void writeTo(OutputStream sink) throws IOException {
        Logger2.info(TAG, "UploadRequestBody writeTo");
        final int readBufSize = UPLOAD_READ_BUFFER;

        // Marks the end of the wait and the start of writing; finally reuses it, so each source's
        // recorded duration is the time since writeTo began.
        final long endTime = System.currentTimeMillis();
        final long currWaitTime = endTime - task.getStartTime();
        task.setWaitTime(currWaitTime);
        int index = 0;
        for (UploadFileInfo fileInfo : uploadTasks) {
            // A negative start is only logged here; for a file, RandomAccessFile.seek then throws,
            // and for a URI, nothing is skipped.
            if (fileInfo.getStartPos() < 0) {
                Logger2.notice(TAG,
                    "upload file startPos is " + fileInfo.getStartPos() + " < 0");
            }
            index++;
            long uploadLength = fileInfo.getLength();

            // 估算单次读文件长度
            int readLength;
            // Example: a 3 MiB source reads in 1 MiB chunks, while a 200-byte source gets a
            // 200-byte buffer, so the int cast stays in range.
            if (uploadLength > readBufSize) {
                // 估算单次读文件长度
                readLength = readBufSize;
            } else {
                // 估算单次读文件长度
                readLength = (int) uploadLength;
            }

            boolean isFile = false;
            // A source with no URI is read as a file on disk.
            if (fileInfo.getUri() == null) {
                isFile = true;
            }
            Logger2.debug(TAG, "writeTo file-" + index + ",fileInfo:" + fileInfo.toString());
            InputStream is = null;
            RandomAccessFile accessFile = null;
            try {
                // A zero or negative length fails before any stream is opened and reaches the
                // caller as an IOException through the Headers catch below.
                if (uploadLength <= 0) {
                    Logger2.warn(TAG,
                        "startPos is greater than or equal to fileSize,fileInfo:"
                            + fileInfo.toString());
                    throw new Headers(ErrorCode.TASK_UPLOAD_PARAMS_COMMON_ERROR,
                        "startPos is greater than or equal to fileSize");
                }
                long readSum = 0;
                byte[] buf = new byte[readLength];
                File file = fileInfo.getFile();
                if (isFile) {
                    // 获取文件path的规范形式
                    accessFile = FileManager.openFile(file.getCanonicalPath(), "r");
                    if (accessFile != null) {
                        // 先验证任务记录长度是否合理
                        if (fileInfo.getStartPos() + uploadLength > accessFile.length()) {
                            Logger2.warn(TAG,
                                "uploadTask pos + upload length is outoff filesize,fileInfo:"
                                    + task.toString());
                            throw new Headers(ErrorCode.TASK_UPLOAD_PARAMS_ERROR);
                        }
                        // 设置读取单个文件的起点
                        accessFile.seek(fileInfo.getStartPos());
                    } else {
                        throw new Headers(ErrorCode.FILE_NO_EXIST);
                    }
                } else {
                    Uri uri = fileInfo.getUri();
                    is = ContextHolder.getContext().getContentResolver().openInputStream(uri);
                    if (is == null) {
                        throw new Headers(ErrorCode.TASK_UPLOAD_INPUT_STREAM_ERROR);
                    }
                    // 任务设置的起点跟实际的起点要一致
                    if (fileInfo.getStartPos() > 0) {
                        // Skips repeatedly until the start position is reached; a stream that ends
                        // first fails the upload.
                        long skipLong = 0;
                        while (skipLong < fileInfo.getStartPos()) {
                            long skipped = is.skip(fileInfo.getStartPos() - skipLong);
                            if (skipped <= 0) {
                                // skip may return 0 before the stream ends, so a single read tells
                                // a stall from the end of the stream; a byte that is read counts
                                // as one skipped.
                                if (is.read() < 0) {
                                    break;
                                }
                                skipped = 1;
                            }
                            skipLong += skipped;
                        }
                        // skipLong falls short only when the stream ended before the start
                        // position.
                        if (skipLong != fileInfo.getStartPos()) {
                            Logger2.notice(TAG,
                                "skip failed for：" + skipLong + ",startPos:" + fileInfo.getStartPos());
                            throw new Headers(ErrorCode.TASK_UPLOAD_PARAMS_ERROR);
                        }
                    }
                }
                // 每次读取实际的长度
                int readCacheLength = readLength;
                // 保存读取的buf起始点
                int position = 0;
                // Invariant: the first position bytes of buf are filled, and readCacheLength is
                // the room left in the current chunk, clipped to what remains of this source.
                while (readCacheLength > 0) {
                    int len = 0;
                    // 读取流，并设置读取的buf的起点，以及读取的长度，保护真实读取的长度
                    if (isFile) {
                        if (accessFile != null) {
                            len = accessFile.read(buf, position, readCacheLength);
                        } else {
                            throw new Headers(ErrorCode.FILE_NO_EXIST);
                        }
                    } else {
                        if (is != null) {
                            len = is.read(buf, position, readCacheLength);
                        } else {
                            throw new Headers(ErrorCode.TASK_UPLOAD_INPUT_STREAM_ERROR);
                        }
                    }

                    // 如果读完了
                    if (len <= 0) {
                        break;
                    }
                    // 累加已读取长度
                    readSum += len;
                    // 设置下一个buf的存放起点，为当前buf起点 + 读取的长度
                    position += len;

                    // Runs after every successful read, so a file deleted or a URI made unreadable
                    // mid-upload aborts with FILE_UPLOAD_NO_EXIST.
                    verifySource(fileInfo, isFile);

                    // 如果读完了
                    if (position >= readLength) {
                        // 写出读取到的内容
                        sink.write(buf, 0, position);
                        // 读完后，重置读取起点
                        position = 0;
                        // 累计进度
                        synchronized (task) {
                            // Reads never overfill a chunk, so a full chunk holds exactly
                            // readLength bytes and this adds exactly what was just written.
                            task.setProgress(task.getProgress() + readLength);
                        }
                        // 回调进度
                        callback.onProgress(task);

                        // 回调后，重新设置每次读取的长度为固定长度
                        readCacheLength = readLength;
                    } else {
                        // 使用剩余长度
                        readCacheLength = readLength - position;
                    }

                    // 当总的长度小于使用的剩余长度时，只读取其中一部分
                    long readLengthSum = uploadLength - readSum;
                    // Example: a 2.5 MiB source after two full chunks has readSum of 2 MiB, so the
                    // next read is clipped to 0.5 MiB; once readSum equals uploadLength this
                    // becomes 0 and ends the loop.
                    if (readLengthSum < readCacheLength) {
                        readCacheLength = (int) readLengthSum;
                    }

                    // 如果任务已经取消
                    if (task.isCancelled()) {
                        break;
                    }
                }

                // 如果position大于0，说明还有最后一段数据没有写出
                if (position > 0) {
                    // 写出读取到的内容
                    sink.write(buf, 0, position);
                    // The final partial chunk adds position, the bytes actually written, so a
                    // fully read source raises progress by uploadLength in total.
                    synchronized (task) {
                        task.setProgress(task.getProgress() + position);
                    }
                    callback.onProgress(task);
                }
                // 未取消则标记完成
                if (!task.isCancelled()) {
                    task.setCompleted(true);
                }
                Logger2.info(TAG,
                    "upload Success for:" + fileInfo.toString()
                        + ",read sum:" + readSum);
            } catch (Headers e) {
                // Failures raised as Headers in this method become the cause of an IOException.
                Logger2.error(TAG, "upload failed FileManagerException,convert to IOException", e);
                throw new IOException(e);
            } catch (RuntimeException re) {
                Logger2.error(TAG, "upload failed RuntimeException,convert to InterruptedIOException", re);
                // Any other runtime exception surfaces as an InterruptedIOException carrying its
                // message unchanged.
                throw new InterruptedIOException(re.getMessage());
            } catch (Exception e) {
                Logger2.error(TAG, "upload failed Exception,convert to InterruptedIOException", e);

                // For checked exceptions, such as stream I/O errors, the message passes through
                // StringUtils.anonymizeMessage before being rethrown.
                String msg = StringUtils.anonymizeMessage(e.getMessage());
                throw new InterruptedIOException(msg);
            } finally {
                // Both closes run on every exit path; at most one of the two handles was opened
                // for this source.
                CollectionUtils.closeQuietly(accessFile);
                // 关闭输入流
                CollectionUtils.closeQuietly(is);
                // Measured from the start of writeTo, so each later source overwrites the value
                // with a larger total.
                long uploadTime = System.currentTimeMillis() - endTime;
                task.setUploadDuration(uploadTime);
            }
            // 如果任务已经取消
            if (task.isCancelled()) {
                // Skips the remaining sources, so the sink receives fewer bytes than contentLength
                // announced.
                break;
            }
        }
    }

}
