/*
 * Wraps a response body's stream and copies the bytes read through read(byte[]) into a ByteSink.
 * The bytes collect in an 8192-byte buffer, and each full buffer is encoded with ChunkCodec and
 * written as one chunk. The partial buffer left when the source reaches end of stream is written
 * the same way. A failed write aborts the sink and rethrows, and close closes the source and then
 * the sink.
 */
package unnamed;

import com.huawei.hms.network.httpclient.ResponseBody;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class ResponseCacheStream extends InputStream {
    public final ByteSink editor;
    public final InputStream source;
    /**
     * Only the first bufferCount bytes are pending, and bufferCount stays below 8192 between
     * calls.
     */
    public byte[] buffer = new byte[8192];
    public int bufferCount = 0;
    public int lastRead;
    public int bufferSpace = 0;
    public int totalBytes = 0;
    public ResponseCacheStream(ResponseBody body, ByteSink editor) {
        // The body and its stream must be present, but editor may be null, in which case reads
        // pass straight through and close skips the sink.
        if (body == null || body.getInputStream() == null) {
            throw new IllegalArgumentException("ResponseBody delegrate == null");
        }
        source = body.getInputStream();
        this.editor = editor;
    }

    public final void writeChunk(final byte[] chunk) throws IOException {
        // A null or empty chunk is skipped without touching the sink.
        if(chunk == null || chunk.length == 0)return;
        try{
            editor.write(chunk);
        }catch (IOException e) {
            editor.abort();
            throw e;
        }
    }

    @Override
    public void close() throws IOException {
        source.close();
        if (editor != null) {
            editor.close();
        }
    }

    @Override
    public int read() {

        return 0;
    }

    @Override
    public int read(byte[] outputBuffer) throws IOException {
        if (editor != null) {
            lastRead = source.read(outputBuffer, 0, outputBuffer.length);
            if(lastRead == -1){
                // bufferCount is reset so that a second end-of-stream read writes nothing more.
                if(bufferCount > 0){
                    writeChunk(ChunkCodec.encode(Arrays.copyOfRange(buffer, 0, bufferCount)));
                    bufferCount = 0;
                }

                return lastRead;
            }
            final byte[] source_buffer = Arrays.copyOfRange(outputBuffer, 0, lastRead);
            totalBytes += lastRead;
            // Past 16 MiB (16777216 bytes) the sink is aborted and the count restarts from zero.
            if(totalBytes > 16 * 1024 * 1024){   //16MB
                editor.abort();
                totalBytes = 0;
            }
            bufferSpace = 8192 - bufferCount;
            // The test is strictly less than, so a read that exactly fills the buffer takes the
            // else branch and flushes it at once, leaving remain at 0.
            if(lastRead < bufferSpace){
                System.arraycopy(source_buffer, 0, buffer, bufferCount, lastRead);
                bufferCount += lastRead;
            }else{
                System.arraycopy(source_buffer, 0, buffer, bufferCount, bufferSpace);
                writeChunk(ChunkCodec.encode(buffer));

                // For example, with bufferCount 5000 and lastRead 20000, bufferSpace is 3192, so
                // two more full chunks are written and 424 bytes stay buffered.
                int remain = lastRead - bufferSpace;
                int offset = bufferSpace;
                while (remain >= 8192) {
                    System.arraycopy(source_buffer, offset, buffer, 0, 8192);
                    writeChunk(ChunkCodec.encode(buffer));
                    offset += 8192;
                    remain -= 8192;
                }
                System.arraycopy(source_buffer, offset, buffer, 0, remain);
                bufferCount = remain;
            }

            return lastRead;
        }
        // With no sink, the read goes straight to the source into the caller's array from index 0.
        return source.read(outputBuffer, 0, outputBuffer.length);
    }
}
